/*
 * Marker type for the custom event that CustomOperator names.
 */
package org.cyritra.hdc;

public interface ICustom extends IBase {
}
