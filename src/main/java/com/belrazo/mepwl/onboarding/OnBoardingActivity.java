package com.belrazo.mepwl.onboarding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.belrazo.mepwl.R;

/**
 * The screen of a signed-out user. It welcomes with the app's name, or after an expired session
 * asks to log in again.
 */
public class OnBoardingActivity extends AppCompatActivity {
    public static final String EXTRA_WELCOME = "welcome";

    public static Intent createIntent(Context context, boolean welcome) {
        return new Intent(context, OnBoardingActivity.class).putExtra(EXTRA_WELCOME, welcome)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getBooleanExtra(EXTRA_WELCOME, true)
                ? R.string.app_name : R.string.To_continue_please_log_in_again);
        setContentView(text);
    }
}
