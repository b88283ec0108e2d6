/*
 * Checks the help centre reached from cell 5 of the Mine grid and the JavaScript bridges its page
 * calls: play a video, zoom a picture, open the customer chat, and close. A logged-in student and
 * a guest both reach the page, and the chat's user info follows the account: the student's
 * nickname with MOBILE, or the fixed guest values. An explicit url extra replaces the help index
 * and leaves the title empty. The chat SDK is a singleton that keeps its state between tests, so
 * it is disconnected before each one.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;

import cn.udesk.UdeskSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

public class HelpActivityTest extends AppTest {

    @Before
    public void leaveEarlierScreensOut() {
        // Every isChatOpened() assertion below relies on this reset; otherwise a chat opened in an
        // earlier test would make it pass.
        UdeskSDKManager.getInstance().disConnectXmpp();
    }

    @Test
    public void theHelpPageOpensVideosPicturesAndTheChat() {
        logIn();
        // tapMineCell only returns the intent the cell would start; the test checks the target and
        // launches it itself.
        Intent intent = MineEntries.tapMineCell(5);
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = launch(HelpActivity.class, intent);
        assertEquals("帮助中心", ((TextView) help.findViewById(R.id.tv_help_title)).getText().toString());
        WebView web = MineEntries.page(help.findViewById(R.id.webview_help));
        // Without a url extra the page loads the help index path on the server.
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().endsWith("/wap/help-center/index"));

        // Calls the page's helpCenter bridge method showVideo with a video address, as the page
        // script would.
        MineEntries.js(web, "helpCenter", "showVideo", "https://video.example/how-to-join.mp4");
        Intent play = started(help);
        assertEquals(RecordPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("https://video.example/how-to-join.mp4", play.getStringExtra("url"));
        // The player must receive flag 3 from this entry point; the default 0 would fail the
        // check.
        assertEquals(3, play.getIntExtra("flag", 0));

        // The images bridge passes the image string through unchanged as the imagePath extra.
        MineEntries.js(web, "images", "scale", "data:image/png;base64,iVBORw0KGgo=");
        Intent picture = started(help);
        assertEquals(ImageActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("data:image/png;base64,iVBORw0KGgo=", picture.getStringExtra("imagePath"));

        // contactUs opens the chat under the logged-in student's nickname and mobile.
        MineEntries.js(web, "helpCenter", "contactUs");
        assertTrue(UdeskSDKManager.getInstance().isChatOpened());
        assertEquals("张小明", UdeskSDKManager.getInstance().getUserInfo().get("nick_name"));
        assertEquals(MOBILE, UdeskSDKManager.getInstance().getUserInfo().get("cellphone"));

        // The exit bridge finishes the help screen.
        MineEntries.js(web, "helpCenter", "exit");
        assertTrue(help.isFinishing());
    }

    @Test
    public void aGuestReachesHelpAndTheFloatingButtonOpensTheChatAsAGuest() {
        // No logIn here, so the screen is opened as a guest.
        Intent intent = MineEntries.tapMineCell(5);
        assertEquals(HelpActivity.class.getName(), intent.getComponent().getClassName());
        HelpActivity help = launch(HelpActivity.class, intent);
        // The floating button opens the same chat as contactUs does; a guest gets these fixed
        // placeholder values.
        help.findViewById(R.id.fab_sub).performClick();
        assertTrue(UdeskSDKManager.getInstance().isChatOpened());
        assertEquals("游客", UdeskSDKManager.getInstance().getUserInfo().get("nick_name"));
        assertEquals("未知", UdeskSDKManager.getInstance().getUserInfo().get("cellphone"));

        // The exception bridge has its own back method, which also finishes the screen.
        MineEntries.js(MineEntries.page(help.findViewById(R.id.webview_help)), "exception", "back");
        assertTrue(help.isFinishing());
    }

    @Test
    public void theFloatingButtonOpensTheChatUnderTheStudentsMobile() {
        logIn();
        HelpActivity help = launch(HelpActivity.class, MineEntries.tapMineCell(5));
        help.findViewById(R.id.fab_sub).performClick();
        assertTrue(UdeskSDKManager.getInstance().isChatOpened());
        // The student's mobile serves as both the SDK token and the register id.
        assertEquals(MOBILE, UdeskSDKManager.getInstance().getSdkToken());
        assertEquals(MOBILE, UdeskSDKManager.getInstance().getRegisterId());
        assertEquals("张小明", UdeskSDKManager.getInstance().getUserInfo().get("nick_name"));
    }

    @Test
    public void anArticleLinkOpensItsOwnPageWithoutTheHelpTitle() {
        // The intent names no component; launch supplies the activity class.
        HelpActivity help = launch(HelpActivity.class,
                new Intent().putExtra("url", "http://www.school-help.example/wap/help-center/view?article_id=100"));
        // An article url leaves the help title empty and loads that address unchanged.
        assertEquals("", ((TextView) help.findViewById(R.id.tv_help_title)).getText().toString());
        assertEquals("http://www.school-help.example/wap/help-center/view?article_id=100",
                Shadows.shadowOf(MineEntries.page(help.findViewById(R.id.webview_help))).getLastLoadedUrl());
    }
}
