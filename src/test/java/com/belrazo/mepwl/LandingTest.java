/*
 * Checks which landing scenario LandingFragment shows for a given org landing mode and dispatched
 * error code, on the onboarding and home screens. landing() reads the fragment's scenario
 * argument, or 0 when the fragment is absent. The sequences show that a code is consumed when
 * shown, and kept when the mode shows nothing.
 */
package com.belrazo.mepwl;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.belrazo.binder.base.activity.HomeActivity;
import com.belrazo.mepsdk.MepSdk;
import com.belrazo.mepsdk.internal.landing.LandingFragment;
import com.belrazo.mepwl.onboarding.OnBoardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LandingTest {

    /**
     * Pending transactions are run first because fragments added during setup may not be attached
     * yet, and findFragmentByTag would miss them.
     */
    private static int landing(FragmentActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(LandingFragment.TAG);
        return f == null ? 0 : f.getArguments().getInt(LandingFragment.ARG_SCENARIO);
    }

    @Test
    public void errorCodesOnboardingAndHomeShowTheirScenarios() throws Exception {
        // With mode 200, error 80000 gives scenario 1 and error 80010 gives scenario 2 on
        // onboarding.
        SessionTest.signIn("{\"OrgConfig_LandingMode\": 200}");
        MepSdk.dispatchError(80000);
        assertEquals(1, landing(Robolectric.buildActivity(OnBoardingActivity.class).setup().get()));
        // shown once: the code is cleared
        assertEquals(0, landing(Robolectric.buildActivity(OnBoardingActivity.class).setup().get()));
        MepSdk.dispatchError(80010);
        assertEquals(2, landing(Robolectric.buildActivity(OnBoardingActivity.class).setup().get()));

        // With mode 300, home shows scenario 3 without any error. After the fragment is removed,
        // requestLanding adds it back with the same scenario.
        SessionTest.signIn("{\"OrgConfig_LandingMode\": 300}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(3, landing(home));
        home.getSupportFragmentManager().beginTransaction()
                .remove(home.getSupportFragmentManager().findFragmentByTag(LandingFragment.TAG)).commitNow();
        MepSdk.requestLanding();
        assertEquals(3, landing(home));
    }

    /**
     * Mode 100 shows nothing on either screen but keeps the code. After switching to mode 200, the
     * earlier 80000 still gives scenario 1 without a new dispatch.
     */
    @Test
    public void otherLandingModesShowNoneAndKeepTheCode() throws Exception {
        SessionTest.signIn("{\"OrgConfig_LandingMode\": 100}");
        MepSdk.dispatchError(80000);
        assertEquals(0, landing(Robolectric.buildActivity(OnBoardingActivity.class).setup().get()));
        assertEquals(0, landing(Robolectric.buildActivity(HomeActivity.class).setup().get()));

        SessionTest.signIn("{\"OrgConfig_LandingMode\": 200}");
        assertEquals(1, landing(Robolectric.buildActivity(OnBoardingActivity.class).setup().get()));
    }
}
