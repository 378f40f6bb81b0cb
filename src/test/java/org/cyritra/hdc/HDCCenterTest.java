/*
 * Robolectric tests that drive HDCCenter's event pipeline end to end against a local MockWebServer
 * and check what arrives there: the device-register and heartbeat events, signed uploads, retries
 * of refused batches, replay of stored events, debug mode and the encoded log file. setUp points
 * HDCCenter at the mock server with a fixed key, game id and channel, and each test calls start()
 * to run init and create the service it launches. Helpers read uploads off the server, verify
 * their sign, and poll EventStore until it drains. tearDown shuts the dispatcher and server down
 * and resets static singletons by reflection, so no test sees another's state.
 */
package org.cyritra.hdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.cyritra.hdc.config.Config;
import org.cyritra.hdc.db.EventStore;
import org.cyritra.hdc.operator.BaseEvent;
import org.cyritra.hdc.operator.DeviceRegisterEvent;
import org.cyritra.hdc.operator.EventDispatcher;
import org.cyritra.hdc.operator.OperatorService;
import org.cyritra.hdc.util.AppUtil;
import org.cyritra.hdc.util.DeviceUtils;
import org.cyritra.hdc.util.LogEncoder;
import org.cyritra.hdc.util.LogUtil;
import org.cyritra.hdc.util.PrefUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Robolectric runner supplies the Application, Settings provider, main looper and shadows
 * these tests use.
 */
@RunWith(RobolectricTestRunner.class)
public class HDCCenterTest {
    /**
     * Key given to HDCCenter and used again in nextUpload to recompute the expected sign.
     */
    private static final String KEY = "secret";

    /**
     * Receives every upload; its "/hdc" URL becomes HDCCenter's server URL in setUp.
     */
    private final MockWebServer server = new MockWebServer();
    /** How many uploads of committed events the server refuses before it accepts them. */
    private final AtomicInteger refusals = new AtomicInteger();
    /**
     * Robolectric's application for the current test, taken in setUp.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Batches are JSON arrays, single events are one object; the body is cloned so
                // reading it here does not empty the buffer that nextUpload reads later.
                boolean batch = request.getBody().clone().readUtf8().startsWith("[");
                // The counter is only touched for batches, so single uploads always get 200; with
                // refusals at 1 the first batch gets 500 (counter becomes 0) and the next gets 200
                // (counter -1).
                return new MockResponse().setResponseCode(batch && refusals.getAndDecrement() > 0 ? 500 : 200);
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // The register test expects device_id "device-1", matching this ANDROID_ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        HDCCenter.setServerUrl(server.url("/hdc").toString());
        HDCCenter.setKey(KEY);
        HDCCenter.setGameId(7);
        HDCCenter.setChannelId("ch1");
    }

    @After
    public void tearDown() throws Exception {
        EventDispatcher.getInstance(app).shutdown();
        server.shutdown();
        Config.debug = false;
        // singletons that outlive a test in Robolectric's sandbox
        setStatic(EventStore.class, "instance", null);
        setStatic(DeviceRegisterEvent.class, "instance", null);
        // Restored to the event name that nextEvent is asked for in these tests.
        setStatic(DeviceRegisterEvent.class, "eventName", "deviceregister");
        setStatic(LogUtil.class, "logger", null);
    }

    /**
     * Writes a static field even when private; passing null clears a singleton so the next
     * getInstance builds a new one.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The game's init, and Android creating the service it starts. */
    private void start() {
        HDCCenter.init(app);
        // Robolectric does not create started services on its own, so the intent queued by init is
        // taken and the service created here.
        Robolectric.buildService(OperatorService.class, shadowOf(app).getNextStartedService()).create();
    }

    /** The next request, checked for its sign; its body as a JSON array of events. */
    private JSONArray nextUpload() throws Exception {
        RecordedRequest request = server.takeRequest(20, TimeUnit.SECONDS);
        assertNotNull("no upload", request);
        String body = request.getBody().clone().readUtf8(); // the dispatcher may not have read it yet
        // The sign header must equal MD5 of "HDC" + body + key, the same rule the dispatcher's
        // client applies.
        assertEquals(AppUtil.md5("HDC" + body + KEY), request.getHeader("sign"));
        // A single object is wrapped in an array so callers scan batches and single uploads alike.
        return body.startsWith("[") ? new JSONArray(body) : new JSONArray().put(new JSONObject(body));
    }

    private JSONObject nextEvent(String name) throws Exception {
        // Skips up to 50 uploads of other events, such as heartbeats, each waiting at most 20 s,
        // then fails.
        for (int i = 0; i < 50; i++) {
            JSONArray events = nextUpload();
            for (int j = 0; j < events.length(); j++) {
                if (name.equals(events.getJSONObject(j).getString("event_name"))) {
                    return events.getJSONObject(j);
                }
            }
        }
        throw new AssertionError("no " + name);
    }

    private void awaitEmptyStore() throws Exception {
        // Polls up to 200 times at 50 ms, about 10 s, for uploads to remove their events from the
        // store.
        for (int i = 0; i < 200 && !EventStore.getInstance(app).getRecentEvents().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(0, EventStore.getInstance(app).getRecentEvents().size());
    }

    @Test
    public void initSendsTheDeviceRegisterEventOncePerDevice() throws Exception {
        start();
        JSONObject register = nextEvent("deviceregister");
        assertEquals("device-1", register.getString("device_id"));
        assertEquals(7, register.getInt("game_id"));
        assertEquals(DeviceUtils.getMac(app), register.getString("mac"));
        // Waits up to 5 s (100 × 50 ms) for the "deviceregister" preference, default true, to be
        // stored as false.
        for (int i = 0; i < 100 && PrefUtils.getBoolean(app, "deviceregister", true); i++) {
            Thread.sleep(50);
        }

        // The first dispatcher is stopped before the second start, which must send nothing within
        // 2 s.
        EventDispatcher.getInstance(app).shutdown();
        start();
        assertNull(server.takeRequest(2, TimeUnit.SECONDS));
    }

    @Test
    public void enterGameSendsDeviceActiveAndHeartbeatsUntilQuitGame() throws Exception {
        start();
        nextEvent("deviceregister");
        HDCCenter.enterGame(app);
        nextEvent("deviceactive");
        assertTrue(nextEvent("heartbeat").has("play_time"));

        HDCCenter.quitGame(app);
        // Lets uploads already under way finish, drains whatever still arrives, then requires 2 s
        // of silence, so heartbeats must have stopped.
        Thread.sleep(500);
        while (server.takeRequest(500, TimeUnit.MILLISECONDS) != null) {
        }
        assertNull(server.takeRequest(2, TimeUnit.SECONDS));
    }

    @Test
    public void everyCommittedEventArrivesSignedWithTheSessionFieldsAndLeavesTheStore() throws Exception {
        start();
        nextEvent("deviceregister");
        HDCCenter.setGameServerId(3);
        HDCCenter.setRole("r1", "Hero");
        // Twelve events with twelve different names; the loop below stops only when all of them
        // have been seen.
        IBase[] events = {HDCCenter.playerLogin(), HDCCenter.playerLogout(), HDCCenter.playerRegister(),
                HDCCenter.startStage(), HDCCenter.passStage(), HDCCenter.startTask(), HDCCenter.passTask(),
                HDCCenter.orderStart("o1"), HDCCenter.orderComplete("o1", 1),
                HDCCenter.finishFight().setFightType(2).setFightMap("m1"), HDCCenter.goldObtain(),
                HDCCenter.newCustom()};
        for (IBase event : events) {
            event.commit(app);
        }

        Set<String> names = new HashSet<>();
        Set<String> eventIds = new HashSet<>();
        while (names.size() < events.length) {
            JSONArray batch = nextUpload();
            // At most 10 events per batch, so twelve events need at least two uploads.
            assertTrue(batch.length() <= 10);
            for (int i = 0; i < batch.length(); i++) {
                JSONObject event = batch.getJSONObject(i);
                names.add(event.getString("event_name"));
                eventIds.add(event.getString("event_id"));
                assertEquals("ch1", event.getString("channel_id"));
                assertEquals(7, event.getInt("game_id"));
                assertEquals(3, event.getInt("game_server_id"));
                assertEquals("r1", event.getString("role_id"));
                assertTrue(event.has("op_time") && event.has("action_id"));
                // finishFight's events travel under the name "playerfight".
                if (event.getString("event_name").equals("playerfight")) {
                    assertEquals("m1", event.getString("fight_map"));
                }
                if (event.getString("event_name").equals("ordercomplete")) {
                    assertEquals("o1", event.getString("order_id"));
                    assertEquals(1, event.getInt("order_status"));
                }
            }
        }
        // Each committed event must carry its own event_id.
        assertEquals(events.length, eventIds.size());
        awaitEmptyStore();
    }

    @Test
    public void aRefusedUploadStaysStoredAndIsSentAgain() throws Exception {
        // The single-object deviceregister upload is never refused; the first batch, holding
        // playerlogin, gets 500.
        refusals.set(1);
        start();
        nextEvent("deviceregister");
        HDCCenter.playerLogin().commit(app);
        String refused = nextEvent("playerlogin").toString();
        // After the refusal the store still holds exactly the refused event's JSON.
        assertEquals(Collections.singletonList(refused), EventStore.getInstance(app).getRecentEvents());
        // The resend carries the identical text.
        assertEquals(refused, nextEvent("playerlogin").toString());
        awaitEmptyStore();
    }

    @Test
    public void storedEventsAreReplayedOnTheNextStart() throws Exception {
        // Put in the store before init, as if left over from an earlier run.
        String stored = "{\"event_name\":\"playerlogin\",\"event_id\":\"1\"}";
        EventStore.getInstance(app).addEvent(stored);
        start();
        assertEquals(stored, nextEvent("playerlogin").toString());
        awaitEmptyStore();
    }

    @Test
    public void withoutAKeyNothingIsSentAndTheMonitorSendsOnceTheKeyIsSet() throws Exception {
        // With no key nothing may reach the server within 2 s.
        HDCCenter.setKey(null);
        start();
        HDCCenter.playerLogin().commit(app);
        assertNull(server.takeRequest(2, TimeUnit.SECONDS));

        HDCCenter.setKey(KEY);
        // Arrives without a second commit, sent from the store once a key exists.
        nextEvent("playerlogin");
    }

    @Test
    public void debugModeSendsTheTokenAndShowsEachSentEvent() throws Exception {
        HDCCenter.setDebug(true);
        HDCCenter.setDebugToken("tok");
        start();
        RecordedRequest request = server.takeRequest(20, TimeUnit.SECONDS);
        // Debug mode adds the debug token as a "token" header.
        assertEquals("tok", request.getHeader("token"));
        // Runs the main looper for up to 5 s so the dialog posted for the upload is shown.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The dialog title names the uploaded deviceregister event.
        assertEquals("上传 deviceregister 事件", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // debug mode trims a committed event to the fields its classes retain, base and own alike
        BaseEvent fight = (BaseEvent) HDCCenter.finishFight().setFightMap("m1");
        fight.commit(app);
        // Both the event's own field and the base channel field survive the trimming.
        assertEquals("m1", fight.json.getString("fight_map"));
        assertEquals("ch1", fight.json.getString("channel_id"));
    }

    @Test
    public void withoutAServerUrlDebugModeUsesTheSandbox() {
        HDCCenter.setServerUrl(null);
        HDCCenter.setDebug(true);
        // Null server URL plus debug selects the sandbox host.
        assertTrue(Config.getApiUrl().startsWith("https://sandbox-data."));
    }

    @Test
    public void withoutDebugTheLogFileIsWrittenEncoded() throws Exception {
        start();
        // The log lives under external storage at HDC/data/log/<package>/<today as
        // yyyy-MM-dd>.log.
        File log = new File(Environment.getExternalStorageDirectory(), "HDC/data/log/" + app.getPackageName() + "/"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // Config.debug is false here, so the logged API URL is stored encoded with LogEncoder and
        // Config.TAG rather than as plain text.
        assertTrue(text.contains(LogEncoder.encode("url: " + Config.getApiUrl(), Config.TAG)));
    }
}
