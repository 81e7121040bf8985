/*
 * Lists income records from Basebean items, each row showing a title, amount, time and state, plus
 * two views for a gift marker. Rows are recycled through a tag-cached holder. getView builds the
 * title from Arg2 and adds a bracketed currency label chosen by the code in Arg7. The two gift
 * views become visible when Arg15 holds any non-empty value.
 */
package com.velnerio.projectframework.ui.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.base.Basebean;

import java.util.ArrayList;

/**
 * 收益详情适配器
 */
public class IncomedetailAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Basebean> Listdate;

    public IncomedetailAdapter(Context context, ArrayList<Basebean> listdate) {
        this.context = context;
        // The caller's list is kept by reference, so changes to it appear once the list view
        // redraws.
        Listdate = listdate;
    }

    @Override
    public int getCount() {
        return Listdate.size();
    }

    @Override
    public Object getItem(int position) {
        return Listdate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_incomedetail_record, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.item_income_title);
            holder.tv2 = (TextView) convertView
                    .findViewById(R.id.item_income_money);
            holder.tv3 = (TextView) convertView
                    .findViewById(R.id.item_income_time);
            holder.tv4 = (TextView) convertView
                    .findViewById(R.id.item_income_state);

            holder.tv5 = (TextView) convertView.findViewById(R.id.zengsong_tv);
            holder.tv6 = (TextView) convertView
                    .findViewById(R.id.zengsong_tvs);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Basebean basebean = Listdate.get(position);

        // Codes "1", "2" and "3" each append a tab and a different bracketed bean label; an empty
        // or null Arg7 shows Arg2 alone.
        if (!TextUtils.isEmpty(basebean.getArg7())) {
            if ("2".equals(basebean.getArg7())) {
                holder.tv1.setText(basebean.getArg2() + "\t【油豆】");
            } else if ("3".equals(basebean.getArg7())) {
                holder.tv1.setText(basebean.getArg2() + "\t【途悠豆】");
            } else if ("1".equals(basebean.getArg7())) {
                holder.tv1.setText(basebean.getArg2() + "\t【气豆】");
            }
        } else {
            holder.tv1.setText(basebean.getArg2());
        }

        // Arg3, Arg4 and Arg5 fill the amount, time and state fields, in that order.
        holder.tv2.setText(basebean.getArg3());
        holder.tv3.setText(basebean.getArg4());
        holder.tv4.setText(basebean.getArg5());
        // Any non-empty Arg15 turns on both gift views together.
        if (basebean.getArg15() != null && !"".equals(basebean.getArg15())) {
            holder.tv5.setVisibility(View.VISIBLE);
            holder.tv6.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        TextView tv5;
        TextView tv6;
    }
}
