/*
 * Exercises session expiry after inactivity, and local logout with what it opens next. signIn,
 * also used by the other tests, starts the server with user U1 in org O1 carrying the given org
 * config, then sets up MepClient for that domain. The instrumented packages let the app's clock
 * follow the looper, so idle() fast-forwards inactivity. The unlink callback keeps the last error
 * code it receives for the final logout check.
 */
package com.belrazo.mepwl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.belrazo.Servers;
import com.belrazo.binder.base.activity.HomeActivity;
import com.belrazo.binder.ui.util.PreferenceUtil;
import com.belrazo.mepsdk.MepClient;
import com.belrazo.mepwl.config.SetupConfig;
import com.belrazo.mepwl.integration.MoxoSchemeActivity;
import com.belrazo.mepwl.onboarding.OnBoardingActivity;
import com.belrazo.sdk.common.ApiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

// instrumented, so that System.currentTimeMillis in the app follows the looper's clock
@Config(instrumentedPackages = {"com.belrazo.mepwl", "com.belrazo.mepsdk"})
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    // orgConfig is spliced into the JSON text as is, so it must itself be a JSON object; for
    // example "{}" gives O1 an empty org_config.
    static void signIn(String orgConfig) throws Exception {
        Servers.start("{\"user_id\": \"U1\", \"objects\": {\"U1\": {\"org_id\": \"O1\"}, \"O1\": {\"org_config\": "
                + orgConfig + "}}}");
        MepClient.setup(Servers.DOMAIN, SetupConfig.create());
    }

    // idle(0) runs only the tasks already due, such as a start posted by a click.
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // Stays 0 until onError runs, and then holds the most recent code.
    private int unlinkError;
    private final ApiCallback<Void> unlink = new ApiCallback<Void>() {
        @Override
        public void onCompleted(Void result) {
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            unlinkError = errorCode;
        }
    };

    @Test
    public void inactivityPastOrgTimeoutExpiresSessionAndDismissOpensOnboarding() throws Exception {
        signIn("{\"OrgConfig_SessionExpiredInterval\": 60}");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause();
        // The org timeout is 60 s. At 45 s the session is still live with no dialog; at 95 s (45 +
        // 50) it is past 60 and has expired.
        idle(45);
        assertTrue(MepClient.isLoggedIn());
        assertNull(ShadowDialog.getLatestDialog());
        idle(50);
        assertFalse(MepClient.isLoggedIn());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.To_continue_please_log_in_again),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The expiry dialog alone starts no activity. Only its negative button leads, after the
        // posted work runs, to onboarding without the welcome flag.
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra(OnBoardingActivity.EXTRA_WELCOME, true));

        // without an org timeout, the session_expired_interval resource (900 s) holds
        signIn("{}");
        // Resuming and pausing again restarts the inactivity count from now. With the 900 s
        // default, 870 s is still live and 930 s (870 + 60) is expired.
        home.resume().pause();
        idle(870);
        assertTrue(MepClient.isLoggedIn());
        idle(60);
        assertFalse(MepClient.isLoggedIn());
    }

    @Test
    public void logoutClearsHistoryOpensReferrerOnceThenOnboardingUnlessOnTop() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        PreferenceUtil.put(app, "key_search_history", "[\"q\"]");
        PreferenceUtil.put(app, "referrer_register_uri", "mepwl://register?id=1");
        app.getSharedPreferences("key_biometric_file_name", 0).edit()
                .putString("key_biometric_user_id", "pure_sso_login_user_id").commit();
        // The first logout clears search history to an empty string and turns off the biometric
        // switch whose key ends in the stored user id. It then opens the saved referrer URI in
        // MoxoSchemeActivity.
        MepClient.localUnlink(unlink);
        assertEquals("", PreferenceUtil.get(app, "key_search_history", null));
        assertFalse(app.getSharedPreferences("key_biometric_file_name", 0)
                .getBoolean("key_biometric_switch_enablepure_sso_login_user_id", true));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MoxoSchemeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mepwl://register?id=1", next.getDataString());

        // The referrer is not reopened on the second logout, so it is used once; onboarding opens
        // with the welcome flag instead.
        signIn("{}");
        MepClient.localUnlink(unlink);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(OnBoardingActivity.EXTRA_WELCOME, false));

        // With onboarding already built, a logout starts nothing.
        Robolectric.buildActivity(OnBoardingActivity.class).setup();
        signIn("{}");
        MepClient.localUnlink(unlink);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A repeated logout without signing in again reaches onError with 404.
        MepClient.localUnlink(unlink);
        assertEquals(404, unlinkError);
    }
}
