/*
 * Maps the billing library's result callback onto a pay callback. Cancel, fail and success each
 * call finish; only success first sets the step to SUCCESS, so finish sees it.
 */
package com.zz.sdk2.pay;

import cn.gamelumi.lumipay.entity.Response;
import cn.gamelumi.lumipay.manager.BillingManager;

class SysPayCallback implements BillingManager.ISysPayCallBack {
	final LumiPayManager.PayCallback callback;

	SysPayCallback(LumiPayManager.PayCallback cb) {
		callback = cb;
	}

	@Override
	public void cancel() {
		callback.finish();
	}

	@Override
	public void fail(int code, Response response) {
		callback.finish();
	}

	@Override
	public void success(int code, Response response) {
		callback.step = LumiPayManager.PayStep.SUCCESS;
		callback.finish();
	}
}
