/*
 * Shows the signed-in user's name in a single TextView that fills the whole activity.
 */
package com.belrazo.binder.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.belrazo.binder.model.entity.UserSession;

/**
 * The signed-in user's home screen; it shows the user's name.
 */
public class HomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Reads the name property of the object whose id is the user id, passing an empty item id.
        text.setText(UserSession.getString(UserSession.getUserId(), "", "name"));
        setContentView(text);
    }
}
