package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IPlayerLogout;

/**
 * Makes a new event on every call.
 */
public class LogoutOperator {

    public static IPlayerLogout logout(Context ctx) {
        // The event is named "playerlogout" and carries only the shared fields.
        return new NamedEvent(ctx, "playerlogout");
    }
}
