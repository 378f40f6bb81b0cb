/*
 * Runs the analytics and account code end to end on Robolectric's Android. It sets the device id,
 * then configures and starts HDCCenter and sends login, fight and order events. It waits for the
 * event store to empty and quits the game. Finally it fills and submits the registration screen
 * twice, printing each step's outcome.
 */
package com.privelix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zz.sdk2.R;
import com.zz.sdk2.RegisterActivity_old;
import com.zz.sdk2.RegisterTask;

import org.cyritra.hdc.HDCCenter;
import org.cyritra.hdc.db.EventStore;
import org.cyritra.hdc.operator.EventDispatcher;
import org.cyritra.hdc.operator.OperatorService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * EXAMPLE, the README's start: does the game's part, and no more, with Android hosted by
 * Robolectric and the servers stood in for by stubs/StandInServer.java on 127.0.0.1. Not a test:
 * the test run leaves it out; run it with the "start" profile.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Both endpoints come from JVM system properties, with the local server's address and a demo
     * key as fallbacks; /hdc or /account/register is appended below.
     */
    private static final String SERVER = System.getProperty("standin.url", "http://127.0.0.1:8787");
    private static final String KEY = System.getProperty("standin.key", "demo-key");

    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("app started: " + app.getClass().getName());
        // the device's own id, which every real device has
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "demo-device");

        HDCCenter.setServerUrl(SERVER + "/hdc");
        HDCCenter.setKey(KEY);
        HDCCenter.setGameId(1001);
        HDCCenter.setChannelId("demo");
        // Under Robolectric, a started service is only recorded, and getNextStartedService hands
        // that intent back two statements later.
        HDCCenter.init(app);
        HDCCenter.setGameServerId(1);
        HDCCenter.setRole("role-1", "Hero");
        // Android creates the service that init started
        Robolectric.buildService(OperatorService.class, shadowOf(app).getNextStartedService()).create();
        System.out.println("init: analytics started");

        Thread.sleep(1000);
        HDCCenter.enterGame(app);
        System.out.println("enterGame: device active sent, heartbeats on");

        HDCCenter.playerLogin().commit(app);
        HDCCenter.finishFight().setFightType(1).setFightMode("pvp").setFightMap("forest")
                .setFightMusic("battle").setFightLevel(3).commit(app);
        HDCCenter.orderStart("order-1").commit(app);
        HDCCenter.orderComplete("order-1", 1).commit(app);
        // Polls every 50 ms, at most 100 times (about 5 seconds), and stops once getRecentEvents
        // is empty, so the four commits can leave the store before quitting.
        for (int i = 0; i < 100 && !EventStore.getInstance(app).getRecentEvents().isEmpty(); i++) {
            Thread.sleep(50);
        }
        // A non-zero count means the wait ran out with events still stored.
        System.out.println("events committed; left in the store: " + EventStore.getInstance(app).getRecentEvents().size());
        HDCCenter.quitGame(app);
        System.out.println("quitGame: heartbeats off");

        RegisterTask.setServerUrl(SERVER + "/account/register");
        // Both attempts send the same account and password from a fresh screen, so the second
        // shows how the server answers a repeat.
        for (int attempt = 1; attempt <= 2; attempt++) {
            Activity screen = Robolectric.buildActivity(RegisterActivity_old.class,
                    new Intent(app, RegisterActivity_old.class)).setup().get();
            ((CheckBox) screen.findViewById(R.id.com_zzsdk2_cb_consent)).setChecked(true);
            ((TextView) screen.findViewById(R.id.com_zzsdk2_et_account)).setText("player1");
            ((TextView) screen.findViewById(R.id.com_zzsdk2_et_password)).setText("secret1");
            ((TextView) screen.findViewById(R.id.com_zzsdk2_et_password_confirm)).setText("secret1");
            // Clearing toasts lets the loop below stop only on a toast from this press.
            ShadowToast.reset();
            screen.findViewById(R.id.com_zzsdk2_bt_commit).performClick();
            // Waits up to 200 × 50 ms, about 10 seconds, for the screen to finish or a toast to
            // appear; idling the main looper runs queued main-thread work such as the task's
            // onPostExecute.
            for (int i = 0; i < 200 && !screen.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Read only when the screen is finishing; otherwise the toast text is printed instead.
            Intent result = shadowOf(screen).getResultIntent();
            System.out.println("register attempt " + attempt + ": " + (screen.isFinishing()
                    ? "result " + (shadowOf(screen).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "cancelled")
                    + ", account " + result.getStringExtra("account")
                    : "message \"" + ShadowToast.getTextOfLatestToast() + "\""));
        }

        // Shuts down the dispatcher singleton after both parts are done.
        EventDispatcher.getInstance(app).shutdown();
    }
}
