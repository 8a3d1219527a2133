/*
 * Exercises the cart tab and checkout under Robolectric. Cart lines are seeded by posting straight
 * to the server, the cart tab is opened inside MainActivity, and tests follow the confirm screen
 * to PayActivity and the stored order. Each test starts with Host.restart() and a logged-in user.
 * openCart() sets the fields cart and list, which the row helpers use, so they must run after it.
 * Pickers are driven through pick(), which hands their results back by hand. Payment answers are
 * controlled through PayTask and WXAPIFactory.lastReq, and reset() sets the Alipay answer back to
 * unpaid after every test.
 */
package com.syravan.lifeapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.lifeapp.Coupon.activity.CouponActivity;
import com.syravan.lifeapp.cart.activity.CartListActivity1;
import com.syravan.lifeapp.host.Host;
import com.syravan.lifeapp.host.ShadowRealTabHost;
import com.syravan.lifeapp.host.ShadowRealTabSpec;
import com.syravan.lifeapp.host.ShadowTabActivities;
import com.syravan.lifeapp.market.activity.Category2DetailsActivity;
import com.syravan.lifeapp.mine.address.activity.AddressManagerListActivity;
import com.syravan.lifeapp.mine.oderform.activity.ChooseTimeActivity;
import com.syravan.lifeapp.mine.oderform.activity.OrderFormListActivity;
import com.syravan.lifeapp.mine.oderform.activity.PayActivity;
import com.syravan.lifeapp.mine.oderform.activity.SureOrderFormActivity;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.pay.activity.PayResultActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Consumer;

import lifeapp.server.Db;

import static com.syravan.lifeapp.MarketJobsTest.closingStopsItsQueue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab, checkout, confirming the order, placing it and paying. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowTabActivities.class})
public class CartJobsTest {

    // The university id sent with every put(). It is also the school whose addresses the confirm
    // screen accepts for delivery, as payNeedsAnAddressOfTheChosenSchool shows.
    private static final String SCHOOL = "f2bf5332-d85e-432a-bc4a-ac7f34fb7268";
    // Set by openCart() and null until then.
    private CartListActivity1 cart;
    private ListView list;
    // The server's record store from this test's restart, read by cartLines() and orders().
    private Db db;

    @Before
    public void start() {
        db = Host.restart().db;
        // User 1 is logged in, which matches the UserID that put() sends.
        Host.logIn();
    }

    @After
    public void reset() {
        // PayTask's answer is static, so a test that sets it to paid must not leave it that way
        // for later tests.
        PayTask.setAnswerPaid(false);
    }

    /** Puts goods in user 1's cart with the add-to-cart request the goods screens send (op 40). */
    private static void put(String goods, int num) throws Exception {
        // Posts form data straight to the server without going through any screen. The user is
        // always 1 and the school always SCHOOL.
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server().base() + "/ShoppingCart/ShoppingCart.aspx").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("action=ShoppingCart_get&operation=40&UserID=1&GoodsID=" + goods + "&Num=" + num + "&UniversityId=" + SCHOOL)
                    .getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection sends the request only when the response is read, so this makes the
        // line exist before the test goes on; the stream is closed at once.
        c.getInputStream().close();
    }

    /** Opens the cart tab and waits for this many lines. */
    private void openCart(int lines) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_cart).performClick();
        // The tab runs as a child activity, so it is fetched from the LocalActivityManager.
        cart = (CartListActivity1) main.getLocalActivityManager().getCurrentActivity();
        list = (ListView) cart.findViewById(R.id.cart_list);
        // Waits both for the adapter count and for that many laid-out children, because the row
        // helpers use getChildAt, which sees only laid-out rows.
        assertTrue(Host.waitFor(() -> lines() == lines && list.getChildCount() >= lines));
        assertTrue(Host.waitForReplies());
    }

    private int lines() {
        // The list count includes footer rows, such as the discount zone, so they are subtracted
        // to count cart lines only.
        return list.getCount() - list.getFooterViewsCount();
    }

    private void click(int row, int id) {
        // row is a child index, so only a row that is currently laid out can be clicked. The
        // waitFor result is ignored.
        list.getChildAt(row).findViewById(id).performClick();
        Host.waitFor(() -> true);
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, so ids in the title bar are found as well as those in the
        // content.
        return text(a.getWindow().getDecorView(), id);
    }

    private List<JsonObject> cartLines() {
        return db.where("cartlines", "UserID", "1");
    }

    private List<JsonObject> orders() {
        return db.where("orders", "UserID", "1");
    }

    /** The screen the last click started. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Checks the class by name before building, so a wrong screen fails with a clear message
        // instead of a cast error.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Clicks id, lets pick act on the picker it starts and hands the picker's result back. */
    private <T extends Activity> T pick(Activity from, int id, Class<T> cls, Consumer<T> pick) {
        from.findViewById(id).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        T picker = Robolectric.buildActivity(cls, started).setup().get();
        // The consumer acts on the running picker, usually with a click that sets a result and
        // finishes it, which the next line asserts.
        pick.accept(picker);
        assertTrue(picker.isFinishing());
        // Robolectric does not pass results between separately built activities, so the picker's
        // code and data are delivered against the Intent that started it.
        shadowOf(from).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    /** The screen's pull-to-refresh list (data row n at position n + 1) once it has row n. */
    private static ListView rows(Activity a, int n) {
        ListView l = ((PullToRefreshListView) a.findViewById(R.id.pulltolisview)).getRefreshableView();
        // Position 0 is the refresh header, so data row n sits at position n + 1, and the wait
        // needs more than n + 1 non-footer rows; for n = 0 that means at least two.
        assertTrue(Host.waitFor(() -> l.getCount() - l.getFooterViewsCount() > n + 1));
        return l;
    }

    private static void tapAddress(Activity picker, int n) {
        ListView l = rows(picker, n);
        // The row view is built from the adapter instead of taken from the list, so it does not
        // depend on layout. The click goes to the row's inner layout, which is what selects the
        // address.
        l.getAdapter().getView(n + 1, null, l).findViewById(R.id.ll_item_address_manager).performClick();
    }

    /** Cart with these lines, all ticked, checked out into the confirm screen (default address shown). */
    private SureOrderFormActivity checkout(String... goods) throws Exception {
        for (String g : goods) {
            put(g, 1);
        }
        openCart(goods.length);
        // Ticks every line, so all of the given goods go to checkout.
        cart.findViewById(R.id.cart_all_check).performClick();
        cart.findViewById(R.id.cart_balance).performClick();
        SureOrderFormActivity sure = next(cart, SureOrderFormActivity.class);
        // The receiver name is filled in from the default address reply, so a non-empty name shows
        // that the address has arrived.
        assertTrue(Host.waitFor(() -> text(sure, R.id.sure_order_form_receiver_name).length() > 0));
        return sure;
    }

    private PayActivity pay(SureOrderFormActivity sure) {
        sure.findViewById(R.id.sure_order_form_pay).performClick();
        return next(sure, PayActivity.class);
    }

    @Test
    public void anItemAddedToTheCartEndsAsAStoredOrderInTheOrderList() {
        // The detail screen needs the goods id, the type id and the MainEntrepotID extras.
        Intent detail = new Intent().putExtra("goodsid", "g18").putExtra("typeid", "1051").putExtra("MainEntrepotID", "e1");
        Category2DetailsActivity goods = Robolectric.buildActivity(Category2DetailsActivity.class, detail).setup().get();
        assertTrue(Host.waitFor(() -> text(goods, R.id.details_title).length() > 0));
        goods.findViewById(R.id.details_add_cart).performClick();
        assertTrue(Host.waitForToast("添加成功"));
        openCart(1);
        click(0, R.id.iv_checked);
        cart.findViewById(R.id.cart_balance).performClick();
        SureOrderFormActivity sure = next(cart, SureOrderFormActivity.class);
        // The receiver name matches the seeded default address for the user.
        assertTrue(Host.waitFor(() -> text(sure, R.id.sure_order_form_receiver_name).equals("测试用户")));
        PayActivity pay = pay(sure);
        pay.findViewById(R.id.rl_mine_order_form_goodsarrive_pay).performClick();
        assertTrue(Host.waitForToast("下单成功"));
        assertTrue(pay.isFinishing() && sure.isFinishing());
        // Placing the order empties user 1's cart on the server.
        assertTrue(cartLines().isEmpty());
        JsonObject order = orders().get(orders().size() - 1);
        assertEquals("16.9", order.get("TotalAmt").getAsString());
        // A cash-on-delivery order is stored with status 1, while an unpaid Alipay order stays at
        // 0, as the Alipay test shows.
        assertEquals("1", order.get("OrderStatus").getAsString());
        OrderFormListActivity orderList = Robolectric.buildActivity(OrderFormListActivity.class,
                new Intent().putExtra("orderStatus", "")).setup().get();
        ListView rows = rows(orderList, 0);
        // Position 1 is the first data row, just after the header, and it is the newest order.
        View first = rows.getAdapter().getView(1, null, rows);
        assertEquals("订单号：" + order.get("OrderID").getAsString(), text(first, R.id.item_order_form_list_order_id));
        assertEquals("总价：￥16.9", text(first, R.id.item_order_form_list_money_sum));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void cartTabListsTheLinesAndTheDiscountZone() throws Exception {
        put("g18", 2);
        put("f01", 1);
        openCart(2);
        // Row 0 is g18 with quantity 2, and row 1 is f01, whose line total is 6.8.
        assertEquals("维达 超韧抽纸 3层130抽*6包", text(list.getChildAt(0), R.id.tv_goods_name));
        assertEquals("2", text(list.getChildAt(0), R.id.cart_num));
        assertEquals("￥6.8", text(list.getChildAt(1), R.id.tv_goods_sum_price));
        // The single footer is the discount zone, which lines() leaves out.
        assertEquals(1, list.getFooterViewsCount());
        assertTrue(Host.server().served.contains("ShoppingCart_get 45"));
    }

    @Test
    public void loggedOutTheCartTabShowsTheLoginPanel() {
        // Clearing the application's user is enough to make the tab show its login panel and hide
        // the cart.
        AppUtils.getApplication().setUser(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_cart).performClick();
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.center_page).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.cart_root).getVisibility());
    }

    @Test
    public void plusStoresTheQuantityAndTicksShowCountAndTotal() throws Exception {
        put("g18", 1);
        put("g12", 2);
        openCart(2);
        click(0, R.id.cart_add);
        assertTrue(Host.waitFor(() -> text(list.getChildAt(0), R.id.cart_num).equals("2")));
        // The plus button stores the new quantity on the server, not only on the screen.
        assertEquals("2", cartLines().get(0).get("Num").getAsString());
        click(0, R.id.iv_checked);
        // Ticking row 0 (g18, now 2) counts two items, and 33.8 = 2 × 16.9.
        assertEquals("我要结算(2)", text(cart, R.id.cart_balance));
        assertEquals("合计：￥33.8(免运费)", text(cart, R.id.cart_total));
        list.invalidateViews(); // the rows are drawn again, as after scrolling
        assertTrue(Host.waitFor(() -> !list.isLayoutRequested()));
        // After the rows are redrawn, the tick must still show on row 0.
        assertTrue(((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.iv_checked)).isChecked());
        click(0, R.id.iv_checked);
        assertEquals("我要结算(0)", text(cart, R.id.cart_balance));
        cart.findViewById(R.id.cart_all_check).performClick();
        // Ticking all lines counts the quantities 2 + 2 = 4, and 39.4 adds g12 at 2 × 2.8 to the
        // 33.8 for g18.
        assertEquals("我要结算(4)", text(cart, R.id.cart_balance));
        assertEquals("合计：￥39.4(免运费)", text(cart, R.id.cart_total));
    }

    @Test
    public void deleteRemovesTheTickedLines() throws Exception {
        put("g18", 1);
        put("g12", 1);
        openCart(2);
        // Ticks row 1, which is g12, so only g18 should remain after the delete.
        click(1, R.id.iv_checked);
        cart.findViewById(R.id.ll_title_right_text).performClick();
        cart.findViewById(R.id.cart_list_delete).performClick();
        assertTrue(Host.waitForToast("删除成功"));
        assertEquals(1, cartLines().size());
        assertEquals("g18", cartLines().get(0).get("GoodsID").getAsString());
        assertTrue(Host.waitFor(() -> lines() == 1));
        // From here the cart request answers with an empty list, so the reload after the second
        // delete finds no lines.
        Host.server().on("/ShoppingCart/ShoppingCart.aspx", "ShoppingCart_get", r -> Db.ok(new JsonArray())); // no cart left
        click(0, R.id.iv_checked);
        cart.findViewById(R.id.cart_list_delete).performClick();
        // Only the footer children remain in the list.
        assertTrue(Host.waitFor(() -> lines() == 0 && list.getChildCount() == list.getFooterViewsCount()));
        // Reuses the cart screen for the queue check, with a cart extra set to other.
        closingStopsItsQueue(CartListActivity1.class, "cart", "other");
    }

    @Test
    public void moveToCollectionStoresTheTickedLines() throws Exception {
        put("g18", 1);
        put("g12", 1);
        openCart(2);
        click(0, R.id.iv_checked);
        cart.findViewById(R.id.ll_title_right_text).performClick();
        cart.findViewById(R.id.cart_list_collection).performClick();
        assertTrue(Host.waitForToast("收藏成功"));
        // The ticked g18 moves to the collections table and leaves the cart, while g12 stays.
        assertEquals("g18", db.where("collections", "UserID", "1").get(0).get("GoodsID").getAsString());
        assertEquals("g12", cartLines().get(0).get("GoodsID").getAsString());
        assertTrue(Host.waitFor(() -> lines() == 1));
    }

    @Test
    public void aReloadDropsTicksTheUserNoLongerSees() throws Exception {
        put("g18", 1);
        put("g12", 1);
        openCart(2);
        click(0, R.id.iv_checked);
        // Changing row 1's quantity reloads the cart, and the reload clears the tick on row 0.
        click(1, R.id.cart_add);
        assertTrue(Host.waitFor(() -> text(list.getChildAt(1), R.id.cart_num).equals("2")));
        assertFalse(((android.widget.CheckBox) list.getChildAt(0).findViewById(R.id.iv_checked)).isChecked());
        cart.findViewById(R.id.ll_title_right_text).performClick();
        cart.findViewById(R.id.cart_list_delete).performClick();
        // With no tick left, delete only shows the nothing-selected toast.
        assertTrue(Host.waitForToast("您还没有选择商品"));
        // Waiting 300 ms before counting shows that no delete request went out late.
        Host.idleFor(300);
        assertEquals(2, cartLines().size());
    }

    @Test
    public void checkoutCarriesTheTickedLines() throws Exception {
        put("g18", 1);
        put("f01", 2);
        openCart(2);
        cart.findViewById(R.id.cart_balance).performClick();
        // Checking out with nothing ticked only shows a toast.
        assertTrue(Host.waitForToast("您还没有选择物品哦"));
        click(0, R.id.iv_checked);
        cart.findViewById(R.id.cart_balance).performClick();
        Intent i = next(cart, SureOrderFormActivity.class).getIntent();
        // The ticked g18 line is passed to the confirm screen as JSON, with a UnitPrice of 19.9.
        assertTrue(i.getStringExtra("jsonGoods").contains("\"GoodsID\":\"g18\""));
        assertTrue(i.getStringExtra("jsonGoods").contains("\"UnitPrice\":\"19.9\""));
        // f01 was not ticked, so the fruit list is an empty JSON array.
        assertEquals("[]", i.getStringExtra("jsonFruits"));
        assertEquals("C1", i.getStringExtra("CartID"));
        assertEquals("cartlist", i.getStringExtra("activity"));
    }

    @Test
    public void confirmShowsTheDefaultAddressAndPassesTheOrderOn() throws Exception {
        SureOrderFormActivity sure = checkout("g18");
        assertEquals("北京航天航空大学学生公寓区1号楼302室", text(sure, R.id.sure_order_form_receiver_address));
        assertEquals("13800000000", text(sure, R.id.sure_order_form_receiver_phone));
        assertEquals("合计支付金额：￥16.9", text(sure, R.id.sure_order_form_total));
        ((TextView) sure.findViewById(R.id.goods_remark)).setText("放门口");
        sure.findViewById(R.id.sure_order_form_pay).performClick();
        Intent i = shadowOf(sure).getNextStartedActivity();
        assertEquals("a1", i.getStringExtra("RSID"));
        assertEquals("放门口", i.getStringExtra("RemarkGoods"));
        assertEquals("立即配送", i.getStringExtra("TimeGoods"));
        assertEquals("测试用户", i.getStringExtra("name"));
    }

    @Test
    public void payNeedsAnAddressOfTheChosenSchool() throws Exception {
        // With no addresses at all, the confirm screen has no receiver.
        db.table("addresses").clear();
        put("g18", 1);
        openCart(1);
        click(0, R.id.iv_checked);
        cart.findViewById(R.id.cart_balance).performClick();
        SureOrderFormActivity sure = next(cart, SureOrderFormActivity.class);
        assertTrue(Host.waitForReplies());
        sure.findViewById(R.id.sure_order_form_pay).performClick();
        assertTrue(Host.waitForToast("请填写收货人"));
        // Adds an address at another university and then chooses it in the picker.
        db.table("addresses").add(address("a9", "王五", "6a1c0000-0000-0000-0000-000000000000", "其他大学"));
        pick(sure, R.id.rl_sure_order_form_address, AddressManagerListActivity.class,
                p -> tapAddress(p, 0));
        assertEquals("王五", text(sure, R.id.sure_order_form_receiver_name));
        sure.findViewById(R.id.sure_order_form_pay).performClick();
        // Pay refuses an address whose university differs from the cart's school, and it starts no
        // screen.
        assertTrue(Host.waitForToast("请选择北京航天航空大学的配送地址"));
        assertEquals(null, shadowOf(sure).getNextStartedActivity());
    }

    private static JsonObject address(String id, String name, String school, String schoolName) {
        // JsonParser.parseString parses leniently, so it accepts the unquoted names and values
        // here.
        return JsonParser.parseString("{RSID:" + id + ",UserID:1,UniversityID:'" + school + "',University:" + schoolName
                + ",RegionName:东区,Biulind:东1楼,DetailAddress:101室,MobilePhone:13900000000,ReceiveUserName:" + name + "}").getAsJsonObject();
    }

    @Test
    public void anAddressChosenFromTheListIsUsed() throws Exception {
        // Adds a second address at SCHOOL. The default address stays at row 0, so this one is row
        // 1.
        db.table("addresses").add(address("a2", "李四", SCHOOL, "北京航天航空大学"));
        SureOrderFormActivity sure = checkout("g18");
        AddressManagerListActivity picker = pick(sure, R.id.rl_sure_order_form_address, AddressManagerListActivity.class,
                p -> tapAddress(p, 1));
        // The picker is opened with order set to selectAddress.
        assertEquals("selectAddress", picker.getIntent().getStringExtra("order"));
        assertEquals("李四", text(sure, R.id.sure_order_form_receiver_name));
        // The address text is University, RegionName, Biulind and DetailAddress joined with no
        // separator.
        assertEquals("北京航天航空大学东区东1楼101室", text(sure, R.id.sure_order_form_receiver_address));
        assertEquals("a2", pay(sure).getIntent().getStringExtra("RSID"));
    }

    @Test
    public void deliveryTimesComeFromTheirLists() throws Exception {
        SureOrderFormActivity sure = checkout("g18", "f01");
        // A one-element array, so the lambda can hand back the slot it picked.
        String[] slot = new String[1];
        pick(sure, R.id.rl_sure_order_form_send_time_goods, ChooseTimeActivity.class, p -> {
            // Position 1 is the first goods time slot.
            rows(p, 0).performItemClick(null, 1, 0);
            slot[0] = shadowOf(p).getResultIntent().getStringExtra("time");
        });
        // Only the H:MM-H:MM shape of the goods slot is checked, not its value.
        assertTrue(slot[0].matches("\\d+:\\d\\d-\\d+:\\d\\d"));
        assertEquals(slot[0], text(sure, R.id.tv_time_goods));
        ChooseTimeActivity fruit = pick(sure, R.id.rl_sure_order_form_send_time_fruit, ChooseTimeActivity.class,
                p -> rows(p, 1).performItemClick(null, 2, 0));
        assertEquals("选择配送时间(明天)", text(fruit, R.id.title_name_text));
        assertEquals("明天8:30-9:00", text(sure, R.id.tv_time_fruits));
        // Both lists were loaded from the server: the goods times and the fruit times.
        assertTrue(Host.server().served.contains("DateTime_get null") && Host.server().served.contains("FruitDateTime_get null"));
        assertEquals(slot[0], pay(sure).getIntent().getStringExtra("TimeGoods"));
    }

    @Test
    public void pullingTheFruitTimesReloadsThemOnce() {
        ChooseTimeActivity fruit = Robolectric.buildActivity(ChooseTimeActivity.class,
                new Intent().putExtra("order", "1")).setup().get();
        ListView l = rows(fruit, 0);
        int rows = l.getCount();
        Host.server().served.clear();
        // Calls the refresh callback directly, with null in place of the view.
        fruit.onPullDownToRefresh(null);
        assertTrue(Host.waitFor(() -> !Host.server().served.isEmpty()));
        Host.idleFor(300);
        // Exactly one fruit-times request went out after the pull.
        assertEquals("[FruitDateTime_get null]", Host.server().served.toString());
        // The count is unchanged, so the reload replaced the rows instead of adding to them.
        assertEquals(rows, l.getCount());
    }

    private CouponActivity useCoupon(SureOrderFormActivity sure) {
        return pick(sure, R.id.rl_sure_order_form_coupon, CouponActivity.class, p -> {
            // lv_coupon is a plain list, so position 0 is the first coupon.
            ListView l = (ListView) p.findViewById(R.id.lv_coupon);
            assertTrue(Host.waitFor(() -> l.getCount() > 0));
            l.performItemClick(null, 0, 0);
        });
    }

    @Test
    public void aCouponCutsTheTotal() throws Exception {
        SureOrderFormActivity sure = checkout("g18");
        assertEquals("use", useCoupon(sure).getIntent().getStringExtra("order"));
        // Coupon c1 takes 2 off, so 16.9 − 2 = 14.9.
        assertEquals("-￥2", text(sure, R.id.tv_coupon_value));
        assertEquals("合计支付金额：￥14.9", text(sure, R.id.sure_order_form_total));
        Intent i = pay(sure).getIntent();
        assertEquals("c1", i.getStringExtra("CouponId"));
        assertEquals("1", i.getStringExtra("IsCoupon"));
    }

    @Test
    public void aCouponCountsForAtMostHalfTheTotal() throws Exception {
        SureOrderFormActivity sure = checkout("g07");
        useCoupon(sure);
        // With g07 the total before the coupon is 2.0, so the 2 discount is capped at half: 1.0
        // off, leaving 1.0.
        assertEquals("-￥1.0", text(sure, R.id.tv_coupon_value));
        assertEquals("合计支付金额：￥1.0", text(sure, R.id.sure_order_form_total));
        pay(sure).findViewById(R.id.rl_mine_order_form_goodsarrive_pay).performClick();
        assertTrue(Host.waitForToast("下单成功"));
        JsonObject order = orders().get(orders().size() - 1);
        // The stored total is written without a decimal part.
        assertEquals("1", order.get("TotalAmt").getAsString());
        // Placing the order marks the coupon as used.
        assertEquals("1", db.find("coupons", "M_DiscountId", "c1").get("BeenUsed").getAsString());
    }

    @Test
    public void alipayAnswersUnpaidUnlessATestMakesItPaid() throws Exception {
        PayActivity pay = pay(checkout("g18"));
        pay.findViewById(R.id.rl_mine_order_form_alipay).performClick();
        // By default Alipay answers unpaid. That shows a failure toast, closes the pay screen and
        // leaves the order at status 0.
        assertTrue(Host.waitForToast("支付失败"));
        assertTrue(pay.isFinishing());
        assertEquals("0", orders().get(orders().size() - 1).get("OrderStatus").getAsString());
        PayTask.setAnswerPaid(true);
        PayActivity paid = pay(checkout("g12"));
        paid.findViewById(R.id.rl_mine_order_form_alipay).performClick();
        // Once PayTask answers paid, the pay screen starts the result screen. The start is
        // asynchronous, so the test waits for it.
        assertTrue(Host.waitFor(() -> shadowOf(paid).peekNextStartedActivity() != null));
        assertEquals(PayResultActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wechatGetsTheAmountInFen() throws Exception {
        // lastReq is static, so it is cleared first to keep a request from an earlier test from
        // matching.
        WXAPIFactory.lastReq = null;
        PayActivity pay = pay(checkout("g18"));
        pay.findViewById(R.id.rl_mine_order_form_weixin_pay).performClick();
        assertTrue(Host.waitFor(() -> WXAPIFactory.lastReq != null));
        // 16.9 becomes 1690 fen in extData.
        assertEquals("1690", ((PayReq) WXAPIFactory.lastReq).extData);
        // The application keeps the id of the order being paid.
        assertEquals(orders().get(orders().size() - 1).get("OrderID").getAsString(), AppUtils.getApplication().getOrderId());
    }

    @Test
    public void aFruitOnlyOrderPaysTheFruitOrderWithoutCashOnDelivery() throws Exception {
        WXAPIFactory.lastReq = null;
        PayActivity pay = pay(checkout("f01"));
        // A fruit-only order hides the cash-on-delivery choice.
        assertEquals(View.GONE, pay.findViewById(R.id.rl_mine_order_form_goodsarrive_pay).getVisibility());
        pay.findViewById(R.id.rl_mine_order_form_weixin_pay).performClick();
        assertTrue(Host.waitFor(() -> WXAPIFactory.lastReq != null));
        // 6.8 becomes 680 fen.
        assertEquals("680", ((PayReq) WXAPIFactory.lastReq).extData);
        JsonObject order = orders().get(orders().size() - 1);
        // The order stores 8:00-8:30 as its fruit delivery time, though no slot was picked on the
        // confirm screen.
        assertEquals("8:00-8:30", order.get("DeliveryTime").getAsString());
        assertEquals(order.get("OrderID").getAsString(), AppUtils.getApplication().getOrderId());
    }
}
