/*
 * Listener for activity results that keeps a pay callback for its owner. It answers false for
 * every request code, result code and intent.
 */
package com.zz.sdk2.pay;

import android.content.Intent;

import com.zz.sdk2.ActivityResultListener;

class CpResultHandler implements ActivityResultListener {
	final LumiPayManager.PayCallback callback;

	CpResultHandler(LumiPayManager.PayCallback cb) {
		callback = cb;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

}
