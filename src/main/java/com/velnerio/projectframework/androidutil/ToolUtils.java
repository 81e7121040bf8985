/*
 * Independent helpers for hashing, map distances, phone and plate format checks, the WiFi MAC
 * address and phone masking. They share no state; only the two distance methods share the earth
 * radius.
 */
package com.velnerio.projectframework.androidutil;

import java.math.BigDecimal;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

/**
 * 常用的工具方法
 */
public class ToolUtils {

    /** 地球平均半径（米） */
    private static final double EARTH_RADIUS = 6371008.8;

    /**
     * MD5加密，返回32位小写十六进制
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0–255 gives two hex digits per byte, so byte 0x0a becomes "0a" and
                // the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 两点间的距离（公里，两位小数），参数为经度、纬度的字符串
     */
    public static String getDistance(String lon1, String lat1, String lon2, String lat2) {
        // Worked case: two points one degree of latitude apart on one meridian are about 111195.08
        // m apart, so this returns "111.20" and getDistanceInMetre returns "111195.08".
        return round(distanceInMetre(lon1, lat1, lon2, lat2) / 1000);
    }

    /**
     * 两点间的距离（米，两位小数），参数为经度、纬度的字符串
     */
    public static String getDistanceInMetre(String lon1, String lat1, String lon2, String lat2) {
        return round(distanceInMetre(lon1, lat1, lon2, lat2));
    }

    /**
     * 半正矢公式；坐标不是数字（如尚未定位时的 ""）时按距离 0 处理
     */
    private static double distanceInMetre(String lon1, String lat1, String lon2, String lat2) {
        try {
            double radLat1 = Math.toRadians(Double.parseDouble(lat1));
            double radLat2 = Math.toRadians(Double.parseDouble(lat2));
            double a = radLat1 - radLat2;
            double b = Math.toRadians(Double.parseDouble(lon1)) - Math.toRadians(Double.parseDouble(lon2));
            double h = Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2);
            // h is the haversine of the central angle. 2·asin(√h) turns it back into the angle,
            // and the radius scales that angle into metres.
            return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String round(double value) {
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 验证手机号
     */
    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string: 11 digits, a 1 then 3–9, so "13812341234" passes and
        // "12812341234" fails.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 验证固定电话，如 010-12345678、0755 1234567、12345678
     */
    public static boolean isTelfix(String tel) {
        // The area code is 0 plus 2 or 3 digits, then an optional dash or space, then 7 or 8
        // digits.
        return tel != null && tel.matches("(0\\d{2,3}[- ]?)?\\d{7,8}");
    }

    /**
     * 验证车牌号：省份简称 + 字母 + 5位（新能源6位），末位可为挂学警港澳
     */
    public static boolean isCorrectCarNum(String carNum) {
        return carNum != null && carNum.matches(
                "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z][A-HJ-NP-Z0-9]{4,5}[A-HJ-NP-Z0-9挂学警港澳]");
    }

    /**
     * 获取WiFi网卡的mac地址，如 "0A:1B:2C:3D:4E:5F"；取不到时为 ""
     */
    public static String getMacAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0 is read. If none exists, the loop ends and "" is
                // returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : macBytes) {
                    if (sb.length() > 0) {
                        sb.append(":");
                    }
                    // Hex is upper-case and joined by colons, so bytes 0x0a and 0xff give "0A:FF".
                    sb.append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 隐藏手机号中间四位，如 "13812341234" → "138****1234"
     */
    public static String hideMobilePhone(String phone) {
        // Any length other than 11 is returned unchanged, so short or formatted numbers stay
        // unmasked.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
