package com.belravia.activity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.belravia.AppTest;
import com.belravia.activity.view.MixtureTextView;

import java.util.ArrayList;
import java.util.List;

/** What the catalogue, checkout and balance tests share: reading course cards and pulling lists. */
public abstract class ShopTest extends AppTest {

    /** The seeded student who has no classes, no balance and no coupons. */
    public static final String NEW_MOBILE = "13900000000";

    /** Logs that student in on LoginActivity as a user does. */
    protected void logInAsNewStudent() {
        // The password that goes with NEW_MOBILE.
        logIn(NEW_MOBILE, "654321");
    }

    /** What a page's form does when its button is tapped: a POST to the page's own address. */
    protected void submitThePage(String pageUrl) throws Exception {
        java.net.URI uri = new java.net.URI(pageUrl);
        // Only the path and query of the page URL are kept and sent to this test's server,
        // whatever host the page named.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + uri.getRawPath()
                + "?" + uri.getRawQuery()).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // Closing the empty body sends the request; getResponseCode below waits for the answer.
        post.getOutputStream().close();
        org.junit.Assert.assertEquals(200, post.getResponseCode());
    }

    /** A finger's tap on the middle of the view. */
    public static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Both events share the same down time, as one gesture; coordinates are relative to the
        // view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Starts the screen and lays its window out before the backend answers its first request, as on
     * a phone, where the first frame comes long before a network answer (the stand-in on this
     * machine can answer while the activity is still resuming). The balance switch of the payment
     * screens animates only once laid out, and renders the totals when its animation ends.
     */
    protected <T extends android.app.Activity> T launchLaidOut(Class<T> type, android.content.Intent intent) {
        T activity;
        // Any server code that synchronizes on the same object waits until the launch and the 50
        // ms layout run below are over.
        synchronized (server) {
            activity = launch(type, intent);
            // 50 ms of looper time lets the first layout pass run while answers are still held
            // back.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        return activity;
    }

    /** Course titles on the screen (the cards draw them in a MixtureTextView), in view-tree order. */
    public static List<String> titles(View view) {
        List<String> out = new ArrayList<>();
        collectTitles(view, out);
        return out;
    }

    private static void collectTitles(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A MixtureTextView is taken whole; its children are not searched.
        if (view instanceof MixtureTextView) {
            out.add(((MixtureTextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The rows a list holds (RecyclerView with a BaseQuickAdapter, or ListView), each read with the
     * getter of its bean, e.g. "getRoom_name"; rows a short screen leaves below the fold count too.
     */
    public static List<String> rows(View list, String getter) {
        List<Object> items = new ArrayList<>();
        if (list instanceof RecyclerView) {
            // getData holds every row of the adapter, not only the drawn ones. The cast assumes a
            // BaseQuickAdapter.
            items.addAll(((BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter()).getData());
        } else {
            Adapter adapter = ((AdapterView<?>) list).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Null items are dropped, so the result can be shorter than getCount().
                if (adapter.getItem(i) != null) {
                    items.add(adapter.getItem(i));
                }
            }
        }
        List<String> out = new ArrayList<>();
        try {
            for (Object item : items) {
                // The getter must be public and take no arguments; a null value is read as the
                // text "null".
                out.add(String.valueOf(item.getClass().getMethod(getter).invoke(item)));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    /** A finger drawn down (pull to refresh) or up (load more) across the view. */
    public static void pull(View view, boolean down) {
        // The drag starts 5 px inside the top or bottom edge and moves 600 px. With a height of
        // 800, pulling up goes from 795 to 195.
        float from = down ? 5 : view.getHeight() - 5;
        float to = down ? from + 600 : from - 600;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        // Ten moves, 10 ms and 60 px apart, so the list sees a drag and not a jump.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** Taps the row of a ListView as the list does on a click. */
    public static void clickRow(ListView list, int position) {
        // getView with a null convertView builds a fresh row view for the click; the adapter's id
        // goes with it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }
}
