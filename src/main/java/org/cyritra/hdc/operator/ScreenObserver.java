/*
 * Broadcast receiver registered by start for the screen-on, screen-off and user-present actions,
 * each forwarded to the one listener. stop unregisters it, and onReceive dispatches by comparing
 * the action string.
 */
package org.cyritra.hdc.operator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports screen on, screen off and user present (unlocked) to one listener.
 */
public class ScreenObserver extends BroadcastReceiver {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private final Context context;
    private ScreenStateListener listener;

    public ScreenObserver(Context ctx) {
        context = ctx;
    }

    /**
     * Pass a non-null listener: it is what stop checks and what onReceive calls.
     */
    public void start(ScreenStateListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this, filter);
    }

    public void stop() {
        // The listener set by start serves as the registered flag, so a repeated stop skips
        // unregisterReceiver, which throws for a receiver that is not registered.
        if (listener != null) {
            context.unregisterReceiver(this);
            listener = null;
        }
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            listener.onUserPresent();
        }
    }
}
