/*
 * Shows two HTML-formatted texts with confirm and cancel areas in a dialog that neither the back
 * key nor an outside tap can close. The only way out is a handler that the caller attaches to
 * getQuxiao or geQueding and that calls closeDialog.
 */
package com.velnerio.projectframework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velnerio.projectframework.R;

public class Updatebenpan {
	private Dialog dialog = null;
	private FrameLayout tv_qx;
	private FrameLayout tv_qd;
	private TextView update_tv1;
	private TextView update_tv2;
	
	public Updatebenpan(Context context,String s1,String s2) {
		if (dialog == null) {

			View contentView=LayoutInflater.from(context).inflate(R.layout.dialog_updatebenpan, null);
			tv_qd =(FrameLayout)contentView.findViewById(R.id.tv_qd);
			tv_qx =(FrameLayout)contentView.findViewById(R.id.tv_qx);
			update_tv1 =(TextView)contentView.findViewById(R.id.update_tv1);
			update_tv2 =(TextView)contentView.findViewById(R.id.update_tv2);
			// Html.fromHtml renders tags in s1 and s2 as styled text instead of showing them as
			// literal markup.
			update_tv1.setText(Html.fromHtml(s1));
			update_tv2.setText(Html.fromHtml(s2));
			dialog = new Dialog(context,R.style.FullHeightDialog);
			dialog.setCanceledOnTouchOutside(false);
			// Together with the line above, this blocks both outside taps and the back key from
			// cancelling the dialog.
			dialog.setCancelable(false);
			dialog.setContentView(contentView);
		}
	}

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
	
	public View getQuxiao(){
		return tv_qx;
	}
	
	public View geQueding(){
		return tv_qd;
	}

}
