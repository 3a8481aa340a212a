package com.belrazo.mepwl.integration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opens a link into the app: a scheme link, a web link of the base domain, or the referrer's
 * registration link after a logout. It shows the link it was opened with.
 */
public class MoxoSchemeActivity extends Activity {
    public static final String EXTRA_FROM_REFERRER = "from_referrer";

    public static Intent createIntent(Context context, Uri uri, boolean fromReferrer) {
        return new Intent(context, MoxoSchemeActivity.class).setData(uri)
                .putExtra(EXTRA_FROM_REFERRER, fromReferrer)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(String.valueOf(getIntent().getData()));
        setContentView(text);
    }
}
