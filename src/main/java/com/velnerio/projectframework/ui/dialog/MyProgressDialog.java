/*
 * Keeps one full-screen loading dialog in a static field, bound to a single activity and compared
 * by its hashCode. prepareDialog builds the dialog on first use and rebuilds it when a different
 * activity asks, closing the old one only if its owner is not destroyed. The show methods go
 * through prepareDialog first, and closeDialog dismisses whichever dialog is current.
 */
package com.velnerio.projectframework.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ScreenUtils;

/**
 * 主要用于请求接口的加载框
 */
@SuppressLint("InflateParams")
public class MyProgressDialog {
    /**
     * hashCode of the activity the current dialog belongs to, used to tell whether a caller is the
     * same activity.
     */
    private static int mActivityHashCode;
    public static Dialog dialog;

    private static boolean prepareDialog(Activity activity) {
        // A finishing or destroyed activity cannot show a window, so the method returns false and
        // nothing is shown.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        if (dialog == null) {
            mActivityHashCode = activity.hashCode();
            initDialog(activity);
        } else {
            if (mActivityHashCode != activity.hashCode()) {
                // A destroyed activity's dialog has no window left to close.
                if (!dialog.getOwnerActivity().isDestroyed()) {
                    closeDialog();
                }
                // The old dialog is dropped whether or not it was closed, and a new one is built
                // for the calling activity.
                dialog = null;
                mActivityHashCode = activity.hashCode();
                initDialog(activity);
            }
        }
        return true;
    }

    private static void initDialog(Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialogview, null);// 得到加载view
        dialog = new Dialog(activity, R.style.FullHeightDialog);// 创建自定义样式dialog
        dialog.setOwnerActivity(activity);
        dialog.setCanceledOnTouchOutside(true);
        ImageView icon = (ImageView) view.findViewById(R.id.progress_iv);
        // The layout's progress image must have an AnimationDrawable background, otherwise this
        // cast fails.
        AnimationDrawable anim = (AnimationDrawable) icon.getBackground();
        anim.start();
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // FILL gravity with width and height set to the screen size makes the dialog cover the
        // whole screen.
        window.setGravity(Gravity.FILL);
        wl.x = 0;
        wl.y = 0;
        wl.width = ScreenUtils.getScreenWidth(activity);
        wl.height = ScreenUtils.getScreenHeight(activity);
        wl.alpha = 1.0f;
        window.setAttributes(wl);
    }

    public static void showDialog(Activity context) {
        if (prepareDialog(context)) {
            dialog.show();
        }
    }

    public static void showUncancelableDialog(Activity context) {
        if (prepareDialog(context)) {
            // The non-cancelable flag stays on the shared dialog until it is rebuilt for another
            // activity.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Does nothing if no dialog has been built yet or it is not showing.
     */
    public static void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
