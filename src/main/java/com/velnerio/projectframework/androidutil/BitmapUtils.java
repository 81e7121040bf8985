/*
 * Converts bitmaps to and from PNG bytes carried as Base64 text. The decoder uses DEFAULT flags,
 * which also accept the unwrapped text the encoder writes, so the two methods round-trip.
 */
package com.velnerio.projectframework.androidutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片与字符串的转换（PNG 的 Base64 编码，不换行，可直接放进 JSON 字符串）
 */
public class BitmapUtils {

    public static String BitmapPNGToString(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 不是有效的图片编码时返回 null
     */
    public static Bitmap StringToBitmap(String string) {
        // Malformed Base64 throws and is caught here. Bytes that are not an image make
        // decodeByteArray return null instead.
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
