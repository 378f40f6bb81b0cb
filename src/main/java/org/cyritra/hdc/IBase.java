package org.cyritra.hdc;

import android.content.Context;

/**
 * An event built by HDCCenter; commit hands it to the dispatcher for upload.
 */
public interface IBase {
    /**
     * The name the event is kept and uploaded under, e.g. "playerlogin".
     */
    String getEventName();

    void commit(Context ctx);
}
