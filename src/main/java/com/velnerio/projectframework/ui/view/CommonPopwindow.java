/*
 * Reusable selection popup: the caller sets the title, picks a layout manager through
 * setDirectionAndColumn, sets a BaseRecycleViewAdapter, then shows it. Cancel taps are only
 * reported to OnSelectListener.cancel, which decides whether to dismiss. Every dismiss, whatever
 * its cause, is then reported back through a posted OnSelectListener.dismiss.
 */
package com.velnerio.projectframework.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.adpater.BaseRecycleViewAdapter;

/**
 * Full-screen popup with one titled RecyclerView and a cancel button at the bottom. Tapping the
 * dimmed area above the content or the cancel button calls listener.cancel().
 */
public class CommonPopwindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View view;
    private TextView titleTv;
    private RecyclerView recyclerView;

    private OnSelectListener listener;
    /**
     * Bound to the Looper of the constructing thread, so the popup must be built on a thread that
     * has one, normally the main thread.
     */
    private Handler handler = new Handler();

    public enum Direction {
        HORIZONTAL, VERTICAL
    }

    public interface OnSelectListener {
        void dismiss();

        void cancel();
    }

    public CommonPopwindow(Context context) {
        this.context = context;
        this.view = LayoutInflater.from(context).inflate(R.layout.popwindow_common, null);
        titleTv = (TextView) view.findViewById(R.id.popwindow_common_titleTv);
        recyclerView = (RecyclerView) view.findViewById(R.id.popwindow_common_recyclerView);
        view.findViewById(R.id.popwindow_common_cancelTv).setOnClickListener(this);
        initPopwindow();
    }

    private void initPopwindow() {
        setOutsideTouchable(true);
        // A release above popwindow_common_Ll is a tap on the dimmed area.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of the content block, in the same coordinates as event.getY on the root
                // view, marks where the dimmed area ends.
                int height = view.findViewById(R.id.popwindow_common_Ll).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
                    if (listener != null)
                        listener.cancel();
                }
                // Consuming every event, including ACTION_DOWN, is what lets the later ACTION_UP
                // reach this listener.
                return true;
            }
        });
        setContentView(view);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes key input and the back key can dismiss it.
        setFocusable(true);
        // A translucent black drawable fills the full-screen popup behind the content, forming the
        // dimmed area.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        setAnimationStyle(R.style.pop_add_ainm);
    }

    /**
     * rowAndColumn 1 gives a linear list; above 1 a grid with that many spans (columns when
     * VERTICAL, rows when HORIZONTAL).
     */
    public void setDirectionAndColumn(Direction direction, int rowAndColumn) {
        int orientation = direction == Direction.VERTICAL ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
        // VERTICAL with 3 gives a three-column grid. A value of 0 or below leaves the current
        // layout manager unchanged, and a RecyclerView that never had one lays out no items.
        if (rowAndColumn == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context, orientation, false));
        } else if (rowAndColumn > 1) {
            recyclerView.setLayoutManager(new GridLayoutManager(context, rowAndColumn, orientation, false));
        }
    }

    public void setPopwindowTitle(String popwindowTitle) {
        titleTv.setText(popwindowTitle);
    }

    public <T> void setCommonPopwindowAdapter(BaseRecycleViewAdapter<T> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnSelectListener(OnSelectListener l) {
        this.listener = l;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view is registered with this listener, so this branch is the single way
        // into onClick, and it does not dismiss by itself.
        if (v.getId() == R.id.popwindow_common_cancelTv) {//取消
            if (listener != null) {
                listener.cancel();
            }
        }
    }

    /**
     * listener.dismiss() is posted, so it runs after super.dismiss() has returned.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.dismiss();
                }
            });
        }
    }
}
