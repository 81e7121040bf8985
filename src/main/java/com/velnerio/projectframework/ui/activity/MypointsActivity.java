/*
 * Builds a two-page points screen in which each page is the window of a child activity,
 * PointlogActivity first and PointsmallActivity second, run through a LocalActivityManager. Page
 * index and radio button id are kept equal, so taps and swipes drive each other. A tap slides a
 * half-width indicator bar to the tapped button, colors that label with the action bar color and
 * the other black, and shows the page. A page swipe clicks the button with that index.
 */
package com.velnerio.projectframework.ui.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ScreenUtils;
import com.velnerio.projectframework.ui.base.BaseActivity;

import java.util.ArrayList;

public class MypointsActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/** 返回按钮 */
	private ImageView back;
	/**
	 * Both page views, in the order the adapter shows them.
	 */
	private ArrayList<View> mViews;
	private RadioGroup myRadioGroup;
	private ImageView mImageView;
	private RadioButton rb1;
	private RadioButton rb2;
	private ViewPager mViewPager;
	/**
	 * Pixel offset where the indicator currently rests, 0 until the first move.
	 */
	private float mCurrentCheckedRadioLeft;
	/**
	 * Owns the two child activities; single mode keeps no more than one of them resumed.
	 */
	LocalActivityManager manager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypoints);
		manager = new LocalActivityManager(this, true);
		// Passing the saved state lets the child activities restore before iniVariable starts
		// them.
		manager.dispatchCreate(savedInstanceState);
		init();
		initGroup();
		// Runs last because it needs the manager from onCreate and the pager found in init.
		iniVariable();
		
		mViewPager.setCurrentItem(0);
	}

	private void init() {
		back = (ImageView) findViewById(R.id.mypoints_back);

		mImageView = (ImageView) findViewById(R.id.wdjf_img1);
		mViewPager = (ViewPager) findViewById(R.id.wdjf_pager);
		ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
		// Two buttons share the screen width, so the bar spans half of it; a 720 px screen gives
		// 360 px.
		lp.width = ScreenUtils.getScreenWidth(this) / 2;
		lp.height = 5;
		mImageView.setLayoutParams(lp);
		mViewPager.setOnPageChangeListener(this);

		back.setOnClickListener(this);
	}

	private void initGroup() {
		myRadioGroup = (RadioGroup) findViewById(R.id.wdjf_rg);
		rb1 = (RadioButton) findViewById(R.id.wdjf_radio0);
		rb2 = (RadioButton) findViewById(R.id.wdjf_radio1);
		// With ids 0 and 1, checkedId doubles as the page to show and onPageSelected can look a
		// button up by page.
		rb1.setId(0);
		rb2.setId(1);
		// The listener is not attached yet, so this leaves the bar at offset 0 with no animation.
		rb1.setChecked(true);
		myRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();
						RadioButton radioButton = (RadioButton) MypointsActivity.this
								.findViewById(radioButtonId);
						AnimationSet animationSet = new AnimationSet(true);
						// Moves from the previous offset to this button's left edge: from 0 to 360
						// when the second of two 360 px buttons is chosen, and back from 360 to 0
						// afterwards.
						TranslateAnimation translateAnimation = new TranslateAnimation(
								mCurrentCheckedRadioLeft, radioButton.getLeft(),
								0f, 0f);
						animationSet.addAnimation(translateAnimation);
						animationSet.setFillBefore(true);
						animationSet.setFillAfter(true);
						animationSet.setDuration(300);
						mImageView.startAnimation(animationSet);
						// Button id and page index are the same number, so this shows the matching
						// page.
						mViewPager.setCurrentItem(radioButtonId);
						// The next slide starts from here.
						mCurrentCheckedRadioLeft = radioButton.getLeft();
						if (radioButton == rb1) {
							rb1.setTextColor(getResources().getColor(
									R.color.actionbar));
							rb2.setTextColor(getResources()
									.getColor(R.color.black));
						} else if (radioButton == rb2) {
							rb2.setTextColor(getResources().getColor(
									R.color.actionbar));
							rb1.setTextColor(getResources()
									.getColor(R.color.black));
						}
					}
				});
	}

	/** 获取需要的View */
	private View getView(String id, Intent intent) {
		// The window of the started child supplies its decor view as the page content.
		return manager.startActivity(id, intent).getDecorView();
	}

	private void iniVariable() {
		mViews = new ArrayList<View>();
		Intent intent = new Intent(this, PointlogActivity.class);
		// Page 0 matches the first button (id 0) and page 1 the second (id 1).
		mViews.add(getView("View1", intent));

		Intent intent2 = new Intent(this, PointsmallActivity.class);
		mViews.add(getView("View2", intent2));

		MyPagerAdapter pagerAdapter = new MyPagerAdapter(mViews);
		mViewPager.setAdapter(pagerAdapter);
	}

	/**
	 * Hands out the shared view objects themselves, so identity comparison is enough to match a
	 * page to its view; removed views stay in the list and can be added back.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		ArrayList<View> mViews;

		public MyPagerAdapter(ArrayList<View> views) {
			mViews = views;
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		((RadioButton) findViewById(arg0)).performClick();
	}

	@Override
	public void onClick(View v) {
		// Registered only on the back image, so every click ends the screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child activities are destroyed along with the host, flagged as finishing when it is.
		manager.dispatchDestroy(isFinishing());
	}

}
