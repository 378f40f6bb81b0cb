/*
 * Listener for activity results bound to a pay-flow callback. It copies the callback's request
 * code once, at construction, and its result method returns false for all inputs.
 */
package com.zz.sdk2.pay;

import android.content.Intent;

import com.zz.sdk2.ActivityResultListener;

class PayCallbackResultHandler implements ActivityResultListener {
	final BasicPayManager.PayFlowCallback flow;
	private final int requestCode;

	PayCallbackResultHandler(BasicPayManager.PayFlowCallback cb) {
		flow = cb;
		requestCode = cb.requestCode;
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return  false;
	}
	
}
