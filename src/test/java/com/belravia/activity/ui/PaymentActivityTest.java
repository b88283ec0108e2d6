/*
 * Checks the course checkout on PaymentActivity: totals built from price, coupon and balance,
 * coupon choice through the select dialog, and what each pay channel (Alipay, UnionPay, WeChat)
 * leaves in the fake server's orders. A checkout is reached either through a course's detail page,
 * where a 9折 coupon is claimed first, or straight from an intent carrying the product id and a
 * "way" extra. Paying always reads the newest order, which sits at index 0 of the account's order
 * list. The static PayTask status is reset after each test so one test's paid answer does not leak
 * into the next.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belravia.R;
import com.belravia.activity.ShopTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentActivityTest extends ShopTest {

    @After
    public void resetPayment() {
        PayTask.setTestResultStatus(null);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Course detail of the maths course: claim its 9折 coupon, then the pay button. */
    private PaymentActivity checkoutOfMathsWithItsCouponClaimed() {
        Intent intent = new Intent(app, ClassDetailActivity.class);
        intent.putExtra("id", "103");
        ClassDetailActivity detail = launch(ClassDetailActivity.class, intent);
        waitFor(() -> detail.findViewById(R.id.rl_classdetail_bottom).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.ll_classdetail_coupon).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_classdetail_coupon);
        // The coupon rows are bound asynchronously, so the first holder is awaited before its
        // click.
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Claiming opens a second dialog; the wait on a new latest dialog keeps the dismiss from
        // hitting the list dialog instead.
        waitFor(() -> ShadowDialog.getLatestDialog() != list);
        ShadowDialog.getLatestDialog().dismiss();
        detail.findViewById(R.id.bt_classdetail_pay).performClick();
        return open(started(detail));
    }

    /**
     * Used by every checkout path: it checks the intent targets PaymentActivity, then waits out
     * the balance switch animation by advancing the clock one step per poll until the totals are
     * rendered.
     */
    private PaymentActivity open(Intent intent) {
        assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
        PaymentActivity screen = launchLaidOut(PaymentActivity.class, intent);
        // With a balance the switch turns on with an animation and renders the totals when it ends.
        waitFor(() -> {
            advance(1);
            return text(screen, R.id.tv_payment_sumprice).startsWith("合计");
        });
        return screen;
    }

    /**
     * Skips the detail page; "way" is passed through to the screen as given, and the tests use 2
     * for a normal purchase.
     */
    private PaymentActivity checkout(String productId, int way) {
        Intent intent = new Intent(app, PaymentActivity.class);
        intent.putExtra("id", productId);
        intent.putExtra("way", way);
        return open(intent);
    }

    private JsonObject newestOrder() {
        // The newest order is first in the account's list, as the order count checks show: four
        // seeded orders, and a fifth one at index 0 after paying.
        return server.ordersOf(MOBILE).get(0).getAsJsonObject();
    }

    /**
     * Maps a coupon's catalogue id to the id of the account's held copy, which is what orders
     * store as coupon_id; it fails the test if the account holds no such coupon.
     */
    private String idOfHeldCoupon(String couponId) {
        for (JsonElement c : server.couponsOf(MOBILE)) {
            if (couponId.equals(c.getAsJsonObject().get("coupon_id").getAsString())) {
                return c.getAsJsonObject().get("id").getAsString();
            }
        }
        throw new AssertionError("coupon " + couponId + " not held");
    }

    private Intent payAndWait(PaymentActivity screen) {
        screen.findViewById(R.id.bt_payment_pay).performClick();
        // Waits until the screen has started the next activity, then returns that intent.
        waitFor(() -> peek(screen) != null);
        return started(screen);
    }

    @Test
    public void theCheckoutTakesTheChosenCouponAndTheBalanceAndAnUnpaidAlipayOrderShowsTheFailure() {
        logIn();
        PaymentActivity screen = checkoutOfMathsWithItsCouponClaimed();
        waitFor(() -> text(screen, R.id.tv_payment_title).equals("小学奥数思维训练"));
        assertEquals("课程原价： 1980", text(screen, R.id.tv_payment_classprice));
        // Before any choice the checkout applies the 50 yuan 新生立减券 rather than the newly claimed
        // one.
        assertEquals("减50元：新生立减券", text(screen, R.id.tv_payment_couponprice));
        assertEquals("余额：200.0", text(screen, R.id.tv_payment_balance));
        assertEquals("余额抵扣： -200.0", text(screen, R.id.tv_payment_tuitionprice));
        // 1980 minus the 50 coupon minus the 200 balance gives 1730.
        assertEquals("合计： 1730", text(screen, R.id.tv_payment_sumprice));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_payment_type).getVisibility());

        screen.findViewById(R.id.ll_payment_select).performClick();
        ListView coupons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_content);
        // Two held coupons are offered: the 新生立减券 and the claimed 9折 coupon, the latter at
        // position 1.
        assertEquals(2, coupons.getAdapter().getCount());
        View second = coupons.getAdapter().getView(1, null, coupons);
        second.findViewById(R.id.rb_dialog_select).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_sure).performClick();
        assertEquals("减198元：数学课程9折券", text(screen, R.id.tv_payment_couponprice));
        // 9折 of 1980 takes 198 off, so 1980 − 198 − 200 = 1582.
        assertEquals("合计： 1582", text(screen, R.id.tv_payment_sumprice));

        screen.findViewById(R.id.rb_payment_zhifubao).performClick();
        Intent result = payAndWait(screen);
        assertEquals(PayFailedActivity.class.getName(), result.getComponent().getClassName());
        JsonObject order = newestOrder();
        assertEquals("103", order.get("product_id").getAsString());
        assertEquals("7", order.get("state").getAsString());
        // The order must reference the held copy of coupon "2", the 9折 one chosen in the dialog.
        assertEquals(idOfHeldCoupon("2"), order.get("coupon_id").getAsString());
        assertEquals("200.00", order.get("fundUsed").getAsString());
    }

    @Test
    public void aCouponPickedInTheDialogAndThenClosedIsNotTheOneOrdered() {
        logIn();
        PaymentActivity screen = checkoutOfMathsWithItsCouponClaimed();
        waitFor(() -> text(screen, R.id.tv_payment_title).equals("小学奥数思维训练"));
        screen.findViewById(R.id.ll_payment_select).performClick();
        ListView coupons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_content);
        coupons.getAdapter().getView(1, null, coupons).findViewById(R.id.rb_dialog_select).performClick();
        // Closing the dialog discards the radio pick, so the shown coupon and the ordered one stay
        // the first one.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_select_close).performClick();
        assertEquals("减50元：新生立减券", text(screen, R.id.tv_payment_couponprice));

        screen.findViewById(R.id.rb_payment_zhifubao).performClick();
        payAndWait(screen);
        assertEquals(idOfHeldCoupon("1"), newestOrder().get("coupon_id").getAsString());
    }

    @Test
    public void aPaidAlipayAnswerShowsSuccessAndTheProvidersNoticePaysTheOrder() {
        logIn();
        // With this status the Alipay stub answers paid, so the checkout must show success and
        // finish.
        PayTask.setTestResultStatus("9000");
        PaymentActivity screen = checkout("103", 2);
        screen.findViewById(R.id.rb_payment_zhifubao).performClick();
        Intent result = payAndWait(screen);
        assertEquals(PaySuccessActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The provider notice settles the order: state 5, and the account's fund drops to 0 after
        // the balance was used.
        assertTrue(server.completePayment(newestOrder().get("orderId").getAsString()));
        assertEquals("5", newestOrder().get("state").getAsString());
        assertEquals(0, server.account(MOBILE).get("fund").getAsDouble(), 0.001);
        assertTrue(server.account(MOBILE).toString().contains("\"4\""));
    }

    @Test
    public void withTheBalanceOffUnionPayIsAskedForTheWholeSumAndACancelLeadsToTheOrders() {
        logIn();
        PaymentActivity screen = checkout("103", 2);
        // Turns the balance off, which hides the deduction row: 1980 minus the 50 coupon gives
        // 1930.0 with nothing taken from the balance.
        tap(screen.findViewById(R.id.sb_payment_select));
        waitFor(() -> screen.findViewById(R.id.tv_payment_tuitionprice).getVisibility() == View.GONE);
        assertEquals("合计： 1930.0", text(screen, R.id.tv_payment_sumprice));

        screen.findViewById(R.id.rb_payment_yinlian).performClick();
        screen.findViewById(R.id.bt_payment_pay).performClick();
        // Four orders are seeded, so a fifth one means the UnionPay order was placed; it records
        // 0.00 balance and payType 5.
        waitFor(() -> server.ordersOf(MOBILE).size() == 5);
        assertEquals("0.00", newestOrder().get("fundUsed").getAsString());
        assertEquals("5", newestOrder().get("payType").getAsString());

        // A "cancel" card result sends the student to the order list and leaves the new order at
        // state 7.
        shadowOf(screen).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        assertEquals(MyOrderActivity.class.getName(), started(screen).getComponent().getClassName());
        assertEquals("7", newestOrder().get("state").getAsString());
    }

    @Test
    public void weChatPayNeedsWeChatInstalled() {
        logIn();
        PaymentActivity screen = checkout("103", 2);
        // No channel is picked here, so paying goes through WeChat; with WeChat absent from the
        // package manager the screen only shows a toast.
        screen.findViewById(R.id.bt_payment_pay).performClick();
        waitFor(() -> "系统检测到您未安装微信，您可更换其他支付方式进行支付。".equals(ShadowToast.getTextOfLatestToast()));

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registers the WeChat package with Robolectric's package manager so the next tap proceeds
        // to WeChat pay.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ShadowToast.reset();
        screen.findViewById(R.id.bt_payment_pay).performClick();
        // The screen writes "pay" under whichactivity when it hands off to WeChat; the order then
        // carries payType 1 and no toast appears.
        waitFor(() -> "pay".equals(prefs(app).getString("whichactivity", null)));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("1", newestOrder().get("payType").getAsString());
    }

    @Test
    public void aCourseAlreadyBoughtIsRefusedWithTheServersMessage() {
        logIn();
        // Course 101 is already owned by this account, so the server refuses with its message,
        // shown in a dialog, and no fifth order is created.
        PaymentActivity screen = checkout("101", 2);
        screen.findViewById(R.id.rb_payment_zhifubao).performClick();
        screen.findViewById(R.id.bt_payment_pay).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您已购买过该课程，请勿重复购买"));
        assertEquals(4, server.ordersOf(MOBILE).size());
    }

    @Test
    public void theNineteenYuanTrialWeekIsOrderedAtNineteen() {
        // A new student's detail page for course 102 offers the 19 yuan trial in a dialog; its
        // positive button opens the checkout with way 1.
        logInAsNewStudent();
        Intent intent = new Intent(app, ClassDetailActivity.class);
        intent.putExtra("id", "102");
        ClassDetailActivity detail = launch(ClassDetailActivity.class, intent);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent pay = started(detail);
        assertEquals(1, pay.getIntExtra("way", 0));

        PaymentActivity screen = open(pay);
        waitFor(() -> text(screen, R.id.tv_payment_title).equals("小学语文阅读提升（春季班）"));
        assertEquals("￥19", text(screen, R.id.tv_payment_price));
        assertEquals("合计： 19", text(screen, R.id.tv_payment_sumprice));
        // At 19 yuan the checkout shows 余额不足 and charges the full 19; the stored order has
        // is_nineteen 1 and price 19.00.
        assertEquals("余额不足", text(screen, R.id.tv_payment_state));
        screen.findViewById(R.id.rb_payment_zhifubao).performClick();
        assertEquals(PayFailedActivity.class.getName(), payAndWait(screen).getComponent().getClassName());
        JsonObject order = server.ordersOf(NEW_MOBILE).get(0).getAsJsonObject();
        assertEquals(1, order.get("is_nineteen").getAsInt());
        assertEquals("19.00", order.get("price").getAsString());
    }
}
