package com.zz.sdk2.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {

	/**
	 * A spinner with the message, which the user cannot dismiss.
	 */
	public static Dialog createLoadingDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Not cancelable also means the back key does not close it, so the screen has to hide it
		// itself.
		dialog.setCancelable(false);
		return dialog;
	}
}
