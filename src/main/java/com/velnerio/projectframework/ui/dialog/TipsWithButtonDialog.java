/*
 * Shows a centered notice with a title, a message and one confirm button, which only dismisses it.
 * The views are found in onCreate, which Dialog runs on the first show, so setTitle and
 * setMessageTv work only after that point. The width is 4/5 of the display of the Activity passed
 * in.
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


public class TipsWithButtonDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private TextView titleTv;
    private TextView messageTv;

    public TipsWithButtonDialog(@NonNull Context context) {
        super(context, R.style.Dialog_NoTitle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_tips_with_button);

        titleTv = (TextView) findViewById(R.id.dialog_titleTv);
        messageTv = (TextView) findViewById(R.id.dialog_messageTv);

        findViewById(R.id.dialog_confirmTv).setOnClickListener(this);

        // The context must be an Activity for this cast. For example, a 1080-pixel display gives a
        // width of 864.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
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

    @Override
    public void onClick(View view) {
        // Only the confirm view is registered, so every click dismisses the dialog.
        this.dismiss();
    }

}
