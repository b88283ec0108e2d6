/*
 * Tests the coupons screen, whose ViewPager holds three tabs of coupon lists. Home is launched
 * first, so that leaving the coupons screen by a tap can be checked by Home switching to its
 * catalogue fragment. The home field is set in openCoupons and read by homeShowsTheCatalogue, so
 * openCoupons must run first. One test spends a coupon through the test server's HTTP order and
 * payment calls before the screen opens, so the lists load from the changed server state.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.belravia.R;
import com.belravia.activity.ShopTest;
import com.belravia.activity.fragment.SelectFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Job: my coupons in three tabs, their rules, and "go choose" back to the catalogue tab. */
public class MyCouponActivityTest extends ShopTest {

    /**
     * Set by openCoupons. It is the activity whose content fragment shows where a coupon tap
     * leads.
     */
    private HomeActivity home;

    /** Home is open on its class tab, as when the user comes from the "mine" tab. */
    private MyCouponActivity openCoupons() {
        // Home must exist before the coupons screen finishes, or there is no screen to return to.
        home = launch(HomeActivity.class, new Intent());
        return launch(MyCouponActivity.class, new Intent());
    }

    /**
     * Selects the tab first so its page is created. The fragment manager's list is taken to hold
     * the pages in tab order.
     */
    private static View page(MyCouponActivity screen, int tab) {
        ((ViewPager) screen.findViewById(R.id.vp_mycoupon_content)).setCurrentItem(tab);
        return screen.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    private boolean homeShowsTheCatalogue() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_home_content) instanceof SelectFragment;
    }

    /** Buys the maths course with the 50-yuan coupon through the backend, and plays the provider's notice. */
    private void buyWithTheFiftyYuanCoupon() throws Exception {
        // The order is placed over HTTP against the test server, as the app would, and no screen
        // is involved.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/api/pays/corder").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // The first coupon the account holds is the one spent.
        String held = server.couponsOf(MOBILE).get(0).getAsJsonObject().get("id").getAsString();
        OutputStream out = post.getOutputStream();
        out.write(("product_id=103&is_from=2&useFund=0&type=2&coupon_id=" + held + "&access-token=" + server.tokenOf(MOBILE))
                .getBytes(StandardCharsets.UTF_8));
        out.close();
        // The server answers with state "1" when it accepts the order.
        assertTrue(new Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"state\":\"1\""));
        // Payment is completed for the account's first order, which moves the coupon to the used
        // list.
        assertTrue(server.completePayment(server.ordersOf(MOBILE).get(0).getAsJsonObject().get("orderId").getAsString()));
    }

    @Test
    public void anUnusedCouponShowsItsRulesAndLeadsBackToTheCatalogue() {
        logIn();
        MyCouponActivity screen = openCoupons();
        assertTrue(texts(screen.findViewById(R.id.tl_mycoupon_index)).contains("未使用\n已使用\n已过期"));
        ListView unused = (ListView) page(screen, 0).findViewById(R.id.lv_coupon_content);
        // Coupons load asynchronously. The use-now text appears once the unused list has a row.
        waitFor(() -> texts(unused).contains("立即使用"));
        String row = texts(unused);
        assertTrue(row, row.contains("新生立减券\n订单满500使用\n"));
        assertTrue(row, row.contains("50元"));

        unused.getChildAt(0).findViewById(R.id.tv_coupon_rule).performClick();
        String rules = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The rules dialog shows the held coupon's own code as the server stores it.
        assertTrue(rules, rules.contains("优惠券码：" + server.couponsOf(MOBILE).get(0).getAsJsonObject().get("coupon_code").getAsString()));
        assertTrue(rules, rules.contains("单笔订单满500元才能使用；"));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_rule_dismiss).performClick();

        // Tapping an unused coupon closes the screen and moves Home to the catalogue fragment.
        unused.performItemClick(unused.getChildAt(0), 0, 0);
        assertTrue(screen.isFinishing());
        waitFor(this::homeShowsTheCatalogue);
    }

    @Test
    public void aCouponSpentOnAnOrderIsUsedAndAnOutdatedOneExpired() throws Exception {
        logIn();
        buyWithTheFiftyYuanCoupon();
        MyCouponActivity screen = openCoupons();
        ListView unused = (ListView) page(screen, 0).findViewById(R.id.lv_coupon_content);
        ListView used = (ListView) page(screen, 1).findViewById(R.id.lv_coupon_content);
        ListView over = (ListView) page(screen, 2).findViewById(R.id.lv_coupon_content);
        // The go-choose text is searched from the root view, since the unused tab's empty page is
        // outside its list.
        waitFor(() -> texts(used).contains("新生立减券") && texts(over).contains("寒假特惠券")
                && texts(unused.getRootView()).contains("去选课"));
        assertTrue(texts(over).contains("订单满300使用"));
    }

    @Test
    public void withNoCouponsGoChooseLeadsBackToTheCatalogue() {
        // A new student holds no coupons, so each tab shows the go-choose button instead of rows.
        logInAsNewStudent();
        MyCouponActivity screen = openCoupons();
        View used = page(screen, 1);
        // The button exists only after the empty answer arrives, so findViewById returns null
        // until then.
        waitFor(() -> used.findViewById(R.id.bt_coupon_select) != null);
        used.findViewById(R.id.bt_coupon_select).performClick();
        assertTrue(screen.isFinishing());
        waitFor(this::homeShowsTheCatalogue);
    }
}
