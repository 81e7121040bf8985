package com.velnerio.projectframework.zxing.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.base.activity.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫. The camera is a device this host does not have, so the camera part is a plain stand-in
 * that says it cannot scan here; a camera scan would return RESULT_OK with the text in
 * "SCAN_RESULT". "相册" picks an image, decodes its QR code with ZXing and returns result code 300
 * with the text in "LOCAL_PHOTO_RESULT".
 */
public class CaptureActivity extends BaseActivity {

    public static final int RESULT_LOCAL_PHOTO = 300;
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("扫一扫");
        hideLeftTv(false);
        hideRightTv(false);
        TextView rightTv = getRightTv();
        rightTv.setText("相册");
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_PICK);
            }
        });
        getLayoutInflater().inflate(R.layout.activity_capture, (ViewGroup) findViewById(R.id.container));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String result = decode(data.getData());
            if (result == null) {
                Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            } else {
                setResult(RESULT_LOCAL_PHOTO, new Intent().putExtra("LOCAL_PHOTO_RESULT", result));
                finish();
            }
        }
    }

    /**
     * The QR code's text, or null when the image can't be read or holds none.
     */
    private String decode(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (IOException | ReaderException e) {
            return null;
        }
    }
}
