/*
 * Confirm/cancel dialog centred on screen at four fifths of the display width. Title and message
 * are stored in fields so they can be set before the dialog is created; onCreate applies them, and
 * setters called later also update the views directly. Cancel dismisses the dialog, while confirm
 * only calls the registered listener.
 */
package com.velnerio.projectframework.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnerio.projectframework.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private TextView titleTv, messageTv;

    private String title, message;

    private Context context;

    public CommonDialog(@NonNull Context context) {
        // Uses the Dialog_NoTitle style from the app resources.
        super(context, R.style.Dialog_NoTitle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_common);

        titleTv = (TextView) findViewById(R.id.dialog_titleTv);
        messageTv = (TextView) findViewById(R.id.dialog_messageTv);
        // Values given before the first show are applied here, because the text views do not exist
        // until this point.
        if (title != null) {
            titleTv.setText(title);
        }
        if (message != null) {
            messageTv.setText(message);
        }
        findViewById(R.id.dialog_confirmTv).setOnClickListener(this);
        findViewById(R.id.dialog_cancelTv).setOnClickListener(this);

        // The context must be an Activity, otherwise this cast throws ClassCastException.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, a display 1080 pixels wide gives a dialog 864 pixels wide.
        lp.width = (display.getWidth()) * 4 / 5; // 宽度为屏幕宽度的4/5

        window.setAttributes(lp);

        setCanceledOnTouchOutside(true);
    }

    /**
     * This String overload is chosen over Dialog.setTitle(CharSequence) when a String is passed,
     * and it fills the custom title view instead of the window title.
     */
    public void setTitle(String title) {
        this.title = title;
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void setMessageTv(String message) {
        this.message = message;
        if (messageTv != null) {
            messageTv.setText(message);
        }
    }

    /**
     * Confirm does not dismiss the dialog, so the listener has to call dismiss if the dialog
     * should close.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.listener = onConfirmListener;
    }

    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onClick(View v);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancelTv:
                dismiss();
                break;
            case R.id.dialog_confirmTv:
                if (listener != null) {
                    listener.onClick(view);
                }
                break;
        }
    }
}
