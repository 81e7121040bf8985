/*
 * Wires PayPasswordFragment to its layout. The constructor looks up each required view in source,
 * stores it in the matching fragment field, and routes touches on the three password grids to
 * ontouch and clicks on the confirm and forget views to onclick. The five views that carry
 * listeners are also kept here, so that unbind can detach those listeners and null every bound
 * fragment field. unbind works once; a second call throws IllegalStateException.
 */
package com.velnerio.projectframework.ui.pay.fragment;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jungly.gridpasswordview.GridPasswordView;
import com.velnerio.projectframework.R;

public class PayPasswordFragment_ViewBinding implements Unbinder {
  /**
   * A null value marks this binding as already unbound.
   */
  private PayPasswordFragment target;

  /**
   * These five views are held only so that unbind can remove the listeners set on them.
   */
  private View view2131624564;

  private View view2131624567;

  private View view2131624570;

  private View view2131624595;

  private View view2131624596;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public PayPasswordFragment_ViewBinding(final PayPasswordFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field when the id is missing from source or
    // the view has another type.
    target.newLl = Utils.findRequiredViewAsType(source, R.id.fragment_pay_password_newLl, "field 'newLl'", LinearLayout.class);
    target.oldLl = Utils.findRequiredViewAsType(source, R.id.fragment_pay_password_oldLl, "field 'oldLl'", LinearLayout.class);
    target.repeatLl = Utils.findRequiredViewAsType(source, R.id.fragment_pay_password_repeatLl, "field 'repeatLl'", LinearLayout.class);
    // A single lookup serves both the field and the touch listener, which is why the description
    // names both.
    view = Utils.findRequiredView(source, R.id.pswView_old, "field 'passwordViewOld' and method 'ontouch'");
    target.passwordViewOld = Utils.castView(view, R.id.pswView_old, "field 'passwordViewOld'", GridPasswordView.class);
    view2131624564 = view;
    // ontouch's return value is passed straight through; since it returns false, the touch is not
    // consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.ontouch(touchedView, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.pswView_new, "field 'passwordViewNew' and method 'ontouch'");
    target.passwordViewNew = Utils.castView(view, R.id.pswView_new, "field 'passwordViewNew'", GridPasswordView.class);
    view2131624567 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.ontouch(touchedView, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.pswView_repeat, "field 'passwordViewRepeat' and method 'ontouch'");
    target.passwordViewRepeat = Utils.castView(view, R.id.pswView_repeat, "field 'passwordViewRepeat'", GridPasswordView.class);
    view2131624570 = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.ontouch(touchedView, event);
      }
    });
    // The checkbox and the three frames are only assigned to fields here; no listener is attached
    // to them.
    target.noPasswordPayCb = Utils.findRequiredViewAsType(source, R.id.fragment_pay_password_noPasswordPayCb, "field 'noPasswordPayCb'", CheckBox.class);
    target.passwordViewNewRl = Utils.findRequiredViewAsType(source, R.id.pswView_newRl, "field 'passwordViewNewRl'", RelativeLayout.class);
    target.passwordViewOldRl = Utils.findRequiredViewAsType(source, R.id.pswView_oldRl, "field 'passwordViewOldRl'", RelativeLayout.class);
    target.passwordViewRepeatRl = Utils.findRequiredViewAsType(source, R.id.pswView_repeatRl, "field 'passwordViewRepeatRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_pay_password_confirmTv, "method 'onclick'");
    view2131624595 = view;
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been processed, so a quick double tap on confirm calls onclick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onclick(clickedView);
      }
    });
    // This view has no field; it is looked up only to receive the click listener.
    view = Utils.findRequiredView(source, R.id.fragment_pay_password_forgetTv, "method 'onclick'");
    view2131624596 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onclick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is cleared right after the check, so a repeated call reaches the throw.
    PayPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's bound fields are null, so no handler may touch them once unbinding
    // has happened.
    target.newLl = null;
    target.oldLl = null;
    target.repeatLl = null;
    target.passwordViewOld = null;
    target.passwordViewNew = null;
    target.passwordViewRepeat = null;
    target.noPasswordPayCb = null;
    target.passwordViewNewRl = null;
    target.passwordViewOldRl = null;
    target.passwordViewRepeatRl = null;

    // Removing each listener drops the anonymous listener's reference to the fragment before the
    // view reference itself is released.
    view2131624564.setOnTouchListener(null);
    view2131624564 = null;
    view2131624567.setOnTouchListener(null);
    view2131624567 = null;
    view2131624570.setOnTouchListener(null);
    view2131624570 = null;
    view2131624595.setOnClickListener(null);
    view2131624595 = null;
    view2131624596.setOnClickListener(null);
    view2131624596 = null;
  }
}
