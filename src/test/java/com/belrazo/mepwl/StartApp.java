/*
 * Launches the app's launcher activity from the manifest under Robolectric and follows at most one
 * activity it starts. It prints the class names of both and the visible text of the final screen.
 * open resolves an intent's component class by name and runs full setup, and collect walks the
 * view tree depth first.
 */
package com.belrazo.mepwl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README): the app from the manifest, on the stand-in's sample data, opens its
 * launcher; this prints the screen the launcher leads to and the text it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = open(launch);
        // Only the first activity the launcher starts is followed. When there is none, the
        // launcher's own screen is printed.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = next == null ? launcher : open(next);
        StringBuilder text = new StringBuilder();
        collect(screen.getWindow().getDecorView(), text);
        System.out.println("Launcher " + launcher.getClass().getSimpleName() + " opened "
                + screen.getClass().getSimpleName() + ", showing:" + text);
    }

    /**
     * Needs an intent that names its component, since the class is loaded from getComponent();
     * setup runs the activity through create, start and resume.
     */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Appends the text of each shown TextView in quotes, in depth-first tree order. The loop
     * condition also stops at once for views that are not ViewGroups.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView && view.isShown()) {
            text.append(" \"").append(((TextView) view).getText()).append('"');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
