/*
 * Connects HomeFragment to its layout by assigning five view fields and routing clicks on four
 * views to the fragment's onclick method. Each clickable view is kept in a field so that unbind
 * can detach its listener later. unbind clears the fields and listeners and throws
 * IllegalStateException if it is called twice.
 */
package com.velnerio.projectframework.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.velnerio.projectframework.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View view2131624546;

  private View view2131624547;

  private View view2131624543;

  private View view2131624544;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Reused as scratch space for each clickable view's lookup before that view is copied into its
    // own field.
    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.fragment_home_map, "field 'mapView'", TextureMapView.class);
    target.menuRg = Utils.findRequiredViewAsType(source, R.id.fragment_home_menuRg, "field 'menuRg'", RadioGroup.class);
    target.webViewLl = Utils.findRequiredViewAsType(source, R.id.fragment_home_webViewLl, "field 'webViewLl'", LinearLayout.class);
    target.mapOrListCb = Utils.findRequiredViewAsType(source, R.id.fragment_home_mapOrListCb, "field 'mapOrListCb'", CheckBox.class);
    target.fuelTypeTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_fuelTypeTv, "field 'fuelTypeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_home_routeTv, "method 'onclick'");
    // Kept so that unbind can remove this view's click listener.
    view2131624546 = view;
    // The debouncing listener suppresses rapid repeat clicks before they reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same handler and pass the clicked view, so onclick tells the
        // four sources apart by that argument.
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_home_listTv, "method 'onclick'");
    view2131624547 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_home_payTv, "method 'onclick'");
    view2131624543 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_home_fuelTypeLl, "method 'onclick'");
    view2131624544 = view;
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
    HomeFragment target = this.target;
    // A second unbind fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.menuRg = null;
    target.webViewLl = null;
    target.mapOrListCb = null;
    target.fuelTypeTv = null;

    // The listener is removed before the reference is dropped, so the view no longer calls back
    // into the fragment.
    view2131624546.setOnClickListener(null);
    view2131624546 = null;
    view2131624547.setOnClickListener(null);
    view2131624547 = null;
    view2131624543.setOnClickListener(null);
    view2131624543 = null;
    view2131624544.setOnClickListener(null);
    view2131624544 = null;
  }
}
