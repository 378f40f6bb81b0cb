/*
 * Marker type for the playerlogin event from LoginOperator.
 */
package org.cyritra.hdc;

public interface IPlayerLogin extends IBase {
}
