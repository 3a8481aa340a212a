/*
 * Robolectric tests that drive the SDK's link, lifecycle and module-install entry points, then
 * check which activities start or which callbacks fire. Each test builds activities with
 * Robolectric controllers and calls MepSdk or ModuleInstaller. Where the app delays work, the test
 * advances the main looper with idleMs. It then reads started intents from the shadow application.
 * getNextStartedActivity removes the intent it returns, so each read consumes one, and an intent
 * left over from an earlier step would show up in a later check. RefusingApplication replaces the
 * app class for one test so the refusal path can be observed.
 */
package com.belrazo.mepwl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belrazo.binder.base.activity.HomeActivity;
import com.belrazo.binder.sdk.ApiClientProvider;
import com.belrazo.mepsdk.MepClient;
import com.belrazo.mepsdk.MepSdk;
import com.belrazo.mepsdk.util.AppStateManager;
import com.belrazo.mepwl.integration.MoxoSchemeActivity;
import com.belrazo.mepwl.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lib.sdk.modules.ModuleInstaller;

@RunWith(RobolectricTestRunner.class)
public class AppEventsTest {
    /**
     * Shadow of the test application, read for the intents of activities the app starts.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    /**
     * Runs the main-looper tasks that come due within the given milliseconds, so a delayed post
     * can be checked at an exact moment.
     */
    private static void idleMs(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void webLinkOpensInResolvingActivityAfter500msAndSchemeLinkInSchemeActivity() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        Uri link = Uri.parse("https://localhost/binders/B1");
        MepSdk.openLink(link);
        // Nothing has started at 499 ms and the intent appears after one more millisecond, which
        // pins the delay for web links at 500 ms.
        idleMs(499);
        assertNull(app.getNextStartedActivity());
        idleMs(1);
        Intent next = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(link, next.getData());

        // No idling follows, so the scheme link must start MoxoSchemeActivity at once rather than
        // after the web-link delay.
        MepSdk.openLink(Uri.parse("mepwl://binders/B1"));
        next = app.getNextStartedActivity();
        assertEquals(MoxoSchemeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mepwl://binders/B1", next.getDataString());
    }

    /**
     * Covers three drop cases: a host that nothing resolves, no live activity once home is
     * destroyed, and a disconnected client. Each case idles the full 500 ms, so a delayed start
     * would have surfaced before the null check.
     */
    @Test
    public void linksNothingResolvesNoTopActivityOrNoSessionAreDropped() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        MepSdk.openLink(Uri.parse("https://elsewhere.example/binders/B1"));
        idleMs(500);
        assertNull(app.getNextStartedActivity());

        home.pause().stop().destroy();
        MepSdk.openLink(Uri.parse("https://localhost/binders/B1"));
        idleMs(500);
        assertNull(app.getNextStartedActivity());

        Robolectric.buildActivity(HomeActivity.class).setup();
        ApiClientProvider.getApiClient().disconnect();
        MepSdk.openLink(Uri.parse("https://localhost/binders/B1"));
        idleMs(500);
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void foregroundResumeDispatchesExceptSplashOrLockedAndPauseMarksActivity() throws Exception {
        List<Context> events = new ArrayList<>();
        MepSdk.addCallback(events::add);
        // Splash goes through resume and back without dispatching to the callback.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop();
        assertTrue(events.isEmpty());

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Setting up home dispatches exactly once, with the home activity itself as the context.
        assertEquals(List.of(home.get()), events);
        // Signs in through SessionTest's helper before the pause whose last-active time is
        // checked.
        SessionTest.signIn("{}");
        home.pause();
        assertNotEquals(0, MepClient.getLastActiveTime());
        home.resume();
        // Resuming after a pause without a stop adds no event; only the stop, restart and resume
        // sequences below are counted.
        assertEquals(1, events.size());
        // While locked, the full background and foreground round trip dispatches nothing. The
        // finally block restores the flag because the AppStateManager singleton outlives this
        // block.
        AppStateManager.getInstance().setLocked(true);
        try {
            home.pause().stop().restart().resume();
            assertEquals(1, events.size());
        } finally {
            AppStateManager.getInstance().setLocked(false);
        }
        home.pause().stop().restart().resume();
        assertEquals(2, events.size());
    }

    /**
     * Both callbacks run before the assertion without any idling. The Feed entity class exists and
     * gives INSTALLED, while the absent class name gives FAILED, in call order.
     */
    @Test
    public void moduleInstallAnswersFromTheSdk() {
        List<ModuleInstaller.Status> results = new ArrayList<>();
        ModuleInstaller.requestInstall("com.belrazo.binder.model.entity.Feed", results::add);
        ModuleInstaller.requestInstall("com.belrazo.absent.Module", results::add);
        assertEquals(List.of(ModuleInstaller.Status.INSTALLED, ModuleInstaller.Status.FAILED), results);
    }

    /**
     * Config swaps in RefusingApplication. Its refusal must keep the install callback from running
     * at all (fail()) and must pass the component name to onModuleMissing instead.
     */
    @Test
    @Config(application = RefusingApplication.class)
    public void refusedModuleReachesOnModuleMissing() {
        ModuleInstaller.requestInstall("com.belrazo.binder.model.entity.Feed", status -> fail());
        assertEquals(List.of("com.belrazo.binder.model.entity.Feed"),
                ((RefusingApplication) RuntimeEnvironment.getApplication()).missing);
    }

    /**
     * Application that refuses every module install and records each component name reported
     * missing, in order.
     */
    public static class RefusingApplication extends WhiteLabelApplication {
        final List<String> missing = new ArrayList<>();

        @Override
        protected boolean canInstallModule(String componentName) {
            return false;
        }

        @Override
        protected void onModuleMissing(String componentName) {
            missing.add(componentName);
        }
    }
}
