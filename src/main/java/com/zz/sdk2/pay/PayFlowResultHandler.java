/*
 * Listener for activity results bound to a PayFlow. It reads the flow's request code once, when
 * built, and returns false for every activity result it receives.
 */
package com.zz.sdk2.pay;

import android.content.Intent;

import com.zz.sdk2.ActivityResultListener;

class PayFlowResultHandler implements ActivityResultListener {
    final PayManager.PayFlow flow;
    private final int requestCode;

    PayFlowResultHandler(PayManager.PayFlow flow) {
        this.flow = flow;
        requestCode = flow.requestCode;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

}
