package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.IPlayerTask;

public class TaskOperator extends BaseEvent implements IPlayerTask {

    private final String eventName;

    public static TaskOperator start(Context ctx) {
        return new TaskOperator(ctx, "taskstart");
    }

    public static TaskOperator pass(Context ctx) {
        return new TaskOperator(ctx, "taskpass");
    }

    private TaskOperator(Context ctx, String eventName) {
        super(ctx, eventName);
        this.eventName = eventName;
    }

    @Override
    public String getEventName() {
        return eventName;
    }
}
