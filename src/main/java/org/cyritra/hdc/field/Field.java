package org.cyritra.hdc.field;

import java.util.Locale;

/**
 * An event field; its key is the constant's name in lower case, e.g. GAME_ID gives "game_id".
 */
public interface Field {
    String name();

    default String key() {
        // Locale.US keeps the result the same under any default locale; a Turkish one would turn
        // "I" into a dotless ı.
        return name().toLowerCase(Locale.US);
    }
}
