/*
 * Collects an account, password and confirmation from a registration form, checks the required
 * checkboxes and field rules, then runs a RegisterTask in the background with the device id and
 * the credentials. A loading dialog shows while the task runs. The result comes back through a
 * Callback into handleResult. On success the account and password go back to the calling activity
 * with RESULT_OK, and on failure an error toast is shown. The needPermit intent extra decides
 * which checkbox panel is visible, and validation follows that visibility.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zz.sdk2.listener.Callback;
import com.zz.sdk2.model.ResultInfo;
import com.zz.sdk2.util.DialogUtil;

import org.cyritra.hdc.util.DeviceUtils;

public class RegisterActivity_old extends BaseActivity {

	private TextView accountView;
	private TextView passwordView;

	private TextView passwordConfirmView;

	/**
	 * Read once from the launching intent. When true, the permit panel replaces the consent panel.
	 */
	private boolean needPermit;
	/**
	 * Set by validateInput from the trimmed fields and read by handleResult, so the returned
	 * values are the ones that were submitted.
	 */
	private String account;
	private String password;
	private String passwordConfirm;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves every button and tells them apart by view id.
			int id = v.getId();
			if (id == R.id.com_zzsdk2_bt_commit) {
				submitRegistration();
			} else if (id == R.id.com_zzsdk2_bt_title_back) {
				finish();
			} else if (id == R.id.com_zzsdk2_bt_consent) {
				showConsentProtocol();
			}

		}
	};

	private void initViews(Context context) {
		accountView = findViewById(R.id.com_zzsdk2_et_account);
		passwordView = findViewById(R.id.com_zzsdk2_et_password);
		passwordConfirmView =
				findViewById(R.id.com_zzsdk2_et_password_confirm);

		findViewById(R.id.com_zzsdk2_bt_title_back).setOnClickListener(clickListener);

		findViewById(R.id.com_zzsdk2_bt_commit).setOnClickListener(clickListener);

		needPermit = getIntent().getBooleanExtra("needPermit", false);
		// The consent panel is the default, and the permit branch below replaces it.
		setViewVisibility(R.id.com_zzsdk2_panel_consent, View.VISIBLE);
		setViewVisibility(R.id.com_zzsdk2_panel_permit, View.GONE);
		findViewById(R.id.com_zzsdk2_bt_consent).setOnClickListener(clickListener);
		if (needPermit) {
			setViewVisibility(R.id.com_zzsdk2_panel_consent, View.GONE);
			setViewVisibility(R.id.com_zzsdk2_panel_permit, View.VISIBLE);
			findViewById(R.id.com_zzsdk2_login_tv_game).setOnClickListener(clickListener);
			findViewById(R.id.com_zzsdk2_login_tv_personal)
					.setOnClickListener(clickListener);
		}


	}

	private void handleResult(ResultInfo result) {
		// The dialog is hidden first so that it closes on every outcome.
		hideWaitDialog();

		if (result.isSuccess()) {
			Intent data = new Intent();
			data.putExtra("result", result);

			data.putExtra("account", account);
			data.putExtra("password", password);
			setResult(Activity.RESULT_OK, data);
			finish();
		} else if (!result.isConnected()) {
			showToast(R.string.com_zzsdk2_err_connect);
		} else {
			if (result.getError() != null) {
				showToast(getString(R.string.com_zzsdk2_reg_err_desc, result.getErrorDesc()));
			} else if (result.getCode() == 2) {
				showToast(R.string.com_zzsdk2_reg_err_account_exist);
			} else {
				showToast(R.string.com_zzsdk2_reg_err);
			}
		}
	}

	final void showConsentProtocol() {
		RawTextViewer.show(this, getString(R.string.com_zzsdk2_reg_consent_protocol),
				R.raw.protocol);
	}

	/**
	 * The callback built here is handed to RegisterTask, which calls it with the result.
	 */
	final void submitRegistration() {
		if (validateInput()){
			Callback callback =	new Callback() {
				@Override
				public void onCall(Object extra) {
					handleResult((ResultInfo) extra);
				}
			};
			showWaitDialog(DialogUtil.createLoadingDialog(this, null));
			AsyncTask task = new RegisterTask(callback);

			// Task parameters are passed in the order device id, account, password.
			task.execute(DeviceUtils.getDeviceId(getBaseContext()), account, password);
			addTask(task);
		}

	}

	/**
	 * Drops the view references and the entered credentials when the activity is destroyed.
	 */
	private void clearFields() {
		passwordConfirmView = null;
		passwordView = null;
		accountView = null;

		passwordConfirm = password = account = null;
	}

	/**
	 * Returns true only when every check passes. On the first failure it shows that message as a
	 * toast and focuses the view at fault. The checkbox rules run before the text fields are read,
	 * so a missing tick stops validation before account and password are updated.
	 */
	private boolean validateInput() {
		View firstErrView = null;
		int errorMessage = 0;


		// Only the boxes on a visible panel are required.
		if (getViewVisibility(R.id.com_zzsdk2_panel_consent, View.GONE) == View.VISIBLE) {
			CheckBox consentCb =
					findViewById(R.id.com_zzsdk2_cb_consent);
			if (!consentCb.isChecked()) {
				errorMessage = R.string.com_zzsdk2_reg_err_consent;
				firstErrView = consentCb;
			}
		}
		// Both permit boxes must be ticked, and firstErrView ends on the first unticked one. For
		// example, if game is ticked and personal is not, focus goes to the personal box.
		if (errorMessage == 0 && getViewVisibility(R.id.com_zzsdk2_panel_permit, View.GONE) == View.VISIBLE) {
			firstErrView = findViewById(R.id.com_zzsdk2_login_permit_cb_game);
			if (!((CheckBox) firstErrView).isChecked()) {
				errorMessage = R.string.com_zzsdk2_permit_tip_need_select_all;
			} else {
				firstErrView =
						findViewById(R.id.com_zzsdk2_login_permit_cb_personal);
				if (!((CheckBox) firstErrView).isChecked()) {
					errorMessage = R.string.com_zzsdk2_permit_tip_need_select_all;
				}
			}
		}
		if (errorMessage != 0) {
			showToast(errorMessage);
			firstErrView.requestFocus();
			return false;
		}

		// Values are trimmed, so a field of only spaces counts as empty and the surrounding spaces
		// are not submitted.
		account = accountView.getText().toString().trim();
		password = passwordView.getText().toString().trim();
		passwordConfirm =
				passwordConfirmView.getText().toString().trim();

		// Checks stop at the first failure in this order: empty fields, then the mismatch, then
		// the account and password rules, which return a nonzero string id when they fail.
		if (account.length() == 0) {
			errorMessage = R.string.com_zzsdk2_err_account_empty;
			firstErrView = accountView;
		} else if (password.length() == 0) {
			errorMessage = R.string.com_zzsdk2_err_password_empty;
			firstErrView = passwordView;
		} else if (passwordConfirm.length() == 0) {
			errorMessage = R.string.com_zzsdk2_err_password_empty;
			firstErrView = passwordConfirmView;
		} else if (!password.equals(passwordConfirm)) {
			errorMessage = R.string.com_zzsdk2_err_password_confirm;
			firstErrView = passwordConfirmView;
		} else if ((errorMessage = checkAccount(account)) != 0) {
			firstErrView = accountView;
		} else if ((errorMessage = checkPassword(password)) != 0) {
			firstErrView = passwordView;
		}

		if (errorMessage == 0) {
			return true;
		}

		showToast(errorMessage);
		firstErrView.requestFocus();

		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.com_zzsdk2_register);

		// Must follow setContentView, because initViews looks up views in that layout.
		initViews(getBaseContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		clearFields();
	}

}
