package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IPlayerRegister;

/**
 * Makes a new event on every call.
 */
public class RegisterOperator {

    public static IPlayerRegister register(Context ctx) {
        return new NamedEvent(ctx, "playerregister");
    }
}
