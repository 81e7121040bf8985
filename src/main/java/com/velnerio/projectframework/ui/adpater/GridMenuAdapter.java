/*
 * Feeds a grid menu from a list of maps, one map per cell. Each map's "title" entry becomes the
 * cell label and its "icon" entry the image resource. Cells are recycled through a tag-cached
 * holder, and only the cell at position 10 shows the extra mark image.
 */
package com.velnerio.projectframework.ui.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnerio.projectframework.R;

import java.util.List;
import java.util.Map;

public class GridMenuAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<Map<String, Object>> items = null;

    public GridMenuAdapter(Context context, List<Map<String, Object>> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Map<String, Object> item = items.get(position);

        final ViewHolder holder;
        if (null == convertView) {
            convertView = this.inflater.inflate(R.layout.item_my_menu_gv, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.item_my_menu_titleTv);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_my_menu_iconIv);
            holder.mark = (ImageView) convertView.findViewById(R.id.item_my_menu_markIv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // "title" must hold a CharSequence and "icon" an Integer resource id; other types throw
        // ClassCastException, and a missing icon fails when unboxed.
        holder.text.setText((CharSequence) item.get("title"));
        holder.icon.setImageResource((Integer) item.get("icon"));

        // Position 10 is the eleventh cell. The else branch is needed so a recycled cell that once
        // showed the mark hides it again.
        if (10 == position) {
            holder.mark.setVisibility(View.VISIBLE);
        } else {
            holder.mark.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView text;
        ImageView icon;
        ImageView mark;
    }
}
