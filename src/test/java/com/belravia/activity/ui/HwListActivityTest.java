/*
 * Exercises homework for lesson 2001: its row on the lesson page opens a tabbed list, a list row
 * opens the homework web page, and the page's part is played by posting forms to the same path on
 * the local server and by calling the screen's JavaScript bridge. The server's homework record for
 * the account is read back after each step to check ids and state, and gradeHomework marks the
 * work to reach the marked and to-correct tabs. Further tests cover voice answers recorded,
 * uploaded and played through the bridge, image viewing, the overlay guide, back navigation, a
 * stale login, homework notices, and the file chooser for answer pictures. Every test starts on
 * wifi.
 */
package com.belravia.activity.ui;

import static com.belravia.activity.ui.Steps.callBridge;
import static com.belravia.activity.ui.Steps.loadedUrl;
import static com.belravia.activity.ui.Steps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.fragment.HwStateFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HwListActivityTest extends AppTest {

    @Before
    public void onWifi() {
        // Runs before every test, so the screens and uploads below always see a network.
        Steps.onWifi(app);
    }

    /** The homework of the reading class's first lesson (2001), as the server holds it. */
    private JsonObject work() {
        // The server's homework list for the MOBILE account is scanned afresh on each call, so a
        // state changed by a post or by marking is seen the next time a test reads it.
        for (com.google.gson.JsonElement e : server.homeworkOf(MOBILE)) {
            if ("2001".equals(e.getAsJsonObject().get("lesson_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        // Null when no entry has lesson_id 2001; the callers read fields from the result directly.
        return null;
    }

    /** The homework row (天天练) of lesson 2001's page. */
    private HwListActivity openFromTheLessonPage() {
        // The intent must name the homework list and carry class_time_id 2001, the lesson that the
        // result and back screens later hand on.
        Intent intent = Steps.tapLessonRow(app, "2", "2001", "天天练");
        assertEquals(HwListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", intent.getStringExtra("class_time_id"));
        HwListActivity list = launch(HwListActivity.class, intent);
        // The list is drained before it is returned, so callers find its tabs loaded or loading.
        Steps.drain(list);
        return list;
    }

    /** The list of the tab that is showing, once it has rows. */
    private static RecyclerView shownList(HwListActivity list) {
        // The pager's current item is 0-based while each HwStateFragment carries a 1-based index
        // argument, hence tab + 1: current item 3 matches the fragment with index 4.
        int tab = ((android.support.v4.view.ViewPager) list.findViewById(R.id.vp_hwlist)).getCurrentItem();
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            // Besides the type and index, the fragment must already have a view; until then this
            // returns null and callers keep waiting.
            if (f instanceof HwStateFragment && f.getArguments().getInt("index") == tab + 1 && f.getView() != null) {
                return (RecyclerView) f.getView().findViewById(R.id.rv_content);
            }
        }
        return null;
    }

    /** The page at this address as the backend stand-in serves it. */
    private HttpUrl local(String pageUrl) {
        // Scheme, host and port are replaced with the local server's while path and query stay, so
        // a page's make.html or answer.html address reaches the route the local server serves for
        // it.
        return HttpUrl.parse(pageUrl).newBuilder().scheme("http").host(HttpUrl.parse(server.baseUrl()).host())
                .port(HttpUrl.parse(server.baseUrl()).port()).build();
    }

    private String pageAt(View webView) throws Exception {
        // Fetches the page the web view loaded, through the local address, so tests can read the
        // HTML it was served.
        return new OkHttpClient().newCall(new Request.Builder().url(local(loadedUrl(webView))).build()).execute().body().string();
    }

    /** Plays the homework page: it sends its form to its own address, as the page's submit does. */
    private void pageSends(String pageUrl, String... fields) throws Exception {
        // Fields come as name, value pairs, read two at a time into one form.
        HttpUrl url = local(pageUrl);
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        OkHttpClient client = new OkHttpClient();
        // The page is fetched once before its form is posted; that response is closed unread.
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        Response answer = client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute();
        // Only the post's answer is checked, and it must contain the submit-success text.
        assertTrue(answer.body().string().contains("提交成功"));
    }

    @Test
    public void homeworkFromTheLessonPageIsDoneOnItsWebPageAndSubmitted() throws Exception {
        logIn();
        HwListActivity list = openFromTheLessonPage();
        // Tab titles and counts come as one newline-joined text: the to-submit tab carries a count
        // of 1 and the to-mark, to-correct and marked tabs none.
        waitFor(() -> texts(list.findViewById(R.id.tl_hwlist)).equals("待提交\n1\n待批阅\n待更正\n已批阅\n"));
        waitFor(() -> shownList(list) != null && shownList(list).getAdapter().getItemCount() == 1);
        View item = row(shownList(list), 0);
        // The row shows the lesson's reading exercise and the daily-practice type.
        assertEquals("第一讲 阅读练习", ((TextView) item.findViewById(R.id.tv_reading_title)).getText().toString());
        assertEquals("每日一练", ((TextView) item.findViewById(R.id.tv_hwlist_type)).getText().toString());
        item.performClick();
        Intent intent = started(list);
        assertEquals(HomeworkActivity.class.getName(), intent.getComponent().getClassName());
        // The intent must carry the work_student_id the server holds for this homework, and
        // tapping the row also finishes the list.
        String id = work().get("work_student_id").getAsString();
        assertEquals(id, intent.getStringExtra("work_student_id"));
        assertTrue(list.isFinishing());

        HomeworkActivity homework = launch(HomeworkActivity.class, intent);
        View web = homework.findViewById(R.id.webView01);
        // The make page gets the student, the work_student_id and work_start=1.
        assertEquals("https://www.school.example/w-200001-" + id + "-0-make.html?plat=mobile&work_start=1", loadedUrl(web));
        pageSends(loadedUrl(web), "q1", "1");
        // The answer is posted first; the workSubmit bridge call then closes the page, and the
        // server's record reads state 2.
        callBridge(web, "homework", "workSubmit");
        assertTrue(homework.isFinishing());
        assertEquals(2, work().get("state").getAsInt());
    }

    /** Homework of lesson 2001 answered on its page and then marked by the teacher; the lesson page opens its list again. */
    private HwListActivity markedAndListed(boolean needsCorrection) throws Exception {
        // The list is opened and finished once before the record is read; then the answer is
        // posted on the make page, gradeHomework marks it with or without a request for
        // corrections, and a fresh list is opened.
        openFromTheLessonPage().finish();
        String id = work().get("work_student_id").getAsString();
        pageSends("https://www.school.example/w-200001-" + id + "-0-make.html?plat=mobile&work_start=1", "q1", "1");
        server.gradeHomework(id, needsCorrection);
        return openFromTheLessonPage();
    }

    /** The result screen of the only row of the tab that shows. */
    private HwResultActivity resultOf(HwListActivity list) {
        // Waits for exactly one row in the tab showing, taps it and expects the result screen for
        // lesson 2001.
        waitFor(() -> shownList(list) != null && shownList(list).getAdapter().getItemCount() == 1);
        row(shownList(list), 0).performClick();
        Intent intent = started(list);
        assertEquals(HwResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2001", intent.getStringExtra("class_time_id"));
        HwResultActivity result = launch(HwResultActivity.class, intent);
        // The result title is awaited as its sign of having loaded, and the clock then moves two
        // seconds before callers read the other fields.
        waitFor(() -> "第一讲 阅读练习".contentEquals(((TextView) result.findViewById(R.id.tv_hwresult_title)).getText()));
        advance(2);
        return result;
    }

    /**
     * Reads a TextView's text by id from any screen.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aMarkedHomeworkShowsItsScoreAndOpensItsAnswers() throws Exception {
        logIn();
        HwListActivity list = markedAndListed(false);
        // Marked without corrections, the list opens on page 3, the marked tab, whose title now
        // carries the count 1.
        assertEquals(3, ((android.support.v4.view.ViewPager) list.findViewById(R.id.vp_hwlist)).getCurrentItem());
        waitFor(() -> texts(list.findViewById(R.id.tl_hwlist)).equals("待提交\n待批阅\n待更正\n已批阅\n1\n"));
        HwResultActivity result = resultOf(list);
        // One question answered, one right, and the comment names the student from the account.
        assertEquals("1/1题", text(result, R.id.tv_hwresult_state));
        assertEquals("您已超越了100%的同学", text(result, R.id.tv_hwresult_surpass));
        assertEquals("太棒了，继续保持！", text(result, R.id.mSubTitle));
        assertEquals("张小明同学，作业已批阅，继续加油！", text(result, R.id.tv_hwresult_comment));
        // The answer time must be zero minutes and any number of seconds.
        assertTrue(text(result, R.id.tv_hworkresult_answertime).matches("答题用时：0分\\d+秒"));
        // Without a correction request the amend button stays gone.
        assertEquals(View.GONE, result.findViewById(R.id.bt_hwresult_amend).getVisibility());

        result.findViewById(R.id.bt_hwresult_listen).performClick();
        Intent answers = started(result);
        String id = work().get("work_student_id").getAsString();
        // The listen button opens the homework page with state 2, the answers view.
        assertEquals(2, answers.getIntExtra("state", 0));
        HomeworkActivity page = launch(HomeworkActivity.class, answers);
        // The answers address repeats the work_student_id and appends 1 to it.
        assertEquals("https://www.school.example/w-200001-" + id + "-" + id + "1-answer.html?plat=mobile",
                loadedUrl(page.findViewById(R.id.webView01)));
        // The served HTML shows the posted answer 1 beside the correct answer 1.
        assertTrue(pageAt(page.findViewById(R.id.webView01)).contains("你的答案：1　正确答案：1"));

        result.findViewById(R.id.bt_hwresult_hwlist).performClick();
        Intent back = started(result);
        assertEquals(HwListActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("2001", back.getStringExtra("class_time_id"));
        // The list button starts the homework list for lesson 2001 and finishes the result screen.
        assertTrue(result.isFinishing());
    }

    @Test
    public void aHomeworkToCorrectIsAmendedOnItsPageAndSentAgain() throws Exception {
        logIn();
        HwListActivity list = markedAndListed(true);
        // Marked with a correction request, the list opens on page 2, the to-correct tab.
        assertEquals(2, ((android.support.v4.view.ViewPager) list.findViewById(R.id.vp_hwlist)).getCurrentItem());
        HwResultActivity result = resultOf(list);
        assertEquals("张小明同学，老师请你订正作业", text(result, R.id.tv_hwresult_comment));
        result.findViewById(R.id.bt_hwresult_amend).performClick();
        Intent intent = started(result);
        // The amend button opens the homework page with state 3, which loads the update page.
        assertEquals(3, intent.getIntExtra("state", 0));
        String id = work().get("work_student_id").getAsString();
        HomeworkActivity page = launch(HomeworkActivity.class, intent);
        View web = page.findViewById(R.id.webView01);
        assertEquals("https://www.school.example/w-200001-" + id + "-0-update.html?plat=mobile", loadedUrl(web));
        pageSends(loadedUrl(web), "q1", "1");
        // Posting the amended answer sets the server's state back to 2.
        assertEquals(2, work().get("state").getAsInt());

        // The doBack call on the helpCenter bridge object returns to the result screen with the
        // same work_student_id and finishes the page.
        callBridge(web, "helpCenter", "doBack");
        Intent back = started(page);
        assertEquals(HwResultActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(id, back.getStringExtra("work_student_id"));
        assertTrue(page.isFinishing());
    }

    /** The homework page of lesson 2001, opened from its list. */
    private HomeworkActivity homeworkPage() {
        // Opens the list from the lesson page, taps its one row and launches the screen that tap
        // started, without checking it.
        HwListActivity list = openFromTheLessonPage();
        waitFor(() -> shownList(list) != null && shownList(list).getAdapter().getItemCount() == 1);
        row(shownList(list), 0).performClick();
        return launch(HomeworkActivity.class, started(list));
    }

    @Test
    public void anAnswerIsRecordedUploadedAndPlayedBack() throws Exception {
        logIn();
        HomeworkActivity page = homeworkPage();
        View web = page.findViewById(R.id.webView01);
        // stop before anything has played stops nothing
        callBridge(web, "voice", "voiceStop", 1);
        // a take left on the phone by an earlier visit plays before anything is recorded
        java.io.File take = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "AsRecrod/Sounds/voice1.mp3");
        take.getParentFile().mkdirs();
        java.nio.file.Files.write(take.toPath(), new byte[]{1});
        // Registering 2000 ms of media for that path lets Robolectric's MediaPlayer prepare it;
        // advancing four seconds runs past its end, and the screen then loads autoStop in the
        // page.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app,
                android.net.Uri.parse(take.getAbsolutePath())), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        // An empty address plays the take kept on the phone.
        callBridge(web, "voice", "voicePlay", "1", "");
        advance(4);
        assertEquals("javascript:autoStop()", loadedUrl(web));

        callBridge(web, "voice", "voiceStart", "1");
        // the microphone's take lands in the file the recorder writes
        byte[] sound = "a short answer".getBytes("UTF-8");
        java.nio.file.Files.write(take.toPath(), sound);
        // Ending take 1 starts its upload once the clock moves a second.
        callBridge(web, "voice", "voiceEnd", "1");
        advance(1);
        // The upload's id returns through a javascript uploadAudio call; stripping every non-digit
        // from that address leaves the id.
        waitFor(() -> loadedUrl(web).startsWith("javascript:uploadAudio('"));
        // No uploading dialog is left once the upload has been answered.
        assertEquals(null, Steps.shownWith("正在上传"));
        String upload = loadedUrl(web).replaceAll("\\D", "");
        Response stored = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "/files/audio-" + upload + ".amr").build()).execute();
        assertEquals("a short answer", stored.body().string());

        // The page plays the address without its scheme; the media info is registered under the
        // https form of it, which is the address the player is given.
        String url = server.baseUrl().substring("http:".length()) + "/files/audio-" + upload + ".amr";
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app,
                android.net.Uri.parse("https:" + url)), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        callBridge(web, "voice", "voicePlay", "1", url);
        advance(4);
        assertEquals("javascript:autoStop()", loadedUrl(web));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = Microphone.class)
    public void aSecondTakeStartedBeforeTheFirstEndedIsTheOneSent() throws Exception {
        logIn();
        HomeworkActivity page = homeworkPage();
        View web = page.findViewById(R.id.webView01);
        callBridge(web, "voice", "voiceStart", "1");
        // Take 2 starts while take 1 is still recording, and only take 2 is ended.
        callBridge(web, "voice", "voiceStart", "2");
        callBridge(web, "voice", "voiceEnd", "2");
        advance(1);
        waitFor(() -> loadedUrl(web).startsWith("javascript:uploadAudio('"));
        String upload = loadedUrl(web).replaceAll("\\D", "");
        Response stored = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "/files/audio-" + upload + ".amr").build()).execute();
        // The stored file must hold Microphone.TAKE, the bytes of the take that was ended.
        assertEquals(new String(Microphone.TAKE, "UTF-8"), stored.body().string());
    }

    @Test
    public void aRecordingThatCannotBeSentIsReported() throws Exception {
        logIn();
        HomeworkActivity page = homeworkPage();
        View web = page.findViewById(R.id.webView01);
        callBridge(web, "voice", "voiceStart", "2");
        // Three bytes in take 2's file give the upload something to send.
        java.nio.file.Files.write(new java.io.File(android.os.Environment.getExternalStorageDirectory(),
                "AsRecrod/Sounds/voice2.mp3").toPath(), new byte[]{1, 2, 3});
        callBridge(web, "voice", "voiceEnd", "2");
        // The server is silenced after voiceEnd but before the clock moves, so the upload that
        // follows goes unanswered.
        serverAnswers(false);
        advance(1);
        waitFor(() -> Steps.shownWith("我知道了") != null);
        serverAnswers(true);
        assertEquals(null, Steps.shownWith("正在上传"));
        // A dialog with a got-it button explains that the recording could not be sent without a
        // network, and no uploading dialog remains.
        assertTrue(texts(Steps.shownWith("我知道了").getWindow().getDecorView()).contains("当前网络未连接不可用，会导致录音提交失败，建议开启网络后再进行录音！"));
        clickText(Steps.shownWith("我知道了").getWindow().getDecorView(), "我知道了");
        // Tapping got-it dismisses the dialog, so the next failure's dialog can be told apart from
        // this one.
        assertEquals(null, Steps.shownWith("我知道了"));

        // an answer that names no upload fails the same way
        server.setMaintenance("系统维护中");
        // Ending take 2 again resends the same file, and this failure must also end in the got-it
        // dialog with no uploading dialog left.
        callBridge(web, "voice", "voiceEnd", "2");
        advance(1);
        waitFor(() -> Steps.shownWith("我知道了") != null);
        assertEquals(null, Steps.shownWith("正在上传"));
    }

    @Test
    public void aPictureOfThePageOpensFullScreen() {
        logIn();
        HomeworkActivity page = homeworkPage();
        // A data URL stands where a picture address would, and the viewer must decode it into a
        // bitmap.
        String png = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        callBridge(page.findViewById(R.id.webView01), "images", "scale", png);
        Intent intent = started(page);
        assertEquals(ImageActivity.class.getName(), intent.getComponent().getClassName());
        ImageActivity image = launch(ImageActivity.class, intent);
        android.widget.ImageView photo = (android.widget.ImageView) image.findViewById(R.id.image_scale);
        // The viewer shows the decoded bitmap, asserted to be 1 pixel wide.
        assertEquals(1, ((android.graphics.drawable.BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // The back icon closes the viewer.
        image.findViewById(R.id.iamge_back).performClick();
        assertTrue(image.isFinishing());
    }

    @Test
    public void theGuideCoversThePageUntilTappedThrough() {
        logIn();
        HomeworkActivity page = homeworkPage();
        android.view.ViewGroup frame = (android.view.ViewGroup) page.findViewById(R.id.homework).getParent();
        // The guide adds its overlays to the parent of the homework view, so that parent's child
        // count is the measure.
        int before = frame.getChildCount();
        callBridge(page.findViewById(R.id.webView01), "android", "guideWindow");
        // guideWindow adds four overlays; each tap on the child at index before, the first one
        // added, removes one, so four taps bring the count back.
        waitFor(() -> frame.getChildCount() == before + 4);
        for (int i = 0; i < 4; i++) {
            frame.getChildAt(before).performClick();
        }
        assertEquals(before, frame.getChildCount());
        // The modify call on the make bridge object adds a single overlay, which one tap removes.
        callBridge(page.findViewById(R.id.webView01), "make", "modify");
        waitFor(() -> frame.getChildCount() == before + 1);
        frame.getChildAt(before).performClick();
        assertEquals(before, frame.getChildCount());
    }

    @Test
    public void backFromThePageGoesToTheListAndFromThereToTheLessonPage() {
        logIn();
        HomeworkActivity page = homeworkPage();
        // work_state is set to 3 before going back, so its reset to 1 by the back key can be seen.
        prefs(app).edit().putString("work_state", "3").commit();
        // onKeyDown is called directly with a back key-down event; it must start the homework list
        // and finish the page.
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_BACK));
        Intent intent = started(page);
        assertEquals(HwListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", prefs(app).getString("work_state", null));
        assertTrue(page.isFinishing());

        HwListActivity list = launch(HwListActivity.class, intent);
        // The list started by back opens on page 0.
        assertEquals(0, ((android.support.v4.view.ViewPager) list.findViewById(R.id.vp_hwlist)).getCurrentItem());
        list.findViewById(R.id.iv_hwlist_back).performClick();
        Intent lessons = started(list);
        assertEquals(ScheduleInfoActivity.class.getName(), lessons.getComponent().getClassName());
        assertEquals("2001", lessons.getStringExtra("class_time_id"));
        // The list's back icon returns to the lesson page for 2001, naming HwListActivity as the
        // screen it came from.
        assertEquals("HwListActivity", lessons.getStringExtra("fromwhichactivity"));
    }

    @Test
    public void aListOpenedWithAStaleLoginSendsToLogin() {
        logIn();
        // A stale access token is stored along with work_state 1, and pending work is drained
        // before the list is opened.
        prefs(app).edit().putString("access_token", "stale").putString("work_state", "1").commit();
        Steps.drain(app);
        Intent intent = new Intent(app, HwListActivity.class);
        intent.putExtra("class_time_id", "2001");
        HwListActivity list = launch(HwListActivity.class, intent);
        waitFor(() -> peek(list) != null);
        assertEquals(LoginActivity.class.getName(), started(list).getComponent().getClassName());
        // Opening the list then starts the login screen and shows a toast saying the account has
        // been logged in on another device.
        assertEquals("该账号在其他应用设备上已登录,请重新登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeworkNoticesOpenTheirSubjectsListOnTheWeb() throws Exception {
        logIn();
        // The answer 2 is posted and the work is marked with a correction request before the
        // notices are opened.
        openFromTheLessonPage().finish();
        String id = work().get("work_student_id").getAsString();
        pageSends("https://www.school.example/w-200001-" + id + "-0-make.html?plat=mobile&work_start=1", "q1", "2");
        server.gradeHomework(id, true);
        HomeworkListActivity notices = launch(HomeworkListActivity.class, new Intent(app, HomeworkListActivity.class));
        Steps.drain(notices);
        com.handmark.pulltorefresh.library.PullToRefreshListView view =
                (com.handmark.pulltorefresh.library.PullToRefreshListView) notices.findViewById(R.id.lv_message_content);
        android.widget.ListView rows = view.getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() > 2);
        // newest first: the reading homework (Chinese) to correct, then the English one
        org.robolectric.Shadows.shadowOf(rows).performItemClick(1);
        HomeworkActivity page = launch(HomeworkActivity.class, started(notices));
        // Row 1 opens the list page for the reading homework's subject, whose HTML links to the
        // update page of the work just marked.
        assertEquals("https://www.school.example/w-200001-1-3-2001-list.html", loadedUrl(page.findViewById(R.id.webView01)));
        assertTrue(pageAt(page.findViewById(R.id.webView01)).contains("-" + id + "-0-update.html\">第一讲 阅读练习</a>"));
        org.robolectric.Shadows.shadowOf(rows).performItemClick(2);
        page = launch(HomeworkActivity.class, started(notices));
        // Row 2 opens the list page of the English homework.
        assertEquals("https://www.school.example/w-200001-2-4-1002-list.html", loadedUrl(page.findViewById(R.id.webView01)));
    }

    @Test
    public void aPictureForTheAnswerIsPickedOrTakenForThePage() {
        // as on a device, the public picture folder lies on the external storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        logIn();
        HomeworkActivity page = homeworkPage();
        // The bridge view wraps a WebView, and the file chooser is driven through that inner
        // WebView's chrome client.
        android.webkit.WebView inner = Steps.find(page.findViewById(R.id.webView01), android.webkit.WebView.class);
        final java.util.List<android.net.Uri[]> given = new java.util.ArrayList<>();
        // Every value the screen hands back to the page is kept in order, so each chooser round
        // adds one entry.
        android.webkit.ValueCallback<android.net.Uri[]> input = new android.webkit.ValueCallback<android.net.Uri[]>() {
            @Override
            public void onReceiveValue(android.net.Uri[] value) {
                given.add(value);
            }
        };
        // the page's file input asks for a picture
        org.robolectric.Shadows.shadowOf(inner).getWebChromeClient().onShowFileChooser(inner, input, null);
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser =
                org.robolectric.Shadows.shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser wraps an intent for any image type.
        assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        android.net.Uri picked = android.net.Uri.parse("content://media/external/images/media/7");
        org.robolectric.Shadows.shadowOf(page).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, given.size());
        // A picked picture comes back as the result's data and is passed on as a one-element
        // array.
        assertEquals(java.util.Collections.singletonList(picked), java.util.Arrays.asList(given.get(0)));

        // a photo from the camera comes back without data: the page gets the file the camera was given
        org.robolectric.Shadows.shadowOf(inner).getWebChromeClient().onShowFileChooser(inner, input, null);
        chooser = org.robolectric.Shadows.shadowOf(page).getNextStartedActivityForResult();
        org.robolectric.Shadows.shadowOf(page).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, null);
        assertEquals(1, given.get(1).length);
        // With no result data the page gets a single content address from com.belravia.provider,
        // the file the camera was given.
        assertEquals("content", given.get(1)[0].getScheme());
        assertEquals("com.belravia.provider", given.get(1)[0].getAuthority());
        // and so does one that answers with an intent holding no picture
        org.robolectric.Shadows.shadowOf(inner).getWebChromeClient().onShowFileChooser(inner, input, null);
        chooser = org.robolectric.Shadows.shadowOf(page).getNextStartedActivityForResult();
        org.robolectric.Shadows.shadowOf(page).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, new Intent());
        // An intent without data is handled the same way, giving the provider's file.
        assertEquals("com.belravia.provider", given.get(2)[0].getAuthority());

        org.robolectric.Shadows.shadowOf(inner).getWebChromeClient().onShowFileChooser(inner, input, null);
        chooser = org.robolectric.Shadows.shadowOf(page).getNextStartedActivityForResult();
        org.robolectric.Shadows.shadowOf(page).receiveResult(chooser.intent, android.app.Activity.RESULT_CANCELED, null);
        // A cancelled chooser still answers the page, with an empty array rather than null.
        assertEquals(0, given.get(3).length);
    }
}
