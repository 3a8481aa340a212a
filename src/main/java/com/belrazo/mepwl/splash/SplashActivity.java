/*
 * Routes each launch. If MepClient reports a signed-in user it opens the home screen, else
 * onboarding with the welcome text. It then finishes itself, so back navigation never returns to
 * it.
 */
package com.belrazo.mepwl.splash;

import android.app.Activity;
import android.content.Intent;

import com.belrazo.binder.base.activity.HomeActivity;
import com.belrazo.mepsdk.MepClient;
import com.belrazo.mepwl.onboarding.OnBoardingActivity;

/**
 * The launcher: opens the home screen when signed in, else onboarding.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        startActivity(MepClient.isLoggedIn() ? new Intent(this, HomeActivity.class)
                : OnBoardingActivity.createIntent(this, true));
        finish();
    }
}
