/*
 * Builds a centred notice dialog whose window is set to four fifths of the screen width when it is
 * created. The title and message views are found only in onCreate, so setTitle and setMessageTv
 * work once show() has created the dialog.
 */
package com.velnerio.projectframework.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnerio.projectframework.R;

/**
 * A notice with a title and a message and no button; the caller dismisses it, or a tap outside.
 */
public class TipsDialog extends Dialog {
    /**
     * Kept to reach the activity's window manager in onCreate, which casts it to Activity, so it
     * has to be one even though the constructor accepts any Context.
     */
    private Context context;

    private TextView titleTv;
    private TextView messageTv;

    public TipsDialog(@NonNull Context context) {
        super(context, R.style.Dialog_NoTitle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_tips);

        titleTv = (TextView) findViewById(R.id.dialog_titleTv);
        messageTv = (TextView) findViewById(R.id.dialog_messageTv);

        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Example: on a display 1080 pixels wide the dialog is 1080 * 4 / 5 = 864 pixels wide; the
        // height stays as the window sets it.
        lp.width = d.getWidth() * 4 / 5;
        dialogWindow.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setMessageTv(String message) {
        messageTv.setText(message);
    }
}
