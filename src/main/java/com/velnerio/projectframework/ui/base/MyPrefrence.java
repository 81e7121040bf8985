/*
 * A static store for login and device settings, kept in SharedPreferences. Each key gets its own
 * preferences file named after the key, with one entry under that same key. Setters update a
 * static field and then write at once with commit. Getters read from storage and fall back to the
 * static field only when the key was never written. VelnerioApplication.getApplication() must
 * return a context before any method here is called.
 */
package com.velnerio.projectframework.ui.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnerio.projectframework.app.VelnerioApplication;

public class MyPrefrence {
    /**
     * These static fields act only as defaults for the getters. They hold the last value set or
     * loaded in this process.
     */
    private static String deviceid = "";
    private static int versioncode=0;
    private static boolean isfirst = false;
    private static String url="";

    private static String id = "";
    private static String phonenum = "";
    private static String userid = "";
    private static String invitecode = "";
    private static String newusers = "";
    /**
     * init never loads longitude, latitude or newusers. Until their setters run in this process,
     * their fallback stays "".
     */
    private static String longitude="";
    private static String latitude="";
    private static String name = "";
    //共享文件的key值
    public static final String NEWUSERS = "NEWUSERS"; // 新用户引导变量

    public static final String ISFIRST = "ISFIRST";// 是否第一次登陆或者更新key

    public static final String VERSIONCODE = "VERSIONCODE";

    public static final String URL = "URL";

    public static final String DEVICEID = "DEVICEID";// 唯一设备号

    public static final String LATITUDE = "LATITUDE";

    public static final String LONGITUDE = "LONGITUDE";// 加油时获取当前经纬度

    public static final String USERID = "USERID";//登录用户Id

    public static final String INVITECODE = "INVITECODE"; //邀请码

    public static final String ID = "ID"; //登录用户id

    public static final String NAME = "NAME"; // 登录用户名

    public static final String PHONENUM = "PHONENUM"; // 登录用户的手机号
    /**
     * 构造函数
     */
    public MyPrefrence(){
        // Building an instance only refreshes the shared static fields. Every accessor is static
        // and reads storage directly, so no instance is needed to use them.
        init();
    }

    /**
     * 初始化变量
     */
    private void init()
    {
        // Loads nine keys. Stored values replace the defaults, and missing keys give "", 0 or
        // false.
        id = GetSharedPre(ID, "");
        phonenum = GetSharedPre(PHONENUM, "");
        name = GetSharedPre(NAME, "");
        invitecode = GetSharedPre(INVITECODE, "");
        userid = GetSharedPre(USERID, "");
        versioncode=GetSharedPre(VERSIONCODE, 0);
        deviceid = GetSharedPre(DEVICEID, "");
        isfirst = GetSharedPre(ISFIRST, false);
        url = GetSharedPre(URL, "");
    }
    //清除用户登陆状态在配置文件中的信息
    public static void clearShare() {
        // Empty strings are written rather than keys removed, so afterwards the getters return ""
        // instead of falling back to a field. url, isfirst, versioncode, longitude and latitude
        // are left as they are.
        setId("");
        setName("");
        setPhonenum("");
        setInviteCode("");
        setNewusers("");
        setUserId("");
        setDeviceId("");
    }
    //扫盲页面跳转链接
    public static String getUrl() {
        // The stored value always wins. For example, after setUrl("a"), a fresh process whose url
        // field is "" still gets "a" from getUrl.
        return GetSharedPre(URL, url);
    }

    public static void setUrl(String url) {
        MyPrefrence.url = url;
        SetSharedPre(URL, url);
    }
    // 是否第一次登陆或者更新
    public static boolean isfirst() {
        return GetSharedPre(ISFIRST, isfirst);
    }

    public static void setIsfirst(boolean isfirst) {
        // The field and the stored value change together, so the fallback agrees with storage.
        MyPrefrence.isfirst = isfirst;
        SetSharedPre(ISFIRST, isfirst);
    }
    //获取唯一设备标示
    public static String getDeviceId() {
        return GetSharedPre(DEVICEID, deviceid);
    }

    public static void setDeviceId(String deviceid) {
        MyPrefrence.deviceid = deviceid;
        SetSharedPre(DEVICEID, deviceid);
    }
    public static int getVersioncode() {
        return GetSharedPre(VERSIONCODE, versioncode);
    }

    public static void setVersioncode(int versioncode) {
        MyPrefrence.versioncode = versioncode;
        SetSharedPre(VERSIONCODE, versioncode);
    }

    public static String getUserId() {
        return GetSharedPre(USERID, userid);
    }

    public static void setUserId(String userid) {
        MyPrefrence.userid = userid;
        SetSharedPre(USERID, userid);
    }

    public static String getInviteCode() {
        return GetSharedPre(INVITECODE, invitecode);
    }

    public static void setInviteCode(String invitecode) {
        MyPrefrence.invitecode = invitecode;
        SetSharedPre(INVITECODE, invitecode);
    }

    public static String getNewusers() {
        return GetSharedPre(NEWUSERS, newusers);
    }

    public static void setNewusers(String newusers) {
        MyPrefrence.newusers = newusers;
        SetSharedPre(NEWUSERS, newusers);
    }
    public static String getLongitude() {
        return GetSharedPre(LONGITUDE, longitude);
    }

    public static void setLongitude(String longitude) {
        MyPrefrence.longitude = longitude;
        SetSharedPre(LONGITUDE, longitude);
    }

    public static String getLatitude() {
        return GetSharedPre(LATITUDE, latitude);
    }

    public static void setLatitude(String latitude) {
        MyPrefrence.latitude = latitude;
        SetSharedPre(LATITUDE, latitude);
    }
    public static String getPhonenum() {
        return GetSharedPre(PHONENUM, phonenum);
    }

    public static void setPhonenum(String phonenum) {
        MyPrefrence.phonenum = phonenum;
        SetSharedPre(PHONENUM, phonenum);
    }

    public static String getId() {
        return GetSharedPre(ID, id);
    }

    public static void setId(String id) {
        MyPrefrence.id = id;
        SetSharedPre(ID, id);
    }

    public static String getName() {
        return GetSharedPre(NAME, name);
    }

    public static void setName(String name) {
        MyPrefrence.name = name;
        SetSharedPre(NAME, name);
    }
    /**
     * String类型
     */
    private static void SetSharedPre(String parameterName, String value) {
        // Opens a preferences file named after the key. For example, URL is stored in a file
        // called "URL" under the key "URL".
        SharedPreferences.Editor sharedPreferences = VelnerioApplication.getApplication()
                .getSharedPreferences(parameterName, Context.MODE_PRIVATE)
                .edit();
        sharedPreferences.putString(parameterName, value);
        // commit writes to disk synchronously on the calling thread. Its boolean result is not
        // checked.
        sharedPreferences.commit();
    }

    private static String GetSharedPre(String parameterName,
                                       String DefultVaraible) {
        // Reads from the same one-key file the matching setter writes, so the get and set
        // overloads for a key must use the same type.
        return VelnerioApplication.getApplication()
                .getSharedPreferences(parameterName, Context.MODE_PRIVATE)
                .getString(parameterName, DefultVaraible);
    }

    /**
     * int类型
     */
    private static void SetSharedPre(String parameterName, int value) {
        SharedPreferences.Editor sharedPreferences = VelnerioApplication.getApplication()
                .getSharedPreferences(parameterName, Context.MODE_PRIVATE)
                .edit();
        sharedPreferences.putInt(parameterName, value);
        sharedPreferences.commit();
    }

    /**
     * The int counterpart follows the same file-per-key scheme. VERSIONCODE uses it.
     */
    private static int GetSharedPre(String parameterName, int DefultVaraible) {
        return VelnerioApplication.getApplication()
                .getSharedPreferences(parameterName, Context.MODE_PRIVATE)
                .getInt(parameterName, DefultVaraible);
    }

    /**
     * float类型
     */
    private static void SetSharedPre(String parameterName, float value) {
        // Float values use the same one-file-per-key layout.
        SharedPreferences.Editor sharedPreferences = VelnerioApplication.getApplication()
                .getSharedPreferences(parameterName, Context.MODE_PRIVATE)
                .edit();
        sharedPreferences.putFloat(parameterName, value);
        sharedPreferences.commit();
    }

    private static float GetSharedPre(String parameterName, float DefultVaraible) {
        return VelnerioApplication.getApplication()
                .getSharedPreferences(parameterName, Context.MODE_PRIVATE)
                .getFloat(parameterName, DefultVaraible);
    }

    /**
     * boolean类型
     */
    private static void SetSharedPre(String parameterName, boolean value) {
        // ISFIRST is the key written and read through the boolean overloads.
        SharedPreferences.Editor sharedPreferences = VelnerioApplication.getApplication()
                .getSharedPreferences(parameterName, Context.MODE_PRIVATE)
                .edit();
        sharedPreferences.putBoolean(parameterName, value);
        sharedPreferences.commit();
    }

    private static boolean GetSharedPre(String parameterName, boolean DefultVaraible) {
        return VelnerioApplication.getApplication()
                .getSharedPreferences(parameterName, Context.MODE_PRIVATE)
                .getBoolean(parameterName, DefultVaraible);
    }


}
