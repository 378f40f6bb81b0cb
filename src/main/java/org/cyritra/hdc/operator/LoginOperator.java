package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IPlayerLogin;

public class LoginOperator extends BaseEvent implements IPlayerLogin {

    private static String eventName = "playerlogin";

    /**
     * A new event on every call.
     */
    public static LoginOperator login(Context ctx) {
        return new LoginOperator(ctx);
    }

    private LoginOperator(Context ctx) {
        super(ctx, eventName);
    }

    @Override
    public String getEventName() {
        return eventName;
    }
}
