/*
 * Shows a full-screen share sheet and turns clicks into calls on one OnSelectListener. A target's
 * index in ITEM_IDS goes to onItemClick after the popup is dismissed, while the cancel button and
 * taps above the sheet only call cancel(). Every dismiss posts listener.dismiss() to run later.
 * Until setOnSelectListener is called, clicks and taps reach no listener.
 */
package com.velnerio.projectframework.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velnerio.projectframework.R;

/**
 * Full-screen share popup. The six targets report their position to listener.onItemClick and
 * close the popup: 0 WeChat, 1 WeChat moments, 2 QQ, 3 QZone, 4 copy link, 5 QR code. The cancel
 * button and a tap on the dimmed area call listener.cancel().
 */
public class SharePopwindow extends PopupWindow implements View.OnClickListener {

    /**
     * The order here is the position reported to onItemClick, so inserting or moving an entry
     * shifts every later index.
     */
    private static final int[] ITEM_IDS = {R.id.popwindow_share_wechatTv, R.id.popwindow_share_momentsTv,
            R.id.popwindow_share_qqTv, R.id.popwindow_share_qzoneTv, R.id.popwindow_share_linkTv,
            R.id.popwindow_share_qrcodeTv};

    private View view;
    private OnSelectListener listener;
    /**
     * Created on the thread that builds the popup, so listener.dismiss() runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    public interface OnSelectListener {
        void onItemClick(int position);

        void cancel();

        void dismiss();
    }

    public SharePopwindow(Activity activity) {
        this.view = LayoutInflater.from(activity).inflate(R.layout.popwindow_share, null);
        for (int id : ITEM_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        view.findViewById(R.id.popwindow_share_cancelTv).setOnClickListener(this);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release whose y lies above the top edge of popwindow_share_Ll counts as a tap
                // on the area outside the sheet.
                int height = view.findViewById(R.id.popwindow_share_Ll).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
                    if (listener != null)
                        listener.cancel();
                }
                // Returning true for every action, ACTION_DOWN included, keeps the rest of the
                // gesture coming to this listener so its ACTION_UP can be seen.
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

    public void setOnSelectListener(OnSelectListener l) {
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.popwindow_share_cancelTv) {
            // Cancel does not close the popup; closing it is left to the listener.
            listener.cancel();
            return;
        }
        for (int i = 0; i < ITEM_IDS.length; i++) {
            if (v.getId() == ITEM_IDS[i]) {
                // Dismissed before onItemClick, so the listener's dismiss() is already posted and
                // runs after the choice has been reported.
                dismiss();
                listener.onItemClick(i);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            // Posted rather than called directly, so the listener hears of the close only after
            // the current click or touch handling has finished.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.dismiss();
                }
            });
        }
    }
}
