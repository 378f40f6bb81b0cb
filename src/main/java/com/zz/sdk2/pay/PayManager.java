/*
 * Builds a staged payment flow from an order's pipe-separated pay string plus device info, and
 * defines JSON forms for orders and pay responses. createFlow parses the order into a PayOrder and
 * hands back a PayFlow only when that order validates. The flow is driven by alternating calls:
 * runStep moves a READY state into its working state and starts that stage, and advance moves
 * INVALID or a completed stage on to the next READY state. PayOrder and PayResponse read and write
 * JSON under short single-letter keys.
 */
package com.zz.sdk2.pay;

import android.app.Activity;
import android.content.Context;

import com.mopay.android.api.impl.MopayStatus;
import com.mopay.android.rt.impl.broadcast.PSMSType;

import com.zz.sdk2.ActivityResultListener;
import com.zz.sdk2.PayFlowBase;
import com.zz.sdk2.PayParamsProvider;
import com.zz.sdk2.model.OrderInfo;
import com.zz.sdk2.entity.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    /**
     * Shared instance, created lazily on the first getInstance call.
     */
    private static PayManager instance;

    /**
     * Synchronized so concurrent first calls create only one instance; the Context is ignored
     * after the first call and is not stored.
     */
    public static synchronized PayManager getInstance(Context context) {
        if (instance == null) {
            instance = new PayManager(context);
        }
        return instance;
    }

    private PayManager(Context context) {
    }

    public static boolean isEnabled() {
        return false;
    }

    /**
     * Returns null when the pay string does not yield a valid order or when constructing the flow
     * throws, so callers must check for null.
     */
    public PayFlowBase createFlow(Activity activity, int requestCode, final OrderInfo orderInfo, final DeviceInfo deviceInfo) {
        PayOrder order = new PayOrder(orderInfo, deviceInfo);
        if (order.isValid()) {
            try {
                return new PayFlow(activity, requestCode, order);
            } catch (Exception e) {
            }
        }
        return null;
    }

    static class PayFlow extends PayFlowBase {
        final Activity activity;
        final int requestCode;
        final PayOrder order;
        /**
         * Current stage; it starts at INVALID and is changed only by advance, runStep and
         * startLogin.
         */
        PayState state;

        public PayFlow(Activity activity, int requestCode, PayOrder order) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.order = order;
            state = PayState.INVALID;
        }

        /**
         * Sets LOGIN directly and calls finish, so a runStep from LOGIN_READY leaves the state at
         * LOGIN rather than LOGIN_ING, ready for advance to move on to BILL_READY.
         */
        private void startLogin(Activity ctx) {
            state = PayState.LOGIN;
            finish();
        }

        public void onAttach(Activity ctx) {
        }

        /**
         * INVALID goes to LOGIN_READY and LOGIN goes to BILL_READY; both return true after
         * afterAdvance. BILL sets SUCCESS but then reaches default and returns false without
         * afterAdvance. Any other state returns false and is left unchanged.
         */
        @Override
        public boolean advance() {
            beforeAdvance();
            switch (state) {
                case INVALID:
                    state = PayState.LOGIN_READY;
                    break;
                case LOGIN:
                    state = PayState.BILL_READY;
                    break;
                case BILL:
                    state = PayState.SUCCESS;
                    // falls through
                default:
                    return false;
            }
            afterAdvance();
            return true;
        }

        /**
         * Trace: INVALID, then advance gives LOGIN_READY, then runStep gives LOGIN, then advance
         * gives BILL_READY, then runStep gives BILL_ING, where onAttach does nothing here. Any
         * state other than the two READY states calls finish and returns false.
         */
        @Override
        public boolean runStep() {
            beforeRun();
            switch (state) {
                case LOGIN_READY:
                    state = PayState.LOGIN_ING;
                    startLogin(activity);
                    break;
                case BILL_READY:
                    state = PayState.BILL_ING;
                    onAttach(activity);
                    break;
                default:
                    finish();
                    return false;
            }
            return true;
        }

        @Override
        public int getStateOrdinal() {
            return state.ordinal();
        }

        /**
         * __MAX__ has ordinal 8, so this returns 7, which is the ordinal of SUCCESS.
         */
        @Override
        public int getMaxStateOrdinal() {
            return PayState.__MAX__.ordinal() - 1;
        }

        @Override
        public boolean isSuccess() {
            return state == PayState.SUCCESS;
        }

        @Override
        public String describe(Context ctx) {
            return super.describe(ctx);
        }

        /**
         * Each call creates a new handler bound to this flow and its request code.
         */
        @Override
        public ActivityResultListener createResultHandler() {
            return new PayFlowResultHandler(this);
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public PayParamsProvider getRecord() {
            return null;
        }
    }

    public static class PayOrder implements JsonSerializable {
        String orderId;
        String amount;
        String productId;
        String orderNo;
        String merchantId;
        String version;
        String deviceId;
        String startTime;
        String endTime;
        String payChannel;
        String extraOne;
        String extraTwo;
        String userId;


        public PayOrder() {
        }

        /**
         * Splits payInfo on '|'. Fields 0 to 4 give product, merchant, channel, order id and
         * amount, and the amount also fills orderNo. For example "p|m|c|o|5" gives productId "p",
         * orderId "o" and amount "5". A null order or fewer than five fields leaves every field
         * null, so isValid fails.
         */
        public PayOrder(OrderInfo order, DeviceInfo device) {

            String info = order == null ? null : order.payInfo;
            if (info == null) {
                return;
            }
            String[] infos = info.split("\\|");
            if (infos == null || infos.length < 5) {
                return;
            }

            productId = infos[0];
            merchantId = infos[1];
            payChannel = infos[2];
            orderId = infos[3];
            orderNo = amount = infos[4];
            // The extras are taken only when there are at least seven fields, so a six-field
            // string drops its sixth field.
            if (infos.length > 6) {
                extraOne = infos[5];
                extraTwo = infos[6];
            }
            // Start and end time both come from the same order time text.
            startTime = order.getTimeText();
            endTime = order.getTimeText();
            // The user id and the device id both take the device's id.
            userId = deviceId = device.id;
            version = "1";
        }

        private Object buildWithAccount() {
            return null;
        }

        private Object buildWithoutAccount() {
            return null;
        }

        /**
         * Reads keys a to j with null defaults. payChannel and the two extras have no key, so they
         * keep their current values.
         */
        @Override
        public void fromJson(JSONObject json) {
            merchantId = json.optString("a", null);
            startTime = json.optString("b", null);
            endTime = json.optString("c", null);
            userId = json.optString("d", null);
            deviceId = json.optString("e", null);
            version = json.optString("f", null);
            orderId = json.optString("g", null);
            amount = json.optString("h", null);
            productId = json.optString("i", null);
            orderNo = json.optString("j", null);
        }

        /**
         * Needs an amount, a merchant, and at least one of orderId or productId. For example
         * productId "p", amount "5" and merchant "m" with a null orderId passes.
         */
        public boolean isValid() {
            return (orderId != null || productId != null)
                    && amount != null && merchantId != null;
        }


        /**
         * A null or empty orderId selects buildWithoutAccount, otherwise buildWithAccount. An
         * invalid order or a caught exception yields null.
         */
        public Object build() {
            try {
                if (isValid()) {
                    return (orderId == null || orderId.length() == 0)
                            ? buildWithoutAccount()
                            : buildWithAccount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public String getClassName() {
            return getClass().getName();
        }
    }

    /**
     * The keys do not follow field order: amount is stored under "c" and flag under "e".
     */
    public static class PayResponse implements JsonSerializable {

        private Object status;
        private String name;
        private Double amount;
        private String description;
        private boolean flag;
        private Object type;
        private String code;
        private long time;
        private String ticket;
        private int count;

        public PayResponse() {
        }

        public PayResponse(Object response) {
        }

        /**
         * org.json's put removes a key whose value is null, so null fields are left out of the
         * output.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("a", status);
            json.put("b", name);
            json.put("e", flag);
            json.put("f", type);
            json.put("c", amount);
            json.put("d", description);
            json.put("g", code);
            json.put("h", time);
            json.put("i", ticket);
            json.put("j", count);
            return json;
        }

        /**
         * Status and type are rebuilt from enum names with valueOf, which throws
         * IllegalArgumentException for an unknown name. Missing keys give null, false or 0.
         */
        @Override
        public void fromJson(JSONObject json) {
            String mmcStatus = json.optString("a", null);
            status = (mmcStatus == null) ? null : MopayStatus.valueOf(mmcStatus);
            name = json.optString("b", null);
            flag = json.optBoolean("e", false);
            String telecomType = json.optString("f", null);
            type = (telecomType == null) ? null : PSMSType.valueOf(telecomType);
            amount = json.optDouble("c", 0);
            description = json.optString("d", null);
            code = json.optString("g", null);
            time = json.optLong("h", 0);
            ticket = json.optString("i", null);
            count = json.optInt("j", 0);
        }

        public String getClassName() {
            return getClass().getName();
        }

        /**
         * Returns null instead of throwing when building the JSON fails.
         */
        public String toJsonString() {
            String s = null;
            try {
                s = toJson().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return s;
        }

    }

    /**
     * Order matters: getStateOrdinal reports these ordinals, and __MAX__ must stay last for
     * getMaxStateOrdinal.
     */
    enum PayState {
        INVALID,
        LOGIN_READY, LOGIN_ING, LOGIN,
        BILL_READY, BILL_ING, BILL,
        SUCCESS,
        __MAX__
    }
}
