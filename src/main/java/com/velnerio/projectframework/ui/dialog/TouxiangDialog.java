/*
 * Builds a dialog that is as wide as the display and a quarter of its height, holding three text
 * options. It sets no click handlers, so callers take the views from getXiangce, getPaizhao and
 * getQx, attach their own actions, and call closeDialog. The context passed in must be an
 * Activity, because the display size is read through it.
 */
package com.velnerio.projectframework.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnerio.projectframework.R;

@SuppressLint("InflateParams")
public class TouxiangDialog {
	private Dialog dialog = null;
	private TextView tx_xiangce;
	private TextView tx_paizhao;
	private TextView tx_qx;
	private LinearLayout ly;


	public TouxiangDialog(Context context, WindowManager windowManager) {
		if (dialog == null) {
			
			View contentView=LayoutInflater.from(context).inflate(R.layout.dialog_touxiang, null);  
			ly = (LinearLayout) contentView.findViewById(R.id.ly_touxiang);
			tx_paizhao =(TextView)contentView.findViewById(R.id.tx_paizhao);
			tx_xiangce = (TextView)contentView.findViewById(R.id.tx_xiangce);
			tx_qx = (TextView)contentView.findViewById(R.id.tv_paizhao_qx);
			dialog = new Dialog(context,R.style.FullHeightDialog);
			dialog.setContentView(contentView);
			// The cast to Activity throws if the context is not an Activity.
			Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
			dialog.setContentView(contentView);

			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp1 = dialogWindow.getAttributes();
			// For example, a 1080x1920 display gives a window 1080 wide and 480 tall.
			lp1.width = d.getWidth();
			lp1.height = d.getHeight()/4;
			lp1.verticalMargin = 100f;

			dialog.getWindow().setAttributes(lp1);
			dialog.setCanceledOnTouchOutside(true);

		}
	}

	public void ShowDialog() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	public View getXiangce(){
		return tx_xiangce;
	}
	public View getPaizhao() {
		return tx_paizhao;
	}
	
	public View getQx() {
		return tx_qx;
	}

	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	

}
