/*
 * Shows a centered confirmation dialog built from the dialog_wifi layout. The continue button
 * dismisses it and then calls the caller's onContinue, while cancel only dismisses it.
 */
package com.priberen.game.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.priberen.game.R;
import com.priberen.game.widget.MyDialog;

public class Show4GDialog {
	/**
	 * Created on the first call and reused on later calls, so it keeps the first call's Context.
	 */
	private MyDialog closeDialog;

	public interface OnClickListener {
		void onContinue();
	}

	public void showCloseDailog(Context context, final OnClickListener onClickListener) {
		if (closeDialog == null) {
			closeDialog = new MyDialog(context);
		}
		View view = View.inflate(context, R.layout.dialog_wifi, null);
		closeDialog.addContentView(view);
		closeDialog.setDialogGravity(Gravity.CENTER);
		TextView btn_continue = (TextView) view.findViewById(R.id.btn_continue);
		TextView btnCancle = (TextView) view.findViewById(R.id.btn_cancle);
		btn_continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the callback, so onContinue runs with the dialog already
				// closed.
				closeDialog.dismiss();
				onClickListener.onContinue();
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog.dismiss();
			}
		});
		closeDialog.show();
	}
}
