/*
 * Drives the area course list the way a user would, starting from the stored grade and a header's
 * intent extras. It checks the list the server returns, narrows it with the subject and grade
 * popups, pulls to refresh, and taps a row to reach the course detail. Both tests start from
 * openArea, which writes the grade preference before launching. The refresh helper fires the swipe
 * layout's private listener through reflection, because no real drag gesture is simulated.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.PopupWindow;

import com.belravia.R;
import com.belravia.activity.ShopTest;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

public class FreeTryseeActivityTest extends ShopTest {

    /** The list of an area as AllClassFragment opens it for the "热门推荐" header (area 2). */
    private FreeTryseeActivity openArea() {
        // commit() writes synchronously, so the grade is in place before the launched screen reads
        // preferences; the grade label is later expected to read 五年级 for this "5".
        prefs(app).edit().putString("student_grade", "5").commit();
        Intent intent = new Intent(app, FreeTryseeActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("title", "热门推荐");
        intent.putExtra("tag", "2");
        return launch(FreeTryseeActivity.class, intent);
    }

    /**
     * Clicks a filter label and returns the newest popup Robolectric recorded, failing at once if
     * it is not showing, so later clicks on its content view reach a visible window.
     */
    private PopupWindow popupOf(FreeTryseeActivity screen, int label) {
        screen.findViewById(label).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private static void refresh(SwipeRefreshLayout layout) throws Exception {
        // getDeclaredField throws NoSuchFieldException if the support library has no field of this
        // name. Setting refreshing first puts the layout in the state a real pull leaves, so the
        // later wait for isRefreshing() to turn false shows that the screen ended the refresh
        // itself.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    @Test
    public void subjectAndGradeFiltersNarrowTheAreaListAndAnItemOpensTheCourse() throws Exception {
        FreeTryseeActivity screen = openArea();
        View list = screen.findViewById(R.id.lv_freetry_content);
        // The title passed in the intent must be the first text in the window.
        assertTrue(texts(screen.getWindow().getDecorView()).startsWith("热门推荐\n"));
        assertEquals("五年级", ((android.widget.TextView) screen.findViewById(R.id.tv_freetry_grade)).getText().toString());
        // Before any filter, grade five in area 2 yields exactly these two rooms, compared by name
        // and in this order.
        waitFor(() -> rows(list, "getRoom_name").equals(Arrays.asList("暑期语文素养课", "小学奥数思维训练")));

        PopupWindow subjects = popupOf(screen, R.id.tv_freetry_subject);
        // Choosing a subject closes the popup, renames the label and narrows the list to the one
        // Chinese room.
        subjects.getContentView().findViewById(R.id.chinese).performClick();
        assertFalse(subjects.isShowing());
        assertEquals("语文", ((android.widget.TextView) screen.findViewById(R.id.tv_freetry_subject)).getText().toString());
        waitFor(() -> rows(list, "getRoom_name").equals(Collections.singletonList("暑期语文素养课")));

        // A refresh while the subject filter is set must keep the narrowed result instead of
        // reloading the whole area.
        refresh((SwipeRefreshLayout) screen.findViewById(R.id.swipeLayout));
        waitFor(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.swipeLayout)).isRefreshing());
        assertEquals(Collections.singletonList("暑期语文素养课"), rows(list, "getRoom_name"));

        ((android.support.v7.widget.RecyclerView) list).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first row starts the detail screen with the room id "105" passed as a string
        // extra, not an int.
        Intent detail = started(screen);
        assertEquals(ClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("105", detail.getStringExtra("id"));
    }

    @Test
    public void aGradeWithNothingInTheAreaShowsTheEmptyViewWhoseButtonLeaves() {
        FreeTryseeActivity screen = openArea();
        View list = screen.findViewById(R.id.lv_freetry_content);
        // Waiting for both rows first makes the filters act on a list that has finished its first
        // load.
        waitFor(() -> rows(list, "getRoom_name").size() == 2);

        popupOf(screen, R.id.tv_freetry_subject).getContentView().findViewById(R.id.chinese).performClick();
        PopupWindow grades = popupOf(screen, R.id.tv_freetry_grade);
        // The subject from the previous step combined with sixth grade matches nothing, so the
        // list falls back to its empty view with the "去选课" button.
        grades.getContentView().findViewById(R.id.sixthgrade).performClick();
        assertEquals("六年级", ((android.widget.TextView) screen.findViewById(R.id.tv_freetry_grade)).getText().toString());
        waitFor(() -> rows(list, "getRoom_name").isEmpty() && texts(list).contains("去选课"));

        // The empty view's button finishes this screen rather than starting another one.
        screen.findViewById(R.id.bt_select_select).performClick();
        assertTrue(screen.isFinishing());
    }
}
