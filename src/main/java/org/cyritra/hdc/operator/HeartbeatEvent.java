/*
 * Heartbeat event reused for every report. obtain builds one instance on its first call and
 * afterwards only overwrites its play time, in seconds.
 */
package org.cyritra.hdc.operator;

import android.content.Context;

import org.cyritra.hdc.field.HeartbeatField;

public class HeartbeatEvent extends BaseEvent  {

    private static HeartbeatEvent instance = null;
    private static String eventName = "heartbeat";

    public static synchronized HeartbeatEvent obtain(Context ctx, long playTime) {
        if (instance == null) {
            // User ids and VIP level are copied in the constructor only, so values set after the
            // first heartbeat are not reflected.
            instance = new HeartbeatEvent(ctx);
        }

        instance.put(HeartbeatField.PLAY_TIME, playTime);

        return instance;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    protected HeartbeatEvent(Context ctx) {
        super(ctx, eventName);
        super.put(HeartbeatField.THIRD_USER_ID, EventCenter.getThirdUserId());
        super.put(HeartbeatField.GAME_USER_ID, EventCenter.getGameUserId());
        super.put(HeartbeatField.VIP_LEVEL, EventCenter.getVipLevel());
    }
}
