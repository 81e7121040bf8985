/*
 * Shows a list of stations, each with a name, a distance in km, open-status text, a rounded image
 * and a navigation button. The constructor sorts the given list by distance before keeping it, so
 * rows appear nearest first. getView binds each row from its Basebean through a tag-cached view
 * holder. Tapping the navigation button hands the row's bean to NavUtils.showNavChooseDialog.
 */
package com.velnerio.projectframework.ui.adpater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.map.NavUtils;
import com.velnerio.projectframework.ui.base.Basebean;
import com.velnerio.projectframework.utils.GlideRoundTransform;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * ListView显示附近的那个适配器
 */
@SuppressLint("InflateParams")
public class FragLstAdapter extends BaseAdapter {

    private List<Basebean> listDate;
    private Activity context;

    public FragLstAdapter(Activity context, List<Basebean> listDate) {
        this.context = context;
        // Sorts the caller's list in place, so the caller sees the new order as well.
        Collections.sort(listDate,new SortByjuli());

        this.listDate = listDate;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder vh = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragstitem, null);

            vh = new viewHolder();
            vh.tv1 = (TextView) convertView.findViewById(R.id.main_youzhan_tv); // 油站列表名称
            vh.tv2 = (TextView) convertView.findViewById(R.id.main_youzhan_num);// 油站列表里的公里数
            vh.tvIsYingYe = (TextView) convertView.findViewById(R.id.tvIsYingYe);
            vh.tvUserRoadyoCoin = (TextView) convertView.findViewById(R.id.tv_use_roadyo_coin);
            vh.iv = (ImageView) convertView.findViewById(R.id.main_youzhan_iv);
            vh.daohang = (TextView) convertView.findViewById(R.id.main_youzhan_daohang); // 导航

            convertView.setTag(vh);
        } else {
            vh = (viewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can capture this row's bean.
        final Basebean basebean = listDate.get(position);

        // Shows the paused-business text unless the status is exactly "1"; the empty text set for
        // "1" also clears whatever a recycled row showed.
        vh.tvIsYingYe.setText(!"1".equals(basebean.getYingyezhuangtai()) ? "暂停营业" : "");
        vh.tv1.setText(basebean.getArg2());
        // Arg11 holds the distance value, shown with a "km" suffix, e.g. "3.5km".
        vh.tv2.setText(basebean.getArg11()+"km");
        if ("0".equals(basebean.getArg13())) {
            vh.tvUserRoadyoCoin.setVisibility(View.GONE);
        } else {
            vh.tvUserRoadyoCoin.setVisibility(View.GONE);
        }

        // The image URL is the fixed prefix followed by Arg4, and GlideRoundTransform with 6
        // rounds the image's corners.
        Glide.with(context).load("https://images.example/statics/" + basebean.getArg4()).
                transform(new GlideRoundTransform(context, 6)).into(vh.iv);

        // A new listener is set on every bind, so a recycled row navigates to its current bean
        // rather than the one it was first built for.
        vh.daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavUtils.showNavChooseDialog(context, basebean);
            }
        });

        return convertView;
    }

    private static class viewHolder {
        TextView tv1;// 名称
        TextView tv2;// 公里数
        TextView tvIsYingYe;
        TextView tvUserRoadyoCoin;
        ImageView iv;
        TextView daohang;// 导航
    }
    private class SortByjuli implements Comparator<Basebean> {
        @Override
        public int compare(Basebean o1, Basebean o2) {

            // Distances are parsed as doubles so the order is numeric: "10.2" sorts after "9.5",
            // whereas string order would put it first. A null or non-numeric value throws and
            // stops the sort.
            Double aDouble = Double.valueOf(o1.getArg11());
            Double bDouble = Double.valueOf(o2.getArg11());

            return aDouble.compareTo(bDouble);
        }
    }
}
