package com.zz.sdk2.listener;

/**
 * Single-method callback; the result type is agreed between caller and implementer.
 */
public interface Callback {
    /** @param result 要回调的结果 */
    public void onCall(Object result);

}
