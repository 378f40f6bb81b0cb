/*
 * Heartbeat fields; PLAY_TIME gives key play_time and VIP_LEVEL gives vip_level.
 */
package org.cyritra.hdc.field;

public enum HeartbeatField implements Field {
    PLAY_TIME, THIRD_USER_ID, GAME_USER_ID, VIP_LEVEL
}
