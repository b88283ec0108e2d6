/*
 * Exercises SubjectActivity, the web page screen, through the routes that open it and the
 * JavaScript bridge calls a page makes. Tests open it from BreakActivity's header banner, from the
 * Mine tab's footer banner, or directly with a url and flag. They then call bridge methods by
 * object and method name through MineEntries.js and check which activity starts, whether the page
 * finishes, and which URL the WebView last loaded. The login state set by logIn changes what the
 * login bridge call does. The Udesk manager is a singleton read through getInstance, so it is
 * disconnected before each test.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.fragment.MineFragment;
import com.belravia.activity.model.AdverBean;
import com.jude.rollviewpager.RollPagerView;

import cn.udesk.UdeskSDKManager;

import org.junit.Before;
import org.junit.Test;

public class SubjectActivityTest extends AppTest {

    @Before
    public void leaveEarlierScreensOut() {
        // Without this, isChatOpened in a test could be true because of chat opened earlier in the
        // same process.
        UdeskSDKManager.getInstance().disConnectXmpp();
    }

    @Test
    public void aPromotionPageDrivesTheAppThroughItsBridges() {
        BreakActivity home = launch(BreakActivity.class, new Intent());
        RollPagerView banner = (RollPagerView) home.findViewById(R.id.vp_break_header_content);
        // The tap waits until the header banner has at least one page.
        waitFor(() -> MineEntries.pages(banner) > 0);
        MineEntries.tap(banner);
        Intent intent = started(home);
        assertEquals(SubjectActivity.class.getName(), intent.getComponent().getClassName());
        // The adver extra is a serialized AdverBean, cast back to read its title.
        assertEquals("家长课堂", ((AdverBean) intent.getSerializableExtra("adver")).title);

        SubjectActivity page = launch(SubjectActivity.class, intent);
        WebView web = (WebView) page.findViewById(R.id.webview_subject);
        // Only the path suffix is checked, because the host comes from the test server.
        assertTrue(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().endsWith("/wap/special/parents"));

        // For a guest, the login bridge call must start LoginActivity.
        MineEntries.js(web, "useMoblieApp", "login");
        assertEquals(LoginActivity.class.getName(), started(page).getComponent().getClassName());
        // The string argument passed to the bridge must come back unchanged as the player's url
        // extra.
        MineEntries.js(web, "special", "showVideo", "https://video.example/intro.mp4");
        Intent play = started(page);
        assertEquals(RecordPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://video.example/intro.mp4", play.getStringExtra("url"));
        // contactUs must open the Udesk chat, and with nobody logged in the nick_name sent is
        // "游客".
        MineEntries.js(web, "special", "contactUs");
        assertTrue(UdeskSDKManager.getInstance().isChatOpened());
        assertEquals("游客", UdeskSDKManager.getInstance().getUserInfo().get("nick_name"));
        // once the student has logged in, the page's login call reloads it instead
        logIn();
        MineEntries.js(web, "useMoblieApp", "login");
        // Here started returns null, meaning the call started no activity.
        assertNull(started(page));
        MineEntries.js(web, "springClass", "useFreeTicket");
        // useFreeTicket must start FreeLiveActivity and finish the page.
        assertEquals(FreeLiveActivity.class.getName(), started(page).getComponent().getClassName());
        assertTrue(page.isFinishing());

        // Fresh pages are launched from the same intent because the first page is already
        // finishing.
        SubjectActivity other = launch(SubjectActivity.class, intent);
        MineEntries.js((WebView) other.findViewById(R.id.webview_subject), "springClass", "showAppointment");
        assertEquals(HomeActivity.class.getName(), started(other).getComponent().getClassName());
        SubjectActivity third = launch(SubjectActivity.class, intent);
        // exception.back only finishes the page and starts nothing.
        MineEntries.js((WebView) third.findViewById(R.id.webview_subject), "exception", "back");
        assertTrue(third.isFinishing());
        assertNull(started(third));
    }

    @Test
    public void theMineBannersOpenAPromotionPageOrPlayAVideo() {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.rb_home_mine).performClick();
        // The Mine fragment replaces the home content after the click, so it is polled for.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof MineFragment);
        RecyclerView grid = (RecyclerView) home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content)
                .getView().findViewById(R.id.recyclerview_mine);
        MineEntries.rows(grid);
        RollPagerView banner = (RollPagerView) grid.findViewById(R.id.vp_footer_content);
        waitFor(() -> MineEntries.pages(banner) == 2);
        // Called before the taps, so the started checks below are meant to see only the banner's
        // jumps.
        MineEntries.forgetStarted(home);

        MineEntries.tap(banner);
        Intent page = started(home);
        assertEquals(SubjectActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("学费保", ((AdverBean) page.getSerializableExtra("adver")).title);
        // The Mine footer banner passes flag 2, where the splash banners and direct advert
        // launches pass 3.
        assertEquals(2, page.getIntExtra("flag", 0));

        // Moves RollPagerView's inner pager to page 1 without animation, so the next tap hits the
        // video entry right away.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                ((ViewPager) banner.getChildAt(i)).setCurrentItem(1, false);
            }
        }
        MineEntries.tap(banner);
        Intent video = started(home);
        assertEquals(RecordPlayActivity.class.getName(), video.getComponent().getClassName());
        // Tapping the second page starts the player with a server file URL instead of opening a
        // page.
        assertTrue(video.getStringExtra("url").endsWith("/files/intro.mp4"));
    }

    @Test
    public void anAdvertPageGoesHomeOnBackAndReloadsForAStudentWhoLogsIn() {
        logIn();
        String url = server.baseUrl() + "/wap/special/free";
        SubjectActivity page = launch(SubjectActivity.class, new Intent().putExtra("url", url).putExtra("flag", 3));
        // A page opened with a url and flag 3 keeps the share button hidden.
        assertTrue(!page.findViewById(R.id.tv_subject_share).isShown());
        MineEntries.forgetStarted(page);
        WebView web = (WebView) page.findViewById(R.id.webview_subject);

        MineEntries.js(web, "useMoblieApp", "login");
        assertNull(started(page));
        // For a logged-in student the login call starts nothing, and the WebView's last load is
        // the same url, which is the reload.
        assertEquals(url, org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());

        page.findViewById(R.id.iv_subject_back).performClick();
        // Back from this page starts HomeActivity and finishes the page.
        assertEquals(HomeActivity.class.getName(), started(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
