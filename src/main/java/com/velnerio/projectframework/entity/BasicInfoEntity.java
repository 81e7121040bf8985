/*
 * Full reply of the basic user info request, parsed from JSON by Gson in UserinfoActivity: a
 * status and message, the user data, an invitation code and a fuel name. Only getters exist, so
 * the fields are set by reflection during parsing. A status of 0 means success, and the caller
 * reads data only in that case.
 */
package com.velnerio.projectframework.entity;

/**
 * 用户基本信息（getbasicinfo.do 的完整应答）：status 0 为成功；fuelDetail 常用燃料名称
 */
public class BasicInfoEntity {
    private int status;
    private String message;
    private DataBean data;
    private InvitationCodeBean invitationCode;
    private String fuelDetail;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public InvitationCodeBean getInvitationCode() {
        return invitationCode;
    }

    public String getFuelDetail() {
        return fuelDetail;
    }

    @Override
    public String toString() {
        // Nested beans print through their own toString, so a logged reply shows every field down
        // to the user data and the code.
        return "BasicInfoEntity{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                ", invitationCode=" + invitationCode +
                ", fuelDetail='" + fuelDetail + '\'' +
                '}';
    }

    /**
     * User part of the reply; UserinfoActivity shows name and username from it once status is 0.
     */
    public static class DataBean {
        private String name;
        private String username;//手机号
        private String userId;
        private String thumbnail;//头像相对路径

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }

        public String getUserId() {
            return userId;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "name='" + name + '\'' +
                    ", username='" + username + '\'' +
                    ", userId='" + userId + '\'' +
                    ", thumbnail='" + thumbnail + '\'' +
                    '}';
        }
    }

    /**
     * Invitation code part of the reply, printed in the outer toString through its own.
     */
    public static class InvitationCodeBean {
        private String code;

        public String getCode() {
            return code;
        }

        @Override
        public String toString() {
            return "InvitationCodeBean{code='" + code + "'}";
        }
    }
}
