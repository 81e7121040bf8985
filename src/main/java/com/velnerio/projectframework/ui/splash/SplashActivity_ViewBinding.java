/*
 * ButterKnife view binding for SplashActivity that fills skipTv and adIv and routes clicks on both
 * to its onclick method. The bound views are kept in fields so unbind can remove their listeners
 * along with clearing the activity's fields.
 */
package com.velnerio.projectframework.ui.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnerio.projectframework.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Held only so unbind can detach the listeners; the activity's own fields are cleared
   * separately.
   */
  private View skipTvView;
  private View adIvView;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the decor view as the search root, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; the description names both in the
    // error if the view is missing.
    view = Utils.findRequiredView(source, R.id.activity_splash_skipTv, "field 'skipTv' and method 'onclick'");
    target.skipTv = Utils.castView(view, R.id.activity_splash_skipTv, "field 'skipTv'", TextView.class);
    skipTvView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap does not run onclick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_splash_adIv, "field 'adIv' and method 'onclick'");
    target.adIv = Utils.castView(view, R.id.activity_splash_adIv, "field 'adIv'", ImageView.class);
    adIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onclick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.skipTv = null;
    target.adIv = null;

    // Removing the listeners stops a later click from calling onclick on an activity whose fields
    // are already null.
    skipTvView.setOnClickListener(null);
    skipTvView = null;
    adIvView.setOnClickListener(null);
    adIvView = null;
  }
}
