/*
 * Tests the scan screen, feeding each code through its result field and scan button instead of a
 * camera. A code with exam_id, wes_id, answer_id and student_id opens ExamActivity, whose web view
 * loads an answer page that joins the signed-in student's id with the scanned one. A code missing
 * fields, or text that is not a URL, opens the failure page, whose rescan button returns to the
 * still-open scanner. The learning tab's popup sends guests to login and signed-in users to the
 * scanner.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.belravia.AppTest;
import com.belravia.R;
import com.belravia.activity.fragment.LearnFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CusCaptureActivityTest extends AppTest {

    private static void scan(CusCaptureActivity scanner, String code) {
        ((EditText) scanner.findViewById(R.id.et_capture_result)).setText(code);
        scanner.findViewById(R.id.bt_capture_scan).performClick();
    }

    @Test
    public void aPaperCodeOpensItsAnswerPage() {
        logIn();
        // Cell 3 of the mine page opens the scanner.
        Intent intent = MineEntries.tapMineCell(3);
        assertEquals(CusCaptureActivity.class.getName(), intent.getComponent().getClassName());
        CusCaptureActivity scanner = launch(CusCaptureActivity.class, intent);

        scan(scanner, "https://www.edu-app.example/qr?exam_id=301&wes_id=9001&answer_id=77&student_id=200009");
        Intent exam = started(scanner);
        assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
        // A recognised code finishes the scanner, so backing out of the exam page does not return
        // to it.
        assertTrue(scanner.isFinishing());
        ExamActivity page = launch(ExamActivity.class, exam);
        String url = shadowOf(MineEntries.page(page.findViewById(R.id.webview_exam))).getLastLoadedUrl();
        // student_id in the page URL is the signed-in student, while the scanned student id is
        // passed on as qr_student_id.
        assertTrue(url, url.endsWith("/wap/work-exam/qr-make-exam?student_id=200001&exam_id=301&wes_id=9001&answer_id=77&qr_student_id=200009"));
    }

    @Test
    public void anUnknownCodeShowsTheFailurePageAndRescanGoesBack() {
        logIn();
        CusCaptureActivity scanner = launch(CusCaptureActivity.class, MineEntries.tapMineCell(3));
        // This code lacks answer_id and student_id, so it is not accepted.
        scan(scanner, "https://www.edu-app.example/qr?exam_id=301&wes_id=9001");
        Intent fail = started(scanner);
        assertEquals(CaptureFailActivity.class.getName(), fail.getComponent().getClassName());
        // The scanner stays open after a failure so the rescan button can simply finish the
        // failure page.
        assertTrue(!scanner.isFinishing());
        CaptureFailActivity failed = launch(CaptureFailActivity.class, fail);
        failed.findViewById(R.id.bt_fail_toscan).performClick();
        assertTrue(failed.isFinishing());

        scan(scanner, "不是二维码");
        assertEquals(CaptureFailActivity.class.getName(), started(scanner).getComponent().getClassName());
    }

    @Test
    public void theLearningTabScansForStudentsAndSendsGuestsToLogin() {
        // No logIn yet, so the scan entry must lead to login.
        HomeActivity home = launch(HomeActivity.class, new Intent());
        home.findViewById(R.id.rb_home_learn).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof LearnFragment);
        LearnFragment learn = (LearnFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content);
        // Clears starts already recorded on home, so the next started call reads only the popup
        // tap's intent.
        MineEntries.forgetStarted(home);
        learn.getView().findViewById(R.id.iv_leanrn_more).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.tv_learnpop_scan).performClick();
        assertEquals(LoginActivity.class.getName(), started(home).getComponent().getClassName());

        // The same fragment and popup are reused after logIn; the scan entry now opens the scanner
        // without relaunching home.
        logIn();
        MineEntries.forgetStarted(home);
        learn.getView().findViewById(R.id.iv_leanrn_more).performClick();
        more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.tv_learnpop_scan).performClick();
        assertEquals(CusCaptureActivity.class.getName(), started(home).getComponent().getClassName());
    }
}
