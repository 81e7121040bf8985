/*
 * Binds UploadStationFragment's six input fields, the type text view, the picture preview and the
 * upload button from the inflated layout. It routes clicks on the type selector, the address
 * chooser and the picture chooser to the fragment's single onclick method. unbind clears these
 * fields and detaches the three click listeners, and it can run only once.
 */
package com.velnerio.projectframework.ui.mine.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velnerio.projectframework.R;

/**
 * 站点上报
 */

public class UploadStationFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private UploadStationFragment target;

  /**
   * This field and the next two keep the three clickable views so unbind can detach their
   * listeners.
   */
  private View view2131624612;

  private View view2131624614;

  private View view2131624618;

  @UiThread
  public UploadStationFragment_ViewBinding(final UploadStationFragment target, View source) {
    this.target = target;

    View view;
    target.stationNameEt = Utils.findRequiredViewAsType(source, R.id.fragment_upload_station_stationNameEt, "field 'stationNameEt'", EditText.class);
    target.addressEt = Utils.findRequiredViewAsType(source, R.id.fragment_upload_station_addressEt, "field 'addressEt'", EditText.class);
    target.callEt = Utils.findRequiredViewAsType(source, R.id.fragment_upload_station_callEt, "field 'callEt'", EditText.class);
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.fragment_upload_station_phoneEt, "field 'phoneEt'", EditText.class);
    target.contentEt = Utils.findRequiredViewAsType(source, R.id.fragment_upload_station_contentEt, "field 'contentEt'", EditText.class);
    target.stationContactsEt = Utils.findRequiredViewAsType(source, R.id.fragment_upload_station_stationContactsEt, "field 'stationContactsEt'", EditText.class);
    // The type selector is both a bound field and a click source, so it is found once and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.tv_spinner, "field 'spinnerTv' and method 'onclick'");
    target.spinnerTv = Utils.castView(view, R.id.tv_spinner, "field 'spinnerTv'", TextView.class);
    view2131624612 = view;
    // Clicks on each of the three views go through a debouncing listener, so quick repeated taps
    // reach onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    target.picIv = Utils.findRequiredViewAsType(source, R.id.fragment_upload_station_picIv, "field 'picIv'", ImageView.class);
    // The upload button is bound as a field only; its click handling is set by the fragment in
    // initViews.
    target.uploadTv = Utils.findRequiredViewAsType(source, R.id.fragment_upload_station_uploadTv, "field 'uploadTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_upload_station_chooseAddressTv, "method 'onclick'");
    view2131624614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_upload_station_choosePicTv, "method 'onclick'");
    view2131624618 = view;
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
    UploadStationFragment target = this.target;
    // A second unbind call throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stationNameEt = null;
    target.addressEt = null;
    target.callEt = null;
    target.phoneEt = null;
    target.contentEt = null;
    target.stationContactsEt = null;
    target.spinnerTv = null;
    target.picIv = null;
    target.uploadTv = null;

    // Detaching each listener drops the anonymous classes' references to the fragment.
    view2131624612.setOnClickListener(null);
    view2131624612 = null;
    view2131624614.setOnClickListener(null);
    view2131624614 = null;
    view2131624618.setOnClickListener(null);
    view2131624618 = null;
  }
}
