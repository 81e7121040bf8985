/*
 * Wraps a PasswordView in a full-screen popup and turns its events into OnSelectListener calls:
 * the finished password goes to onInputFinish, and three cancel routes go to cancel. As in
 * CommonPopwindow, cancel only reports and the caller dismisses; the overridden dismiss clears the
 * entry and then posts listener.dismiss.
 */
package com.velnerio.projectframework.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.paykeyboard.OnPasswordInputFinish;
import com.velnerio.projectframework.ui.paykeyboard.PasswordView;

/**
 * Full-screen popup with a six-digit password entry (PasswordView) at the bottom. Six digits call
 * listener.onInputFinish; the close button, the keyboard's hide bar and a tap on the dimmed area
 * call listener.cancel(). The entry is cleared on every dismiss, so the popup can be shown again.
 */
public class PasswordPopwindow extends PopupWindow {

    private View view;
    private PasswordView pswView;

    private OnSelectListener listener;
    /**
     * Bound to the Looper of the thread that builds the popup, normally the main thread.
     */
    private Handler handler = new Handler();

    public interface OnSelectListener {
        void onInputFinish(String password);

        void cancel();

        void dismiss();
    }

    public PasswordPopwindow(Context context) {
        this.view = LayoutInflater.from(context).inflate(R.layout.popwindow_password, null);
        pswView = (PasswordView) view.findViewById(R.id.popwindow_password_pswView);
        // The listener is read at call time, so one set after construction still receives the
        // password.
        pswView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(String pass) {
                if (listener != null) {
                    listener.onInputFinish(pass);
                }
            }
        });
        // One listener serves both the close button and the keyboard's hide bar, so both behave
        // the same.
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        };
        pswView.getImgCancel().setOnClickListener(cancel);
        pswView.getVirtualKeyboard().getLayoutBack().setOnClickListener(cancel);
        // A release above the password view is a tap on the dimmed area.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pswView.getTop is in the root view's coordinates, like event.getY, so this holds
                // for a release above the entry.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < pswView.getTop()) {
                    if (listener != null)
                        listener.cancel();
                }
                // Returning true consumes ACTION_DOWN, which is needed for ACTION_UP to reach this
                // listener.
                return true;
            }
        });
        setContentView(view);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setAnimationStyle(R.style.pop_add_ainm);
    }

    public void setPopwindowTitle(String popwindowTitle) {
        pswView.setWhyPay(popwindowTitle);
    }

    public void setOnSelectListener(OnSelectListener l) {
        this.listener = l;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing here covers every way the popup closes, so the next show starts from the first
        // box.
        pswView.clearPassword();
        if (listener != null) {
            // Posted, so listener.dismiss runs only after this method, including the clear, has
            // returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.dismiss();
                }
            });
        }
    }
}
