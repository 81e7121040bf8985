/*
 * Connects ResetPayPasswordFragment's annotated fields and handlers to the views of its inflated
 * layout; ButterKnife.bind creates it, and unbind tears it down. The constructor looks up each
 * required id in source and stores the typed view in the target's field. For the two password
 * grids and the two text buttons it also installs listeners that forward to target.ontouch or
 * target.onclick. Those four views are kept in fields so unbind can remove their listeners after
 * it clears the target's fields.
 */
package com.velnerio.projectframework.ui.pay.fragment;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jungly.gridpasswordview.GridPasswordView;
import com.velnerio.projectframework.R;

public class ResetPayPasswordFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as already cleared.
   */
  private ResetPayPasswordFragment target;

  /**
   * Kept only so unbind can remove the touch listener; the fragment's own field is cleared
   * separately.
   */
  private View passwordViewNewView;

  private View passwordViewRepeatView;

  private View confirmTvView;

  private View codeTvView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public ResetPayPasswordFragment_ViewBinding(final ResetPayPasswordFragment target, View source) {
    this.target = target;

    View view;
    // Fails with an exception whose message uses the quoted description if the id is missing or
    // the view has a different type.
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.fragment_reset_pay_password_phoneTv, "field 'phoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pswView_new, "field 'passwordViewNew' and method 'ontouch'");
    target.passwordViewNew = Utils.castView(view, R.id.pswView_new, "field 'passwordViewNew'", GridPasswordView.class);
    passwordViewNewView = view;
    // Passes on ontouch's return value; since that is false, the grid still receives the event.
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
    view = Utils.findRequiredView(source, R.id.fragment_reset_pay_password_confirmTv, "field 'confirmTv' and method 'onclick'");
    target.confirmTv = Utils.castView(view, R.id.fragment_reset_pay_password_confirmTv, "field 'confirmTv'", TextView.class);
    confirmTvView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself on
    // the main thread, so a fast double tap on confirm does not call resetPayPassword twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.passwordViewNewRl = Utils.findRequiredViewAsType(source, R.id.pswView_newRl, "field 'passwordViewNewRl'", RelativeLayout.class);
    target.passwordViewRepeatRl = Utils.findRequiredViewAsType(source, R.id.pswView_repeatRl, "field 'passwordViewRepeatRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_reset_pay_password_codeTv, "field 'codeTv' and method 'onclick'");
    target.codeTv = Utils.castView(view, R.id.fragment_reset_pay_password_codeTv, "field 'codeTv'", TextView.class);
    codeTvView = view;
    // The code button shares onclick with confirm; onclick tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.fragment_reset_pay_password_codeEt, "field 'codeEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPayPasswordFragment target = this.target;
    // A second unbind call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the fragment's references to the old view hierarchy.
    target.phoneTv = null;
    target.passwordViewNew = null;
    target.passwordViewRepeat = null;
    target.confirmTv = null;
    target.passwordViewNewRl = null;
    target.passwordViewRepeatRl = null;
    target.codeTv = null;
    target.codeEt = null;

    // The anonymous listeners hold target, so they are removed before the view references are
    // dropped.
    passwordViewNewView.setOnTouchListener(null);
    passwordViewNewView = null;
    passwordViewRepeatView.setOnTouchListener(null);
    passwordViewRepeatView = null;
    confirmTvView.setOnClickListener(null);
    confirmTvView = null;
    codeTvView.setOnClickListener(null);
    codeTvView = null;
  }
}
