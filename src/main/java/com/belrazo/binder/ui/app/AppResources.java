/*
 * Singleton that gives static access to the resources of the attached application and tracks its
 * top activity. attach stores the application and registers this instance for activity lifecycle
 * callbacks. The static getters read through that application, so attach must run before any of
 * them or they throw NullPointerException. Resuming an activity makes it the top one, and
 * destroying that same activity clears it.
 */
package com.belrazo.binder.ui.app;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import java.lang.ref.WeakReference;

import lib.sdk.provider.DefaultProvider;

/**
 * The attached application's resources and its top activity: the one resumed last, until it is
 * destroyed.
 */
public class AppResources implements Application.ActivityLifecycleCallbacks {
    private static final AppResources INSTANCE = new AppResources();
    private Application application;
    /**
     * Held weakly so this singleton does not keep a finished activity in memory; get may return
     * null once the activity is collected.
     */
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private DefaultProvider provider;
    private String clientName;

    public static AppResources getInstance() {
        return INSTANCE;
    }

    public void attach(Application application) {
        this.application = application;
        // Drops any top activity from an earlier attach until the next resume.
        topActivity = new WeakReference<>(null);
        application.registerActivityLifecycleCallbacks(this);
    }

    public void setProvider(DefaultProvider provider) {
        this.provider = provider;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public static String getString(int resId) {
        return INSTANCE.application.getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(INSTANCE.application, resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(INSTANCE.application, resId);
    }

    public static int getDimen(int resId) {
        return INSTANCE.application.getResources().getDimensionPixelSize(resId);
    }

    public static boolean getBoolean(int resId) {
        return INSTANCE.application.getResources().getBoolean(resId);
    }

    public static Activity getTopActivity() {
        return INSTANCE.topActivity.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Each resume replaces the top, so the activity resumed last wins.
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the current top is cleared; destroying another activity behind it leaves the top in
        // place.
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
}
