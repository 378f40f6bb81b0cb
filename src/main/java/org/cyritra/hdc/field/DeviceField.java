/*
 * Device fields keyed by lower-case name, such as screen_width or net_mode.
 */
package org.cyritra.hdc.field;

public enum DeviceField implements Field {
    PHONE_MODE, SCREEN_WIDTH, SCREEN_HEIGHT, DENSITY, OS, NET_MODE, MAC, IMSI
}
