package com.belravia.activity.ui;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Method;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.fragment.MineFragment;

import org.robolectric.Shadows;

/** What a user does on the way into the jobs of the Mine tab: open the tab, tap a grid cell or a list row. */
final class MineEntries {
    private MineEntries() {
    }

    /** Opens Home, switches to the Mine tab and taps the grid cell at that index; the intent it starts. */
    static Intent tapMineCell(int index) {
        HomeActivity home = AppTest.launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.rb_home_mine).performClick();
        AppTest.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof MineFragment);
        MineFragment mine = (MineFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content);
        RecyclerView grid = (RecyclerView) mine.getView().findViewById(R.id.recyclerview_mine);
        // The grid's header (balance and login) comes first.
        row(grid, index + 1).performClick();
        return AppTest.started(home);
    }

    /** Every text of the list's rows, the list laid out tall enough to hold them all. */
    static String rows(RecyclerView list) {
        // An exact 100000 height makes the RecyclerView bind every row, not just those a 1920-high
        // screen shows, so texts reads them all.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        return AppTest.texts(list);
    }

    /** The view of the list row at this adapter position, scrolled into view and laid out. */
    static View row(RecyclerView list, int position) {
        // scrollToPosition only asks for a scroll. The measure and layout that follow bind the
        // row, so the holder can be found.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null means the position is outside the adapter or was not laid out.
        if (holder == null) {
            throw new AssertionError("no row at " + position);
        }
        return holder.itemView;
    }

    /** A finger's tap (down, then up) in the middle of the view, for views that read touches, not clicks. */
    static void tap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 400);
        long now = SystemClock.uptimeMillis();
        // Down and up at the centre (540, 200) of the 1080×400 bounds set above, 50 ms apart, so
        // the pair reads as a tap.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 540, 200, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 540, 200, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    /**
     * What the page's script does when it calls window.name.method(args): the WebView's JavaScript
     * cannot run here, so the bridge object's @JavascriptInterface method is called as the page would.
     */
    static void js(WebView web, String name, String method, String... args) {
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface(name);
        if (bridge == null) {
            throw new AssertionError("no bridge " + name);
        }
        try {
            // Every argument is a String, so the method is looked up with that many String
            // parameters. A bridge method taking other types is not found and fails the test.
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            Method m = bridge.getClass().getMethod(method, types);
            // Lets a bridge class that is not public still be called.
            m.setAccessible(true);
            m.invoke(bridge, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** How many pictures a banner (a view group around a ViewPager) holds. */
    static int pages(android.view.ViewGroup banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof android.support.v4.view.ViewPager) {
                android.support.v4.view.PagerAdapter adapter = ((android.support.v4.view.ViewPager) banner.getChildAt(i)).getAdapter();
                // A looping adapter reports more pages than it holds; getRealCount is the number
                // of pictures.
                if (adapter instanceof com.jude.rollviewpager.adapter.LoopPagerAdapter) {
                    return ((com.jude.rollviewpager.adapter.LoopPagerAdapter) adapter).getRealCount();
                }
                // Only the first ViewPager child is read; a pager without an adapter holds 0.
                return adapter == null ? 0 : adapter.getCount();
            }
        }
        throw new AssertionError("no pager");
    }

    /** Taps the button of the latest dialog that reads this text. */
    static void press(android.app.Dialog dialog, String text) {
        AppTest.clickText(dialog.getWindow().getDecorView(), text);
    }

    /** The list's rows, the list laid out tall enough to hold them all. */
    static java.util.List<View> rows(android.widget.ListView list) {
        // ListView makes children only for rows that fit, so a 20000-high layout makes one for
        // every row, header rows included.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        java.util.List<View> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** The row of the list that shows this text. */
    static View rowWith(android.widget.ListView list, String text) {
        for (View row : rows(list)) {
            if (AppTest.withText(row, text) != null) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Drops the screens started so far (they are kept app-wide, newest first), so the next look sees only what follows. */
    static void forgetStarted(android.content.Context any) {
        android.app.Application app = (android.app.Application) any.getApplicationContext();
        // Each call takes one started intent off; the loop ends when none is left.
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /** The system WebView that shows a page (an X5 WebView holds one when its own core is absent). */
    static WebView page(View root) {
        // Depth-first: returns the first WebView found, or null when the tree holds none.
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                WebView found = page(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
