package com.zz.sdk2;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared helpers of the SDK's screens; tasks still running are cancelled when the screen is
 * destroyed.
 */
public class BaseActivity extends Activity {

	private Dialog waitDialog;
	/**
	 * Only tasks passed to addTask are cancelled in onDestroy. A task that was never added goes on
	 * running after the screen is gone.
	 */
	private final List<AsyncTask> tasks = new ArrayList<>();

	protected void setViewVisibility(int id, int visibility) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	protected int getViewVisibility(int id, int defValue) {
		View view = findViewById(id);
		return view == null ? defValue : view.getVisibility();
	}

	protected void showToast(int resId) {
		showToast(getString(resId));
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Only one wait dialog is kept at a time; any previous one is dismissed first.
	 */
	protected void showWaitDialog(Dialog dialog) {
		hideWaitDialog();
		waitDialog = dialog;
		dialog.show();
	}

	protected void hideWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			// Clearing the field makes a second hide, or the one in onDestroy, do nothing.
			waitDialog = null;
		}
	}

	protected void addTask(AsyncTask task) {
		tasks.add(task);
	}

	/**
	 * 0, or the message: an account takes 4 to 16 letters, digits or underscores.
	 */
	protected int checkAccount(String account) {
		// The account must not be null. matches() tests the whole string, and \w here means ASCII
		// letters, digits and "_" only, so "a b" fails.
		return account.matches("\\w{4,16}") ? 0 : R.string.com_zzsdk2_err_account_format;
	}

	/**
	 * 0, or the message: a password takes 6 to 20 characters without spaces.
	 */
	protected int checkPassword(String password) {
		return password.matches("\\S{6,20}") ? 0 : R.string.com_zzsdk2_err_password_format;
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy. cancel(true) means a cancelled task gets
		// onCancelled instead of onPostExecute, so its callback never reaches a destroyed screen.
		hideWaitDialog();
		for (AsyncTask task : tasks) {
			task.cancel(true);
		}
		tasks.clear();
		super.onDestroy();
	}
}
