/*
 * Looks up the fragment's map view and address text view in the inflated layout and assigns them
 * to its fields; each lookup throws if its view is missing or has the wrong type. unbind clears
 * both fields and the target reference, so a second call throws IllegalStateException.
 */
package com.velnerio.projectframework.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.velnerio.projectframework.R;

public class ChooseAddressFragment_ViewBinding implements Unbinder {
  private ChooseAddressFragment target;

  @UiThread
  public ChooseAddressFragment_ViewBinding(ChooseAddressFragment target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", TextureMapView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.fragment_choose_address_addressTv, "field 'addressTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseAddressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so that a repeated unbind fails the null check above.
    this.target = null;

    target.mapView = null;
    target.addressTv = null;
  }
}
