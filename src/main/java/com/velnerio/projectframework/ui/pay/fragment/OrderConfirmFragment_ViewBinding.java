/*
 * Connects an OrderConfirmFragment to its layout: the constructor looks up each view by id in the
 * given root, stores it in the matching fragment field, and gives five of them debounced click
 * listeners that all call the fragment's onclick. unbind reverses this by nulling every field and
 * detaching those listeners, and may run only once per binding. The binding must be created after
 * the layout is inflated and unbound before the views are discarded.
 */
package com.velnerio.projectframework.ui.pay.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnerio.projectframework.R;

public class OrderConfirmFragment_ViewBinding implements Unbinder {
  private OrderConfirmFragment target;

  /**
   * These five fields keep the clickable views so unbind can remove their listeners; within this
   * class only unbind reads them.
   */
  private View view2131624578;

  private View view2131624580;

  private View view2131624581;

  private View view2131624588;

  private View view2131624591;

  /**
   * Lookups throw when an id is absent from source or the found view is not of the expected class;
   * the quoted text names the field in that error.
   */
  @UiThread
  public OrderConfirmFragment_ViewBinding(final OrderConfirmFragment target, View source) {
    this.target = target;

    // One local is reused so each clickable view is fetched once, then cast into its field, kept
    // for unbind and given its listener.
    View view;
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.fragment_order_confirm_iconIv, "field 'iconIv'", ImageView.class);
    target.balanceTv = Utils.findRequiredViewAsType(source, R.id.fragment_order_confirm_balanceTv, "field 'balanceTv'", TextView.class);
    target.oilTv = Utils.findRequiredViewAsType(source, R.id.fragment_order_confirm_oilTv, "field 'oilTv'", TextView.class);
    target.stationNameTv = Utils.findRequiredViewAsType(source, R.id.fragment_order_confirm_stationNameTv, "field 'stationNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_order_confirm_fuelTypeTv, "field 'fuelTypeTv' and method 'onclick'");
    target.fuelTypeTv = Utils.castView(view, R.id.fragment_order_confirm_fuelTypeTv, "field 'fuelTypeTv'", TextView.class);
    view2131624578 = view;
    // Rapid repeated taps are debounced, and every listener forwards the tapped view, so onclick
    // must tell fuelTypeTv, gunChoiceTv, carNumTv, couponTv and commitTv apart by their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_order_confirm_gunChoiceTv, "field 'gunChoiceTv' and method 'onclick'");
    target.gunChoiceTv = Utils.castView(view, R.id.fragment_order_confirm_gunChoiceTv, "field 'gunChoiceTv'", TextView.class);
    view2131624580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_order_confirm_carNumTv, "field 'carNumTv' and method 'onclick'");
    target.carNumTv = Utils.castView(view, R.id.fragment_order_confirm_carNumTv, "field 'carNumTv'", TextView.class);
    view2131624581 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    // amountEt and the price text views get no listeners here, so their changes are not routed
    // through onclick.
    target.amountEt = Utils.findRequiredViewAsType(source, R.id.fragment_order_confirm_amountEt, "field 'amountEt'", EditText.class);
    target.originalPriceTv = Utils.findRequiredViewAsType(source, R.id.fragment_order_confirm_originalPriceTv, "field 'originalPriceTv'", TextView.class);
    target.discountPriceTv = Utils.findRequiredViewAsType(source, R.id.fragment_order_confirm_discountPriceTv, "field 'discountPriceTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_order_confirm_couponTv, "field 'couponTv' and method 'onclick'");
    target.couponTv = Utils.castView(view, R.id.fragment_order_confirm_couponTv, "field 'couponTv'", TextView.class);
    view2131624588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.stationDiscountTv = Utils.findRequiredViewAsType(source, R.id.fragment_order_confirm_stationDiscountTv, "field 'stationDiscountTv'", TextView.class);
    target.realPayTv = Utils.findRequiredViewAsType(source, R.id.fragment_order_confirm_realPayTv, "field 'realPayTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_order_confirm_commitTv, "field 'commitTv' and method 'onclick'");
    target.commitTv = Utils.castView(view, R.id.fragment_order_confirm_commitTv, "field 'commitTv'", TextView.class);
    view2131624591 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.amountTv = Utils.findRequiredViewAsType(source, R.id.fragment_order_confirm_amountTv, "field 'amountTv'", TextView.class);
    target.gunTitleTv = Utils.findRequiredViewAsType(source, R.id.fragment_order_confirm_gunTitleTv, "field 'gunTitleTv'", TextView.class);
    // The three hide containers are bound as LinearLayout, so their layout elements must be of
    // that type or the lookup fails.
    target.hide1 = Utils.findRequiredViewAsType(source, R.id.fragment_order_confirm_hide1, "field 'hide1'", LinearLayout.class);
    target.hide2 = Utils.findRequiredViewAsType(source, R.id.fragment_order_confirm_hide2, "field 'hide2'", LinearLayout.class);
    target.hide3 = Utils.findRequiredViewAsType(source, R.id.fragment_order_confirm_hide3, "field 'hide3'", LinearLayout.class);
  }

  /**
   * A subclass overriding this must call super so the fields and listeners are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmFragment target = this.target;
    // Because target is nulled next, a second unbind call ends here with an exception instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference keeps the fragment from holding the old view tree after it is
    // gone.
    target.iconIv = null;
    target.balanceTv = null;
    target.oilTv = null;
    target.stationNameTv = null;
    target.fuelTypeTv = null;
    target.gunChoiceTv = null;
    target.carNumTv = null;
    target.amountEt = null;
    target.originalPriceTv = null;
    target.discountPriceTv = null;
    target.couponTv = null;
    target.stationDiscountTv = null;
    target.realPayTv = null;
    target.commitTv = null;
    target.amountTv = null;
    target.gunTitleTv = null;
    target.hide1 = null;
    target.hide2 = null;
    target.hide3 = null;

    // Each listener captures target, so clearing them also stops the old views from reaching the
    // fragment.
    view2131624578.setOnClickListener(null);
    view2131624578 = null;
    view2131624580.setOnClickListener(null);
    view2131624580 = null;
    view2131624581.setOnClickListener(null);
    view2131624581 = null;
    view2131624588.setOnClickListener(null);
    view2131624588 = null;
    view2131624591.setOnClickListener(null);
    view2131624591 = null;
  }
}
