/*
 * Base Android application that wires the Mep SDK at startup unless it runs in a separate or
 * restricted process. It registers link handlers and listeners, sets up crash reporting, sets up
 * the client with a base domain taken from preferences, creates notification channels and checks
 * the PDF library. A main-looper handler polls every 30 seconds for inactivity. When the timeout
 * passes it unlinks locally and sets sessionExpired, which onActivityResumed and onUserLoggedOut
 * read. Error codes from onErrorReceived wait in pendingCode until an onboarding activity resumes
 * and can show a landing fragment. Subclasses can override shouldSkipSdkInit, canInstallModule and
 * onModuleMissing.
 */
package com.belrazo.mepwl;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.belrazo.binder.base.activity.HomeActivity;
import com.belrazo.binder.base.settings.FeatureConfig;
import com.belrazo.binder.features.FeatureOptions;
import com.belrazo.binder.model.interactor.InteractorManager;
import com.belrazo.binder.ui.app.AppResources;
import com.belrazo.binder.ui.common.ForegroundDetector;
import com.belrazo.binder.ui.util.DarkModeUtil;
import com.belrazo.binder.ui.util.PreferenceUtil;
import com.belrazo.binder.ui.util.SessionUtil;
import com.belrazo.mepsdk.ClientApi;
import com.belrazo.mepsdk.ClientApiImpl;
import com.belrazo.mepsdk.MepClient;
import com.belrazo.mepsdk.MepOptions;
import com.belrazo.mepsdk.MepSdk;
import com.belrazo.mepsdk.quicklink.QuickLinkHandler;
import com.belrazo.mepsdk.util.AppStateManager;
import com.belrazo.mepwl.acra.CrashReporter;
import com.belrazo.mepwl.config.SetupConfig;
import com.belrazo.mepwl.integration.MoxoSchemeActivity;
import com.belrazo.mepwl.meet.MeetEventHandler;
import com.belrazo.mepwl.onboarding.OnBoardingActivity;
import com.belrazo.mepwl.splash.SplashActivity;
import com.belrazo.mepwl.storage.SecureStore;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.EventListener;
import com.belrazo.util.Log;
import com.radaee.pdf.Global;

import lib.sdk.logging.LogLevel;
import lib.sdk.modules.ModuleInstaller;
import lib.sdk.provider.DefaultProvider;

public abstract class WhiteLabelApplication extends MultiDexApplication
    implements ClientApi.Listener, Application.ActivityLifecycleCallbacks, MepSdk.Listener,
        MepSdk.Callback, ModuleInstaller.InstallHandler {
    private static final String TAG = "WLApp";
    /**
     * Set together with sessionExpired by the timeout check, but cleared only at the end of
     * onUserLoggedOut, not by the dialog. That logout therefore keeps the biometric switch and
     * passes false to the onboarding intent.
     */
    private boolean expiredByTimeout = false;
    /**
     * Message 100 is the inactivity check, and each run reschedules itself, so the single
     * sendEmptyMessage in onCreate starts a repeating loop. Runnables posted here, such as the one
     * from DeepLinkCallback, run directly and never reach handleMessage.
     */
    Handler sessionCheckHandler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 100: {
                            long lastActiveTime = MepClient.getLastActiveTime();
                            long timeout = readSessionTimeout();
                            // A last-active time of 0 counts as no recorded activity and never
                            // expires. Example: with a 900000 ms timeout and last activity 1000000
                            // ms ago, 1000000 >= 900000, so the session expires.
                            if (lastActiveTime != 0
                                    && System.currentTimeMillis() - lastActiveTime >= timeout) {
                                Log.i(TAG, "Session expired, lastActiveTime={}", lastActiveTime);
                                SessionUtil.onSessionExpired();
                                // Both flags are set before the unlink starts. While
                                // sessionExpired is true, onUserLoggedOut does nothing beyond
                                // clearing search history.
                                sessionExpired = true;
                                expiredByTimeout = true;
                                // On success the dialog goes to whatever activity is on top, which
                                // may be null; errors are only logged.
                                MepClient.localUnlink(new ApiCallback<Void>() {
                                    @Override
                                    public void onCompleted(Void result) {
                                        Log.i(TAG, "Session Expired");
                                        showSessionExpiredDialog(AppResources.getTopActivity());
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                        Log.e(TAG, "localUnlink onError: errorCode={}, msg={}", errorCode,
                                                errorMsg);
                                    }
                                });
                            }
                            // Rescheduled whether or not the session expired, so checking goes on
                            // after an expiry.
                            super.sendEmptyMessageDelayed(100, 30 * 1000);
                            break;
                        }
                        default:
                            break;
                    }
                }
            };

    /**
     * Created only when SDK init runs; it stays null in skipped processes, which
     * clearBiometricSwitch checks for.
     */
    private SecureStore biometricStore;

    /**
     * Last error code from onErrorReceived. 80000 picks landing scenario 1 and 80010 picks
     * scenario 2 on the next onboarding resume, and the code is reset to 0 only once a landing is
     * shown.
     */
    private int pendingCode;

    /**
     * True from a timeout expiry until showSessionExpiredDialog runs with a non-null context,
     * which clears it even when no dialog appears.
     */
    private boolean sessionExpired;

    /**
     * Holds each link until prepareDeepLink completes; DeepLinkCallback then opens it from the top
     * activity.
     */
    private final MepSdk.LinkHandler uriHandler =
            uri -> MepClient.prepareDeepLink(new DeepLinkCallback(WhiteLabelApplication.this, uri));

    /**
     * Returns true if SDK initialization is not needed.
     */
    protected boolean shouldSkipSdkInit() {
        return DarkModeUtil.isSeparateProcess(this) || DarkModeUtil.isRestrictedProcess(this);
    }

    @Override
    public void onCreate() {
        // Set before the skip check, so the log level applies in every process.
        MepClient.setLogLevel(LogLevel.INFO);

        // In a skipped process none of the handlers, listeners, session checking or lifecycle
        // callbacks below are registered, though super.onCreate still runs.
        if (!shouldSkipSdkInit()) {
            ModuleInstaller.init(this);
            // Scheme links open through MoxoSchemeActivity with ACTION_VIEW and no transition
            // animation. The third createIntent argument is false here and true for the referrer
            // link in onUserLoggedOut.
            MepSdk.setSchemeLinkHandler(uri -> {
                Intent intent = MoxoSchemeActivity.createIntent(WhiteLabelApplication.this, uri, false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            });
            MepOptions.setEnabled(true);
            MepSdk.setQuickLinkHandler(new QuickLinkHandler(this));
            MepSdk.setLinkHandler(uriHandler);
            MepSdk.addListener(WhiteLabelApplication.this);

            AppResources.getInstance().setProvider(new DefaultProvider());
            AppResources.getInstance().setClientName("Acme Android");
            CrashReporter.getInstance().init(this);
            InteractorManager.init(this);

            MepClient.initialize(this);
            // A base domain saved under key_pref_app_base_domain overrides the moxo_base_domain
            // string resource.
            String baseDomain = (String) PreferenceUtil.get(this, "key_pref_app_base_domain", getString(R.string.moxo_base_domain));
            MepClient.setup(baseDomain, SetupConfig.create());
            MepClient.getClient().setListener(this);
            MepSdk.addCallback(this);
            // Init biometric store
            biometricStore = new SecureStore(getApplicationContext(), "key_biometric_file_name");
            createNotificationChannels(getString(R.string.notification_channel_id));
            // Start session expired checking
            sessionCheckHandler.sendEmptyMessage(100);

            // From here on, every activity resume and pause reaches this class, driving landing,
            // expiry dialogs and foreground events.
            registerActivityLifecycleCallbacks(this);

            initPdfLibrary();

            ((ClientApiImpl) MepClient.getClient()).setMeetHandler(new MeetEventHandler());
            // These feature flags are read once here and copied into SDK-wide settings.
            AppStateManager.siteNameEnabled = FeatureConfig.getInstance().isEnabled(R.bool.enable_site_name);
            FeatureOptions.getInstance().setAddWebFileEnabled(FeatureConfig.getInstance().isEnabled(R.bool.enable_add_web_file));
        }

        super.onCreate();
    }

    @Override
    public void onLandingRequested() {
        Activity currentActivity = AppResources.getTopActivity();
        // Only HomeActivity honours the request, with the same scenario 3 that its resumes use;
        // other top activities ignore it.
        if (currentActivity instanceof HomeActivity) {
            showLandingIfNeeded(AppResources.getTopActivity(), 3);
        }
    }

    private void initPdfLibrary() {
        // Global.Init runs on every call. Native PDF is disabled for the process only when Init
        // fails while the feature is enabled.
        if (!Global.Init(this) && FeatureConfig.getInstance().isEnabled(R.bool.enable_native_pdf)) {
            FeatureConfig.getInstance().disable(R.bool.enable_native_pdf);
            Log.d(TAG, "PDF library is not licensed, use system API instead.");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

        // A pending error code is tried first. If no landing is shown, pendingCode is kept for a
        // later resume and the checks below still run.
        if (activity instanceof OnBoardingActivity) {
            if (pendingCode == 80000) {
                if(this.showLandingIfNeeded(activity, 1)){
                    pendingCode = 0;
                    return;
                }
            } else if (pendingCode == 80010) {
                if(this.showLandingIfNeeded(activity, 2)){
                    pendingCode = 0;
                    return;
                }
            }
        }

        // A landing shown on HomeActivity returns early, skipping the expiry dialog and the
        // foreground event for this resume.
        if (activity instanceof HomeActivity) {
            if(this.showLandingIfNeeded(activity, 3)){
                return;
            }
        }

        // Only home and onboarding screens show the expiry dialog; elsewhere sessionExpired stays
        // set until one of them resumes.
        boolean isInSessionExpiredWhiteList =
                activity instanceof HomeActivity
                        || activity instanceof OnBoardingActivity;
        Log.d(TAG, "onActivityResumed: isInSessionExpiredWhitelist={}", isInSessionExpiredWhiteList);
        if (isInSessionExpiredWhiteList && sessionExpired) {
            showSessionExpiredDialog(activity);
        }
        // Foreground events are not sent from the splash screen or while the app is locked.
        if (ForegroundDetector.get(this).isBecameForeground()) {
            Log.d(TAG, "onBecameForeground, activity={}", activity.getClass().getSimpleName());
            if (!(activity instanceof SplashActivity) && !AppStateManager.getInstance().isLocked()) {
                dispatchForegroundEvent(activity);
            }
        }
    }

    /**
     * Shows LandingFragment only when landing is supported and the org landing mode is 200 or 300,
     * and returns whether it did. Any activity other than OnBoardingActivity is cast to
     * HomeActivity, so the activity must be one of those two.
     */
    private boolean showLandingIfNeeded(Activity activity, int scenario) {
        if (DarkModeUtil.isLandingSupported(this)) {
            if (com.belrazo.core.BelrazoCore.getInstance().getOrgManager().getOrgConfig().getLandingMode() == 200
                    || com.belrazo.core.BelrazoCore.getInstance().getOrgManager().getOrgConfig().getLandingMode() == 300) {
                if (activity instanceof OnBoardingActivity) {
                    com.belrazo.mepsdk.internal.landing.LandingFragment.newInstance(scenario).showIn(((OnBoardingActivity) activity).getSupportFragmentManager());
                } else {
                    com.belrazo.mepsdk.internal.landing.LandingFragment.newInstance(scenario).showIn(((HomeActivity) activity).getSupportFragmentManager());
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Reported for every activity, whatever its type.
        AppStateManager.getInstance().onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void requestInstall(String module, final ModuleInstaller.Callback callback) {
        if (canInstallModule(module)) {
            boolean result = MepSdk.requestModuleInstall(module);
            Log.i(TAG, "requestModuleInstall: result={}", result);
            if (callback != null) {
                callback.onResult(
                        result
                                ? ModuleInstaller.Status.INSTALLED
                                : ModuleInstaller.Status.FAILED);
            }
        } else {
            onModuleMissing(module);
        }
    }

    /**
     * The default allows every module; subclasses may restrict it.
     */
    protected boolean canInstallModule(String componentName) {
        return true;
    }

    /**
     * The default does nothing; subclasses may react to a refused module.
     */
    protected void onModuleMissing(String componentName) {
    }

    @Override
    public void onUserLoggedOut() {
        // Search history is cleared on every logout, including after an expiry.
        PreferenceUtil.put(getApplicationContext(), "key_search_history", "");

        // While an expiry is pending, its dialog drives the next step. Dismiss calls back here
        // after sessionExpired has been cleared, so this branch then runs.
        if (!sessionExpired) {
            // The biometric switch survives a timeout logout and is cleared for other logouts.
            if (!expiredByTimeout) {
                clearBiometricSwitch();
            }
            Activity topActivity = AppResources.getTopActivity();
            Log.i(
                    TAG,
                    "onUserLoggedOut: top activity={}",
                    AppResources.getTopActivity());

            String uriString = (String) PreferenceUtil.get(this, "referrer_register_uri", "");
            // A saved referrer link wins over onboarding and is removed before use, so it opens
            // once. Otherwise onboarding opens unless it is already on top, getting false after a
            // timeout and true otherwise.
            if (!TextUtils.isEmpty(uriString)) {
                PreferenceUtil.remove(this, "referrer_register_uri");
                Intent intent = MoxoSchemeActivity.createIntent(this, Uri.parse(uriString), true);
                startActivity(intent);
            } else if (topActivity == null || !(topActivity instanceof OnBoardingActivity)) {
                startActivity(OnBoardingActivity.createIntent(this, !expiredByTimeout));
            }
            // Reset so the next logout is handled as a normal one.
            expiredByTimeout = false;
        }
    }

    /**
     * Only the two SSO user id values have their switch turned off; other users keep theirs.
     * Example: id pure_sso_login_user_id writes false under
     * key_biometric_switch_enablepure_sso_login_user_id.
     */
    private void clearBiometricSwitch() {
        if (biometricStore != null) {
            String biometricUserId =
                    biometricStore.getString("key_biometric_user_id", "");
            if ("pure_sso_login_user_id".equals(biometricUserId)
                    || "hybrid_sso_login_user_id".equals(biometricUserId)) {
                biometricStore.putBoolean(
                        "key_biometric_switch_enable"
                                + biometricUserId,
                        false);
            }
        }
    }

    /**
     * On API 26 and above, registers channelId at default importance and channelId + "(HIGH)" at
     * high importance, with vibration, lights and the bundled megrez sound. Example: id "alerts"
     * also yields "alerts(HIGH)". Older versions have no channels, so nothing is done.
     */
    private void createNotificationChannels(String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            String name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setDescription(null);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);

            String nameHi = getString(R.string.app_name) + " High Priority";
            NotificationChannel mChannelHi = new NotificationChannel(channelId + "(HIGH)", nameHi, NotificationManager.IMPORTANCE_HIGH);
            mChannelHi.setDescription(null);
            mChannelHi.enableVibration(true);
            mChannelHi.setVibrationPattern(new long[]{1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000});
            mChannelHi.enableLights(true);
            mChannelHi.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.megrez),
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST)
                            .build());
            notificationManager.createNotificationChannel(mChannelHi);
        }
    }

    private void dispatchForegroundEvent(Context context) {
        // Assumes the client is a ClientApiImpl; with no foreground listener set, the event is
        // dropped.
        EventListener<Context> listener = ((ClientApiImpl) MepClient.getClient()).getForegroundListener();
        if (listener != null) {
            listener.onEvent(context);
        }
    }

    /**
     * Reads the org setting first, then the session_expired_interval resource, both in seconds. An
     * unparsable resource is printed and treated as 0. Zero from both falls back to 3000000000 ms,
     * and any other value is converted to milliseconds, so 1800 becomes 1800000.
     */
    private long readSessionTimeout() {
        long timeout = com.belrazo.core.BelrazoCore.getInstance().getOrgManager().getOrgConfig().getSessionExpiredInterval();
        if (timeout == 0) {
            String timeoutString = getResources().getString(R.string.session_expired_interval);
            if (!TextUtils.isEmpty(timeoutString)) {
                try {
                    timeout = Long.parseLong(timeoutString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        if (timeout == 0) {
            timeout = 3000000000L;
        } else {
            timeout *= 1000;
        }
        Log.v(TAG, "readSessionExpiredConfig() return {} seconds", String.valueOf(timeout / 1000L));
        return timeout;
    }

    /**
     * A null context does nothing and leaves sessionExpired set. The dialog appears only if the
     * client is no longer logged in; it cannot be cancelled, and Dismiss runs onUserLoggedOut.
     * sessionExpired is cleared whether or not the dialog was shown.
     */
    private void showSessionExpiredDialog(Context context) {
        if (context == null) {
            return;
        }
        if(!MepClient.isLoggedIn()){
            com.belrazo.binder.ui.common.AlertDialogBuilder alertDialog = new com.belrazo.binder.ui.common.AlertDialogBuilder(context);
            alertDialog.setTitle(AppResources.getString(R.string.session_expired)).setMessage(AppResources.getString(R.string.To_continue_please_log_in_again))
                    .setNegativeButton(AppResources.getString(R.string.Dismiss), (dialog, which) -> {
                        dialog.dismiss();
                        onUserLoggedOut();
                    }).setCancelable(false);
            alertDialog.show();
        }

        sessionExpired = false;
    }

    @Override
    public void onContextEvent(Context context) {

    }

    @Override
    public void onErrorReceived(int code) {
        // Only stored here; it is acted on when an onboarding activity next resumes.
        this.pendingCode = code;
    }

}
