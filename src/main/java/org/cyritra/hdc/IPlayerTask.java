/*
 * Marker type for the taskstart and taskpass events from TaskOperator.
 */
package org.cyritra.hdc;

public interface IPlayerTask extends IBase {
}
