/*
 * Robolectric tests of RegisterActivity_old against a MockWebServer. They cover a successful
 * registration, each local check that stops a request, the server's refusals and a lost
 * connection, and the agreement dialog and back button. Each test points RegisterTask at a freshly
 * started server and sets a fixed Android id that must appear in the posted form.
 */
package com.zz.sdk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own server.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // serverUrl is static, so each test resets it to its own server's address.
        RegisterTask.setServerUrl(server.url("/account/register").toString());
        // This id is the device_id the success test expects in the form body.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * With needPermit true, the tests check the game and personal permit boxes; with false, the
     * single consent box.
     */
    private RegisterActivity_old open(boolean needPermit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity_old.class)
                .putExtra("needPermit", needPermit);
        return Robolectric.buildActivity(RegisterActivity_old.class, intent).setup().get();
    }

    private void check(Activity screen, int id) {
        ((CheckBox) screen.findViewById(id)).setChecked(true);
    }

    /** Fills the form, presses register and waits for the answer; the toast shown, if any. */
    private String submit(Activity screen, String account, String password, String confirm) throws Exception {
        ((TextView) screen.findViewById(R.id.com_zzsdk2_et_account)).setText(account);
        ((TextView) screen.findViewById(R.id.com_zzsdk2_et_password)).setText(password);
        ((TextView) screen.findViewById(R.id.com_zzsdk2_et_password_confirm)).setText(confirm);
        // Without the reset, a toast from the previous submit would end the wait at once.
        ShadowToast.reset();
        screen.findViewById(R.id.com_zzsdk2_bt_commit).performClick();
        // Waits up to 200 × 50 ms, about 10 seconds, until the screen finishes or a toast appears;
        // idling the main looper runs the task's result callback.
        for (int i = 0; i < 200 && !screen.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Null when no toast was shown, as on success, where the screen finishes instead.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aNewAccountIsRegisteredAndReturned() throws Exception {
        // One queued answer for the one request; code 0 is success per ResultInfo.isSuccess.
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        RegisterActivity_old screen = open(false);
        check(screen, R.id.com_zzsdk2_cb_consent);
        submit(screen, "player1", "secret1", "secret1");

        // Fields arrive form-encoded in the order RegisterTask adds them: device_id, account,
        // password.
        assertEquals("device_id=device-1&account=player1&password=secret1", server.takeRequest().getBody().readUtf8());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result intent carries both the account and the password.
        assertEquals("player1", shadowOf(screen).getResultIntent().getStringExtra("account"));
        assertEquals("secret1", shadowOf(screen).getResultIntent().getStringExtra("password"));
    }

    @Test
    public void eachRuleStopsTheRequestWithItsMessage() throws Exception {
        RegisterActivity_old screen = open(false);
        // Consent is not yet checked, and its message comes before any field message.
        assertEquals("Please accept the user agreement", submit(screen, "player1", "secret1", "secret1"));
        check(screen, R.id.com_zzsdk2_cb_consent);
        // A blank account expects the empty-account message, not the format one.
        assertEquals("Please enter an account", submit(screen, " ", "secret1", "secret1"));
        // An empty confirmation expects the empty-password message even though the password field
        // is filled.
        assertEquals("Please enter a password", submit(screen, "player1", "secret1", ""));
        assertEquals("The passwords do not match", submit(screen, "player1", "secret1", "secret2"));
        // The space fails the account rule of 4 to 16 letters, digits or underscores.
        assertEquals(screen.getString(R.string.com_zzsdk2_err_account_format), submit(screen, "a b", "secret1", "secret1"));
        // Two characters fall short of the six-character password minimum.
        assertEquals(screen.getString(R.string.com_zzsdk2_err_password_format), submit(screen, "player1", "s1", "s1"));

        // On a permit screen, one box of two expects the all-agreements message.
        RegisterActivity_old permitScreen = open(true);
        check(permitScreen, R.id.com_zzsdk2_login_permit_cb_game);
        assertEquals("Please accept all agreements", submit(permitScreen, "player1", "secret1", "secret1"));
        // Zero requests proves every rejection happened before anything was sent.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void theServersRefusalsShowTheirMessages() throws Exception {
        // Queued answers are served in order: first the existing-account code 2, then a refusal
        // with a description.
        server.enqueue(new MockResponse().setBody("{\"code\":2}"));
        // The error_desc text is what the screen shows after "Registration failed: ".
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"error\":\"banned\",\"error_desc\":\"name not allowed\"}"));
        RegisterActivity_old screen = open(true);
        check(screen, R.id.com_zzsdk2_login_permit_cb_game);
        check(screen, R.id.com_zzsdk2_login_permit_cb_personal);

        assertEquals("This account already exists", submit(screen, "player1", "secret1", "secret1"));
        assertEquals("Registration failed: name not allowed", submit(screen, "player1", "secret1", "secret1"));
        // With the server down, the next request fails with an IOException, giving connected false
        // and the connection message.
        server.shutdown();
        assertEquals("No connection to the server, please try again", submit(screen, "player1", "secret1", "secret1"));
        // None of the three refusals closes the screen.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void theConsentButtonShowsTheAgreementAndBackCloses() {
        RegisterActivity_old screen = open(false);
        screen.findViewById(R.id.com_zzsdk2_bt_consent).performClick();
        // The consent button shows the agreement in an AlertDialog, which ShadowAlertDialog
        // records as the latest.
        ShadowAlertDialog agreement = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("User agreement", agreement.getTitle());
        // Only the start of the raw resource's text is compared.
        assertTrue(agreement.getMessage().toString().startsWith("User agreement (placeholder)"));

        // The title's back button finishes the screen at once, with no server call.
        screen.findViewById(R.id.com_zzsdk2_bt_title_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
