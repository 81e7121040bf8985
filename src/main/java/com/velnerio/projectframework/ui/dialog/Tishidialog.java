/*
 * Holds a dialog with yes and no image views that tapping outside does not close. The class
 * attaches no handlers to those views. Callers get them through getyes and getno, set their own
 * listeners, and call closeDialog themselves.
 */
package com.velnerio.projectframework.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.velnerio.projectframework.R;

public class Tishidialog {
	private Dialog dialog = null;
	private ImageView yes;
	private ImageView no;

	public Tishidialog(Context context) {
		// The field was just initialized to null, so this always builds the dialog.
		if (dialog == null) {
			
			View contentView=LayoutInflater.from(context).inflate(R.layout.modisuer_dialog, null);  
			yes=(ImageView)contentView.findViewById(R.id.modisure_yes);
			no =(ImageView)contentView.findViewById(R.id.modisure_no);

			dialog = new Dialog(context,R.style.FullHeightDialog);
			dialog.setCanceledOnTouchOutside(false);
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
	

	public View getyes() {
		return yes;
	}
	public View getno() {
		return no;
	}
}
