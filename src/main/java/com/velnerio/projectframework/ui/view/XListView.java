/*
 * Turns vertical drags at the top of the list into header height changes and starts refresh or
 * load-more through IXListViewListener. onTouchEvent keeps the last raw y in mLastY, grows the
 * header by a damped delta while the first row is visible, and on release either holds the header
 * open with mPullRefreshing set or folds it away. A footer click sets mPullLoading. The caller
 * ends each with stopRefresh or stopLoadMore, which clear those flags; until then no second
 * refresh or load starts.
 */
package com.velnerio.projectframework.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velnerio.projectframework.R;

/**
 * ListView with a pull-to-refresh header and a load-more footer. The header is the first row, so
 * data positions in item clicks are one behind. Pulling the header past its content height and
 * releasing calls onRefresh; a click on the footer calls onLoadMore.
 */
public class XListView extends ListView {

	/**
	 * Damps the drag: a finger move of 90 pixels changes the header by 90 / 1.8 = 50 pixels.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked; the first event of a new one then takes its own y, so
	 * its first delta is zero.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	/**
	 * The full height of the header content; a release with the header pulled past it starts a
	 * refresh.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderView = new XListViewHeader(context);
		mHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.uiv_xlistview_header_height);
		// Not selectable, so taps on it never reach the item click listener.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new XListViewFooter(context);
		// Load-more starts off, so the footer is hidden and ignores clicks until
		// setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, before the first adapter.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// onTouchEvent also tests mEnablePullRefresh, so turning it off stops the header from
		// growing and from starting a refresh.
		mHeaderView.setContentVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears any load in progress, so the next footer click starts a new one.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.normal();
			mFooterView.setState(XListViewFooter.STATE_READY);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			// The header collapses in one step, with no animation.
			mHeaderView.setVisiableHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.normal();
			// Back to STATE_READY, so the next footer click loads again.
			mFooterView.setState(XListViewFooter.STATE_READY);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderView.setTime(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		// Example: a header at 40 with a damped delta of 27.7 becomes 27 + 40 = 67, because the
		// cast drops the fraction; setVisiableHeight raises a negative total to 0.
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		if (!mPullRefreshing) {
			// While a refresh runs, the hint stays on REFRESHING; otherwise it switches to READY
			// only above mHeaderViewHeight.
			mHeaderView.setState(mHeaderView.getVisiableHeight() > mHeaderViewHeight
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
		// Keeps the list on its first row, so the growing header stays in view instead of
		// scrolling off.
		setSelection(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Grows only while the first row is visible and the header is already open or the
				// finger moves down; an upward drag with the header closed scrolls the list as
				// usual.
				if (mEnablePullRefresh && getFirstVisiblePosition() == 0
						&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				}
				break;
			default:
				// Any other action, ACTION_UP and ACTION_CANCEL among them, ends the gesture.
				mLastY = -1;
				if (getFirstVisiblePosition() == 0) {
					if (mEnablePullRefresh && !mPullRefreshing
							&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
						mPullRefreshing = true;
						mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
						if (mListViewListener != null) {
							mListViewListener.onRefresh();
						}
					}
					// While refreshing the content stays in view; otherwise the header folds away.
					mHeaderView.setVisiableHeight(mPullRefreshing ? mHeaderViewHeight : 0);
				}
				break;
		}
		// The event still goes to ListView, so scrolling and item clicks work alongside the pull.
		return super.onTouchEvent(ev);
	}
}
