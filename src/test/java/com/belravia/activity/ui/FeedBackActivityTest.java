/*
 * Tests the feedback screen opened from mine cell 4. Text padded with spaces is sent trimmed,
 * cleared from the field, stored once on the server and listed first in the records screen. Text
 * of only spaces is refused with a toast, nothing reaches the server, and the records screen shows
 * its empty note.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belravia.AppTest;
import com.belravia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedBackActivityTest extends AppTest {

    private FeedBackActivity openFeedback() {
        Intent intent = MineEntries.tapMineCell(4);
        assertEquals(FeedBackActivity.class.getName(), intent.getComponent().getClassName());
        return launch(FeedBackActivity.class, intent);
    }

    private static RecordActivity openRecords(FeedBackActivity feedback) {
        feedback.findViewById(R.id.bt_feedback_queryrecord).performClick();
        Intent intent = started(feedback);
        assertEquals(RecordActivity.class.getName(), intent.getComponent().getClassName());
        return launch(RecordActivity.class, intent);
    }

    @Test
    public void sendFeedbackThenFindItInTheRecords() {
        logIn();
        FeedBackActivity feedback = openFeedback();
        EditText problem = (EditText) feedback.findViewById(R.id.et_feedback_problem);
        // The surrounding spaces let the server-side check confirm that the content is trimmed
        // before sending.
        problem.setText("  回放有时加载很慢  ");
        feedback.findViewById(R.id.bt_feedback_commit).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", problem.getText().toString());
        // The toast and cleared field can come before the server has the entry, so the count is
        // waited on.
        waitFor(() -> server.feedback().size() == 1);
        assertEquals("回放有时加载很慢", server.feedback().get(0).getAsJsonObject().get("content").getAsString());

        RecordActivity records = openRecords(feedback);
        ListView list = (ListView) records.findViewById(R.id.lv_record_content);
        waitFor(() -> list.getAdapter().getCount() == 1);
        String row = texts(MineEntries.rows(list).get(0));
        // A row starts with the feedback text, followed by a line for its time.
        assertTrue(row, row.startsWith("回放有时加载很慢\n20"));
        assertTrue(!records.findViewById(R.id.tv_record_empty).isShown());
    }

    @Test
    public void blankFeedbackIsRefusedAndNoRecordsShowTheEmptyNote() {
        logIn();
        FeedBackActivity feedback = openFeedback();
        ((EditText) feedback.findViewById(R.id.et_feedback_problem)).setText("   ");
        feedback.findViewById(R.id.bt_feedback_commit).performClick();
        assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());

        RecordActivity records = openRecords(feedback);
        // The wait condition only becomes true after two seconds of wall-clock time, giving the
        // records load a chance to finish before the empty note is checked.
        long until = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertTrue(records.findViewById(R.id.tv_record_empty).isShown());
        // The refusal toast is still the latest, so loading an empty record list shows no toast of
        // its own.
        assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.feedback().size());
    }
}
