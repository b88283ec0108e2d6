/*
 * Tests the message hub opened from the class tab's bell. A guest is sent to login instead. A
 * logged-in student sees the newest title and an unread count for each of the four message kinds.
 * Opening a kind clears its unread marker and launches its list, whose first row is checked and
 * tapped to reach the lesson, homework or report it refers to. Reopening the hub shows that read
 * state is kept. A broadcast with the "7tkt.msg.tip" action updates only the row of the kind named
 * in its JSON extra.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.utils.CommonFunc;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** Job: the message hub behind the class tab's bell and its four lists. */
public class MessageActivityTest extends AppTest {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The hub is considered loaded once the report row shows its title. The main test calls this
     * twice, and the second open checks the badges after the lists were visited.
     */
    private MessageActivity openFromTheBell() {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        waitFor(() -> home.findViewById(R.id.rl_class_messagenotify) != null);
        home.findViewById(R.id.rl_class_messagenotify).performClick();
        Intent intent = started(home);
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        MessageActivity hub = launch(MessageActivity.class, intent);
        waitFor(() -> "学情报告".equals(text(hub, R.id.report_title)));
        return hub;
    }

    /**
     * Waits until the adapter holds more than row data items, not counting header and footer
     * views. For example, row 0 under one header needs a count of at least 2. Then
     * ChineseActivityTest.shown supplies the row's view.
     */
    private static String row(ListView list, int row) {
        waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > row);
        return texts(ChineseActivityTest.shown(list, row));
    }

    @Test
    public void theBellAsksForLoginFirst() {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        waitFor(() -> home.findViewById(R.id.rl_class_messagenotify) != null);
        home.findViewById(R.id.rl_class_messagenotify).performClick();
        assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void theHubShowsEachKindsNewestAndUnreadCountAndOpensItsList() {
        logIn();
        MessageActivity hub = openFromTheBell();
        assertEquals("系统升级通知", text(hub, R.id.sys_title));
        assertEquals("上课提醒", text(hub, R.id.class_title));
        assertEquals("作业提醒", text(hub, R.id.homework_title));
        assertEquals("学情报告", text(hub, R.id.report_title));
        for (int num : new int[]{R.id.sys_num, R.id.class_num, R.id.homework_num, R.id.report_num}) {
            // Each kind starts with exactly one unread message.
            assertEquals("1", text(hub, num));
        }
        assertEquals(View.VISIBLE, hub.findViewById(R.id.msg_sys_has).getVisibility());

        hub.findViewById(R.id.system_msg).performClick();
        // The badge and count are cleared as soon as the row is tapped, before the list screen is
        // launched.
        assertEquals(View.GONE, hub.findViewById(R.id.msg_sys_has).getVisibility());
        assertEquals("", text(hub, R.id.sys_num));
        MsgSysActivity sys = launch(MsgSysActivity.class, started(hub));
        ListView notices = ((PullToRefreshListView) sys.findViewById(R.id.lv_message_content)).getRefreshableView();
        assertTrue(row(notices, 0).contains("本周日凌晨系统升级，届时暂停服务一小时。"));

        hub.findViewById(R.id.learn_msg).performClick();
        MsgClassActivity lessons = launch(MsgClassActivity.class, started(hub));
        assertEquals("上课通知", text(lessons, R.id.msg_common_title));
        ListView classList = ((PullToRefreshListView) lessons.findViewById(R.id.lv_message_content)).getRefreshableView();
        String lesson = row(classList, 0);
        assertTrue(lesson, lesson.contains("点击进入直播课堂"));
        assertTrue(lesson, lesson.contains("Lesson 5"));
        // Item positions count the list's header view, so the first message is position 1.
        classList.performItemClick(null, 1, 0);
        // Waits for the LivingActivity intent in particular, not just for any started intent.
        waitFor(() -> peek(lessons) != null && peek(lessons).getComponent().getClassName().equals(LivingActivity.class.getName()));
        Intent live = started(lessons);
        assertEquals(LivingActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(1003, live.getIntExtra("id", 0));

        hub.findViewById(R.id.rl_notice).performClick();
        HomeworkListActivity works = launch(HomeworkListActivity.class, started(hub));
        ListView workList = ((PullToRefreshListView) works.findViewById(R.id.lv_message_content)).getRefreshableView();
        String work = row(workList, 0);
        assertTrue(work, work.contains("Lesson 3 课后作业\n课前练习"));
        workList.performItemClick(null, 1, 0);
        Intent homework = started(works);
        assertEquals(HomeworkActivity.class.getName(), homework.getComponent().getClassName());
        // Homework is opened with type, sort and class id, all as strings.
        assertEquals("2", homework.getStringExtra("type"));
        assertEquals("4", homework.getStringExtra("sort"));
        assertEquals("1002", homework.getStringExtra("classid"));

        hub.findViewById(R.id.rl_report).performClick();
        ReportActivity reports = launch(ReportActivity.class, started(hub));
        ListView reportList = ((PullToRefreshListView) reports.findViewById(R.id.lv_message_content)).getRefreshableView();
        String report = row(reportList, 0);
        assertTrue(report, report.contains("张小明同学，你有1份学情报告生成，请查看~\n班级名称：新概念英语第一册（春季1班）\n科目：英语\n学情周期："));
        // Both ends of the report period must be yyyy-MM-dd dates; (?s) lets .* cross the newlines
        // between lines.
        assertTrue(report, report.matches("(?s).*学情周期：\\d{4}-\\d\\d-\\d\\d至\\d{4}-\\d\\d-\\d\\d.*"));
        reportList.performItemClick(null, 1, 0);
        Intent page = started(reports);
        assertEquals(ExamReportActivity.class.getName(), page.getComponent().getClassName());
        // ptype arrives as an int and the report id as a string.
        assertEquals(4, page.getIntExtra("ptype", 0));
        assertEquals("401", page.getStringExtra("newclassreport"));

        // All four badges stay hidden on a fresh open, so the read state outlived the first hub.
        MessageActivity again = openFromTheBell();
        for (int badge : new int[]{R.id.msg_sys_has, R.id.msg_class_has, R.id.msg_homework_has, R.id.msg_report_has}) {
            assertEquals(View.GONE, again.findViewById(badge).getVisibility());
        }
    }

    @Test
    public void aPushedMessageUpdatesItsRow() {
        logIn();
        MessageActivity hub = openFromTheBell();
        // addtime is in seconds, and the expected time text is formatted from it by the same
        // CommonFunc call the test checks against.
        long addtime = System.currentTimeMillis() / 1000;
        Intent push = new Intent("7tkt.msg.tip");
        // ptype 2 targets the class row only, so its title and time change while the system row
        // keeps its text.
        push.putExtra("extra", "{\"ptype\":2,\"title\":\"Lesson 6 明晚开课\",\"addtime\":" + addtime + "}");
        app.sendBroadcast(push);
        waitFor(() -> "Lesson 6 明晚开课".equals(text(hub, R.id.class_title)));
        assertEquals(CommonFunc.getCurrentMillis5(addtime), text(hub, R.id.class_time));
        assertEquals("系统升级通知", text(hub, R.id.sys_title));
    }
}
