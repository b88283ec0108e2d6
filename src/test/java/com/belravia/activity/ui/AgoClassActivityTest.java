/*
 * Follows a logged-in user from the past-course list of AgoClassActivity into AgoInfoActivity,
 * whose ViewPager holds one AgoInfoFragment page per lesson. lessonRows finds the page whose num
 * argument matches and whose view exists, and row scrolls a list to a position, lets time pass and
 * returns that row's view. The single test checks the course row, the class_id extra, the two
 * lesson pages and the three service rows of lesson 1. It then follows the handout to the PDF
 * screen and the replay, which only starts when a network is active.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.fragment.AgoInfoFragment;
import com.belravia.activity.view.MixtureTextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that every row is drawn at once. */
@Config(qualifiers = "h2000dp")
public class AgoClassActivityTest extends AppTest {

    /** The service rows of one lesson page of the past course: 0 handout, 1 replay, 2 homework. */
    private static RecyclerView lessonRows(AgoInfoActivity course, int num) {
        // Each AgoInfoFragment must carry arguments, since num is read from them with getInt.
        for (android.support.v4.app.Fragment f : course.getSupportFragmentManager().getFragments()) {
            // A page not yet created has no view and is passed over, so callers polling with
            // waitFor try again.
            if (f instanceof AgoInfoFragment && f.getArguments().getInt("num") == num && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.rv_tabinfo_content);
            }
        }
        // Null when no page matches; callers check for it before using the list.
        return null;
    }

    /** The row at that position, scrolled into view. */
    private static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        // Time is advanced after scrolling so the layout can run before the holder is looked up.
        advance(1);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pastCoursesThenTheLessonPagerWithHandoutReplayAndHomework() {
        logIn();
        AgoClassActivity screen = launch(AgoClassActivity.class, new Intent(app, AgoClassActivity.class));
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_tiyan_content);
        waitFor(() -> {
            // Each poll advances time, so posted layout work runs between checks.
            advance(1);
            // the footer is always there: wait for the course row above it too
            return texts(list).contains("没有更多了") && list.getChildAt(0).findViewById(R.id.tv_learnitem_title) != null;
        });
        View course = list.getChildAt(0);
        assertEquals("英语语法精讲（寒假班）", ((MixtureTextView) course.findViewById(R.id.tv_learnitem_title)).getText());
        assertTrue(texts(course).contains("学习周期："));
        // The row of a finished course shows its isover mark.
        assertTrue(course.findViewById(R.id.iv_learnitem_isover).isShown());
        // Calls started until it returns null, so the next started(screen) refers to the click
        // below.
        while (started(screen) != null) {
        }

        course.performClick();
        Intent intent = started(screen);
        assertEquals(AgoInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The course's id reaches the info screen as the string extra class_id.
        assertEquals("3", intent.getStringExtra("class_id"));

        AgoInfoActivity info = launch(AgoInfoActivity.class, intent);
        // Waits until lesson 1's page exists and its list has all three service rows.
        waitFor(() -> lessonRows(info, 1) != null && lessonRows(info, 1).getAdapter().getItemCount() == 3);
        assertEquals(2, ((ViewPager) info.findViewById(R.id.vp_scheduledetail)).getAdapter().getCount());
        RecyclerView rows = lessonRows(info, 1);
        assertTrue(texts(row(rows, 0)).contains("查看讲义"));
        // texts joins with newlines, so the row title and the replay state follow each other.
        assertTrue(texts(row(rows, 1)).contains("回放视频\n有回放"));
        assertTrue(texts(row(rows, 2)).contains("老师正在准备中"));
        // The homework row hides its button while the teacher is preparing it.
        assertFalse(row(rows, 2).findViewById(R.id.bt).isShown());

        row(rows, 0).findViewById(R.id.bt).performClick();
        Intent pdf = started(info);
        assertEquals(PdfReViewActivity.class.getName(), pdf.getComponent().getClassName());
        // The PDF screen gets the handout URL of lesson 3001 as its url extra.
        assertTrue(pdf.getStringExtra("url").endsWith("/files/handout-3001.pdf"));

        // without a network the replay says so; on wifi it plays
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        row(rows, 1).findViewById(R.id.bt).performClick();
        assertEquals("当前网络不可用，请检查您的网络后再尝试", ShadowToast.getTextOfLatestToast());
        // Offline, the toast is the only result and no screen starts.
        assertEquals(null, started(info));
        // A connected wifi NetworkInfo, with subtype 0 and marked available, makes the check pass.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        row(rows, 1).findViewById(R.id.bt).performClick();
        Intent replay = started(info);
        assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
        // The replay screen gets the lesson's replay number and token as string extras.
        assertEquals("r3001", replay.getStringExtra("replay_num"));
        assertEquals("rt3001", replay.getStringExtra("replay_token"));
    }
}
