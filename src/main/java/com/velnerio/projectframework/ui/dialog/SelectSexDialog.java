/*
 * Shows a list dialog a third of the screen high, built from the given strings. Tapping an item
 * marks it as selected, writes it into the given TextView and closes the dialog. getQx exposes the
 * cancel view so the caller can attach its own listener to it.
 */
package com.velnerio.projectframework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ScreenUtils;
import com.velnerio.projectframework.ui.adpater.ListviewAdapter;

import java.util.ArrayList;

public class SelectSexDialog implements AdapterView.OnItemClickListener {
    private ArrayList<String> list;
    private TextView tv;
    private ListView listview;
    private ListviewAdapter listAdapter;
    private TextView tx_qx;
    private Dialog dialog;
    public SelectSexDialog(Context context, WindowManager windowManager, ArrayList<String> list, TextView tv){
        // A new instance always starts with a null dialog, so this block runs on every
        // construction.
        if(dialog==null) {
            this.list = list;
            this.tv = tv;
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_sex, null);// 得到加载view
            listview = (ListView) v.findViewById(R.id.listview);
            listAdapter = new ListviewAdapter(context, list);
            listview.setAdapter(listAdapter);
            listview.setOnItemClickListener(this);

            tx_qx = (TextView) v.findViewById(R.id.tv_sex_qx);
            dialog = new Dialog(context, R.style.FullHeightDialog);// 创建自定义样式dialog
            dialog.setContentView(v);
            WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
            wl.width = ScreenUtils.getScreenWidth(context); // 宽度为屏幕宽度
            // For example, a 1920-pixel-high screen gives a 640-pixel-high dialog.
            wl.height = ScreenUtils.getScreenHeight(context) / 3; // 高度为屏幕高度的1/3
            wl.verticalMargin = 100;
            dialog.getWindow().setAttributes(wl);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    public void ShowDialog(){
        // Calling this again while the dialog is showing does nothing.
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    public View getQx(){
        return tx_qx;
    }

    public void closeDialog(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listAdapter.setSelectedPosition(position);
        listAdapter.notifyDataSetInvalidated();
        // The item is written into the caller's TextView before the dialog closes.
        tv.setText(list.get(position));
        closeDialog();

    }
}
