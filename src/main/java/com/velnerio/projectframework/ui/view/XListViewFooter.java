/*
 * A list footer that switches between a hint text and a progress indicator, and that can be
 * collapsed to zero height or given a bottom margin. Both constructors run initView first, which
 * inflates the footer layout into this LinearLayout and keeps the content, progress and hint views
 * that every other method changes.
 */
package com.velnerio.projectframework.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnerio.projectframework.R;

public class XListViewFooter extends LinearLayout {
	private Context mContext;

	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	/**
	 * Only READY and LOADING show the content; any other value, not just NORMAL, hides it with
	 * GONE. LOADING also switches to the progress indicator, while READY keeps whichever of hint
	 * or progress was last shown.
	 */
	public void setState(int state) {
		if (state == STATE_READY) {
			mContentView.setVisibility(View.VISIBLE);
		} else if (state == STATE_LOADING) {
			mContentView.setVisibility(View.VISIBLE);
			loading();
		} else {
			mContentView.setVisibility(View.GONE);
		}
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored, so this method never sets a margin below zero.
		if (height < 0) {
			return;
		}
		// The cast requires the content view's parent to be a LinearLayout; any other parent type
		// throws ClassCastException here and in the other LayoutParams methods.
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * normal status
	 */
	public void normal() {
		mHintView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * loading status
	 */
	public void loading() {
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * hide footer when disable pull load more
	 */
	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	/**
	 * show footer
	 */
	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		mContext = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.footer_layout, null);
		addView(moreView);
		// The parameters are set after addView because inflating with a null parent drops the
		// root's layout attributes from the XML.
		moreView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}
}
