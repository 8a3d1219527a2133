/*
 * Robolectric tests that drive the Mine tab and the order screens against the host's stub server,
 * then check both the views and the stored order rows. The helpers work in a chain: mineTab builds
 * MainActivity and switches to the Mine tab, list logs in and opens the order list that a Mine row
 * starts, and details opens the detail screen for a list row. The fields main, mine and ctl are
 * set inside these helpers, and later steps in the same test read them again. Results that arrive
 * from the server are awaited with Host.waitFor or Host.waitForReplies before anything is
 * asserted.
 */
package com.syravan.lifeapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.lifeapp.home.activity.HomeActivity;
import com.syravan.lifeapp.host.Host;
import com.syravan.lifeapp.host.ShadowRealTabHost;
import com.syravan.lifeapp.host.ShadowRealTabSpec;
import com.syravan.lifeapp.host.ShadowTabActivities;
import com.syravan.lifeapp.mine.activity.MineActivity;
import com.syravan.lifeapp.mine.activity.ReturnActivity;
import com.syravan.lifeapp.mine.oderform.activity.EvaluateActivity;
import com.syravan.lifeapp.mine.oderform.activity.OrderFormDetailsActivity;
import com.syravan.lifeapp.mine.oderform.activity.OrderFormListActivity;
import com.syravan.lifeapp.mine.oderform.activity.PayActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine page and the order jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowTabActivities.class})
public class OrderJobsTest {

    // JUnit calls this before every test, so each test starts with a fresh Host.restart() before
    // any login or server lookup.
    @Before
    public void start() {
        Host.restart();
    }

    // These three fields are filled by mineTab and list, so tests can reach the tab host, the Mine
    // screen and the list's lifecycle controller after the helper returns.
    private MainActivity main;
    private MineActivity mine;
    private ActivityController<OrderFormListActivity> ctl;

    private MineActivity mineTab() {
        // A new MainActivity is built on each call and stored in main, which replaces any earlier
        // one.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_wode).performClick();
        // Tabs run as embedded activities, so the Mine screen is read from the
        // LocalActivityManager instead of being started through an intent.
        return (MineActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    private static String text(android.app.Activity a, int id) {
        View v = a.findViewById(id);
        // A view that is not VISIBLE reads as "", which lets tests assert that a badge is hidden
        // by comparing against the empty string.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    /** Logs in, opens the Mine tab, taps the row and opens the order list it starts. */
    private OrderFormListActivity list(int mineRow) {
        Host.logIn();
        mine = mineTab();
        mine.findViewById(mineRow).performClick();
        // The list is built from the intent the Mine row actually fired, so its extras decide
        // which orders are shown; ctl is kept so tests can pause and resume the list later.
        ctl = Robolectric.buildActivity(OrderFormListActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
        OrderFormListActivity l = ctl.get();
        // The wait ends on either outcome: a first row that is laid out, or the no_order panel
        // becoming visible. An empty list therefore does not make the wait time out.
        assertTrue(Host.waitForReplies());
        assertTrue(Host.waitFor(() -> count(l) > 0 && row(l, 0) != null
                || l.findViewById(R.id.no_order).getVisibility() == View.VISIBLE));
        return l;
    }

    private static ListView rows(OrderFormListActivity l) {
        return ((PullToRefreshListView) l.findViewById(R.id.pulltolisview)).getRefreshableView();
    }

    private static View row(OrderFormListActivity l, int i) {
        // This turns an order index into a child index. With one header and the list showing from
        // position 0, order 0 is child 1. The result is null when that row is not laid out.
        return rows(l).getChildAt(i + rows(l).getHeaderViewsCount() - rows(l).getFirstVisiblePosition());
    }

    private static String status(OrderFormListActivity l, int i) {
        return ((TextView) row(l, i).findViewById(R.id.item_order_form_list_order_status)).getText().toString();
    }

    private static JsonObject order(String id) {
        // This returns the live JsonObject held in the stub db. A test that changes it before
        // opening a screen changes what the server then serves.
        return Host.server().db.find("orders", "OrderID", id);
    }

    private static OrderFormDetailsActivity details(OrderFormListActivity l, int i) {
        ListView lv = rows(l);
        // performItemClick takes adapter positions, which count header rows, so the order index is
        // shifted by the number of headers.
        int p = i + lv.getHeaderViewsCount();
        lv.performItemClick(row(l, i), p, lv.getItemIdAtPosition(p));
        // The detail screen is built from the intent that the item click started, so it shows
        // whichever order that row carries.
        return Robolectric.buildActivity(OrderFormDetailsActivity.class, shadowOf(l).getNextStartedActivity()).setup().get();
    }

    @Test
    public void mineTabShowsLoginPanelThenNameAndBadges() {
        mine = mineTab();
        // Logged out, the Mine tab shows center_page and hides sl_mine_root. The first child of
        // center_page's second child is the button that is expected to start LoginActivity.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.center_page).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.sl_mine_root).getVisibility());
        ((ViewGroup) ((ViewGroup) mine.findViewById(R.id.center_page)).getChildAt(1)).getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        ImageView head = (ImageView) mine.findViewById(R.id.iv_mine_head);
        // The old drawable is kept only to compare by reference after login, which proves a new
        // avatar image was set.
        Object avatar = head.getDrawable();
        Host.logIn();
        // Switching away and back makes the Mine tab show again, so it reloads the name and the
        // order-count badges for the user who is now logged in.
        main.findViewById(R.id.ll_home).performClick();
        main.findViewById(R.id.ll_wode).performClick();
        assertTrue(Host.waitFor(() -> text(mine, R.id.mine_order_form_wait_pay_num).equals("1")));
        assertEquals("测试用户", text(mine, R.id.mine_nick));
        assertEquals("1", text(mine, R.id.mine_order_form_wait_receive_num));
        assertEquals("1", text(mine, R.id.mine_order_form_wait_evaluate_num));
        assertEquals(View.GONE, mine.findViewById(R.id.center_page).getVisibility());
        assertTrue(Host.waitFor(() -> head.getDrawable() != avatar));
    }

    @Test
    public void listsOrdersByState() {
        OrderFormListActivity l = list(R.id.rl_wait_pay);
        assertEquals(1, count(l));
        assertEquals("待付款", status(l, 0));
        assertEquals("订单号：o3", ((TextView) row(l, 0).findViewById(R.id.item_order_form_list_order_id)).getText().toString());
        assertEquals(View.VISIBLE, row(l, 0).findViewById(R.id.ll_order_form_operation).getVisibility());

        // Clearing the orders table and then running pause and resume makes the list fetch again.
        // It should then switch to the no_order panel and hide the list view.
        Host.server().db.table("orders").clear();
        ctl.pause().resume();
        assertTrue(Host.waitFor(() -> l.findViewById(R.id.no_order).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, l.findViewById(R.id.pulltolisview).getVisibility());
    }

    @Test
    public void showsDetailsAndPaysPendingOrderUnpaid() {
        OrderFormListActivity l = list(R.id.rl_mine_order_form);
        OrderFormDetailsActivity d = details(l, 0);
        assertEquals("￥19", text(d, R.id.order_form_details_total));
        assertEquals("支付宝支付", text(d, R.id.tv_pay_way));
        assertEquals("立即支付", text(d, R.id.btn2));
        // Paying from the details screen is expected to fail under test. The failure toast
        // appears, the screen finishes, and the order's stored status stays "0".
        d.findViewById(R.id.btn2).performClick();
        assertTrue(Host.waitForToast("支付失败"));
        assertTrue(d.isFinishing());
        assertEquals("0", order("o3").get("OrderStatus").getAsString());
    }

    @Test
    public void cancelsPendingOrder() {
        OrderFormListActivity l = list(R.id.rl_mine_order_form);
        row(l, 0).findViewById(R.id.order_form_cancel).performClick();
        // Cancelling asks for confirmation first, so the positive button of the latest AlertDialog
        // has to be clicked before any request is sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.waitForToast("取消成功"));
        assertTrue(Host.waitFor(() -> "取消订单".equals(status(l, 0))));
        assertEquals(View.GONE, row(l, 0).findViewById(R.id.ll_order_form_operation).getVisibility());
        assertEquals("6", order("o3").get("OrderStatus").getAsString());
        // Opening the cancelled order also checks that the details screen hides its action
        // buttons.
        assertEquals(View.GONE, details(l, 0).findViewById(R.id.ll_btn_root).getVisibility());
    }

    @Test
    public void confirmsReceipt() {
        OrderFormListActivity l = list(R.id.rl_wait_sh);
        assertEquals("待收货", status(l, 0));
        row(l, 0).findViewById(R.id.ll_order_form_received).performClick();
        assertTrue(Host.waitForToast("确认收货成功"));
        // The received order leaves the wait-receive list, which becomes empty. The order's stored
        // status then reads "5".
        assertTrue(Host.waitFor(() -> l.findViewById(R.id.no_order).getVisibility() == View.VISIBLE));
        assertEquals("5", order("o2").get("OrderStatus").getAsString());
        main.findViewById(R.id.ll_home).performClick();
        main.findViewById(R.id.ll_wode).performClick();
        // Coming back to the Mine tab should move one order from the wait-receive badge (now
        // hidden) to the wait-evaluate badge, which becomes "2".
        assertTrue(Host.waitFor(() -> text(mine, R.id.mine_order_form_wait_evaluate_num).equals("2")));
        assertEquals("", text(mine, R.id.mine_order_form_wait_receive_num));
    }

    @Test
    public void evaluatesWithTheStarsShown() {
        OrderFormListActivity l = list(R.id.rl_wait_pj);
        row(l, 0).findViewById(R.id.ll_order_form_pj).performClick();
        Intent i = shadowOf(l).getNextStartedActivityForResult().intent;
        EvaluateActivity e = Robolectric.buildActivity(EvaluateActivity.class, i).setup().get();
        // Taps are applied in order, and the last tap in each row decides the rating: goods 5 then
        // 2 gives 2, logistics 3 gives 3, and people 5, 5 then 1 gives 1.
        int[] taps = {R.id.goodsStar5, R.id.goodsStar2, R.id.logisticsStar3, R.id.peopleStar5, R.id.peopleStar5, R.id.peopleStar1};
        for (int t : taps) {
            e.findViewById(t).performClick();
        }
        assertEquals(2, red(e, R.id.goodsStar1, R.id.goodsStar2, R.id.goodsStar3, R.id.goodsStar4, R.id.goodsStar5));
        assertEquals(1, red(e, R.id.peopleStar1, R.id.peopleStar2, R.id.peopleStar3, R.id.peopleStar4, R.id.peopleStar5));
        ((EditText) e.findViewById(R.id.cet_evaluate)).setText("很好");
        e.findViewById(R.id.ll_title_right_text).performClick();
        assertTrue(Host.waitFor(e::isFinishing));
        JsonObject o = order("o1");
        assertEquals("2", o.get("ProductConfDegree").getAsString());
        assertEquals("3", o.get("LogisticsDeliveryAttitude").getAsString());
        assertEquals("1", o.get("SellerServiceAttitude").getAsString());
        assertEquals("很好", o.get("BuyingExperience").getAsString());
        // The list started EvaluateActivity for a result, so the result is delivered here by hand.
        // It must make the list reload and show that order as complete.
        shadowOf(l).receiveResult(i, 0, null);
        assertTrue(Host.waitFor(() -> row(l, 0) != null && row(l, 0).findViewById(R.id.ll_order_form_pj).getVisibility() == View.GONE));
        assertEquals("订单完成", status(l, 0));
    }

    @Test
    public void evaluatesWithARowLeftUnratedAndTheWholeListComesBack() {
        OrderFormListActivity l = list(R.id.rl_mine_order_form);
        // The adapter builds the third order's row directly, even if it is off screen, and its
        // evaluate button is clicked.
        rows(l).getAdapter().getView(2 + rows(l).getHeaderViewsCount(), null, rows(l)).findViewById(R.id.ll_order_form_pj).performClick();
        Intent i = shadowOf(l).getNextStartedActivityForResult().intent;
        EvaluateActivity e = Robolectric.buildActivity(EvaluateActivity.class, i).setup().get();
        e.findViewById(R.id.goodsStar4).performClick();
        e.findViewById(R.id.ll_title_right_text).performClick();
        assertTrue(Host.waitFor(e::isFinishing));
        assertEquals("4", order("o1").get("ProductConfDegree").getAsString());
        // A rating row that is left untapped is saved as an empty string, not as a number.
        assertEquals("", order("o1").get("LogisticsDeliveryAttitude").getAsString());
        shadowOf(l).receiveResult(i, 0, null);
        assertTrue(Host.waitForReplies());
        // After the result comes back, the list reloads all three orders.
        assertEquals(3, count(l));
    }

    @Test
    public void wechatFromThePendingListPaysTheOrderTotal() {
        Host.logIn();
        // The intent copies what the order list passes to PayActivity: the source screen's tag and
        // the order as a JSON string.
        Intent i = new Intent().putExtra("activity", "orderformlist").putExtra("json", order("o3").toString());
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, i).setup().get();
        WXAPIFactory.lastReq = null;
        pay.findViewById(R.id.rl_mine_order_form_weixin_pay).performClick();
        // The WeChat request carries the total in whole fen: the order's ￥19 total becomes "1900".
        assertEquals("1900", ((PayReq) WXAPIFactory.lastReq).extData);
    }

    private static int red(EvaluateActivity e, int... stars) {
        int n = 0;
        for (int s : stars) {
            // A star counts as lit only when its drawable was created from R.mipmap.star_red.
            n += shadowOf(((ImageView) e.findViewById(s)).getDrawable()).getCreatedFromResId() == R.mipmap.star_red ? 1 : 0;
        }
        return n;
    }

    @Test
    public void returnCallsTheServiceNumber() {
        Host.logIn();
        mine = mineTab();
        mine.findViewById(R.id.rl_return).performClick();
        ReturnActivity r = Robolectric.buildActivity(ReturnActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        // call(null) is invoked directly, with no view, and should fire a dial intent for the
        // service number.
        r.call(null);
        Intent dial = shadowOf(r).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-1234567", dial.getDataString());
    }

    @Test
    public void eachRowOpensItsOwnOrderAndWeChatGetsWholeFen() {
        JsonObject o2 = order("o2");
        // o2 is changed in place before the list loads, so it is listed as unpaid and its total is
        // 0.29.
        o2.addProperty("OrderStatus", "0");
        o2.addProperty("TotalAmt", "0.29");
        OrderFormListActivity l = list(R.id.rl_mine_order_form);
        assertEquals("北京航天航空大学学生公寓区1号楼302室", text(details(l, 2), R.id.user_address));
        OrderFormDetailsActivity d = details(l, 1);
        assertEquals("微信支付", text(d, R.id.tv_pay_way));
        d.findViewById(R.id.btn2).performClick();
        // The 0.29 total reaches WeChat as "29", the amount in whole fen.
        assertEquals("29", ((PayReq) WXAPIFactory.lastReq).extData);
    }

    @Test
    public void emptyListComesBackAndReloadsDoNotRepeatPages() {
        JsonObject o3 = order("o3");
        // o3 gets status "6" so that the wait-pay list starts out empty.
        o3.addProperty("OrderStatus", "6");
        OrderFormListActivity l = list(R.id.rl_wait_pay);
        assertEquals(View.VISIBLE, l.findViewById(R.id.no_order).getVisibility());
        for (int n = 0; n < 12; n++) {
            // Each of the 12 copies gets its own id, p0 to p11, and status "0", so all 12 belong
            // in the wait-pay list.
            JsonObject o = o3.deepCopy();
            o.addProperty("OrderID", "p" + n);
            o.addProperty("OrderStatus", "0");
            Host.server().db.table("orders").add(o);
        }
        ctl.pause().resume();
        assertTrue(Host.waitFor(() -> l.findViewById(R.id.pulltolisview).getVisibility() == View.VISIBLE));
        // The first load shows 10 of the 12 orders, and pulling up loads the remaining 2.
        assertTrue(Host.waitFor(() -> count(l) == 10));
        l.onPullUpToRefresh(null);
        assertTrue(Host.waitFor(() -> count(l) == 12));
        // Resuming again reloads from the first page and replaces the rows, so the count goes back
        // to 10 instead of 22.
        ctl.pause().resume();
        assertTrue(Host.waitForReplies());
        assertEquals(10, count(l));
    }

    private static int count(OrderFormListActivity l) {
        // Header and footer views are taken off the adapter count, so the result is the number of
        // orders only.
        return rows(l).getAdapter().getCount() - rows(l).getHeaderViewsCount() - rows(l).getFooterViewsCount();
    }

    @Test
    public void homeHeaderOrderButtonAsksALoggedOutUserToLogIn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Logged out, the home order button leads to LoginActivity. After Host.logIn, the same
        // button opens the order list.
        home.findViewById(R.id.ll_order).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Host.logIn();
        home.findViewById(R.id.ll_order).performClick();
        assertEquals(OrderFormListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
