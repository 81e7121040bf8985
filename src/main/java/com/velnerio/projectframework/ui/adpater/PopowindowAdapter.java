/*
 * Backs a popup window list in which each row shows only its Basebean's Arg2 text, recycling rows
 * through a tag-cached holder.
 */
package com.velnerio.projectframework.ui.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.ui.base.Basebean;

import java.util.ArrayList;

public class PopowindowAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Basebean> listDate;

	public PopowindowAdapter(Context context, ArrayList<Basebean> listDate) {
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder vh = null;
		if (convertView == null) {
			vh = new viewHolder();

			// Inflated without a parent, so the root layout params from the XML are not applied.
			convertView = View.inflate(context, R.layout.popupwindow_item, null);
			vh.tv = (TextView) convertView.findViewById(R.id.popupwindow_tv);

			convertView.setTag(vh);
		} else {
			vh = (viewHolder) convertView.getTag();
		}

		Basebean basebean = listDate.get(position);

		vh.tv.setText(basebean.getArg2());

		return convertView;
	}

	/**
	 * Holds the row's only text view and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	static class viewHolder {
		TextView tv;
	}

}
