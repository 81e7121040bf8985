package com.velnerio.projectframework.ui.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnerio.projectframework.R;

import java.util.ArrayList;

/**
 * One line of text per entry, for the pick-one dialogs. The row at the selected position is
 * highlighted; -1, the start, highlights none.
 */
public class ListviewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> list;
    private int selectedPosition = -1;

    public ListviewAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        // Keeps the caller's list, so changes to it show after a notify.
        this.list = list;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_listview_select, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.item_listview_select_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(list.get(position));
        holder.tv.setSelected(position == selectedPosition);
        return convertView;
    }

    static class ViewHolder {
        TextView tv;
    }
}
