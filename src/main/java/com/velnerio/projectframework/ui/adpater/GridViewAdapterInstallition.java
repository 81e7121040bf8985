/*
 * Draws the same square grid cells as GridViewAdapter, but from Basebean items: Arg1 is the title
 * and Arg2 holds a drawable resource id as decimal text. The whole list is logged once when the
 * adapter is built. Views are looked up on each getView call without a holder.
 */
package com.velnerio.projectframework.ui.adpater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.L;
import com.velnerio.projectframework.ui.base.Basebean;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapterInstallition extends BaseAdapter {
    private static final String TAG = "GridViewAdapter";
    private List<Basebean> apps = new ArrayList<>();
    private LayoutInflater inflater;
    private int columnWidth;

    public GridViewAdapterInstallition(Activity activity, List<Basebean> apps, int columnWidth) {
        // The log text is built from the list's toString, so a null list throws here before it is
        // stored.
        L.d(TAG, "apps = " +apps.toString());
        this.apps = apps;
        this.columnWidth = columnWidth;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A cell is inflated only once; a recycled one is bound again to this position's item.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_gridview_app, parent, false);
            // Gives the cell a square size of columnWidth pixels, set only when the cell is first
            // inflated.
            view.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
        }
        ImageView appIcon = (ImageView) view.findViewById(R.id.imageView);
        // The icon side is 30% of the column, truncated: a 150 px column gives a 45 px icon.
        appIcon.setLayoutParams(new LinearLayout.LayoutParams(Double.valueOf(columnWidth * 0.30).intValue(), Double.valueOf(columnWidth * 0.30).intValue()));
        ImageView newApp = (ImageView) view.findViewById(R.id.iv_new_app);

        TextView title = (TextView) view.findViewById(R.id.textView);

        if (apps.size() != 0) {
            // Arg2 must be an integer string; a non-numeric value throws NumberFormatException.
            appIcon.setImageResource(Integer.parseInt(apps.get(position).getArg2()));
            title.setText(apps.get(position).getArg1());

        }

        return view;
    }
}
