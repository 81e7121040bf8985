/*
 * Holds one static helper that re-encodes a bitmap as JPEG until the bytes fit a given limit.
 */
package com.velnerio.projectframework.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /**
     * 把图片压缩成不超过 maxBytes 的 JPEG 字节（微信分享的缩略图不能超过32K）
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap, int maxBytes) {
        Bitmap bmp = bitmap;
        int quality = 100;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        // Example: quality steps 100, 90, …, 10 over nine passes before any halving starts.
        while (output.size() > maxBytes) {
            // 先降质量，降到10仍过大再把尺寸减半
            if (quality > 10) {
                quality -= 10;
            } else {
                // Math.max keeps each side at least 1 pixel, since createScaledBitmap rejects a
                // zero size.
                bmp = Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / 2), Math.max(1, bmp.getHeight() / 2), true);
            }
            output.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        return output.toByteArray();
    }
}
