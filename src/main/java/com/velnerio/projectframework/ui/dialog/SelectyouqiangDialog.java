/*
 * Shows a list of strings in a grid inside a dialog that is as wide as the screen and a third of
 * its height. Picking an entry marks it selected in the adapter, writes that string into the
 * caller's TextView and closes the dialog. The constructor builds the whole dialog once, so
 * ShowDialog and closeDialog only change whether that prebuilt dialog is visible. The same list
 * goes to the adapter and is used to look up clicked positions, so both must keep the same order.
 */
package com.velnerio.projectframework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ScreenUtils;
import com.velnerio.projectframework.ui.adpater.ListviewAdapter;

import java.util.ArrayList;

public class SelectyouqiangDialog implements AdapterView.OnItemClickListener{

    private Dialog dialog=null;
    private GridView listview;

    private ArrayList<String> list;
    private ListviewAdapter listAdapter;
    private TextView tv;
    public SelectyouqiangDialog(Context context,WindowManager windowManager,ArrayList<String> list,TextView tv) {

        // The field initializer has just set dialog to null, so this block runs once for every new
        // instance.
        if (dialog == null){
            this.list=list;
            this.tv=tv;
            View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_youqiang, null);
            listview=(GridView) contentView.findViewById(R.id.listview);
            listAdapter=new ListviewAdapter(context,list);
            listview.setAdapter(listAdapter);
            listview.setOnItemClickListener(this);

            dialog = new Dialog(context, R.style.FullHeightDialog);
            dialog.setContentView(contentView);

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp1 = dialogWindow.getAttributes();
            // Sizes the window from the screen. For example, a 1080x1920 screen gives a window
            // 1080 wide and 640 tall.
            lp1.width = ScreenUtils.getScreenWidth(context);
            lp1.height = ScreenUtils.getScreenHeight(context)/3;
            lp1.verticalMargin = 100f;

            dialog.getWindow().setAttributes(lp1);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    public void ShowDialog(){
        // The isShowing check stops a repeated call from showing the same dialog again.
        if (!dialog.isShowing()){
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
        // Stores the clicked position and invalidates the grid so that it rebuilds its item views
        // with the new selection before the text is copied and the dialog closes.
        listAdapter.setSelectedPosition(position);
        listAdapter.notifyDataSetInvalidated();
        tv.setText(list.get(position));
        closeDialog();
    }
}
