/*
 * Checks what MainApplication.onCreate sets up: the SDK session user, a default and a
 * high-importance notification channel, feature flags, and a queued session-check message. It also
 * checks that all of this is skipped in a secondary or isolated process. Robolectric has already
 * run onCreate before each test, so the first assertions read its effects directly. Later
 * app.onCreate calls rerun startup against state the test has changed.
 */
package com.belrazo.mepwl;

import static org.junit.Assert.*;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.belrazo.Servers;
import com.belrazo.binder.base.settings.FeatureConfig;
import com.belrazo.binder.features.FeatureOptions;
import com.belrazo.binder.sdk.ApiClientProvider;
import com.belrazo.binder.ui.util.PreferenceUtil;
import com.belrazo.isdk.ApiClient;
import com.belrazo.isdk.server.LocalServer;
import com.belrazo.mepsdk.util.AppStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    /**
     * Captured once, so the same ApiClient instance is read after onCreate reruns, showing whether
     * the rerun reconnected it.
     */
    private final ApiClient client = ApiClientProvider.getApiClient();

    @Test
    public void startSetsUpSdkChannelsFlagsAndPoll() throws Exception {
        assertEquals("U1", client.getUserId());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        String id = app.getString(R.string.notification_channel_id);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, nm.getNotificationChannel(id).getImportance());
        // The high-importance channel's id is the base channel id with "(HIGH)" appended.
        NotificationChannel high = nm.getNotificationChannel(id + "(HIGH)");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, high.getImportance());
        assertTrue(high.shouldVibrate() && high.shouldShowLights());
        assertEquals(32, high.getVibrationPattern().length);
        assertTrue(high.getSound().toString().endsWith(app.getPackageName() + "/" + R.raw.megrez));
        assertTrue(app.getResources().getBoolean(R.bool.enable_native_pdf));
        // The resource reads true while FeatureConfig reports it off, so startup sets this
        // feature's state apart from the resource value.
        assertFalse(FeatureConfig.getInstance().isEnabled(R.bool.enable_native_pdf));
        assertTrue(AppStateManager.siteNameEnabled);
        assertTrue(FeatureOptions.getInstance().isAddWebFileEnabled());
        // Startup leaves a message with what 100 pending on sessionCheckHandler.
        assertTrue(app.sessionCheckHandler.hasMessages(100));

        // A server for Servers.DOMAIN with user U9, stored as the base domain preference, makes
        // the rerun of onCreate connect there instead, so the user id changes from U1 to U9.
        LocalServer.start(Servers.DOMAIN, "{\"user_id\": \"U9\"}");
        PreferenceUtil.put(app, "key_pref_app_base_domain", Servers.DOMAIN);
        app.onCreate();
        assertEquals("U9", client.getUserId());
    }

    @Test
    public void separateOrRestrictedProcessSkipsSetup() {
        // A process name with a ":remote" suffix is a separate process of the package. After it,
        // the main name combined with an isolated process is checked.
        ShadowApplication.setProcessName(app.getPackageName() + ":remote");
        assertSkipped();
        ShadowApplication.setProcessName(app.getPackageName());
        ShadowProcess.setIsIsolated();
        assertSkipped();
    }

    /**
     * Clears the user and the pending message first, so a user id or message seen afterwards could
     * only come from this onCreate call.
     */
    private void assertSkipped() {
        client.disconnect();
        app.sessionCheckHandler.removeMessages(100);
        app.onCreate();
        assertNull(client.getUserId());
        assertFalse(app.sessionCheckHandler.hasMessages(100));
    }
}
