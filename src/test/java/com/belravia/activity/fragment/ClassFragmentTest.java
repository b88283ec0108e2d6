package com.belravia.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.ui.ClassDataActivity;
import com.belravia.activity.ui.ClassScheduleActivity;
import com.belravia.activity.ui.HomeActivity;
import com.belravia.activity.ui.LivingActivity;
import com.belravia.activity.ui.LoginActivity;
import com.belravia.activity.ui.MessageActivity;
import com.belravia.activity.ui.MineClassActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.udesk.UdeskSDKManager;
import q.rorbin.badgeview.QBadgeView;

public class ClassFragmentTest extends AppTest {

    @After
    public void closeChat() {
        UdeskSDKManager.getInstance().disConnectXmpp();
    }

    /**
     * Gives every visible, non-empty text in the activity's whole window, one per line. Assertions
     * can therefore match neighbouring views in one string joined by "\n".
     */
    private static String screen(android.app.Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Home with the class tab, once the class list has come in and is drawn. */
    private HomeActivity classTab(final int rows) {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_class_content);
        // Both conditions are needed. The adapter count shows the data has arrived, while
        // getChildCount counts only rows already laid out, and a test's getChildAt(0) needs one of
        // those.
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        // the screens that logging in opened are not this tab's
        while (started(home) != null) {
        }
        return home;
    }

    /** The view a finger on the materials entry reaches: the badge laid over it. */
    private static View badgeOver(View target) {
        // Looks for the badge among the target's siblings in its parent and takes the first
        // QBadgeView. A tap on that badge is what a finger on the entry actually reaches.
        ViewGroup container = (ViewGroup) target.getParent();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof QBadgeView) {
                return container.getChildAt(i);
            }
        }
        // A layout without a badge fails here with a clear message, instead of a null reaching
        // performClick.
        throw new AssertionError("no badge over the target");
    }

    @Test
    public void myClassesNextClassAndBellThenOneClassWithNoticesEntriesAndTheAnswerTeacher() {
        logIn();
        // Reports a connected Wi-Fi network before the tab loads, so connectivity checks on these
        // screens see a connection.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The seeded student's class list has to reach exactly three rows before the test goes on.
        HomeActivity home = classTab(3);
        String shown = screen(home);
        assertTrue(shown, shown.contains("你有一节直播课即将开始～"));
        assertTrue(shown, shown.contains("Lesson 5 将于后天19:00开课。"));
        assertTrue(shown, shown.contains("新概念英语第一册（春季1班）\n"));
        assertTrue(shown, shown.contains("公告：本周六第三讲请提前准备好课本。"));

        // the next-class card: lesson 1003 of class 1 is held on channel 2, the live player
        home.findViewById(R.id.button).performClick();
        // The live card starts its screen only after the looper has run, so the test polls with
        // peek. peek leaves the intent queued for started() on the next line to remove.
        waitFor(() -> peek(home) != null);
        Intent live = started(home);
        assertEquals(LivingActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(1003, live.getIntExtra("id", 0));

        home.findViewById(R.id.rl_class_messagenotify).performClick();
        // The bell starts MessageActivity directly in the click, so the intent is read at once
        // without waiting.
        assertEquals(MessageActivity.class.getName(), started(home).getComponent().getClassName());

        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_class_content);
        // Position 0 is class 1, as the class_id extra "1" on the next lines confirms.
        list.getChildAt(0).performClick();
        Intent intent = started(home);
        assertEquals(MineClassActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("class_id"));

        // Reuses the exact intent the list built, so the screen gets the same extras it would get
        // on a device.
        MineClassActivity mine = launch(MineClassActivity.class, intent);
        waitFor(() -> screen(mine).contains("本周六第三讲请提前准备好课本。"));
        assertTrue(screen(mine), screen(mine).contains("辅导老师：王芳"));

        mine.findViewById(R.id.rl_answer).performClick();
        // The answer entry opens the chat with agent "4", which is this class's answer teacher in
        // the seed data.
        assertTrue(UdeskSDKManager.getInstance().isChatOpened());
        assertEquals("4", UdeskSDKManager.getInstance().getAgentId());

        badgeOver(mine.findViewById(R.id.rl_data)).performClick();
        Intent data = started(mine);
        assertEquals(ClassDataActivity.class.getName(), data.getComponent().getClassName());
        assertEquals("1", data.getStringExtra("class_id"));

        mine.findViewById(R.id.rl_schedule).performClick();
        Intent schedule = started(mine);
        assertEquals(ClassScheduleActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals("1", schedule.getStringExtra("class_id"));
    }

    @Test
    public void loggedOutTheTabOffersCoursesAndTheBellAsksForALogin() {
        // No login here: the tab shows the course-choice button, and the test waits until it is
        // actually shown.
        HomeActivity home = launch(HomeActivity.class, new Intent());
        View choose = home.findViewById(R.id.bt_classitem_select);
        waitFor(() -> choose != null && choose.isShown());
        home.findViewById(R.id.rl_class_messagenotify).performClick();
        assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
        choose.performClick();
        // Choosing adds a fragment tagged "SelectFragment". The test polls for it because that
        // fragment appears only as the looper runs.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("SelectFragment") != null);
    }

    @Test
    public void aSessionEndedElsewhereSendsTheStudentToLogIn() {
        logIn();
        // Overwrites the stored token, so the backend answers home's request as it does for a
        // session that has ended elsewhere.
        prefs(app).edit().putString("access_token", "ended-session").commit();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // Home screens of earlier tests are never destroyed and still hear the log-in, so their
        // class tabs may answer first with the same toast: wait for this screen's own answer.
        waitFor(() -> {
            Intent next;
            // Removes started intents until it reaches one for LoginActivity or the queue is
            // empty. An empty queue returns false, so waitFor runs the looper again and retries.
            do {
                next = started(home);
            } while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName()));
            return next != null;
        });
        assertEquals("该账号在其他应用设备上已登录,请重新登录", ShadowToast.getTextOfLatestToast());
        // Besides starting the login screen, home finishes itself.
        assertTrue(home.isFinishing());
    }

    @Test
    public void aClassWithoutNoticesOrAnswerServiceSaysSo() {
        logIn();
        // Builds the intent by hand with class "3", the seeded class that has no notices and no
        // answer service.
        Intent intent = new Intent(app, MineClassActivity.class).putExtra("class_id", "3");
        MineClassActivity mine = launch(MineClassActivity.class, intent);
        waitFor(() -> screen(mine).contains("暂无内容"));
        mine.findViewById(R.id.rl_answer).performClick();
        assertEquals("该班级暂未开通答疑服务", ShadowToast.getTextOfLatestToast());
        // The chat stays closed here, which depends on closeChat having disconnected any chat a
        // previous test opened.
        assertTrue(!UdeskSDKManager.getInstance().isChatOpened());
    }
}
