package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.ICustom;

/**
 * Makes a new event on every call.
 */
public class CustomOperator {

    public static ICustom getInstance(Context ctx) {
        // The event is named "custom" and carries only the shared fields.
        return new NamedEvent(ctx, "custom");
    }
}
