/*
 * Each call returns a new NamedEvent, named stagestart by start or stagepass by pass.
 */
package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IPlayerStage;

/**
 * Makes a new event on every call.
 */
public class StageOperator {

    public static IPlayerStage start(Context ctx) {
        return new NamedEvent(ctx, "stagestart");
    }

    public static IPlayerStage pass(Context ctx) {
        return new NamedEvent(ctx, "stagepass");
    }
}
