/*
 * Shows a grid dialog a third of the screen high, built from Basebean items and labelled by
 * getArg1. Tapping an item writes its arg1 and arg2 into the two given TextViews, stores the
 * position, closes the dialog and passes both values to the registered OnSelectListener.
 */
package com.velnerio.projectframework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ScreenUtils;
import com.velnerio.projectframework.ui.adpater.ListviewAdapter;
import com.velnerio.projectframework.ui.base.Basebean;

import java.util.ArrayList;

public class SelectFuelTypeDialog implements AdapterView.OnItemClickListener {
    private ArrayList<Basebean> list;
    private TextView tv0, tv1;
    private GridView listview;
    private ListviewAdapter listAdapter;
    private Dialog dialog;
    private int index;
    private OnSelectListener listener;

    /**
     * vs must hold at least two TextViews, the first for arg1 and the second for arg2; fewer cause
     * an ArrayIndexOutOfBoundsException, and any extra views are ignored.
     */
    public SelectFuelTypeDialog(Context context, WindowManager windowManager, ArrayList<Basebean> list, TextView... vs) {
        if (dialog == null) {
            this.list = list;
            this.tv0 = vs[0];
            this.tv1 = vs[1];
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_youqiang, null);// 得到加载view
            listview = (GridView) v.findViewById(R.id.listview);

            // The label list is built in the same order as list, so a grid position indexes both.
            ArrayList<String> list2 = new ArrayList<>();
            for (Basebean basebean : list) {
                list2.add(basebean.getArg1());
            }
            listAdapter = new ListviewAdapter(context, list2);
            listview.setAdapter(listAdapter);
            listview.setOnItemClickListener(this);

            dialog = new Dialog(context, R.style.FullHeightDialog);// 创建自定义样式dialog
            dialog.setContentView(v);
            WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
            wl.width = ScreenUtils.getScreenWidth(context); // 宽度为屏幕宽度
            wl.height = ScreenUtils.getScreenHeight(context) / 3; // 高度为屏幕高度的1/3
            wl.verticalMargin = 100;
            dialog.getWindow().setAttributes(wl);
            dialog.setCanceledOnTouchOutside(true);

        }
    }

    /**
     * Returns the last tapped position, or 0 if nothing has been tapped yet.
     */
    public int getPosition() {
        return index;
    }

    /**
     * Calling this again while the dialog is showing does nothing.
     */
    public void ShowDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listAdapter.setSelectedPosition(position);
        listAdapter.notifyDataSetInvalidated();
        tv0.setText(list.get(position).getArg1());
        tv1.setText(list.get(position).getArg2());
        Log.d("Jiayou", "position:" + position);
        index = position;
        closeDialog();
        // The listener must be set before the first tap, since it is called without a null check
        // after the dialog closes.
        listener.callback(list.get(position).getArg1(), list.get(position).getArg2());
    }

    public synchronized void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void callback(String fuelName, String price);
    }
}
