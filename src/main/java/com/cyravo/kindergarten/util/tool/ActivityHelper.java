/*
 * Builds a progress dialog with a fixed message for the caller to show and dismiss; touching
 * outside it does not close it.
 */
package com.cyravo.kindergarten.util.tool;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class ActivityHelper {

	/** The dialog shown while a request runs. */
	public static Dialog createLoadingDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
