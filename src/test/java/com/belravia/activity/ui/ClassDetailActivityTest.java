/*
 * Robolectric tests drive the course detail screen for courses 101 and 106 against the test
 * server. They cover a running offer's prices, countdown, tabs and coupon claim, and an offer not
 * yet started, whose start text is checked against the server's own start_time. They also cover
 * the key handling, a coupon already held, the free-trial replay, a guest's round trip through
 * login to payment, and the materials tab. Every test goes through open, which waits for the
 * bottom bar before any assertion. Dialogs are read as the latest one Robolectric recorded, so
 * each step sees whatever dialog the previous click opened.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.ShopTest;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests that call logIn before open load the course as a signed-in user; the guest test skips it
 * so the pay button leads to login instead of payment.
 */
public class ClassDetailActivityTest extends ShopTest {

    /**
     * Puts the course id in the "id" extra and blocks until rl_classdetail_bottom is visible,
     * which the tests take as the point where course data has been applied; asserting earlier
     * would read the layout's defaults.
     */
    private ClassDetailActivity open(String id) {
        Intent intent = new Intent(app, ClassDetailActivity.class);
        intent.putExtra("id", id);
        ClassDetailActivity screen = launch(ClassDetailActivity.class, intent);
        waitFor(() -> screen.findViewById(R.id.rl_classdetail_bottom).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * The cast means an id of a view that is not a TextView fails with ClassCastException instead
     * of yielding an empty string.
     */
    private static String text(ClassDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Always reads the most recent dialog, so after a click that opens a new dialog it no longer
     * returns one a test is still holding.
     */
    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * findViewHolderForAdapterPosition returns null until the list has laid that position out, so
     * the wait comes first; the item view is returned for clicking or reading.
     */
    private static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Compares coupon_id as a string against each coupon the server holds for MOBILE; an empty
     * list gives false, and after the claim below holdsCoupon("3") gives true.
     */
    private boolean holdsCoupon(String couponId) {
        for (JsonElement c : server.couponsOf(MOBILE)) {
            if (couponId.equals(c.getAsJsonObject().get("coupon_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theRunningOfferShowsItsPricesAndCountdownAndACouponIsClaimed() {
        logIn();
        ClassDetailActivity screen = open("101");
        assertEquals("新概念英语第一册（春季班）", text(screen, R.id.tv_classdetail_title));
        // the layout shows both offer bars until the server's time decides between them
        waitFor(() -> screen.findViewById(R.id.ll_classdetail_ing).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.ll_clasadetail_xianshi).getVisibility() == View.GONE);
        // With the offer running, the tag, the struck original price, two copies of the sale price
        // and a single timer child are expected.
        assertEquals("限时特惠", text(screen, R.id.tv_classdetail_tag));
        assertEquals("原价￥1280", text(screen, R.id.tv_classdetail_price3));
        assertEquals("￥980", text(screen, R.id.tv_classdetail_price1));
        assertEquals("￥980", text(screen, R.id.tv_classdetail_price2));
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.ll_classdetail_timer)).getChildCount());
        assertEquals("领券再减100元", text(screen, R.id.tv_classdetail_reduceprice));
        assertEquals("免费试看", text(screen, R.id.tv_classdetail_type));
        // The third tab, index 2, is the materials tab that
        // materialsPlayTheVideoAndDownloadTheDocument selects.
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tl_classdetail_index);
        assertEquals(3, tabs.getTabCount());
        assertEquals("配套资料", tabs.getTabAt(2).getText().toString());

        // The list dialog is captured right after the click so the later wait can tell when a
        // different dialog has replaced it.
        screen.findViewById(R.id.ll_classdetail_coupon).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        waitFor(() -> texts(dialogView()).contains("英语专享100元券"));
        // Row 1 is a claimable coupon; row 0 is the coupon the account already holds, used by
        // aCouponAlreadyHeldShowsTheServersReason.
        row((RecyclerView) list.findViewById(R.id.rv_classdetail_coupon), 1).performClick();
        // Requiring a different dialog that is showing keeps dialogView from reading the coupon
        // list again.
        waitFor(() -> ShadowDialog.getLatestDialog() != list && ShadowDialog.getLatestDialog().isShowing());
        String shown = texts(dialogView());
        assertTrue(shown, shown.contains("英语专享100元券\n订单满1000使用\n"));
        assertTrue(shown, shown.contains("领取后当天生效，有效期15天"));
        // Confirms the claim reached the server, not only that a result dialog appeared.
        assertTrue(holdsCoupon("3"));
    }

    @Test
    public void anOfferNotYetStartedShowsItsPriceAndStartFromTheServersTime() {
        ClassDetailActivity screen = open("106");
        // Course 106's offer has not begun, so the pre-start bar must show and the running bar be
        // gone.
        waitFor(() -> screen.findViewById(R.id.ll_clasadetail_xianshi).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.ll_classdetail_ing).getVisibility() == View.GONE);
        assertEquals("￥580", text(screen, R.id.tv_classdetail_price));
        assertEquals("减100元", text(screen, R.id.tv_classdetail_reduce));
        long start = startOfOffer();
        // start_time is in seconds, so it is multiplied by 1000 for Date; with start_time 1000 the
        // Date is built from 1,000,000 ms. The format uses the JVM's default time zone, so the
        // screen must render the same instant in the same zone and pattern.
        assertEquals(new java.text.SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new java.util.Date(start * 1000)) + "活动开始",
                text(screen, R.id.tv_classdetail_start));
        // The coupon bar stays hidden while the offer has not started.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_classdetail_coupon).getVisibility());
    }

    @Test
    public void onlyTheBackKeyLeavesTheCoursePage() {
        ClassDetailActivity screen = open("106");
        // A volume key goes through onKeyDown without finishing the screen; the back key must
        // finish it.
        screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(screen.isFinishing());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    /** The start of product 106's offer as the backend gives it. */
    private long startOfOffer() {
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body; reading the value from the server keeps the expected date in step with
            // whatever start it serves.
            String body = new java.util.Scanner(new java.net.URL(server.baseUrl() + "/api/products/infos?id=106").openStream(), "UTF-8")
                    .useDelimiter("\\A").next();
            // start_time is read from the activity object as seconds.
            return new com.google.gson.JsonParser().parse(body).getAsJsonObject().getAsJsonObject("activity").get("start_time").getAsLong();
        } catch (java.io.IOException e) {
            // An IO failure becomes an AssertionError, so the test fails with the cause and the
            // method needs no throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCouponAlreadyHeldShowsTheServersReason() {
        logIn();
        ClassDetailActivity screen = open("101");
        screen.findViewById(R.id.ll_classdetail_coupon).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        // Row 0 is a coupon the account already holds, so the new dialog must carry the server's
        // refusal text.
        row((RecyclerView) list.findViewById(R.id.rv_classdetail_coupon), 0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != list);
        assertTrue(texts(dialogView()).contains("您已领取过该优惠券"));
    }

    @Test
    public void theFreeTrialPlaysTheReplayOfTheTrialLesson() {
        logIn();
        ClassDetailActivity screen = open("101");
        screen.findViewById(R.id.tv_classdetail_type).performClick();
        // The trial lookup completes later, so the test waits until a start is pending before
        // taking it.
        waitFor(() -> peek(screen) != null);
        Intent replay = started(screen);
        assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
        // The replay number and token come from the trial lesson's replay data.
        assertEquals("r8001", replay.getStringExtra("replay_num"));
        assertEquals("rt8001", replay.getStringExtra("replay_token"));
    }

    @Test
    public void aGuestIsSentToLoginAndComesBackToTheCourseToBuyIt() {
        ClassDetailActivity screen = open("101");
        // Without logIn the pay button opens LoginActivity and the course screen finishes itself.
        screen.findViewById(R.id.bt_classdetail_pay).performClick();
        Intent login = started(screen);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The login intent is launched as-is, so whatever extras it carries decide where login
        // returns.
        LoginActivity loginScreen = launch(LoginActivity.class, login);
        ((TextView) loginScreen.findViewById(R.id.et_login_phonenumber)).setText(MOBILE);
        ((TextView) loginScreen.findViewById(R.id.et_login_password)).setText(PASSWORD);
        loginScreen.findViewById(R.id.bt_login_login).performClick();
        waitFor(() -> peek(loginScreen) != null);
        Intent back = started(loginScreen);
        assertEquals(ClassDetailActivity.class.getName(), back.getComponent().getClassName());
        // After login the course id comes back in the "id" extra, which lets the course page
        // reopen on the same course.
        assertEquals("101", back.getStringExtra("id"));

        ClassDetailActivity again = launch(ClassDetailActivity.class, back);
        // The reopened screen is waited on like open does, since it loads the course again.
        waitFor(() -> again.findViewById(R.id.rl_classdetail_bottom).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.bt_classdetail_pay).performClick();
        Intent pay = started(again);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("101", pay.getStringExtra("id"));
        // The payment intent carries the course id and a way extra of 2; 0 is only the default
        // used if the extra is absent.
        assertEquals(2, pay.getIntExtra("way", 0));
    }

    @Test
    public void materialsPlayTheVideoAndDownloadTheDocument() {
        logIn();
        ClassDetailActivity screen = open("101");
        ((TabLayout) screen.findViewById(R.id.tl_classdetail_index)).getTabAt(2).select();
        // Selecting the third tab puts the materials list on screen, which may not exist until the
        // tab's content is created.
        waitFor(() -> screen.findViewById(R.id.recyclerview_classdata) != null);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview_classdata);
        View video = row(list, 0);
        // Row 0 is the video material.
        assertTrue(texts(video).contains("资料01\n新概念英语试听课视频\n免费获取"));

        video.findViewById(R.id.tv_classdata_get).performClick();
        // A confirmation dialog may or may not be showing before playback; when one is, its "继续"
        // text is tapped so the test passes in both cases.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            clickText(dialogView(), "继续");
        }
        waitFor(() -> peek(screen) != null);
        Intent replay = started(screen);
        assertEquals(ReplayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("r8001", replay.getStringExtra("replay_num"));

        // Row 1 is the document; getting it shows a success toast and leaves its button label
        // unchanged.
        View document = row(list, 1);
        document.findViewById(R.id.tv_classdata_get).performClick();
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("免费获取", ((TextView) document.findViewById(R.id.tv_classdata_get)).getText().toString());
    }
}
