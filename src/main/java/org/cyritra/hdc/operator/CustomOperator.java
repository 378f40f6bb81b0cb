package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.ICustom;

public class CustomOperator extends BaseEvent implements ICustom {

    private static String eventName = "custom";

    /**
     * A new event on every call.
     */
    public static CustomOperator getInstance(Context ctx) {
        return new CustomOperator(ctx);
    }

    private CustomOperator(Context ctx) {
        super(ctx, eventName);
    }

    @Override
    public String getEventName() {
        return eventName;
    }
}
