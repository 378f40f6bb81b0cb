/*
 * User fields; their keys equal HeartbeatField's third_user_id and game_user_id.
 */
package org.cyritra.hdc.field;

public enum UserField implements Field {
    THIRD_USER_ID, GAME_USER_ID
}
