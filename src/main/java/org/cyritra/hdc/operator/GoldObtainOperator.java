package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IGoldObtain;

public class GoldObtainOperator extends BaseEvent implements IGoldObtain {

    private static String eventName = "goldobtain";

    /**
     * A new event on every call.
     */
    public static GoldObtainOperator getInstance(Context ctx) {
        return new GoldObtainOperator(ctx);
    }

    private GoldObtainOperator(Context ctx) {
        super(ctx, eventName);
    }

    @Override
    public String getEventName() {
        return eventName;
    }
}
