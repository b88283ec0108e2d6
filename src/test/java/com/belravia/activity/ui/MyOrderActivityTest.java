/*
 * Tests the orders screen, whose ViewPager holds unpaid and paid tabs of pull-to-refresh lists,
 * and the refund flow from a paid order. A refund starts with a dialog on the order's row.
 * Confirming starts the refund web page, whose submission marks the order refunded on the test
 * server. The page's exit bridge closes it, and the paid list then shows the new state.
 */
package com.belravia.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravia.R;
import com.belravia.activity.ShopTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** Job: orders in two tabs and a refund asked for on the refund page. */
public class MyOrderActivityTest extends ShopTest {

    /**
     * Selecting the tab creates its fragment, and both tabs use the same list id inside their own
     * page.
     */
    private static ListView listOfTab(MyOrderActivity orders, int tab) {
        ((ViewPager) orders.findViewById(R.id.vp_myorder_content)).setCurrentItem(tab);
        View page = orders.getSupportFragmentManager().getFragments().get(tab).getView();
        return ((PullToRefreshListView) page.findViewById(R.id.lv_unpaid_content)).getRefreshableView();
    }

    /** The row of that order as the list draws it (rows below the fold are drawn too). */
    private static View rowOf(ListView list, String orderId) {
        // First the drawn rows, which holds in the common case.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(orderId)) {
                return list.getChildAt(i);
            }
        }
        // Rows not drawn are built straight from the adapter, so an order far down the list is
        // still found.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Positions with a null item are skipped, since they hold no order.
            if (list.getAdapter().getItem(i) != null) {
                View row = list.getAdapter().getView(i, null, list);
                if (texts(row).contains(orderId)) {
                    return row;
                }
            }
        }
        // The failure lists every drawn row's text to show which orders were there.
        throw new AssertionError("no row of " + orderId + " in\n" + texts(list));
    }

    /**
     * Waits for the first paid order, checks it is in effect, and taps its refund button. It
     * returns the dialog's root view for the caller to read and tap.
     */
    private View refundDialogOfFirstOrder(MyOrderActivity orders, ListView paid) {
        waitFor(() -> texts(paid).contains("QT20240301000001"));
        View row = rowOf(paid, "QT20240301000001");
        assertTrue(texts(row).contains("已生效\n"));
        clickText(row, "申请退款");
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void aRefundAskedOnTheRefundPageShowsOnThePaidTab() throws Exception {
        logIn();
        MyOrderActivity orders = launch(MyOrderActivity.class, new Intent());
        ListView paid = listOfTab(orders, 1);
        // The paid tab holds three orders for this account.
        waitFor(() -> rows(paid, "getOrderId").size() == 3);
        assertTrue(texts(rowOf(paid, "QT20240101000003")).contains("已结课\n"));

        View dialog = refundDialogOfFirstOrder(orders, paid);
        assertTrue(texts(dialog).startsWith("是否申请退费？"));
        clickText(dialog, "是");
        Intent intent = started(orders);
        assertEquals(TuiDepositActivity.class.getName(), intent.getComponent().getClassName());
        // The refund page gets the order's id, not its order number.
        assertEquals("4001", intent.getStringExtra("id"));

        TuiDepositActivity page = launch(TuiDepositActivity.class, intent);
        WebView web = (WebView) page.findViewById(R.id.webview_deposit);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page's address carries that id and the account's token, so the server can find the
        // order to refund.
        assertTrue(url, url.contains("/front/payment/refund?id=4001&access-token=" + server.tokenOf(MOBILE)));
        submitThePage(url);
        // The server marks the first order as refunded after the submission.
        assertEquals(1, server.ordersOf(MOBILE).get(0).getAsJsonObject().get("is_refund").getAsInt());

        // The page's script cannot run here, so the bridge's exit method is called directly, which
        // finishes the page.
        Object helpCenter = shadowOf(web).getJavascriptInterface("helpCenter");
        helpCenter.getClass().getMethod("exit").invoke(helpCenter);
        assertTrue(page.isFinishing());
        // Back on the list, the row of that order shows its refund request once the list reloads.
        waitFor(() -> texts(rowOf(paid, "QT20240301000001")).contains("已申请退款"));
    }

    @Test
    public void theRefundDialogsRuleLinkOpensTheRulesAndNoKeepsTheOrder() {
        logIn();
        MyOrderActivity orders = launch(MyOrderActivity.class, new Intent());
        ListView paid = listOfTab(orders, 1);
        View dialog = refundDialogOfFirstOrder(orders, paid);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        // The message's clickable span covers only the linked rule title, and its start and end
        // bound the text compared below.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.getText().length(), ClickableSpan.class);
        assertEquals("《星河书院退费规则》", message.getText().subSequence(
                ((Spanned) message.getText()).getSpanStart(links[0]), ((Spanned) message.getText()).getSpanEnd(links[0])).toString());
        // Clicking the link starts the help screen, whose url names the article.
        links[0].onClick(message);
        Intent help = started(orders);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getStringExtra("url").endsWith("/wap/help-center/view?article_id=100"));

        // Saying no closes the dialog, starts nothing, and leaves the order's refund flag at 0.
        clickText(dialog, "否");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, started(orders));
        assertEquals(0, server.ordersOf(MOBILE).get(0).getAsJsonObject().get("is_refund").getAsInt());
    }
}
