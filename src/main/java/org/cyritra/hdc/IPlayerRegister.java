/*
 * Marker type for the playerregister event from RegisterOperator.
 */
package org.cyritra.hdc;

public interface IPlayerRegister extends IBase {
}
