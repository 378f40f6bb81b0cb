package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IPlayerStage;

public class StageOperator extends BaseEvent implements IPlayerStage {

    private final String eventName;

    public static StageOperator start(Context ctx) {
        return new StageOperator(ctx, "stagestart");
    }

    public static StageOperator pass(Context ctx) {
        return new StageOperator(ctx, "stagepass");
    }

    private StageOperator(Context ctx, String eventName) {
        super(ctx, eventName);
        this.eventName = eventName;
    }

    @Override
    public String getEventName() {
        return eventName;
    }
}
