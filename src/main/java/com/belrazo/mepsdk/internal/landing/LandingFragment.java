package com.belrazo.mepsdk.internal.landing;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * The org's landing page, shown as a dialog for one scenario: 1 and 2 after the server's errors
 * 80000 and 80010, 3 over the home screen.
 */
public class LandingFragment extends DialogFragment {
    public static final String TAG = "landing";
    public static final String ARG_SCENARIO = "scenario";

    public static LandingFragment newInstance(int scenario) {
        LandingFragment fragment = new LandingFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SCENARIO, scenario);
        fragment.setArguments(args);
        return fragment;
    }

    public void showIn(FragmentManager manager) {
        show(manager, TAG);
    }
}
