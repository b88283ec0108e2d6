/*
 * Exercises the live classroom. It covers joining from the class tab's banner and from a
 * learning-centre row, the choice dialog for a lesson held in the web classroom, and, inside
 * LivingActivity, chat, teacher votes, roll calls, and the leave dialog with its feedback form.
 * classTab and joinedRoom share the setup: log in, open home, wait for the coming-lesson banner,
 * and drain the intents already started so started(home) returns the one the button fires. Votes
 * are injected by fetching, through reflection, the vote listener the screen registered on its
 * Player and calling onVotePublish as the SDK would. Roll calls are driven by calling onRollcall
 * on the screen directly.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.gensee.player.Player;
import com.gensee.vote.OnVoteListener;
import com.gensee.vote.VotePlayerAnswer;
import com.gensee.vote.VotePlayerGroup;
import com.gensee.vote.VotePlayerQuestion;

import org.junit.Before;
import org.junit.Test;

import static com.belravia.activity.ui.Steps.find;
import static com.belravia.activity.ui.Steps.shownWith;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

public class LivingActivityTest extends AppTest {

    @Before
    public void onWifi() {
        Steps.onWifi(app);
    }

    /** Logs in and opens the class tab; the screens that login opened are taken off the list. */
    private HomeActivity classTab() {
        logIn();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // The banner is visible only when the student has a coming lesson; the second account in
        // the no-lesson test gets GONE.
        waitFor(() -> home.findViewById(R.id.rl_class_classgoing) != null
                && home.findViewById(R.id.rl_class_classgoing).getVisibility() == View.VISIBLE);
        // Clears intents started during login and home start-up, so the next started(home) is the
        // one the button fires.
        Steps.drain(home);
        return home;
    }

    /** The live room of the next lesson (1003, channel 2), joined as the class tab opens it. */
    private LivingActivity joinedRoom() {
        HomeActivity home = classTab();
        home.findViewById(R.id.button).performClick();
        // Starting the room is asynchronous, so the test waits until home has started something.
        waitFor(() -> peek(home) != null);
        LivingActivity living = launch(LivingActivity.class, started(home));
        // The welcome toast marks a completed join; the vote, roll-call and leave tests build on a
        // joined room.
        waitFor(() -> "欢迎您进入课堂".equals(ShadowToast.getTextOfLatestToast()));
        return living;
    }

    @Test
    public void goToClassFromTheClassTabJoinsTheLiveRoomAndItsChat() {
        HomeActivity home = classTab();
        home.findViewById(R.id.button).performClick();
        waitFor(() -> peek(home) != null);
        Intent intent = started(home);
        assertEquals(LivingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1003, intent.getIntExtra("id", 0));

        LivingActivity living = launch(LivingActivity.class, intent);
        waitFor(() -> "欢迎您进入课堂".equals(ShadowToast.getTextOfLatestToast()));
        View chat = living.findViewById(R.id.chat_room_message_fragment);
        assertTrue(texts(living.findViewById(R.id.tl_living_index)).contains("聊天"));
        // The send button is enabled only once the chat is ready; clicking earlier would send
        // nothing.
        waitFor(() -> ((Button) withText(chat, "发送")).isEnabled());
        find(chat, EditText.class).setText("老师好");
        ((Button) withText(chat, "发送")).performClick();
        // The student's own message is echoed with the "我：" prefix.
        waitFor(() -> texts(chat).contains("我：老师好"));
    }

    @Test
    public void withoutAComingLessonTheClassTabOffersNoGoToClass() {
        // A second account that has no coming lesson.
        logIn("13900000000", "654321");
        HomeActivity home = launch(HomeActivity.class, new Intent());
        // This button's presence shows that the class tab has finished loading.
        waitFor(() -> home.findViewById(R.id.bt_classitem_select) != null);
        assertEquals(View.GONE, home.findViewById(R.id.rl_class_classgoing).getVisibility());
        assertFalse(texts(home.getWindow().getDecorView()).contains("去上课"));
    }

    @Test
    public void aLessonOnAirInTheWebClassroomOffersTheAppOrAComputer() {
        // Puts lesson 2002 on air before home loads.
        server.startLessonIn("2002", -600);
        HomeActivity home = classTab();
        assertTrue(texts(home.findViewById(R.id.rl_class_classgoing)).contains("你有一节直播课正在上课～"));
        home.findViewById(R.id.button).performClick();
        waitFor(() -> shownWith("继续使用APP上课") != null);
        Dialog choice = shownWith("继续使用APP上课");
        // Choosing the computer closes the dialog and starts nothing, so peek stays null.
        clickText(choice.getWindow().getDecorView(), "使用电脑上课");
        assertFalse(choice.isShowing());
        assertEquals(null, peek(home));

        home.findViewById(R.id.button).performClick();
        waitFor(() -> shownWith("继续使用APP上课") != null);
        // Choosing the app opens ClassInActivity with the classroom address built on the server
        // base url and the lesson id as strings.
        clickText(shownWith("继续使用APP上课").getWindow().getDecorView(), "继续使用APP上课");
        Intent intent = started(home);
        assertEquals(ClassInActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/wap/classroom?id=2002", intent.getStringExtra("eeo_url"));
        assertEquals("2002", intent.getStringExtra("classtimeid"));
        ClassInActivity room = launch(ClassInActivity.class, intent);
        assertEquals(server.baseUrl() + "/wap/classroom?id=2002", Steps.loadedUrl(room.findViewById(R.id.webview_classin)));
        room.findViewById(R.id.iv_classin_back).performClick();
        assertTrue(room.isFinishing());
    }

    @Test
    public void aLiveLessonOnAirIsJoinedFromTheLearningCentre() {
        // Lesson 1003 is on air, so the first learning-centre row offers "去上课" and joins the same
        // live room as the banner.
        server.startLessonIn("1003", -600);
        logIn();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.rb_home_learn).performClick();
        waitFor(() -> home.findViewById(R.id.rv_learn_content) != null
                && ((android.support.v7.widget.RecyclerView) home.findViewById(R.id.rv_learn_content)).getAdapter().getItemCount() > 0);
        Steps.drain(home);
        // the first class (新概念英语) is in its live lesson
        View row = Steps.row((android.support.v7.widget.RecyclerView) home.findViewById(R.id.rv_learn_content), 0);
        assertEquals("去上课", ((TextView) row.findViewById(R.id.bt_learnitem)).getText().toString());
        row.findViewById(R.id.bt_learnitem).performClick();
        waitFor(() -> peek(home) != null);
        Intent intent = started(home);
        assertEquals(LivingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1003, intent.getIntExtra("id", 0));
        LivingActivity living = launch(LivingActivity.class, intent);
        waitFor(() -> "欢迎您进入课堂".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void votesAreScoredOnSubmitAndAForcedVoteStaysOpenUntilAnswered() throws Exception {
        LivingActivity living = joinedRoom();
        // Two questions: single choice with 苹果 marked right, and multiple choice with red and blue
        // marked right. The refused close below shows this group is a forced vote.
        VotePlayerGroup group = new VotePlayerGroup("随堂小测", Arrays.asList(
                new VotePlayerQuestion("apple 的意思是？", "single", Arrays.asList(
                        new VotePlayerAnswer("苹果", true), new VotePlayerAnswer("香蕉", false))),
                new VotePlayerQuestion("哪些是颜色？", "multi", Arrays.asList(
                        new VotePlayerAnswer("red", true), new VotePlayerAnswer("dog", false),
                        new VotePlayerAnswer("blue", true)))), true, false, false);
        voteListenerOf(living).onVotePublish(group);
        waitFor(() -> shownWith("单选题") != null);
        View first = shownWith("单选题").getWindow().getDecorView();
        assertTrue(texts(first).contains("单选题\napple 的意思是？"));
        // While the vote is forced, closing is refused with a toast and the dialog stays.
        first.findViewById(R.id.iv_vote_close).performClick();
        assertEquals("当前为强制答题，请提交答案后在关闭", ShadowToast.getTextOfLatestToast());
        Button commit = (Button) first.findViewById(R.id.bt_vote_commit);
        // Submitting is disabled until an answer is chosen.
        assertFalse(commit.isEnabled());

        // Row 1 is the wrong answer, so submitting shows the encouragement line and the button
        // turns into "下一题".
        row(first, 1).findViewById(R.id.rb_vote_select).performClick();
        commit.performClick();
        assertEquals("不要灰心，再接再厉！", ((TextView) first.findViewById(R.id.tv_vote_result)).getText().toString());
        assertEquals("下一题", commit.getText().toString());
        commit.performClick();

        waitFor(() -> shownWith("多选题") != null);
        View second = shownWith("多选题").getWindow().getDecorView();
        assertTrue(texts(second).contains("多选题\n哪些是颜色？"));
        // Rows 0 and 2 are exactly the right set, so the result is praise; on the last question
        // the button becomes "关闭" and closes the dialog.
        row(second, 0).findViewById(R.id.cb_vote_muti).performClick();
        row(second, 2).findViewById(R.id.cb_vote_muti).performClick();
        Button commit2 = (Button) second.findViewById(R.id.bt_vote_commit);
        commit2.performClick();
        assertEquals("您表现太棒了！", ((TextView) second.findViewById(R.id.tv_vote_result)).getText().toString());
        assertEquals("关闭", commit2.getText().toString());
        commit2.performClick();
        assertEquals(null, shownWith("多选题"));
    }

    @Test
    public void aVoteWithNoAnswerMarkedRightAsksToWaitForTheTeacherAndMovesOn() throws Exception {
        LivingActivity living = joinedRoom();
        // No answer is marked right here, so every submit asks the student to wait for the
        // teacher, and the flow still moves on and closes.
        VotePlayerGroup group = new VotePlayerGroup("课堂调查", Arrays.asList(
                new VotePlayerQuestion("你喜欢哪个季节？", "single", Arrays.asList(
                        new VotePlayerAnswer("春天", false), new VotePlayerAnswer("冬天", false))),
                new VotePlayerQuestion("你会哪些乐器？", "multi", Arrays.asList(
                        new VotePlayerAnswer("钢琴", false), new VotePlayerAnswer("吉他", false)))), true, false, false);
        voteListenerOf(living).onVotePublish(group);
        waitFor(() -> shownWith("单选题") != null);
        View first = shownWith("单选题").getWindow().getDecorView();
        row(first, 0).findViewById(R.id.rb_vote_select).performClick();
        Button commit = (Button) first.findViewById(R.id.bt_vote_commit);
        commit.performClick();
        assertEquals("请等待老师公布答案！", ((TextView) first.findViewById(R.id.tv_vote_result)).getText().toString());
        assertEquals("下一题", commit.getText().toString());
        commit.performClick();

        waitFor(() -> shownWith("多选题") != null);
        View second = shownWith("多选题").getWindow().getDecorView();
        row(second, 0).findViewById(R.id.cb_vote_muti).performClick();
        Button commit2 = (Button) second.findViewById(R.id.bt_vote_commit);
        commit2.performClick();
        assertEquals("请等待老师公布答案！", ((TextView) second.findViewById(R.id.tv_vote_result)).getText().toString());
        assertEquals("关闭", commit2.getText().toString());
        commit2.performClick();
        assertEquals(null, shownWith("多选题"));
    }

    @Test
    public void rollCallSignsInOnTheButtonAndCountsAsMissedWhenTimeRunsOut() {
        LivingActivity living = joinedRoom();
        // The dialog shows the countdown as "5s"; signing before it ends gives the success toast.
        living.onRollcall(5);
        waitFor(() -> shownWith("5s") != null);
        shownWith("5s").findViewById(R.id.bt_sign).performClick();
        waitFor(() -> "本次签到成功".equals(ShadowToast.getTextOfLatestToast()));

        living.onRollcall(2);
        waitFor(() -> shownWith("2s") != null);
        Dialog sign = shownWith("2s");
        // Closing the dialog does not sign in; once advance(4) lets the 2s countdown run out, the
        // roll call counts as missed and the dialog is gone.
        sign.findViewById(R.id.iv_sign_close).performClick();
        advance(4);
        waitFor(() -> "您本次未签到".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sign.isShowing());
    }

    @Test
    public void backAfterJoiningAsksToLeaveAndTakesFeedbackOnTheWay() throws Exception {
        LivingActivity living = joinedRoom();
        Steps.asTheSystemStarts(living);
        // The back icon and onBackPressed both open the same leave dialog.
        living.findViewById(R.id.iv_living_back).performClick();
        Dialog leave = shownWith("继续观看");
        assertTrue(texts(leave.getWindow().getDecorView()).contains("继续观看\n关闭\n反馈"));
        leave.findViewById(R.id.bt_living_goon).performClick();
        assertFalse(leave.isShowing());
        assertFalse(living.isFinishing());

        living.onBackPressed();
        shownWith("继续观看").findViewById(R.id.bt_living_feedback).performClick();
        Dialog feedback = shownWith("提交");
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("   ");
        feedback.findViewById(R.id.bt_feedback_send).performClick();
        assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("老师的声音有点小");
        feedback.findViewById(R.id.bt_feedback_send).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isShowing());
        // The feedback reaches the server asynchronously, and its content field holds the typed
        // text.
        waitFor(() -> server.feedback().size() == 1);
        assertEquals("老师的声音有点小", server.feedback().get(0).getAsJsonObject().get("content").getAsString());

        living.onBackPressed();
        shownWith("继续观看").findViewById(R.id.bt_living_close).performClick();
        assertTrue(living.isFinishing());
    }

    // ---- helpers ----

    /** The vote listener the screen gave the player, as the player would call it. */
    private static OnVoteListener voteListenerOf(LivingActivity living) throws Exception {
        // getDeclaredField throws NoSuchFieldException if either private field is missing; the
        // listener is read from the Player instance held by the screen.
        Field player = LivingActivity.class.getDeclaredField("mPlayer");
        player.setAccessible(true);
        Field listener = Player.class.getDeclaredField("mVoteListener");
        listener.setAccessible(true);
        return (OnVoteListener) listener.get(player.get(living));
    }

    /** The answer row at this position of the vote dialog's list, laid out. */
    private static View row(View dialog, int position) {
        ListView list = (ListView) dialog.findViewById(R.id.lv_vote_content);
        // populateItems makes the ListView create its rows; getChildAt indexes created children,
        // so a position matches a list position only while the whole list fits.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }
}
