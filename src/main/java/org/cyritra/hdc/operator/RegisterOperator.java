package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IPlayerRegister;

public class RegisterOperator extends BaseEvent implements IPlayerRegister {

    private static String eventName = "playerregister";

    /**
     * A new event on every call.
     */
    public static RegisterOperator register(Context ctx) {
        return new RegisterOperator(ctx);
    }

    private RegisterOperator(Context ctx) {
        super(ctx, eventName);
    }

    @Override
    public String getEventName() {
        return eventName;
    }
}
