/*
 * ButterKnife view binding for GuideActivity that fills its banner and openTv fields from the view
 * tree and clears them again in unbind. No click listeners are attached, because GuideActivity
 * declares none.
 */
package com.velnerio.projectframework.ui.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.velnerio.projectframework.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    // Binds against the window's decor view, so it must run after setContentView or the lookups
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or not a BGABanner; the quoted text names the field in that
    // error.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner_guide, "field 'banner'", BGABanner.class);
    target.openTv = Utils.findRequiredViewAsType(source, R.id.activity_guide_openTv, "field 'openTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // A second unbind call is rejected, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.openTv = null;
  }
}
