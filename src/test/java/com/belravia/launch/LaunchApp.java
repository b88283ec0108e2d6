package com.belravia.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravia.AppTest;

import org.junit.Test;

/**
 * Does the device's part and no more: the backend stand-in is up and the app's server setting
 * points at it (AppTest), the launcher activity is resolved from the manifest and started, and each
 * activity that the app starts in turn is followed while the clock runs; each screen is printed.
 */
public class LaunchApp extends AppTest {
    @Test
    public void start() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher component named in the manifest is loaded by name; asSubclass fails if it
        // is not an Activity.
        Activity activity = launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        while (activity != null) {
            settle();
            print(activity);
            activity = follow(activity);
        }
    }

    /** Runs the clock for up to 20 s until the activity starts another one, and starts that. */
    private static Activity follow(Activity activity) throws Exception {
        // Twenty one-second steps give the app 20 s of clock to move on; after that, null ends the
        // walk in start.
        for (int second = 0; second < 20; second++) {
            Intent next = started(activity);
            if (next != null) {
                return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            }
            advance(1);
            settle();
        }
        return null;
    }

    /** Lets the app's requests come back from the backend and their callbacks run. */
    private static void settle() throws InterruptedException {
        // 40 rounds of 25 ms give the backend about 1 s of real time to answer, and idle runs what
        // was posted meanwhile.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
        System.out.println();
    }

    private static void print(View view, String indent) {
        // A hidden view is left out with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Only ids of the app's own resources (package 0x7f) have an entry name to print.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
