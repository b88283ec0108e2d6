/*
 * One test logs in, waits for the first tab's badge to read 2 while the second stays empty, and
 * checks that both readings are listed as waiting. It then opens the first reading's details,
 * expects three detail rows, and checks that back starts EnglishActivity again. Badge and row
 * helpers are shared with ChineseActivityTest.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.belravia.AppTest;
import com.belravia.R;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;

/** Job: morning reading that a teacher reviews, English side: the counts and lists of subject 2 (class 1 holds readings 902 and 903). */
public class EnglishActivityTest extends AppTest {

    @Test
    public void englishReadingsAreCountedListedAndTheirDetailsLeadBackHere() {
        logIn();
        EnglishActivity english = launch(EnglishActivity.class, new Intent());
        SlidingTabLayout tabs = (SlidingTabLayout) english.findViewById(R.id.tl_en);
        waitFor(() -> "2".equals(ChineseActivityTest.badge(tabs, 0)));
        assertEquals("", ChineseActivityTest.badge(tabs, 1));
        ListView toSubmit = ChineseActivityTest.rows(english, R.id.lv_waitcommit_content, 2);
        assertTrue(texts(toSubmit).contains("Read Lesson 1"));
        assertTrue(texts(toSubmit).contains("Read Lesson 3"));

        ChineseActivityTest.tapRow(toSubmit, 0);
        Intent intent = started(english);
        assertEquals(0, intent.getIntExtra("subject", -1));
        DetailsActivity details = launch(DetailsActivity.class, intent);
        ListView list = (ListView) details.findViewById(R.id.lv_detail_content);
        waitFor(() -> list.getCount() == 3);
        // Pressing back on details starts EnglishActivity rather than only finishing.
        details.onBackPressed();
        assertEquals(EnglishActivity.class.getName(), started(details).getComponent().getClassName());
    }
}
