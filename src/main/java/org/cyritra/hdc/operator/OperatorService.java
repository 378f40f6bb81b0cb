package org.cyritra.hdc.operator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by HDCCenter.init; its creation, on the main thread, starts EventCenter and so the
 * dispatcher.
 */
public class OperatorService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is passed so that EventCenter holds no reference to the service.
        EventCenter.init(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
