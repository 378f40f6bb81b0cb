package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IGoldObtain;

/**
 * Makes a new event on every call.
 */
public class GoldObtainOperator {

    public static IGoldObtain getInstance(Context ctx) {
        // The event is named "goldobtain" and carries only the shared fields.
        return new NamedEvent(ctx, "goldobtain");
    }
}
