/*
 * Builds a dialog a third of the screen high that lists plate strings. Tapping an item writes it
 * into the given TextView and closes the dialog. Tapping the plate input field closes the list and
 * opens a VehiclePlateKeyboard, whose finished plate is written into the same TextView. The caller
 * gets the save view through getBaocun and the typed plate through getChepai.
 */
package com.velnerio.projectframework.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.yoojia.keyboard.OnKeyActionListener;
import com.github.yoojia.keyboard.VehiclePlateKeyboard;
import com.velnerio.projectframework.R;
import com.velnerio.projectframework.androidutil.ScreenUtils;
import com.velnerio.projectframework.ui.adpater.ListviewAdapter;

import java.util.ArrayList;

public class SelectChepaiDialog implements AdapterView.OnItemClickListener {
    private ArrayList<String> list;
    private TextView tv;
    private ListView listview;
    private ListviewAdapter listAdapter;
    private TextView chepai;
    private TextView baocun;

    private Dialog dialog;
    public SelectChepaiDialog(final Activity context, WindowManager windowManager, ArrayList<String> list, final TextView tv){
        // A new instance always starts with a null dialog, so this block runs on every
        // construction.
        if(dialog==null) {
            this.list = list;
            this.tv = tv;
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_chepai, null);// 得到加载view
            listview = (ListView) v.findViewById(R.id.listview_chepai);
            listAdapter = new ListviewAdapter(context, list);
            listview.setAdapter(listAdapter);
            listview.setOnItemClickListener(this);

            chepai = (TextView) v.findViewById(R.id.dialog_chepai_et);
            baocun = (TextView) v.findViewById(R.id.tv_sedialog_chepai_bc);

            dialog = new Dialog(context, R.style.FullHeightDialog);// 创建自定义样式dialog
            // The soft keyboard starts hidden, and the window resizes when input is shown.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.setContentView(v);

            WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
            wl.width = ScreenUtils.getScreenWidth(context); // 宽度为屏幕宽度
            // For example, a 1920-pixel-high screen gives a 640-pixel-high dialog.
            wl.height = ScreenUtils.getScreenHeight(context) / 3; // 高度为屏幕高度的1/3
            wl.verticalMargin = 100;
            dialog.getWindow().setAttributes(wl);
            dialog.setCanceledOnTouchOutside(true);

            chepai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list dialog is closed before the plate keyboard opens, so the two are
                    // never shown together.
                    dialog.cancel();
                    OnKeyActionListener callback = new OnKeyActionListener() {
                        @Override
                        public void onDismiss() {
                        }
                        @Override
                        public void onProcess(String plate) {
                        }
                        @Override
                        public void onFinish(String plate) {
                            // Only the finished plate is written; onProcess ignores intermediate
                            // input.
                            tv.setText(plate);
                        }
                    };

                    // The keyboard is shown over the activity's root decor view, not over the
                    // closed dialog.
                    final View root = context.getWindow().getDecorView().getRootView();
                    final VehiclePlateKeyboard pickupKeyboard = new VehiclePlateKeyboard(context, callback);
                    pickupKeyboard.show(root);
                }
            });
        }
    }

    public void ShowDialog(){
        // Calling this again while the dialog is showing does nothing.
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    public TextView getBaocun(){
        return baocun;
    }
    public String getChepai(){

        // For example, text " ab12 " is returned as "AB12".
        return chepai.getText().toString().trim().toUpperCase();
    }
    public void closeDialog(){
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the tapped row as selected and redraws the list before writing the item and
        // closing.
        listAdapter.setSelectedPosition(position);
        listAdapter.notifyDataSetInvalidated();
        tv.setText(list.get(position));
        closeDialog();

    }
}
