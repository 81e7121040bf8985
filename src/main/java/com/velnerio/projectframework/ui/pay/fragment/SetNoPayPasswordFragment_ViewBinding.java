/*
 * Connects SetNoPayPasswordFragment's annotated fields and handlers to the views of its inflated
 * layout; ButterKnife.bind creates it, and unbind tears it down. The constructor looks up each
 * required id in source and stores the typed view in the target's field. It installs touch
 * listeners on the old, new and repeat password grids and a click listener on the confirm button,
 * all forwarding to the fragment's ontouch or onclick. Those four views are kept in fields so
 * unbind can remove their listeners after clearing the target's references.
 */
package com.velnerio.projectframework.ui.pay.fragment;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jungly.gridpasswordview.GridPasswordView;
import com.velnerio.projectframework.R;

public class SetNoPayPasswordFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings have already been cleared.
   */
  private SetNoPayPasswordFragment target;

  /**
   * This field and the next three hold only the views that got listeners, so unbind can remove
   * those listeners.
   */
  private View passwordViewOldView;

  private View passwordViewNewView;

  private View passwordViewRepeatView;

  private View confirmTvView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public SetNoPayPasswordFragment_ViewBinding(final SetNoPayPasswordFragment target,
      View source) {
    // Fields are assigned here rather than in onViewCreated, so they are set before the fragment
    // creates its presenter.
    this.target = target;

    View view;
    // The three row layouts get no listeners; the fragment only changes their visibility.
    target.newLl = Utils.findRequiredViewAsType(source, R.id.fragment_no_pay_password_newLl, "field 'newLl'", LinearLayout.class);
    target.oldLl = Utils.findRequiredViewAsType(source, R.id.fragment_no_pay_password_oldLl, "field 'oldLl'", LinearLayout.class);
    target.repeatLl = Utils.findRequiredViewAsType(source, R.id.fragment_no_pay_password_repeatLl, "field 'repeatLl'", LinearLayout.class);
    // Fails with an exception whose message uses the quoted description if the id is missing or
    // the view is not a GridPasswordView.
    view = Utils.findRequiredView(source, R.id.pswView_old, "field 'passwordViewOld' and method 'ontouch'");
    target.passwordViewOld = Utils.castView(view, R.id.pswView_old, "field 'passwordViewOld'", GridPasswordView.class);
    passwordViewOldView = view;
    // Each grid forwards to the same ontouch, which decides by view id which border to darken.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.ontouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.pswView_new, "field 'passwordViewNew' and method 'ontouch'");
    target.passwordViewNew = Utils.castView(view, R.id.pswView_new, "field 'passwordViewNew'", GridPasswordView.class);
    passwordViewNewView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.ontouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.pswView_repeat, "field 'passwordViewRepeat' and method 'ontouch'");
    target.passwordViewRepeat = Utils.castView(view, R.id.pswView_repeat, "field 'passwordViewRepeat'", GridPasswordView.class);
    passwordViewRepeatView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.ontouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_no_pay_password_confirmTv, "field 'confirmTv' and method 'onclick'");
    target.confirmTv = Utils.castView(view, R.id.fragment_no_pay_password_confirmTv, "field 'confirmTv'", TextView.class);
    confirmTvView = view;
    // Debounced, so a fast double tap on confirm reaches onclick once, and the presenter is called
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // The three border containers are bound without listeners; ontouch only changes their
    // backgrounds.
    target.passwordViewNewRl = Utils.findRequiredViewAsType(source, R.id.pswView_newRl, "field 'passwordViewNewRl'", RelativeLayout.class);
    target.passwordViewOldRl = Utils.findRequiredViewAsType(source, R.id.pswView_oldRl, "field 'passwordViewOldRl'", RelativeLayout.class);
    target.passwordViewRepeatRl = Utils.findRequiredViewAsType(source, R.id.pswView_repeatRl, "field 'passwordViewRepeatRl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetNoPayPasswordFragment target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the destroyed views.
    target.newLl = null;
    target.oldLl = null;
    target.repeatLl = null;
    target.passwordViewOld = null;
    target.passwordViewNew = null;
    target.passwordViewRepeat = null;
    target.confirmTv = null;
    target.passwordViewNewRl = null;
    target.passwordViewOldRl = null;
    target.passwordViewRepeatRl = null;

    // The anonymous listeners hold target, so each is detached before its view reference is
    // dropped.
    passwordViewOldView.setOnTouchListener(null);
    passwordViewOldView = null;
    passwordViewNewView.setOnTouchListener(null);
    passwordViewNewView = null;
    passwordViewRepeatView.setOnTouchListener(null);
    passwordViewRepeatView = null;
    confirmTvView.setOnClickListener(null);
    confirmTvView = null;
  }
}
