package com.velnerio.projectframework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.base.activity.BaseActivity;
import com.velnerio.projectframework.ui.circle.CircleFragment;
import com.velnerio.projectframework.ui.fragment.FindFragment;
import com.velnerio.projectframework.ui.fragment.MainFragment;
import com.velnerio.projectframework.ui.fragment.MyFragment;
import com.velnerio.projectframework.ui.fragment.PersonalFragment;
import com.velnerio.projectframework.ui.home.fragment.HomeFragment;
import com.velnerio.projectframework.zxing.app.CaptureActivity;

/**
 * 主页面：底部菜单切换各个tab。每个tab在第一次选中时加入，之后只显示或隐藏，所以tab收到onHiddenChanged。
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final int REQUEST_QRCODE = 1;
    private static final String TAB_TAG = "tab";

    @BindView(R.id.activity_main_home_menuRg)
    RadioGroup menuRg;

    /**
     * One RadioButton per tab, in the order of newTab.
     */
    private final int[] tabIds = {R.id.activity_main_home_homeRb, R.id.activity_main_home_circleRb,
            R.id.activity_main_home_personalRb, R.id.activity_main_home_mainRb,
            R.id.activity_main_home_findRb, R.id.activity_main_home_myRb};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main screen has its own menu instead of the base title bar.
        setContentView(R.layout.activity_main_tab);
        ButterKnife.bind(this);
        menuRg.setOnCheckedChangeListener(this);
        menuRg.check(tabIds[0]);
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new CircleFragment();
            case 2:
                return new PersonalFragment();
            case 3:
                return new MainFragment();
            case 4:
                return new FindFragment();
            default:
                return new MyFragment();
        }
    }

    /**
     * Hides every other tab and shows this one, adding it the first time.
     */
    private void showTab(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment added = null;
        for (int i = 0; i < tabIds.length; i++) {
            Fragment tab = fragmentManager.findFragmentByTag(TAB_TAG + i);
            if (i != index && tab != null) {
                transaction.hide(tab);
            } else if (i == index && tab != null) {
                transaction.show(tab);
            } else if (i == index) {
                added = newTab(i);
                transaction.add(R.id.activity_main_home_container, added, TAB_TAG + i);
            }
        }
        // Run now, so that a quick second check finds the tab already added.
        transaction.commitNow();
        // A tab added once the screen is up hears that it is shown, as on every later show.
        if (added != null && added.getView() != null) {
            added.onHiddenChanged(false);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == checkedId) {
                showTab(i);
            }
        }
    }

    @OnClick(R.id.activity_main_home_qrCodeTv)
    public void onClick(View view) {
        startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_QRCODE);
    }

    /**
     * Tabs start the scanner through the activity, so its result arrives here. It goes on to the
     * My tab when that is shown, as that tab asked for it; any other scan, the menu's own
     * included, is the home tab's scan to pay. One tab gets it, so no scan is acted on twice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment my = getSupportFragmentManager().findFragmentByTag(TAB_TAG + 5);
        Fragment tab = my != null && !my.isHidden() ? my : getSupportFragmentManager().findFragmentByTag(TAB_TAG + 0);
        tab.onActivityResult(requestCode, resultCode, data);
    }
}
