package com.velnerio.projectframework.ui.adpater;

import android.app.Activity;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.base.Basebean;

import java.util.ArrayList;

/**
 * Points-log rows. The beans carry no content yet, so each row shows the placeholder entry of
 * its layout.
 */
public class PointlogAdapter extends PinglunmoreAdapter {

    public PointlogAdapter(Activity context, ArrayList<Basebean> listDate) {
        super(context, listDate, R.layout.item_pointlog);
    }
}
