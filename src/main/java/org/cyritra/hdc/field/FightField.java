/*
 * Fight field constants, keyed by lower-case name such as fight_map.
 */
package org.cyritra.hdc.field;

public enum FightField implements Field {
    FIGHT_TYPE, FIGHT_MODE, FIGHT_MAP, FIGHT_MUSIC, FIGHT_LEVEL
}
