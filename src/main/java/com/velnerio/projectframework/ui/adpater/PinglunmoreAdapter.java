/*
 * List adapter over the caller's Basebean list. The row count follows that list, and each row is
 * only an inflated layout with nothing bound to it. The protected constructor lets a subclass
 * supply another row layout; the public one uses item_pinglunmore.
 */
package com.velnerio.projectframework.ui.adpater;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.base.Basebean;

import java.util.ArrayList;

/**
 * Comment rows of the station page. The beans carry no content yet, so each row shows the
 * placeholder comment of its layout.
 */
public class PinglunmoreAdapter extends BaseAdapter {

    private Activity context;
    private ArrayList<Basebean> listDate;
    private int layout;

    public PinglunmoreAdapter(Activity context, ArrayList<Basebean> listDate) {
        this(context, listDate, R.layout.item_pinglunmore);
    }

    protected PinglunmoreAdapter(Activity context, ArrayList<Basebean> listDate, int layout) {
        this.context = context;
        // The list is stored, not copied, so after changing it the caller must notify the list
        // view.
        this.listDate = listDate;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return listDate.size();
    }

    @Override
    public Object getItem(int position) {
        return listDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is returned as it is, since no per-row data is set.
        if (convertView == null) {
            convertView = View.inflate(context, layout, null);
        }
        return convertView;
    }
}
