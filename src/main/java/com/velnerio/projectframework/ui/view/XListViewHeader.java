package com.velnerio.projectframework.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnerio.projectframework.R;

/**
 * Pull-to-refresh header of XListView. Its content has a fixed height and is shown through the
 * header's own height, which grows as the list is pulled down.
 */
public class XListViewHeader extends LinearLayout {
	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;
	private TextView mTimeView;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, true);
		// Starts collapsed: nothing shows until the list is pulled. The content sits at the
		// bottom, so pulling uncovers it from its lower edge.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);
		mContentView = findViewById(R.id.xlistview_header_content);
		mProgressBar = findViewById(R.id.xlistview_header_progressbar);
		mHintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mTimeView = (TextView) findViewById(R.id.xlistview_header_time);
	}

	/**
	 * NORMAL asks to pull, READY asks to release, REFRESHING shows the progress bar.
	 */
	public void setState(int state) {
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mHintView.setText(R.string.uiv_xlistview_header_hint_ready);
		} else if (state == STATE_REFRESHING) {
			mHintView.setText(R.string.uiv_xlistview_header_hint_loading);
		} else {
			mHintView.setText(R.string.uiv_xlistview_header_hint_normal);
		}
	}

	public void setVisiableHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.height = height;
		setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		return getLayoutParams().height;
	}

	public void setTime(String time) {
		mTimeView.setText(time);
	}

	public void setContentVisibility(int visibility) {
		mContentView.setVisibility(visibility);
	}
}
