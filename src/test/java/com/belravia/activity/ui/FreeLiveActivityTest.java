/*
 * Tests the free live-class list. The first test reaches it from the home banner: a banner page
 * opens SubjectActivity, whose web page's JavaScript interface is called to use a free ticket,
 * which opens the list. The second test opens the list directly and narrows it with the grade,
 * subject and date popups, comparing the titles that rows(list, "getTitle") yields after each
 * choice. popupOf opens a filter popup and hands it back for choosing an option.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belravia.R;
import com.belravia.activity.ShopTest;
import com.belravia.activity.fragment.AllClassFragment;
import com.belravia.activity.fragment.SelectFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

public class FreeLiveActivityTest extends ShopTest {

    /**
     * Looks only at the banner's direct children and returns the first ViewPager; a banner without
     * one fails the test with AssertionError.
     */
    private static android.support.v4.view.ViewPager pagerOf(View banner) {
        android.view.ViewGroup group = (android.view.ViewGroup) banner;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof android.support.v4.view.ViewPager) {
                return (android.support.v4.view.ViewPager) group.getChildAt(i);
            }
        }
        throw new AssertionError("no pager");
    }

    /**
     * Returns the application's latest popup window after the label is tapped, and checks that it
     * is showing.
     */
    private PopupWindow popupOf(FreeLiveActivity screen, int label) {
        screen.findViewById(label).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void theFreeTicketButtonOfABannerPageOpensTheFreeLiveList() throws Exception {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.rb_home_home).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof SelectFragment);
        // Picks fifth grade in the dialog that is showing when the home tab opens, which decides
        // which classes load.
        ShadowDialog.getLatestDialog().findViewById(R.id.fifthgrade).performClick();
        SelectFragment select = (SelectFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content);
        // The loop keeps the last AllClassFragment among the child fragments; if there is none,
        // the next line fails with NullPointerException.
        AllClassFragment all = null;
        for (android.support.v4.app.Fragment f : select.getChildFragmentManager().getFragments()) {
            if (f instanceof AllClassFragment) {
                all = (AllClassFragment) f;
            }
        }
        // Position 0 of the class list is the header that holds the banner.
        View banner = ((RecyclerView) all.getView().findViewById(R.id.rv_allselect_content)).getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.vp_header_content);
        // The banner is only tapped once its pager has at least one page.
        waitFor(() -> pagerOf(banner).getAdapter().getCount() > 0);
        tap(banner);
        Intent page = started(home);
        assertEquals(SubjectActivity.class.getName(), page.getComponent().getClassName());

        SubjectActivity subject = launch(SubjectActivity.class, page);
        WebView web = (WebView) subject.findViewById(R.id.webview_subject);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/wap/special/spring"));
        // Calls useFreeTicket reflectively on the object registered as springClass, as the page's
        // script would.
        Object springClass = shadowOf(web).getJavascriptInterface("springClass");
        springClass.getClass().getMethod("useFreeTicket").invoke(springClass);
        Intent live = started(subject);
        assertEquals(FreeLiveActivity.class.getName(), live.getComponent().getClassName());
        // Using the ticket opens the free live list and finishes the subject page.
        assertTrue(subject.isFinishing());

        FreeLiveActivity screen = launch(FreeLiveActivity.class, live);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_freedata_content)).getRefreshableView();
        // Via the banner the list holds a single class.
        waitFor(() -> rows(list, "getTitle").equals(Collections.singletonList("英语自然拼读公开课")));
        String shown = texts(list);
        assertTrue(shown, shown.contains("英语\n英语自然拼读公开课\n"));
        assertTrue(shown, shown.contains("适合三到四年级\n128人已预约\n免费上课"));
    }

    @Test
    public void gradeSubjectAndDateFiltersNarrowTheList() {
        FreeLiveActivity screen = launch(FreeLiveActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_freedata_content)).getRefreshableView();
        // Opened directly, with no filter chosen, the list also holds one class.
        waitFor(() -> rows(list, "getTitle").size() == 1);

        // grades is kept from the first popup and used again after later openings, so the test
        // relies on the same content view being shown each time.
        View grades = popupOf(screen, R.id.tv_freedata_grade).getContentView();
        grades.findViewById(R.id.sixthgrade).performClick();
        assertEquals("六年级", ((android.widget.TextView) screen.findViewById(R.id.tv_freedata_grade)).getText().toString());
        waitFor(() -> rows(list, "getTitle").equals(Arrays.asList("趣味数学：鸡兔同笼", "小升初英语备考")));
        popupOf(screen, R.id.tv_freedata_grade);
        grades.findViewById(R.id.ninthgrade).performClick();
        assertEquals("初三", ((android.widget.TextView) screen.findViewById(R.id.tv_freedata_grade)).getText().toString());
        // Choosing ninth grade in another group leaves the sixth grade's group with nothing
        // checked.
        assertEquals(-1, ((android.widget.RadioGroup) grades.findViewById(R.id.rg_freedata_gradetwo)).getCheckedRadioButtonId());
        waitFor(() -> rows(list, "getTitle").isEmpty());

        popupOf(screen, R.id.tv_freedata_grade).getContentView().findViewById(R.id.fifthgrade).performClick();
        // Likewise, choosing fifth grade clears the group that held ninth grade.
        assertEquals(-1, ((android.widget.RadioGroup) grades.findViewById(R.id.rg_freedata_gradethree)).getCheckedRadioButtonId());
        waitFor(() -> rows(list, "getTitle").equals(Arrays.asList("作文开头怎么写", "趣味数学：鸡兔同笼")));

        // The subject filter works together with the grade filter, leaving one fifth-grade maths
        // class.
        popupOf(screen, R.id.tv_freedata_subject).getContentView().findViewById(R.id.math).performClick();
        waitFor(() -> rows(list, "getTitle").equals(Collections.singletonList("趣味数学：鸡兔同笼")));
        assertTrue(texts(list).contains("数学\n趣味数学：鸡兔同笼\n"));
        assertTrue(texts(list).contains("适合五到六年级\n203人已预约"));

        // The date option relabels the date filter, and with it no class matches.
        popupOf(screen, R.id.tv_freedata_date).getContentView().findViewById(R.id.doctype).performClick();
        assertEquals("明日直播", ((android.widget.TextView) screen.findViewById(R.id.tv_freedata_date)).getText().toString());
        waitFor(() -> rows(list, "getTitle").isEmpty());

        // All subjects lifts only the subject filter; grade and date stay, leaving one class.
        popupOf(screen, R.id.tv_freedata_subject).getContentView().findViewById(R.id.allsubject).performClick();
        waitFor(() -> rows(list, "getTitle").equals(Collections.singletonList("作文开头怎么写")));
        assertTrue(texts(list).contains("语文\n作文开头怎么写\n"));
    }
}
