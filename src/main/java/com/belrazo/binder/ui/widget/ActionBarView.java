/*
 * Builds a horizontal bar in code of three children, left button, stretching title and menu
 * button, all centered vertically.
 */
package com.belrazo.binder.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The action bar of a screen: a left button that goes back, the title and a menu button.
 */
public class ActionBarView extends LinearLayout {
    private final Button leftButton;
    private final TextView title;
    private final ImageButton menu;

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        leftButton = new Button(context);
        // Going back works only when the view's context is an Activity; otherwise a tap on this
        // button does nothing.
        leftButton.setOnClickListener(v -> {
            if (context instanceof Activity) {
                ((Activity) context).onBackPressed();
            }
        });
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        menu = new ImageButton(context);
        menu.setImageResource(android.R.drawable.ic_menu_more);
        addView(leftButton);
        // Zero width with weight 1 makes the title take all space the two buttons leave, which
        // centers its text between them.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(menu);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void hideMenu() {
        // GONE, unlike INVISIBLE, frees the menu's space, so the weighted title widens to the
        // right edge.
        menu.setVisibility(View.GONE);
    }

    public void setLeftButtonText(int resId) {
        leftButton.setText(resId);
    }
}
