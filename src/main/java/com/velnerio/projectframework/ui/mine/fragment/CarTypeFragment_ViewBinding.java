/*
 * Binds CarTypeFragment's radio group and both radio buttons from the inflated layout and routes
 * clicks on the confirm view to onclick. The constructor fills the target's fields, and unbind
 * clears them and removes the click listener, after which the binding can't be used again.
 */
package com.velnerio.projectframework.ui.mine.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnerio.projectframework.R;

/**
 * 配置用户常用车辆
 */

public class CarTypeFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private CarTypeFragment target;

  /**
   * Keeps the confirm view so unbind can detach its click listener.
   */
  private View view2131624536;

  @UiThread
  public CarTypeFragment_ViewBinding(final CarTypeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the view is missing or of another type; the quoted text
    // names the field in that error.
    target.menuRg = Utils.findRequiredViewAsType(source, R.id.fragment_car_type_menuRg, "field 'menuRg'", RadioGroup.class);
    target.gasRb = Utils.findRequiredViewAsType(source, R.id.fragment_car_type_gasRb, "field 'gasRb'", RadioButton.class);
    target.oilRb = Utils.findRequiredViewAsType(source, R.id.fragment_car_type_oilRb, "field 'oilRb'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.fragment_car_type_confirmFl, "method 'onclick'");
    view2131624536 = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, so a double tap
    // does not send the car type request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CarTypeFragment target = this.target;
    // A second unbind call throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuRg = null;
    target.gasRb = null;
    target.oilRb = null;

    // Removing the listener drops its reference to the target fragment.
    view2131624536.setOnClickListener(null);
    view2131624536 = null;
  }
}
