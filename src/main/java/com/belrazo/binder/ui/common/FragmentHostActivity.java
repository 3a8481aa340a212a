package com.belrazo.binder.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.belrazo.binder.core.mvp.ActionBarConfigProvider;
import com.belrazo.common.framework.R;

/**
 * Opens one fragment, named in its intent, with the arguments given there, under an
 * ActionBarView that the fragment sets up when it is an ActionBarConfigProvider.
 */
public class FragmentHostActivity extends AppCompatActivity {
    private static final String EXTRA_FRAGMENT = "fragment";
    private static final String EXTRA_ARGS = "args";

    public static Intent newIntent(Context context, Class<? extends Fragment> fragment, Bundle args) {
        return new Intent(context, FragmentHostActivity.class)
                .putExtra(EXTRA_FRAGMENT, fragment.getName())
                .putExtra(EXTRA_ARGS, args);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fragment_host);
        FragmentManager fm = getSupportFragmentManager();
        // A fragment restored after a restart is already created.
        Fragment fragment = fm.findFragmentById(R.id.fragment_container);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                    getIntent().getBundleExtra(EXTRA_ARGS));
            fm.beginTransaction().add(R.id.fragment_container, fragment).commitNow();
        }
        // Applied once the fragment is created, since its config may read what onCreate set.
        if (fragment instanceof ActionBarConfigProvider) {
            ((ActionBarConfigProvider) fragment).createActionBarConfig(false)
                    .configure(findViewById(R.id.action_bar_view));
        }
    }
}
