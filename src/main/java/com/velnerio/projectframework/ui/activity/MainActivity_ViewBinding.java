/*
 * Binds MainActivity's views with ButterKnife. The constructor looks up menuRg and the QR code
 * text view in the source view. Clicks on the QR code view go through a DebouncingOnClickListener
 * to target.onClick. unbind nulls the field and removes the listener, and it may run only once.
 */
package com.velnerio.projectframework.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnerio.projectframework.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view2131624316;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the activity's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.menuRg = Utils.findRequiredViewAsType(source, R.id.activity_main_home_menuRg, "field 'menuRg'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.activity_main_home_qrCodeTv, "method 'onClick'");
    view2131624316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuRg = null;

    view2131624316.setOnClickListener(null);
    view2131624316 = null;
  }
}
