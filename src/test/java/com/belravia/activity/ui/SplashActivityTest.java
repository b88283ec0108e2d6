/*
 * Drives the launch screen under Robolectric, starting it from the package's launcher intent, and
 * checks where it sends the user. It goes home when the guide banner's countdown is tapped or runs
 * out, and still goes home with a toast when the server does not answer. It opens the maintenance
 * screen with the server's message, and opens a topic page or course details depending on which
 * banner page is tapped. Each test waits on conditions polled by waitFor rather than fixed delays,
 * reads the intent the splash started, then launches that target to check it renders.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.fragment.ClassFragment;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTest {
    /**
     * Resolves the class the launcher intent names and asserts it is SplashActivity, so a manifest
     * change that moves the launcher fails here before a test's own steps run.
     */
    private SplashActivity startFromLauncher() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity
        // subclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(SplashActivity.class, type);
        return (SplashActivity) launch(type, intent);
    }

    @Test
    public void guideImagesShowThenTheCountdownTapOpensHomeWithTheClassTab() throws Exception {
        final SplashActivity splash = startFromLauncher();
        final Banner banner = (Banner) splash.findViewById(R.id.vp_splash_content);
        // The Banner fills its inner pager's adapter later, so the test waits for a count above
        // zero before tapping anything.
        waitFor(() -> findPager(banner).getAdapter() != null && findPager(banner).getAdapter().getCount() > 0);

        // Clicking the countdown view must skip the remaining wait and start home at once.
        splash.findViewById(R.id.cdview).performClick();
        Intent home = started(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity activity = launch(HomeActivity.class, home);
        // Opened from the splash, HomeActivity must place a ClassFragment into fl_home_content.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof ClassFragment);
    }

    @Test
    public void theCountdownRunsOutIntoHome() throws Exception {
        SplashActivity splash = startFromLauncher();
        waitFor(() -> {
            // Each poll advances time by one step so the countdown can expire, and the loop ends
            // once peek on the splash returns something.
            advance(1);
            return peek(splash) != null;
        });
        assertEquals(HomeActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void withNoServerTheSplashSaysSoAndStillGoesHome() throws Exception {
        // The server is told not to answer before launch, so the splash's request fails.
        serverAnswers(false);
        SplashActivity splash = startFromLauncher();
        waitFor(() -> {
            advance(1);
            return peek(splash) != null;
        });
        // The toast must match the app's network error text exactly.
        assertEquals("当前网络不可用，请检查您的网络后再尝试", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void maintenanceOpensTheMaintenanceScreenWithTheServersMessage() throws Exception {
        server.setMaintenance("系统维护中");
        SplashActivity splash = startFromLauncher();
        // No time is advanced here: the maintenance reply alone must make the splash start the
        // next screen.
        waitFor(() -> peek(splash) != null);
        Intent intent = started(splash);
        assertEquals(MainTainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("系统维护中", intent.getStringExtra("message"));
        MainTainActivity screen = launch(MainTainActivity.class, intent);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("系统维护中"));
    }

    @Test
    public void aBannerTapOpensTheTopicPageOrTheCourseByItsJumpType() throws Exception {
        SplashActivity splash = startFromLauncher();
        ViewPager pager = findPager((Banner) splash.findViewById(R.id.vp_splash_content));
        // Exactly two pages are awaited because child 0 is expected to jump by web address (type
        // 1) and child 1 by course id (type 2).
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        // Jump type 1: a web page, by its address.
        pager.getChildAt(0).performClick();
        Intent topic = started(splash);
        assertEquals(SubjectActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/wap/special/spring", topic.getStringExtra("url"));
        // Both banner jumps carry flag 3, the same flag a direct advert page launch uses in
        // SubjectActivityTest.
        assertEquals(3, topic.getIntExtra("flag", 0));
        assertTrue(splash.isFinishing());
        SubjectActivity page = launch(SubjectActivity.class, topic);
        assertEquals(topic.getStringExtra("url"),
                shadowOf((WebView) page.findViewById(R.id.webview_subject)).getLastLoadedUrl());

        // Jump type 2: a course, by its id.
        SplashActivity again = startFromLauncher();
        ViewPager pager2 = findPager((Banner) again.findViewById(R.id.vp_splash_content));
        waitFor(() -> pager2.getAdapter() != null && pager2.getChildCount() == 2);
        pager2.getChildAt(1).performClick();
        Intent course = started(again);
        assertEquals(ClassDetailActivity.class.getName(), course.getComponent().getClassName());
        // The course id travels as the String "101", so getIntExtra would not find it.
        assertEquals("101", course.getStringExtra("id"));
        assertEquals(3, course.getIntExtra("flag", 0));
        ClassDetailActivity detail = launch(ClassDetailActivity.class, course);
        // The title appears only after the detail screen loads course 101, so it is awaited rather
        // than asserted at once.
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("新概念英语第一册（春季班）"));
    }

    /**
     * Scans the Banner's direct children in order and returns the first ViewPager, failing the
     * test with an AssertionError when none is a direct child.
     */
    private static ViewPager findPager(Banner banner) {
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) banner.getChildAt(i);
            }
        }
        throw new AssertionError("no pager");
    }
}
