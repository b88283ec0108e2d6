package com.belravia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.utils.HttpUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * The host's part for every job test: the backend stand-in on this machine, the app's server setting
 * pointed at it, the permissions a user grants, and the main looper run while the app's requests are
 * answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The student account in the backend stand-in's seed data. */
    public static final String MOBILE = "13800000000";
    public static final String PASSWORD = "123456";

    protected BackendServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start();
        serverAnswers(true);
        // HttpUtils installs the client that follows the setting; screens that call OkHttpUtils
        // directly are reached after it on a device (HomeActivity loads it first).
        Class.forName(HttpUtils.class.getName());
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    @After
    public void stopBackend() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, made from the first test's
        // storage folders; each test has its own folders on a device-like fresh start.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Robolectric never destroys a test's activities, so they would still hear the next test's
        // events: each test starts with no subscriber and no sticky event, as a fresh app does.
        EventBus bus = EventBus.getDefault();
        java.lang.reflect.Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new java.util.ArrayList<Object>(((java.util.Map<?, ?>) subscribers.get(bus)).keySet())) {
            bus.unregister(subscriber);
        }
        bus.removeAllStickyEvents();
        System.clearProperty("belravia.server");
        server.stop();
    }

    /** Points the app's server setting at the backend stand-in (true) or at a port where nothing answers (false). */
    protected void serverAnswers(boolean answers) {
        System.setProperty("belravia.server", answers ? server.baseUrl() : "http://127.0.0.1:1");
    }

    /** Starts an activity as the system would for this intent and runs it to resumed. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Runs the main looper (and its clock) until the condition holds, as the app's requests come back. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    /** Whether every request the app has sent is answered (its callbacks may still be queued on the looper). */
    public static boolean requestsAnswered() {
        return OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
    }

    /** Lets the app's clock run on by that many seconds (countdowns, delayed messages). */
    public static void advance(long seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The next activity that the given one started, or null. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next activity that the given one started, left in place. */
    public static Intent peek(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** Every text on the screen, in view-tree order, one line each. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first view under root, in view-tree order, that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view under root that shows exactly this text (a dialog's button, a row's label). */
    public static void clickText(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in\n" + texts(root));
        }
        view.performClick();
    }

    public static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qtkt", Context.MODE_PRIVATE);
    }

    /** Logs the seeded student in the way a user does, on LoginActivity, and leaves that screen. */
    protected void logIn() {
        logIn(MOBILE, PASSWORD);
    }

    /**
     * Logs this account in on LoginActivity and forgets the screens the login opened, so that a
     * test's next look at the started screens sees only what follows.
     */
    protected void logIn(String mobile, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_login_phonenumber)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.bt_login_login).performClick();
        waitFor(() -> mobile.equals(prefs(app).getString("mobile", null)) && "yes".equals(prefs(app).getString("loginstate", "no")));
        login.finish();
        shadowOf(app).clearNextStartedActivities();
    }
}
