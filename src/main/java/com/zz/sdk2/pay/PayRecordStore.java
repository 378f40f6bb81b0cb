/*
 * Keeps pay records in memory, converts them to and from a JSON object holding a "pr" array, and
 * sums records by product, item and age. All ages are measured against the single reference time
 * given at construction, which also stamps new records. Loading keeps only records within 25 hours
 * of that time, and addRecord skips order ids already stored.
 */
package com.zz.sdk2.pay;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayRecordStore {
    private final String storeKey;
    private Context context;
    private List<PayRecord> records;
    /**
     * Fixed reference time that never advances, so all window checks use the moment the store was
     * created.
     */
    private Date currentTime;

    protected PayRecordStore(Context context, String key, Date time) {
        this.context = context;
        records = new ArrayList<>();
        currentTime = time;
        storeKey = key;
    }

    /**
     * A null productName or itemId matches any record, and a timeWindow of 0 turns off the age
     * test. With a window of 3,600,000 ms, a record 30 minutes older than the reference time
     * counts and one 2 hours older does not. The result is the count and the summed amount.
     */
    public Pair<Integer, Double> sumRecords(String productName, String itemId, long timeWindow) {
        int count = 0;
        double sum = 0;
        long timeDuration = timeWindow;
        long timeNow = currentTime.getTime();
        for (PayRecord r: records) {
            boolean isPeriodValid = false;
            if (timeDuration == 0 || (r.time.getTime() + timeDuration) > timeNow) {
                isPeriodValid = true;
            }
            if ((productName == null || productName.equals(r.productName)) &&
                    (itemId == null || itemId.equals(r.itemId)) && isPeriodValid) {
                count++;
                sum += r.amount;
            }
        }
        return new Pair<Integer, Double>(count, sum);
    }

    /**
     * Existing records are cleared first, so invalid JSON leaves the store empty. Records outside
     * the 25-hour window are dropped while loading.
     */
    public void loadRecords(String content) {
        records.clear();
        try {
            JSONObject root = new JSONObject(content);
            JSONArray list = root.optJSONArray("pr");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    PayRecord record = new PayRecord();
                    record.fromJson(list.optJSONObject(i));
                    if (record.isWithinWindow(currentTime)) {
                        records.add(record);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Duplicates are found by orderId only; a null orderId is never treated as a repeat.
     */
    public void addRecord(String productName, String itemId, double amount, String channel, String orderId) {
        if (orderId != null) {
            for (PayRecord record: records) {
                if (orderId.equals(record.orderId)) {
                    Logger.debug("record: repeat order");
                    return;
                }
            }
        }
        PayRecord record = new PayRecord();
        record.productName = productName;
        record.itemId = itemId;
        // New records share the store's reference Date object.
        record.time = currentTime;
        record.amount = amount;
        record.channel = channel;
        record.orderId = orderId;
        records.add(record);
    }

    /**
     * Produces {"pr":[...]}, or an empty string if building the JSON fails.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        String content = "";
        try {
            JSONObject record = new JSONObject();
            JSONArray list = new JSONArray();
            for (PayRecord r: records) {
                list.put(r.toJson());
            }
            record.put("pr", list);
            content = record.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    private static class PayRecord {
        String productName;
        String itemId;
        Date time;
        double amount;
        String channel;
        String orderId;

        // a record counts while it is at most 25 hours old and not in the future
        public boolean isWithinWindow(Date time) {
            // The upper limit is 25 × 3600 × 1000 = 90,000,000 ms after the record time.
            boolean result = this.time.getTime() <= time.getTime();
            return result && this.time.getTime() + 25 * 3600 * 1000L > time.getTime();
        }

        public JSONObject toJson() throws JSONException {
            JSONObject result = new JSONObject();
            result.put("ln", productName);
            result.put("p", amount);
            result.put("c", channel);
            result.put("o", orderId);
            result.put("i1", itemId);
            result.put("pt", Utils.formatDate(time));
            return result;
        }

        /**
         * Missing keys leave productName and itemId as "", channel and orderId as null, and amount
         * as 0. An absent "pt", or a parse that gives null, sets the time to the current clock.
         */
        public void fromJson(JSONObject json) {
            productName = json.optString("ln");
            amount = json.optDouble("p", 0);
            channel = json.optString("c", null);
            orderId = json.optString("o", null);
            itemId = json.optString("i1", "");
            String ptString = json.optString("pt", null);
            if (ptString !=  null) {
                time = Utils.parseDate(ptString);
            }
            if (time == null) time = new Date();
        }
    }
}
