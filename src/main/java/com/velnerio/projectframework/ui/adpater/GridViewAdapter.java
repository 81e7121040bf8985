/*
 * Fills a grid of app cells, each a square columnWidth pixels wide that holds an icon, a name and
 * an optional badge. The icon is rebuilt from the item's string by BitmapUtils.StringToBitmap. The
 * app's flag decides which badge drawable, if any, is shown. Cell views are looked up on every
 * call instead of being cached in a holder.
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
import com.velnerio.projectframework.androidutil.BitmapUtils;
import com.velnerio.projectframework.engin.bean.BeanApp;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private static final String TAG = "GridViewAdapter";
    /**
     * The constructor replaces this with the caller's list, which it keeps by reference.
     */
    private List<BeanApp> apps = new ArrayList<>();
    private LayoutInflater inflater;
    private int columnWidth;

    public GridViewAdapter(Activity activity, List<BeanApp> apps, int columnWidth) {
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
        // A cell is inflated once; a recycled one is bound again to the item at this position.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_gridview_app, parent, false);
            // GridView children need AbsListView.LayoutParams; width and height both equal
            // columnWidth, which makes the cells square.
            view.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
        }
        ImageView appIcon = (ImageView) view.findViewById(R.id.imageView);
        // The icon side is 30% of the column, truncated: a 200 px column gives a 60 px icon. It is
        // set on every call, so recycled cells get it too.
        appIcon.setLayoutParams(new LinearLayout.LayoutParams(Double.valueOf(columnWidth * 0.30).intValue(), Double.valueOf(columnWidth * 0.30).intValue()));
        ImageView newApp = (ImageView) view.findViewById(R.id.iv_new_app);

        TextView title = (TextView) view.findViewById(R.id.textView);

        if (apps.size() != 0) {
            appIcon.setImageBitmap(BitmapUtils.StringToBitmap(apps.get(position).getAppIcon()));
            title.setText(apps.get(position).getAppName());

            // A flag of "hot", "new" or "sale" shows the matching badge. Any other value,
            // including null, hides the badge, which also clears one left on a recycled cell.
            if ("hot".equals(apps.get(position).getAppFlag())) {
                newApp.setVisibility(View.VISIBLE);
                newApp.setImageResource(R.drawable.icon_interact_hot);
            } else if ("new".equals(apps.get(position).getAppFlag())) {
                newApp.setVisibility(View.VISIBLE);
                newApp.setImageResource(R.drawable.icon_interact_new);
            } else if ("sale".equals(apps.get(position).getAppFlag())) {
                newApp.setVisibility(View.VISIBLE);
                newApp.setImageResource(R.drawable.icon_interact_sale);
            } else {
                newApp.setVisibility(View.GONE);
            }

        }

        return view;
    }
}
