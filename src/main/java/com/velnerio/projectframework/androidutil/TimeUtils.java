/*
 * Trims a trailing ".0" only; null, and times such as "12:00:00.5", come back unchanged.
 */
package com.velnerio.projectframework.androidutil;

/**
 * 时间相关的工具类
 */
public class TimeUtils {

    /**
     * 去掉时间末尾的毫秒 ".0"，如 "2018-01-01 12:00:00.0" → "2018-01-01 12:00:00"
     */
    public static String RemoveLastZero(String time) {
        if (time != null && time.endsWith(".0")) {
            return time.substring(0, time.length() - 2);
        }
        return time;
    }
}
