/*
 * Shows a centered confirm/cancel prompt with a title and a message. Cancel dismisses the dialog
 * itself. Confirm does not dismiss; it only forwards the click to the registered
 * OnConfirmListener, which must close the dialog if it should close. The views are looked up in
 * onCreate, which Dialog runs on the first show, so setTitle and setMessageTv must wait until
 * after that or they write to null fields.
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


public class SetPayPasswordTipsDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private TextView titleTv;
    private TextView messageTv;

    private OnConfirmListener listener;

    public SetPayPasswordTipsDialog(@NonNull Context context) {
        super(context, R.style.Dialog_NoTitle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_setpaypasswordtips);
        titleTv = (TextView) findViewById(R.id.dialog_titleTv);
        messageTv = (TextView) findViewById(R.id.dialog_messageTv);

        findViewById(R.id.dialog_confirmTv).setOnClickListener(this);
        findViewById(R.id.dialog_cancelTv).setOnClickListener(this);

        // The context must be an Activity, or this cast throws. The width is 4/5 of the display,
        // so a 1080-pixel display gives 864.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = d.getWidth() * 4 / 5;
        dialogWindow.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Overloads Dialog's setTitle(CharSequence) with a String version that writes to the layout's
     * own title view rather than the window title.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setMessageTv(String message) {
        messageTv.setText(message);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_confirmTv:
                // If no listener is set, confirm does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onClick(view);
                }
                break;
            case R.id.dialog_cancelTv:
                this.dismiss();
                break;
        }
    }

    public interface OnConfirmListener {
        void onClick(View view);
    }
}
