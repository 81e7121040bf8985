/*
 * Adapts a list of string maps to the cells of a virtual keyboard grid. It inflates
 * grid_item_virtual_keyboard once per new cell and reuses recycled cells through a ViewHolder kept
 * in the view's tag. Each cell's label is the map's "name" entry. Positions 9 and 11 are styled
 * differently: 9 is a text key with a grey background, and 11 shows the delete image container in
 * place of text.
 */
package com.velnerio.projectframework.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnerio.projectframework.R;

import java.util.ArrayList;
import java.util.Map;

public class KeyboardAdapter extends BaseAdapter
{

    private Context context;
    private ArrayList<Map<String, String>> valueList;

    public KeyboardAdapter(Context context, ArrayList<Map<String, String>> valueList)
    {
        this.context = context;
        this.valueList = valueList;
    }

    @Override
    public int getCount()
    {
        return valueList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent)
    {
        ViewHolder holder;
        // A view is inflated only when no recycled view is offered. The holder is then stored with
        // setTag so that later passes skip findViewById.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.grid_item_virtual_keyboard,
                    null);
            holder = new ViewHolder();
            holder.btnKey = convertView.findViewById(R.id.btn_key);
            holder.imgDelete = convertView.findViewById(R.id.img_delete);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position 9 is the only text key that gets an explicit background colour, #e0e0e0. The
        // other text keys keep whatever background the layout or recycled view already has.
        if (position == 9)
        {
            holder.imgDelete.setVisibility(View.INVISIBLE);
            holder.btnKey.setVisibility(View.VISIBLE);
            holder.btnKey.setText(valueList.get(position).get("name"));
            holder.btnKey.setBackgroundColor(Color.parseColor("#e0e0e0"));
        } else if (position == 11)
        {
            // For the delete cell the text view is hidden and the imgDelete container is shown, so
            // the "name" value at position 11 is never displayed.
            holder.btnKey.setBackgroundResource(R.drawable.keyboard_delete_img);
            holder.imgDelete.setVisibility(View.VISIBLE);
            holder.btnKey.setVisibility(View.INVISIBLE);
        } else
        {
            holder.imgDelete.setVisibility(View.INVISIBLE);
            holder.btnKey.setVisibility(View.VISIBLE);
            holder.btnKey.setText(valueList.get(position).get("name"));
        }
        return convertView;
    }

    /**
     * Caches the two child views of one grid cell. An instance lives only as the tag of the cell
     * view it was built for.
     */
    public final class ViewHolder
    {
        TextView btnKey;
        RelativeLayout imgDelete;
    }
}
