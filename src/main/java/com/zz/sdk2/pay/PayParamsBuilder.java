/*
 * Copies the order, product, tid and uid values from a pay-mode info at construction and sets
 * status to "0". toMap exposes only tid, uid and status.
 */
package com.zz.sdk2.pay;

import java.util.HashMap;

import com.zz.sdk2.PayParamsProvider;

class PayParamsBuilder implements PayParamsProvider {
	final AaPayManager.PayModeInfo source;
	
	String orderId;
	String productId;
	String tid;
	String uid;
	String status;

	PayParamsBuilder(AaPayManager.PayModeInfo info) {
		source = info;
		orderId = source.orderId;
		productId = source.productId;
		tid = source.tid;
		uid = source.uid;
		status = "0";
	}

	@Override
	public HashMap toMap() {
		HashMap result = new HashMap();
		result.put("tid", tid);
		result.put("uid", uid);
		result.put("status", status);
		return result;
	}

}
