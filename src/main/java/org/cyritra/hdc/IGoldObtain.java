/*
 * Marker type for the goldobtain event built as a NamedEvent.
 */
package org.cyritra.hdc;

public interface IGoldObtain extends IBase {
}
