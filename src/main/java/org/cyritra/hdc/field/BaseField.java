/*
 * Event field constants; keys are lower-case names, such as op_time.
 */
package org.cyritra.hdc.field;

public enum BaseField implements Field {
    PLATFORM_ID, DEVICE_ID, EVENT_NAME, V_CODE, ACTION_ID, EVENT_ID, CHANNEL_ID, GAME_ID, GAME_SERVER_ID, ROLE_ID, OP_TIME
}
