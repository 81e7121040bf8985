/*
 * Connects RouteFragment to its layout: the constructor finds each required view by id, casts it,
 * stores it in the fragment's fields, and routes clicks on the arrow and search views to onclick.
 * unbind undoes this once, nulling the fields and click listeners; a second call throws.
 */
package com.velnerio.projectframework.ui.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.velnerio.projectframework.R;

public class RouteFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and used to detect a second unbind.
   */
  private RouteFragment target;

  private View downIvView;

  private View searchTvView;

  @UiThread
  public RouteFragment_ViewBinding(final RouteFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at once when the id is absent from source or the view has
    // another type, so the layout must hold each of these ids.
    target.startEt = Utils.findRequiredViewAsType(source, R.id.fragment_route_startEt, "field 'startEt'", EditText.class);
    target.endEt = Utils.findRequiredViewAsType(source, R.id.fragment_route_endEt, "field 'endEt'", EditText.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", TextureMapView.class);
    target.conditionLl = Utils.findRequiredViewAsType(source, R.id.fragment_route_conditionLl, "field 'conditionLl'", LinearLayout.class);
    target.conditionRl = Utils.findRequiredViewAsType(source, R.id.fragment_route_conditionRl, "field 'conditionRl'", RelativeLayout.class);
    // One lookup serves both the downIv field and its click handler.
    view = Utils.findRequiredView(source, R.id.fragment_route_downIv, "field 'downIv' and method 'onclick'");
    target.downIv = Utils.castView(view, R.id.fragment_route_downIv, "field 'downIv'", ImageView.class);
    downIvView = view;
    // A debounced listener, so taps arriving together reach onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_route_searchTv, "method 'onclick'");
    searchTvView = view;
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
    RouteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startEt = null;
    target.endEt = null;
    target.mapView = null;
    target.conditionLl = null;
    target.conditionRl = null;
    target.downIv = null;

    // Listeners are removed too, so the views no longer refer to the fragment after unbinding.
    downIvView.setOnClickListener(null);
    downIvView = null;
    searchTvView.setOnClickListener(null);
    searchTvView = null;
  }
}
