/*
 * Marker type for the playerlogout event from LogoutOperator.
 */
package org.cyritra.hdc;

public interface IPlayerLogout extends IBase {
}
