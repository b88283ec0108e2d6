/*
 * Covers the tuition balance screen and the screens it opens, against the shop test server. The
 * tests check a paid recharge and a refused one, and a recharge through the yinlian option
 * answered via onActivityResult. They also check the fund log's month labels, its second page and
 * refresh, and its empty state. Finally, they check two web pages whose helpCenter script object
 * is called by reflection. The payment SDK's result is set per test with
 * PayTask.setTestResultStatus and cleared after each test, so one outcome cannot leak into the
 * next. Balances are checked both on screen and in the fund field of the server's account.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belravia.R;
import com.belravia.activity.ShopTest;
import com.belravia.activity.fragment.SelectFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;

/** Job: the tuition balance, its fund log, its web pages and a recharge. */
public class TuitionActivityTest extends ShopTest {

    @After
    public void resetPayment() {
        // Clears the payment result after every test. A test that sets none, such as the refused
        // recharge, then gets a failed payment.
        PayTask.setTestResultStatus(null);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private TuitionActivity openTuition() {
        TuitionActivity screen = launch(TuitionActivity.class, new Intent());
        // The balance view is empty until the account answer arrives, so a non-empty text means
        // the screen has loaded.
        waitFor(() -> !text(screen, R.id.tv_tuition_balance).isEmpty());
        return screen;
    }

    private double fund() {
        // Reads the balance straight from the server account, apart from what the screen shows.
        return server.account(MOBILE).get("fund").getAsDouble();
    }

    private JsonObject newestOrder() {
        // Takes the first order the server lists for the account, which these tests use as the
        // order just placed.
        return server.ordersOf(MOBILE).get(0).getAsJsonObject();
    }

    private ReChargeActivity rechargeFrom(TuitionActivity tuition, String money) {
        tuition.findViewById(R.id.bt_tution_go).performClick();
        Intent intent = started(tuition);
        assertEquals(ReChargeActivity.class.getName(), intent.getComponent().getClassName());
        ReChargeActivity screen = launch(ReChargeActivity.class, intent);
        ((EditText) screen.findViewById(R.id.et_recharge_money)).setText(money);
        return screen;
    }

    private static Object bridge(Activity screen, int webView, String name) {
        // Gives the object the page's script reaches under this name, or null if none is
        // registered on that WebView.
        return shadowOf((WebView) screen.findViewById(webView)).getJavascriptInterface(name);
    }

    @Test
    public void aPaidRechargeRaisesTheBalanceShownOnTheTuitionScreen() throws Exception {
        logIn();
        // The status is set before the pay click, so the SDK call made by that click returns it.
        PayTask.setTestResultStatus("9000");
        TuitionActivity tuition = openTuition();
        // The account starts at 200.00, which is why a paid 100 raises it to 300.
        assertEquals("200.00", text(tuition, R.id.tv_tuition_balance));
        assertEquals("累计消费：￥2940.00", text(tuition, R.id.tv_tuition_consume));
        assertEquals("您已享受学费保障服务", text(tuition, R.id.tv_tuition_tips));

        ReChargeActivity recharge = rechargeFrom(tuition, "100");
        recharge.findViewById(R.id.bt_recharge_pay).performClick();
        waitFor(() -> peek(recharge) != null);
        Intent done = started(recharge);
        assertEquals(ReChargeSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("recharge", newestOrder().get("kind").getAsString());
        // Completing the order on the server credits it: 200 + 100 = 300 in the account's fund.
        assertTrue(server.completePayment(newestOrder().get("orderId").getAsString()));
        assertEquals(300, fund(), 0.001);

        ReChargeSuccessActivity success = launch(ReChargeSuccessActivity.class, done);
        success.findViewById(R.id.bt_paysuccess_gototution).performClick();
        assertEquals(TuitionActivity.class.getName(), started(success).getComponent().getClassName());
        // The original tuition screen is still running and reloads, so its balance turns to
        // 300.00.
        waitFor(() -> text(tuition, R.id.tv_tuition_balance).equals("300.00"));
    }

    @Test
    public void aRechargeThatIsNotPaidOrHasNoSumIsRefused() {
        logIn();
        // A lone "." has no sum, so it is refused with "请输入充值金额" before any payment is tried.
        ReChargeActivity recharge = rechargeFrom(openTuition(), ".");
        recharge.findViewById(R.id.bt_recharge_pay).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        ((EditText) recharge.findViewById(R.id.et_recharge_money)).setText("100");
        recharge.findViewById(R.id.bt_recharge_pay).performClick();
        // No payment status is set in this test, so the payment fails: the toast reads "充值失败", the
        // order's state is "7" and the fund stays at 200.
        waitFor(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("7", newestOrder().get("state").getAsString());
        assertEquals(200, fund(), 0.001);
    }

    @Test
    public void aUnionPayRechargeLeadsToSuccessWhoseChooseButtonOpensTheCatalogueTab() {
        logIn();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        ReChargeActivity recharge = rechargeFrom(openTuition(), "50");
        recharge.findViewById(R.id.rb_recharge_yinlian).performClick();
        recharge.findViewById(R.id.bt_recharge_pay).performClick();
        // Waits until the server has recorded a recharge order for this payment.
        waitFor(() -> "recharge".equals(newestOrder().get("kind").getAsString()));
        // Delivers the channel's answer as an activity result with request code 10 and pay_result
        // "success", and the screen then starts the success page.
        shadowOf(recharge).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        Intent done = started(recharge);
        assertEquals(ReChargeSuccessActivity.class.getName(), done.getComponent().getClassName());

        ReChargeSuccessActivity success = launch(ReChargeSuccessActivity.class, done);
        success.findViewById(R.id.bt_paysuccess_gotoselect).performClick();
        assertEquals(HomeActivity.class.getName(), started(success).getComponent().getClassName());
        // The home screen was launched before the recharge, and the success page's choose button
        // switches it to SelectFragment.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof SelectFragment);
    }

    @Test
    public void theFundLogIsGroupedByMonth() {
        logIn();
        TuitionActivity tuition = openTuition();
        tuition.findViewById(R.id.tv_tuition_detail).performClick();
        TuiDetailActivity detail = launch(TuiDetailActivity.class, started(tuition));
        View log = detail.findViewById(R.id.rv_tuidetail_content);
        // The log for this account holds two records.
        waitFor(() -> rows(log, "getChange_fund").size() == 2);
        List<String> expected = new ArrayList<>();
        // Each record's input_time, in seconds, is turned into the app's month label, so the
        // expected labels follow the current date instead of being fixed.
        for (String time : rows(log, "getInput_time")) {
            expected.add(monthLabel(Long.parseLong(time)));
        }
        assertEquals(expected, rows(log, "getIndex"));
        String shown = texts(log);
        assertTrue(shown, shown.contains("学费保充值\n+500.00"));
        assertTrue(shown, shown.contains("购买课程：英语语法精讲（寒假班）\n-300.00"));
    }

    /** Nine paid top-ups made through the backend: the log then holds eleven records, two pages. */
    private void nineTopUps() throws Exception {
        // Nine top-ups of 10 are posted and completed, so the log grows from two records to
        // eleven: ten on the first page and one on the second.
        for (int i = 0; i < 9; i++) {
            HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/api/pays/recharge").openConnection();
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            OutputStream out = post.getOutputStream();
            out.write(("money=10&type=2&access-token=" + server.tokenOf(MOBILE)).getBytes("UTF-8"));
            out.close();
            assertEquals(200, post.getResponseCode());
            assertTrue(server.completePayment(newestOrder().get("orderId").getAsString()));
        }
    }

    @Test
    public void theFundLogLoadsItsSecondPageAtTheEndAndAPullReloadsTheFirst() throws Exception {
        logIn();
        nineTopUps();
        TuiDetailActivity detail = launch(TuiDetailActivity.class, new Intent());
        android.support.v7.widget.RecyclerView log = (android.support.v7.widget.RecyclerView) detail.findViewById(R.id.rv_tuidetail_content);
        waitFor(() -> rows(log, "getChange_fund").size() == 10);
        // Each try scrolls to the last row and advances the clock by one, so the list reaches its
        // end and loads the next page; the loop repeats until the eleventh record arrives.
        waitFor(() -> {
            log.scrollToPosition(log.getAdapter().getItemCount() - 1);
            advance(1);
            return rows(log, "getChange_fund").size() == 11;
        });
        // The record on the second page shows 300.00.
        assertEquals("300.00", rows(log, "getChange_fund").get(10));

        // The refresh listener is taken from the support SwipeRefreshLayout's private mListener
        // field and called directly, as a pull gesture would call it.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(detail.findViewById(R.id.swipeLayout))).onRefresh();
        // A refresh reloads only the first page, so the list shrinks back from eleven rows to ten.
        waitFor(() -> rows(log, "getChange_fund").size() == 10);
    }

    @Test
    public void anEmptyFundLogOffersARecharge() {
        logInAsNewStudent();
        TuiDetailActivity detail = launch(TuiDetailActivity.class, new Intent());
        waitFor(() -> texts(detail.findViewById(R.id.rv_tuidetail_content)).contains("去充值"));
        // The "去充值" row of the empty log opens the recharge screen and finishes the log screen.
        clickText(detail.findViewById(R.id.rv_tuidetail_content), "去充值");
        assertEquals(ReChargeActivity.class.getName(), started(detail).getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    /** The app's month label: 本月, or the month of this year, or year and month. */
    private static String monthLabel(long seconds) {
        // The label follows the device's default time zone. A time in the current month gives 本月,
        // another month of this year gives the month number and 月, and another year gives the year
        // and 年 before the month.
        Date now = new Date();
        // The server's times are in seconds, while Date takes milliseconds.
        Date then = new Date(seconds * 1000);
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        SimpleDateFormat month = new SimpleDateFormat("M");
        if (!year.format(now).equals(year.format(then))) {
            return year.format(then) + "年" + month.format(then) + "月";
        }
        return month.format(now).equals(month.format(then)) ? "本月" : month.format(then) + "月";
    }

    @Test
    public void theBalanceRefundPageTakesTheBalanceOut() throws Exception {
        logIn();
        TuitionActivity tuition = openTuition();
        tuition.findViewById(R.id.tv_tuition_fee).performClick();
        TuiDepositActivity page = launch(TuiDepositActivity.class, started(tuition));
        String url = shadowOf((WebView) page.findViewById(R.id.webview_deposit)).getLastLoadedUrl();
        assertTrue(url, url.contains("/front/payment/refund?access-token="));
        // Once the refund page is submitted, the account's whole balance is taken out and the fund
        // is 0.
        submitThePage(url);
        assertEquals(0, fund(), 0.001);
        Object helpCenter = bridge(page, R.id.webview_deposit, "helpCenter");
        // Calling exit on the page's helpCenter object finishes the page.
        helpCenter.getClass().getMethod("exit").invoke(helpCenter);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theTuitionSafePageOpensItsRulesAndTheRefundEntryOpensThePaidOrders() throws Exception {
        logIn();
        TuitionActivity tuition = openTuition();
        tuition.findViewById(R.id.tv_tuition_safe).performClick();
        TuiDepositActivity page = launch(TuiDepositActivity.class, started(tuition));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_deposit)).getLastLoadedUrl().contains("/front/user-course/tuition-safe?"));
        Object helpCenter = bridge(page, R.id.webview_deposit, "helpCenter");
        // redirectRuleDetail on the bridge opens HelpActivity.
        helpCenter.getClass().getMethod("redirectRuleDetail").invoke(helpCenter);
        assertEquals(HelpActivity.class.getName(), started(page).getComponent().getClassName());

        tuition.findViewById(R.id.tv_tuition_deposit).performClick();
        MyOrderActivity orders = launch(MyOrderActivity.class, started(tuition));
        // The deposit entry opens the orders screen on page index 1 instead of the first page.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.vp_myorder_content)).getCurrentItem());
        // Sticky events stay in the default EventBus between tests, so this path's events are
        // cleared before the next test.
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void theTuitionSafeStaysClosedWithoutAPolicy() {
        logInAsNewStudent();
        TuitionActivity empty = openTuition();
        // An account without a policy shows this tip instead of the active-service text.
        assertEquals("购买课程后即可享受学费保障服务", text(empty, R.id.tv_tuition_tips));
        empty.findViewById(R.id.tv_tuition_safe).performClick();
        // Without a policy, tapping the tuition-safe entry starts no screen.
        assertEquals(null, started(empty));
    }
}
