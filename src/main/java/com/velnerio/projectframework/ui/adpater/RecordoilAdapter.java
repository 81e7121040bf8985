/*
 * Shows a list of Basebean records as rows of a list view. getView inflates the row layout only
 * when no recycled view is passed in, and keeps the row's seven text views in a holder stored as
 * the view's tag. It then copies fields of the bean at that position into those views. The adapter
 * keeps the list reference it was given, so getCount and getView always read the list's current
 * contents.
 */
package com.velnerio.projectframework.ui.adpater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.TimeUtils;
import com.velnerio.projectframework.ui.base.Basebean;

import java.util.ArrayList;

public class RecordoilAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Basebean> listDate;

    public RecordoilAdapter(Context context, ArrayList<Basebean> listDate) {
        this.context = context;
        this.listDate = listDate;
    }

    @Override
    public int getCount() {
        return listDate.size();
    }

    @Override
    public Object getItem(int i) {
        return listDate.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        viewHolder holder;

        // Only a new row is inflated and searched with findViewById. A recycled row gets its
        // holder back from the tag, so each row does the lookups once.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.recordoil_lv_item, null);
            holder = new viewHolder();
            holder.tv1 = (TextView) convertView.findViewById(R.id.recordoil_lv_item_tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.recordoil_lv_item_tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.recordoil_lv_item_tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.recordoil_lv_item_tv4);
            holder.tv5 = (TextView) convertView.findViewById(R.id.recordoil_lv_item_tv5);
            holder.tv6 = (TextView) convertView.findViewById(R.id.recordoil_lv_item_tv6);
            holder.tv7 = (TextView) convertView.findViewById(R.id.recordoil_lv_item_tv7);
            convertView.setTag(holder);
        } else
            holder = (viewHolder) convertView.getTag();

        Basebean basebean = listDate.get(i);
        // tv1 joins arg3, run through TimeUtils.RemoveLastZero, with arg7 using five spaces. tv3
        // shows the same converted arg3 on its own.
        holder.tv1.setText(TimeUtils.RemoveLastZero(basebean.getArg3()) + "     " + basebean.getArg7());
        // tv2 is emptied on every bind, so a recycled row never keeps text left over from an
        // earlier position.
        holder.tv2.setText("");
        holder.tv3.setText(TimeUtils.RemoveLastZero(basebean.getArg3()));
        holder.tv4.setText(basebean.getArg2());
        holder.tv5.setText(basebean.getArg8());
        holder.tv6.setText(basebean.getArg6());
        // tv4 and tv7 both show arg2.
        holder.tv7.setText(basebean.getArg2());

        return convertView;
    }

    static class viewHolder {
        TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7;
    }

}
