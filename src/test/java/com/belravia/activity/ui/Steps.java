package com.belravia.activity.ui;

import static com.belravia.AppTest.launch;
import static com.belravia.AppTest.peek;
import static com.belravia.AppTest.started;
import static com.belravia.AppTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.fragment.TabInfoFragment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Steps the job tests of going to class, replays, homework, exams and reports share. */
public final class Steps {
    private Steps() {
    }

    /**
     * This makes the active network a connected Wi-Fi one, for code that checks connectivity
     * before loading.
     */
    static void onWifi(Application app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Takes the screens that earlier steps (such as logging in) opened off the list. */
    static void drain(Activity activity) {
        // This loops until started gives null, so a later started() sees only the screens this
        // test's own taps open.
        while (started(activity) != null) {
            // dropped
        }
    }

    /** Takes every screen opened so far off the list. */
    static void drain(Application app) {
        // getNextStartedActivity removes one intent from Robolectric's queue per call, so the loop
        // ends with the queue empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Applies the orientation the manifest asks for, as the system does when it starts the screen. */
    static void asTheSystemStarts(Activity activity) throws Exception {
        // The screenOrientation of this activity's manifest entry is applied by hand. Flag 0 asks
        // for no extra metadata. An activity missing from the manifest throws
        // NameNotFoundException.
        activity.setRequestedOrientation(activity.getPackageManager()
                .getActivityInfo(activity.getComponentName(), 0).screenOrientation);
    }

    /**
     * The lesson page of a class (logged in), opened on one lesson as the timetable opens it; the
     * button of the row with this title is tapped. Returns the screen it opened.
     */
    static Intent tapLessonRow(Application app, String classId, String lessonId, String title) {
        // commit writes at once, so the page reads this class id when it starts.
        AppTest.prefs(app).edit().putString("class_id", classId).commit();
        Intent open = new Intent(app, ScheduleInfoActivity.class);
        // These extras are the ones the timetable sends, so the page opens on that one lesson.
        open.putExtra("fromwhichactivity", "ClassScheduleActivity");
        open.putExtra("class_time_id", lessonId);
        ScheduleInfoActivity lessons = launch(ScheduleInfoActivity.class, open);
        // Screens opened while the page starts are dropped, so the intent returned below is the
        // one the tap opened.
        drain(lessons);
        // The page must be the visible fragment with its view built and at least one row loaded.
        // Until then lessonPage gives null.
        waitFor(() -> lessonPage(lessons) != null && rows(lessonPage(lessons)).getAdapter().getItemCount() > 0);
        RecyclerView rows = rows(lessonPage(lessons));
        View found = null;
        // The search stops at the first row with this title, so with duplicate titles the first
        // one wins.
        for (int i = 0; i < rows.getAdapter().getItemCount() && found == null; i++) {
            // the row is scrolled into view
            View row = row(rows, i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                found = row;
            }
        }
        if (found == null) {
            throw new AssertionError("the lesson page has no row " + title);
        }
        found.findViewById(R.id.bt).performClick();
        // The tap may open its screen later, so this waits until one is queued before taking it.
        waitFor(() -> peek(lessons) != null);
        return started(lessons);
    }

    /** The row at this position of a list, scrolled into view and laid out. */
    public static View row(RecyclerView rows, int position) {
        // Without a measure and layout after the scroll, no holder exists for an unshown position
        // and the last line throws a NullPointerException.
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Calls a method of the object a web page reaches under this name, as the page's script would. */
    public static Object callBridge(View webView, String name, String method, Object... args) {
        // The given view may wrap the WebView, so the first WebView in its tree is used.
        android.webkit.WebView inner = find(webView, android.webkit.WebView.class);
        Object bridge = shadowOf(inner).getJavascriptInterface(name);
        if (bridge == null) {
            throw new AssertionError("the page has no object " + name);
        }
        // Only public methods with @JavascriptInterface count, since the page can reach no others.
        // Matching is by name and argument count only, and the first match is called.
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length
                    && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                try {
                    m.setAccessible(true);
                    return m.invoke(bridge, args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // The cause is unwrapped, so the test fails with the bridge's own exception.
                    throw new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError(name + " has no method " + method);
    }

    /** The address the web view was last told to load. */
    static String loadedUrl(View webView) {
        return shadowOf(find(webView, android.webkit.WebView.class)).getLastLoadedUrl();
    }

    private static TabInfoFragment lessonPage(ScheduleInfoActivity lessons) {
        for (Fragment f : lessons.getSupportFragmentManager().getFragments()) {
            // The pager may keep several lesson tabs alive. Only the one with a visible hint and a
            // built view is the page on screen.
            if (f instanceof TabInfoFragment && f.getUserVisibleHint() && f.getView() != null) {
                return (TabInfoFragment) f;
            }
        }
        return null;
    }

    private static RecyclerView rows(TabInfoFragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.rv_tabinfo_content);
    }

    /** The dialog on screen that shows this text (other dialogs, such as the version notice, may come and go). */
    static Dialog shownWith(String text) {
        // The shown-dialogs list keeps dialogs that were later dismissed, so isShowing is checked
        // too. The first match wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && AppTest.withText(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    /** The first view of this type in the tree, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        // The search is depth first and checks the root before its children.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
