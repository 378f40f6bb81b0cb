/*
 * Each call returns a new NamedEvent, named taskstart by start or taskpass by pass.
 */
package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IPlayerTask;

/**
 * Makes a new event on every call.
 */
public class TaskOperator {

    public static IPlayerTask start(Context ctx) {
        return new NamedEvent(ctx, "taskstart");
    }

    public static IPlayerTask pass(Context ctx) {
        return new NamedEvent(ctx, "taskpass");
    }
}
