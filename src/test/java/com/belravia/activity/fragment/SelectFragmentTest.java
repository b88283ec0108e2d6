/*
 * Exercises the select tab of the home screen, a TabLayout over a ViewPager of course pages,
 * against the shop test server. openSelectTab launches HomeActivity, switches to the tab and waits
 * until the SelectFragment is in fl_home_content and every request is answered. page, showTab and
 * currentTab reach into its pager, and clickTag taps a page's tag by its text. A guest gets a
 * grade picker whose choice is saved under student_grade and decides the listed courses, while a
 * logged-in student with a saved grade is not asked. The tests follow a tag and a row to
 * ClassDetailActivity, an empty grade back to the first tab, and an area to FreeTryseeActivity.
 */
package com.belravia.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belravia.R;
import com.belravia.activity.ShopTest;
import com.belravia.activity.ui.ClassDetailActivity;
import com.belravia.activity.ui.FreeTryseeActivity;
import android.support.v7.widget.RecyclerView;
import com.belravia.activity.ui.HomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class SelectFragmentTest extends ShopTest {

    /**
     * Set by openSelectTab; started(home) reads the intents its clicks start.
     */
    private HomeActivity home;

    private SelectFragment openSelectTab() {
        home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.rb_home_home).performClick();
        // The tab's pages ask for their lists at once; their answers are all in before a grade is
        // picked, so none overtakes the answers to the grade's broadcast.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof SelectFragment
                && requestsAnswered());
        return (SelectFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content);
    }

    private static Fragment page(SelectFragment select, int index) {
        // Reads the pager from the fragment's view, so select must already have its view created.
        ViewPager pager = (ViewPager) select.getView().findViewById(R.id.vp_select_content);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    private static void showTab(SelectFragment select, int index) {
        ((TabLayout) select.getView().findViewById(R.id.tl_select_index)).getTabAt(index).select();
    }

    private static int currentTab(SelectFragment select) {
        return ((ViewPager) select.getView().findViewById(R.id.vp_select_content)).getCurrentItem();
    }

    private static void clickTag(Fragment page, String title) {
        ViewGroup flow = (ViewGroup) page.getView().findViewById(R.id.flowlayout);
        // Children are checked in order and the first whose text equals title is clicked; each
        // child is cast to TextView, so the flow layout must hold only text views.
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (title.equals(((android.widget.TextView) flow.getChildAt(i)).getText().toString())) {
                flow.getChildAt(i).performClick();
                return;
            }
        }
        // Fails the test, naming the missing tag, when no child matches.
        throw new AssertionError("no tag " + title);
    }

    @Test
    public void aGuestPicksAGradeThenTheSubjectTabAndATagLeadToACourse() {
        SelectFragment select = openSelectTab();
        // A guest with no saved grade finds the grade picker as the latest dialog once the tab is
        // open.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());

        picker.findViewById(R.id.fifthgrade).performClick();
        assertFalse(picker.isShowing());
        // Picking fifth grade closes the picker and stores "5" under student_grade.
        assertEquals("5", prefs(app).getString("student_grade", null));
        // texts joins the view texts with newlines: the grade label comes first, then the four tab
        // titles in order.
        assertTrue(texts(select.getView()).startsWith("五年级\n全部\n英语\n语文\n数学\n"));
        Fragment all = page(select, 0);
        View areas = all.getView().findViewById(R.id.rv_allselect_content);
        // Polled until the first page's room names equal the grade-5 areas and courses in this
        // order.
        waitFor(() -> rows(areas, "getRoom_name").equals(Arrays.asList("特惠专区", "新概念英语第一册（春季班）",
                "小学语文阅读提升（春季班）", "热门推荐", "小学奥数思维训练", "暑期语文素养课")));

        showTab(select, 1);
        Fragment english = page(select, 1);
        ListView list = ((PullToRefreshListView) english.getView().findViewById(R.id.lv_enclass_content)).getRefreshableView();
        waitFor(() -> rows(list, "getRoom_name").equals(Arrays.asList("新概念英语第一册（春季班）", "英语语法精讲（寒假班）")));
        // The grammar tag narrows the English list to its one course.
        clickTag(english, "语法");
        waitFor(() -> rows(list, "getRoom_name").equals(Arrays.asList("英语语法精讲（寒假班）")));
        // Passing true starts a pull-to-refresh; the list reports refreshing right after, and the
        // wait ends once it stops.
        pull(english.getView().findViewById(R.id.lv_enclass_content), true);
        assertTrue(((PullToRefreshListView) english.getView().findViewById(R.id.lv_enclass_content)).isRefreshing());
        waitFor(() -> !((PullToRefreshListView) english.getView().findViewById(R.id.lv_enclass_content)).isRefreshing());
        // The tag filter still holds after the refresh.
        assertEquals(Arrays.asList("英语语法精讲（寒假班）"), rows(list, "getRoom_name"));
        clickRow(list, 1);
        Intent detail = started(home);
        assertEquals(ClassDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The started detail intent carries the id "106" as a string extra.
        assertEquals("106", detail.getStringExtra("id"));
    }

    @Test
    public void aGradeWithNoCoursesShowsTheEmptyStateWhoseButtonGoesBackToAll() {
        SelectFragment select = openSelectTab();
        // Third grade, then the fourth tab at index 3.
        ShadowDialog.getLatestDialog().findViewById(R.id.thirdgrade).performClick();
        showTab(select, 3);
        Fragment math = page(select, 3);
        View choose = math.getView().findViewById(R.id.bt_select_select);
        // The button is looked up once before waiting, so the wait ends when the empty-state view
        // shows it.
        waitFor(() -> choose != null && choose.isShown());
        // Showing the empty state leaves the pager on tab 3.
        assertEquals(3, currentTab(select));

        choose.performClick();
        // The empty-state button moves the pager back to tab 0.
        waitFor(() -> currentTab(select) == 0);
    }

    @Test
    public void aLoggedInStudentKeepsTheSavedGradeAndAnAreaOpensItsListWithTheAreasCourses() {
        logIn();
        // The grade is saved before the tab opens, so the fragment finds it at start.
        prefs(app).edit().putString("student_grade", "6").commit();
        SelectFragment select = openSelectTab();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Passes when there is no dialog, a hidden one, or one without the grade buttons, so no
        // grade picker is on screen.
        assertTrue(picker == null || !picker.isShowing() || picker.findViewById(R.id.thirdgrade) == null);
        // The label comes from the saved grade "6".
        assertTrue(texts(select.getView()).startsWith("六年级\n"));

        View areas = page(select, 0).getView().findViewById(R.id.rv_allselect_content);
        waitFor(() -> rows(areas, "getRoom_name").equals(Arrays.asList("特惠专区", "新概念英语第一册（春季班）",
                "热门推荐", "小学奥数思维训练", "新概念英语第二册")));
        ((RecyclerView) areas).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = started(home);
        assertEquals(FreeTryseeActivity.class.getName(), intent.getComponent().getClassName());
        // The intent the click started is launched by hand to bring up the area's list screen.
        FreeTryseeActivity list = launch(FreeTryseeActivity.class, intent);
        assertTrue(texts(list.getWindow().getDecorView()).contains("特惠专区"));
        View rows = list.findViewById(R.id.lv_freetry_content);
        // The list shows only the course of the chosen area.
        waitFor(() -> rows(rows, "getRoom_name").equals(Arrays.asList("新概念英语第一册（春季班）")));
    }
}
