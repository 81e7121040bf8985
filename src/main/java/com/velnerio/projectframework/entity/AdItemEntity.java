/*
 * Holds one ad: the relative path of its icon image and the page opened when it is tapped.
 */
package com.velnerio.projectframework.entity;

/**
 * 广告项：icon 图片相对路径，url 点击后打开的页面
 */
public class AdItemEntity {
    private String icon;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
