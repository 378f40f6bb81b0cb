package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IPlayerLogout;

public class LogoutOperator extends BaseEvent implements IPlayerLogout {

    private static String eventName = "playerlogout";

    /**
     * A new event on every call.
     */
    public static LogoutOperator logout(Context ctx) {
        return new LogoutOperator(ctx);
    }

    private LogoutOperator(Context ctx) {
        super(ctx, eventName);
    }

    @Override
    public String getEventName() {
        return eventName;
    }
}
