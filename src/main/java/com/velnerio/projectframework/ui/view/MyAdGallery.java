/*
 * Banner gallery driven by start. start stores the images and settings, sets an AdAdapter that
 * chooses network or local images, rebuilds the dot row to match the adapter count, and hooks
 * click and selection listeners that forward image indices. Auto-advance runs as mSwitchTask on
 * mHandler and re-posts itself after every step; it is removed when start is called again and when
 * the view is detached.
 */
package com.velnerio.projectframework.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Ad banner on a Gallery. It shows the network images, or the local ones when there are no URLs,
 * moves on by itself every switchTime ms (0 or less keeps it still), and marks the current image
 * in an optional row of dots.
 */
@SuppressWarnings("deprecation")
public class MyAdGallery extends Gallery {

    private Context mContext;
    private List<String> mUris = new ArrayList<>();
    /**
     * Must be non-null and non-empty: every getView takes the position modulo its length, and with
     * no URLs its length is the item count.
     */
    private int[] mAdsId;
    private int mSwitchTime;
    private LinearLayout mOvalLayout;
    private int mFocusedId;
    private int mNormalId;
    private Handler mHandler = new Handler();
    private MyOnItemClickListener mMyOnItemClickListener;
    private MyOnItemSelectedListener mMyOnItemSelectedListener;

    /**
     * Steps one item forward and wraps around: with 3 images and position 2 selected, it selects
     * (2 + 1) % 3 = 0. With zero or one image it moves nothing but keeps rescheduling.
     */
    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            int count = getCount();
            if (count > 1) {
                setSelection((getSelectedItemPosition() + 1) % count, true);
            }
            // Re-posting from inside the task keeps the loop going; only removeCallbacks ends it.
            mHandler.postDelayed(this, mSwitchTime);
        }
    };

    public interface MyOnItemClickListener {
        void onItemClick(int imageIndex);
    }

    public interface MyOnItemSelectedListener {
        void onItemSelected(int imageIndex);
    }

    public MyAdGallery(Context context) {
        super(context);
    }

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAdGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void start(Context context, List<String> mris, int[] adsId, int switchTime) {
        // Short form without the dot row. A null ovalLayout makes initOvalLayout return at once,
        // and the focused and normal ids are never read.
        start(context, mris, adsId, switchTime, null, 0, 0);
    }

    /**
     * @param mris       image URLs; when empty, adsId are shown instead
     * @param adsId      local images, also shown while a URL loads or when it fails
     * @param ovalLayout row that gets one dot per image, or null
     */
    public void start(Context context, List<String> mris, int[] adsId, int switchTime,
                      LinearLayout ovalLayout, int focusedId, int normalId) {
        mContext = context;
        // A null list becomes empty, which switches the adapter to the local images.
        mUris = mris == null ? new ArrayList<String>() : mris;
        mAdsId = adsId;
        mSwitchTime = switchTime;
        mOvalLayout = ovalLayout;
        mFocusedId = focusedId;
        mNormalId = normalId;
        // The adapter must be set before initOvalLayout, because getCount, and so the number of
        // dots, comes from it.
        setAdapter(new AdAdapter());
        initOvalLayout();
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mMyOnItemClickListener != null) {
                    mMyOnItemClickListener.onItemClick(position);
                }
            }
        });
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Focuses the dot at the selected index and resets every other dot: selecting
                // position 2 of 4 gives normal, normal, focused, normal.
                if (mOvalLayout != null) {
                    for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
                        mOvalLayout.getChildAt(i).setBackgroundResource(i == position ? mFocusedId : mNormalId);
                    }
                }
                if (mMyOnItemSelectedListener != null) {
                    mMyOnItemSelectedListener.onItemSelected(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Removing first means a second call to start replaces the running loop instead of adding
        // another chain that would also advance the banner.
        mHandler.removeCallbacks(mSwitchTask);
        if (mSwitchTime > 0) {
            mHandler.postDelayed(mSwitchTask, mSwitchTime);
        }
    }

    private void initOvalLayout() {
        if (mOvalLayout == null) {
            return;
        }
        mOvalLayout.removeAllViews();
        // The dot side is 8 dp in pixels: at density 2.0 that is 16 px, with 8 px of margin on
        // each side.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < getCount(); i++) {
            View dot = new View(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            dot.setLayoutParams(lp);
            // The first dot starts focused because a new adapter begins at position 0.
            dot.setBackgroundResource(i == 0 ? mFocusedId : mNormalId);
            mOvalLayout.addView(dot);
        }
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    public void setMyOnItemSelectedListener(MyOnItemSelectedListener listener) {
        mMyOnItemSelectedListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the self-posting task so the handler no longer holds or runs it after the view
        // has left the window.
        mHandler.removeCallbacks(mSwitchTask);
    }

    private class AdAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // URLs set the count when present; otherwise the local ids do.
            return mUris.isEmpty() ? mAdsId.length : mUris.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled ImageView when the gallery passes one, so the size and scale type
            // are set only on new views.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The local id wraps around the local images: with 5 URLs and 2 local ids, position 3
            // uses mAdsId[1] as its fallback.
            int localId = mAdsId[position % mAdsId.length];
            if (mUris.isEmpty()) {
                imageView.setImageResource(localId);
            } else {
                // The local image serves as the placeholder while loading and as the image on
                // failure. dontAnimate turns off the transition, so a recycled view switches
                // images at once.
                Glide.with(mContext).load(mUris.get(position)).placeholder(localId).error(localId)
                        .dontAnimate().into(imageView);
            }
            return imageView;
        }
    }
}
