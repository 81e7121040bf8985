/*
 * Wraps a centered dialog that shows a QR code bitmap and a single close view. The constructor
 * builds the dialog fully. Tapping outside does not close it, so it closes through the close view
 * or the back key. Callers pass an image in through setQrcode, or take the ImageView itself to
 * load into it.
 */
package com.velnerio.projectframework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velnerio.projectframework.R;

public class ShareCodeDialog  implements View.OnClickListener{
    private Dialog dialog = null;
    private ImageView qrcodeIv;

    public ShareCodeDialog(Context context) {
        if (dialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_sharecode, null);
            qrcodeIv = (ImageView) view.findViewById(R.id.dialog_sharecode_qrCodeIv);

            view.findViewById(R.id.dialog_sharecode_closeIv).setOnClickListener(this);

            dialog = new Dialog(context, R.style.FullHeightDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp1 = dialogWindow.getAttributes();
            Display d = dialogWindow.getWindowManager().getDefaultDisplay();
            dialogWindow.setGravity(Gravity.CENTER);
            // The width is 7/10 of the display, so 1080 gives 756. The height is the full display
            // height.
            lp1.width = d.getWidth() * 7 / 10;
            lp1.height = d.getHeight();
            lp1.alpha = 1f;
            dialogWindow.setAttributes(lp1);
        }
    }

    public void ShowDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setQrcode(Bitmap bitmap) {
        // Does nothing if the inflated layout had no view with the QR code id.
        if (qrcodeIv != null) {
            qrcodeIv.setImageBitmap(bitmap);
        }
    }

    public ImageView getQRCodeIv() {
        return qrcodeIv;
    }

    @Override
    public void onClick(View v) {
        // The close view is the only view registered with this listener, so any click here closes
        // the dialog.
        closeDialog();
    }
}
