/*
 * Marker type implemented by OrderOperator's orderstart and ordercomplete events.
 */
package org.cyritra.hdc;

public interface IPlayerOrder extends IBase {
}
