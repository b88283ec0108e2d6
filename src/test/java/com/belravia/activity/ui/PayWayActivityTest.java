/*
 * Drives paying an existing unpaid order end to end: the unpaid tab of MyOrderActivity opens
 * PayWayActivity for order 4004, the test picks a pay channel, and then checks both the next
 * screen and the order stored by the fake server. The stubbed PayTask status is shared static
 * state, so each test sets it before paying and the @After hook clears it. Card results for
 * UnionPay are fed back by hand through Robolectric's activity-result call. A paid answer alone
 * leaves the order at state 7 in the not-paid case; only the server's completePayment moves it to
 * state 5.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belravia.R;
import com.belravia.activity.ShopTest;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;

/** Job: pay an unpaid order, from the unpaid tab of MyOrderActivity. */
public class PayWayActivityTest extends ShopTest {

    @After
    public void resetPayment() {
        // The stubbed PayTask status is static, so a "9000" set by one test would otherwise make
        // later tests' Alipay calls answer as paid.
        PayTask.setTestResultStatus(null);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Selects the tab, then reads the fragment at the same index from the fragment manager's list,
     * so this relies on that list's order matching the tab order; the list is looked up by the
     * lv_unpaid_content id inside that fragment's view.
     */
    private static ListView listOfTab(MyOrderActivity orders, int tab) {
        ViewPager pager = (ViewPager) orders.findViewById(R.id.vp_myorder_content);
        pager.setCurrentItem(tab);
        View page = orders.getSupportFragmentManager().getFragments().get(tab).getView();
        return ((PullToRefreshListView) page.findViewById(R.id.lv_unpaid_content)).getRefreshableView();
    }

    private JsonObject order4004() {
        // Re-read from the server on every call, so each assertion sees the order's current state;
        // index 3 of the account's order list is the one the checks treat as order 4004.
        return server.ordersOf(MOBILE).get(3).getAsJsonObject();
    }

    /** The unpaid tab's 立即支付 on order 4004, then the PayWay screen it opens, with the balance loaded. */
    private PayWayActivity payWayFromTheUnpaidTab() {
        MyOrderActivity orders = launch(MyOrderActivity.class, new Intent());
        ListView unpaid = listOfTab(orders, 0);
        // The list fills asynchronously, so the wait is on the button text before its rows are
        // inspected.
        waitFor(() -> texts(unpaid).contains("立即支付"));
        String shown = texts(unpaid);
        assertTrue(shown, shown.contains("订单号：QT20240310000004\n待支付\n新概念英语第二册\n"));
        assertTrue(shown, shown.contains("￥1580\n立即支付"));
        clickText(unpaid, "立即支付");
        // The tap must start PayWayActivity with the order id "4004" as the "id" extra; the screen
        // is then launched from that same intent.
        Intent intent = started(orders);
        assertEquals(PayWayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4004", intent.getStringExtra("id"));
        PayWayActivity screen = launchLaidOut(PayWayActivity.class, intent);
        // The balance switch turns on with an animation and renders the totals when it ends.
        waitFor(() -> {
            // Each poll moves the clock one step so the switch animation can finish; without it
            // the totals would never be rendered and the wait would not end.
            advance(1);
            return text(screen, R.id.tv_payway_sumprice).startsWith("合计");
        });
        return screen;
    }

    @Test
    public void anUnpaidOrderIsPaidWithTheBalanceAndAlipayWhichAnswersNotPaid() {
        logIn();
        PayWayActivity screen = payWayFromTheUnpaidTab();
        assertEquals("订单价格： 1580.00", text(screen, R.id.tv_payway_orderprice));
        // The balance is applied in full: 1580 minus the 200 deduction gives 1380.0.
        assertEquals("合计： 1380.0", text(screen, R.id.tv_payway_sumprice));
        assertEquals("余额抵扣： -200.0", text(screen, R.id.tv_payway_tuitionprice));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_payway_type).getVisibility());

        screen.findViewById(R.id.rb_payway_zhifubao).performClick();
        screen.findViewById(R.id.bt_payment_pay).performClick();
        // Waits until the screen has started another activity before reading which one it was.
        waitFor(() -> peek(screen) != null);
        assertEquals(PayFailedActivity.class.getName(), started(screen).getComponent().getClassName());
        // With no status set, the Alipay stub answers not paid, and the order is left at state 7
        // with the 200.00 balance recorded and payType 2 for the Alipay choice.
        assertEquals("7", order4004().get("state").getAsString());
        assertEquals("200.00", order4004().get("fundUsed").getAsString());
        assertEquals(2, order4004().get("payType").getAsInt());
    }

    @Test
    public void aPaidAnswerAndTheProvidersNoticeEmptyTheUnpaidTab() {
        logIn();
        // This status makes the Alipay stub answer as paid.
        PayTask.setTestResultStatus("9000");
        PayWayActivity screen = payWayFromTheUnpaidTab();
        screen.findViewById(R.id.rb_payway_zhifubao).performClick();
        screen.findViewById(R.id.bt_payment_pay).performClick();
        waitFor(() -> peek(screen) != null);
        assertEquals(PaySuccessActivity.class.getName(), started(screen).getComponent().getClassName());
        // Stands in for the provider's notice; only after it does the order reach state 5.
        assertTrue(server.completePayment("QT20240310000004"));
        assertEquals("5", order4004().get("state").getAsString());

        MyOrderActivity orders = launch(MyOrderActivity.class, new Intent());
        ListView unpaid = listOfTab(orders, 0);
        // With no unpaid orders left the 去选课 text is searched in the whole window rather than the
        // list, then tapping it must open HomeActivity and finish the orders screen.
        waitFor(() -> texts(unpaid.getRootView()).contains("去选课"));
        clickText(unpaid.getRootView(), "去选课");
        assertEquals(HomeActivity.class.getName(), started(orders).getComponent().getClassName());
        assertTrue(orders.isFinishing());
    }

    @Test
    public void aFailedUnionPayShowsTheFailureScreen() {
        logIn();
        PayWayActivity screen = payWayFromTheUnpaidTab();
        screen.findViewById(R.id.rb_payway_yinlian).performClick();
        screen.findViewById(R.id.bt_payment_pay).performClick();
        // The UnionPay request is only known to have been placed once the server's order carries
        // payType 5, so the result is not delivered before that.
        waitFor(() -> order4004().has("payType") && order4004().get("payType").getAsInt() == 5);
        // Delivers a "fail" pay_result as the card channel's activity result; the screen must
        // answer with PayFailedActivity and leave the order at state 7.
        shadowOf(screen).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        assertEquals(PayFailedActivity.class.getName(), started(screen).getComponent().getClassName());
        assertEquals("7", order4004().get("state").getAsString());
    }
}
