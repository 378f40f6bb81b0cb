/*
 * Holds one static account record and listener, and pushes the record's phone and email states to
 * the listener as an Intent when they change. The setters compare before writing, so unchanged
 * values or a missing record produce no callback.
 */
package com.zz.sdk2.pay;

import android.content.Intent;

import com.zz.sdk2.SDKManager;
import com.zz.sdk2.entity.AccountInfo;

public class PayNotifier {

    private static SDKManager.IBaseListener listener;
    private static AccountInfo record;

    public static void setTelState(int telState) {
        if (record != null && record.telState != telState) {
            record.telState = telState;
            notifyResult(record);
        }
    }

    public static void setStates(int telState, int emailState) {
        if (record != null && (record.emailState != emailState || record.telState != telState)) {
            record.telState = telState;
            record.emailState = emailState;
            notifyResult(record);
        }
    }

    public static void setListener(SDKManager.IBaseListener listener) {
        PayNotifier.listener = listener;
    }

    public static void setRecord(AccountInfo record) {
        PayNotifier.record = record;
    }

    /**
     * Replaces the stored record and sends extras "account", "state_email" and "state_tel". It
     * does nothing unless both the listener and the account are non-null.
     */
    public static void notifyResult(AccountInfo account) {
        if (listener != null && account != null) {
            PayNotifier.record = account;
            Intent intent = new Intent();
            intent.putExtra("account", account.account);
            intent.putExtra("state_email", account.emailState);
            intent.putExtra("state_tel", account.telState);
            listener.onResult(intent);
        }
    }
}
