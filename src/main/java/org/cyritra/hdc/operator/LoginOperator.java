package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IPlayerLogin;

/**
 * Makes a new event on every call.
 */
public class LoginOperator {

    public static IPlayerLogin login(Context ctx) {
        // The event is named "playerlogin" and carries only the shared fields.
        return new NamedEvent(ctx, "playerlogin");
    }
}
