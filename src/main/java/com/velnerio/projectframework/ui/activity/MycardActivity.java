/*
 * Shows a tabbed screen where a RadioGroup of two buttons and a ViewPager move together, with a
 * thin cursor image sliding under the checked button. Each page is the decor view of an activity
 * started through a LocalActivityManager; here the only page is a CouponActivity. Checking a radio
 * button animates the cursor and moves the pager to the page whose index equals the button's id,
 * and selecting a page clicks the button with that id. The manager needs dispatchCreate before any
 * page activity starts and dispatchDestroy when this activity is destroyed.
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

public class MycardActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ArrayList<View> mViews;
    private ViewPager mViewPager;
    private ImageView mImageView;
    private RadioGroup myRadioGroup;
    private RadioButton rb1, rb2;
    private ImageView back;
    LocalActivityManager manager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycard);
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);

        // init must run before iniVariable, because the adapter is attached to mViewPager, which
        // init looks up.
        init();
        initGroup();
        iniVariable();
        mViewPager.setCurrentItem(2);
    }

    private void init() {
        back = (ImageView) findViewById(R.id.mycard_back);
        mImageView = (ImageView) findViewById(R.id.wdkj_img1);
        mViewPager = (ViewPager) findViewById(R.id.wdkj_pager);
        ViewGroup.LayoutParams cursor_Params = mImageView.getLayoutParams();
        // The cursor spans half the screen width, one half per radio button; on a 1080-pixel-wide
        // screen, for example, it is 540 pixels wide and 5 pixels tall.
        cursor_Params.width = ScreenUtils.getScreenWidth(this) / 2;
        cursor_Params.height = 5;
        mImageView.setLayoutParams(cursor_Params);
        mViewPager.setOnPageChangeListener(this);
        back.setOnClickListener(this);

    }

    // 当前被选中的RadioButton距离左侧的距离
    private float mCurrentCheckedRadioLeft;

    /**
     * 实现RadioGroup的点击切换界面功能
     */
    private void initGroup() {
        myRadioGroup = (RadioGroup) findViewById(R.id.wdkj_rg);
        rb1 = (RadioButton) findViewById(R.id.wdkj_radio0);
        rb2 = (RadioButton) findViewById(R.id.wdkj_radio1);
        // Ids 0 and 1 replace the layout ids, so a checked id can be used directly as a pager
        // index and a page index can be passed to findViewById to find its button.
        rb1.setId(0);
        rb2.setId(1);
        rb1.setChecked(true);
        myRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    // RadioGroup发生状态变化时调用
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // 取得当前选中的RadioButton
                        int current = group.getCheckedRadioButtonId();
                        RadioButton radionbutton = (RadioButton) findViewById(current);
                        // 定义动画
                        AnimationSet animationset = new AnimationSet(true);
                        // 在X轴位移
                        TranslateAnimation animation = new TranslateAnimation(
                                mCurrentCheckedRadioLeft, radionbutton.getLeft(),
                                0f, 0f);
                        animationset.addAnimation(animation);
                        // true:图片停在动画结束位置
                        animationset.setFillBefore(true);
                        // Without fill-after, the cursor would jump back to its layout position
                        // when the 300 ms animation ends.
                        animationset.setFillAfter(true);
                        // 动画时间
                        animationset.setDuration(300);
                        // 动画开始
                        mImageView.startAnimation(animationset);
                        mViewPager.setCurrentItem(current);
                        mCurrentCheckedRadioLeft = radionbutton.getLeft();
                        if (radionbutton == rb1) {
                            rb1.setTextColor(getResources().getColor(R.color.actionbar));
                            rb2.setTextColor(getResources().getColor(R.color.black));
                        } else if (radionbutton == rb2) {
                            rb2.setTextColor(getResources().getColor(
                                    R.color.actionbar));
                            rb1.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                });
    }

    private View getView(String id, Intent intent) {
        // Starts the activity under the given id in the manager and returns its window's decor
        // view, so it can be placed in the pager as an ordinary view.
        return manager.startActivity(id, intent).getDecorView();
    }

    private void iniVariable() {
        mViews = new ArrayList<View>();
        Intent intent;
        intent = new Intent(this, CouponActivity.class);
        mViews.add(getView("View2", intent));
        mViewPager.setAdapter(new MyPagerAdapter(mViews));

    }

    private class MyPagerAdapter extends PagerAdapter {
        ArrayList<View> mViews;

        public MyPagerAdapter(ArrayList<View> mViews) {
            this.mViews = mViews;
        }


        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViews.get(position));

            // The view itself is returned as the page key, which is why isViewFromObject can
            // compare by identity.
            return mViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 根据页面切换对应的RadioButton选中
     */
    @Override
    public void onPageSelected(int position) {
        // This relies on the radio ids set in initGroup equalling page indexes; performClick
        // checks the button, which runs the checked-change listener to move the cursor and
        // recolour the labels.
        RadioButton radioButton = (RadioButton) findViewById(position);
        radioButton.performClick();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.dispatchDestroy(isFinishing());
    }
}
