/*
 * Plain holder of one app entry, with no logic; each setter stores its value as given.
 */
package com.velnerio.projectframework.engin.bean;

/**
 * 发现页的应用入口；appIcon 为 Base64 编码的 PNG，appFlag 为 hot/new/sale
 */
public class BeanApp {
    private String appId;
    /**
     * Kept as text, so ordering by it compares strings and "10" sorts before "2".
     */
    private String appOrder;
    /**
     * BitmapUtils.StringToBitmap turns this text back into an image, and gives null when the text
     * is not valid.
     */
    private String appIcon;
    private String appIconUrl;
    private String appIconLocUrl;
    private String appName;
    private String appUrl;
    /**
     * The flag is free text; nothing here checks it against the three listed values.
     */
    private String appFlag;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppOrder(String appOrder) {
        this.appOrder = appOrder;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public void setAppIconLocUrl(String appIconLocUrl) {
        this.appIconLocUrl = appIconLocUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(String appFlag) {
        this.appFlag = appFlag;
    }
}
