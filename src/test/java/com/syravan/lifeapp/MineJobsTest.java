/*
 * Drives the Mine tab's screens end to end under Robolectric against a StubServer, checking both
 * what each screen shows and what the server's db tables hold afterwards. Each test restarts the
 * server through Host, logs in and registers an accelerometer, then reaches screens by clicking
 * views in MainActivity and turning the recorded start intents into live activities through
 * started(). Picker results are carried back by hand with back(), which replays a picker's result
 * code and intent onto the screen that asked for it. Server replies arrive asynchronously, so
 * assertions poll through Host.waitFor, waitForToast and waitForReplies rather than checking at
 * once.
 */
package com.syravan.lifeapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatAllHistoryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.lifeapp.Coupon.activity.CouponActivity;
import com.syravan.lifeapp.Coupon.activity.ShakeCouponActivity;
import com.syravan.lifeapp.activity.ChooseBuilderNumberActivity;
import com.syravan.lifeapp.activity.ChooseSchoolRegsionActivity;
import com.syravan.lifeapp.activity.ChooseUniversityListActivity;
import com.syravan.lifeapp.host.Host;
import com.syravan.lifeapp.host.ShadowRealTabHost;
import com.syravan.lifeapp.host.ShadowRealTabSpec;
import com.syravan.lifeapp.host.ShadowTabActivities;
import com.syravan.lifeapp.market.activity.Category2DetailsActivity;
import com.syravan.lifeapp.mine.activity.AboutActivity;
import com.syravan.lifeapp.mine.activity.CommonListActivity;
import com.syravan.lifeapp.mine.activity.FeedbackActivity;
import com.syravan.lifeapp.mine.activity.SettingActivity;
import com.syravan.lifeapp.mine.activity.ShakeActivity;
import com.syravan.lifeapp.mine.address.activity.AddressManagerDetailsActivity;
import com.syravan.lifeapp.mine.address.activity.AddressManagerListActivity;
import com.syravan.lifeapp.net.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import lifeapp.server.StubServer;

import static com.syravan.lifeapp.MarketJobsTest.closingStopsItsQueue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine jobs, from the Mine tab against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowTabActivities.class})
public class MineJobsTest {

    // Reassigned by setUp and by tests that restart the server; its db is read for seeded rows and
    // checked for what the screens wrote.
    private StubServer server;
    private MainActivity main;
    // Set by every started() call, so tests that need an intent later (extras, or the request
    // intent for back()) copy it into a local before the next open or started.
    private Intent last;

    @Before
    public void setUp() {
        server = Host.restart();
        Host.logIn();
        // The accelerometer is registered before MainActivity is built so that shakeOnce's
        // getDefaultSensor lookup finds a sensor to build events for.
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // setup() drives the activity through create, start and resume, so the tab host and its
        // first tab exist before any test clicks.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Clicks the Mine tab item and returns the child activity the LocalActivityManager now shows,
    // which the tab-host shadows in @Config make available.
    private Activity mine() {
        main.findViewById(R.id.ll_wode).performClick();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** The next started activity of this class, built as the system would. */
    private <T extends Activity> T started(Class<T> cls) {
        // getNextStartedActivity consumes recorded intents in order, so intents for other classes
        // are skipped and dropped: if A then B were started and B is asked for, A is gone and a
        // later started(A) fails.
        do {
            last = shadowOf(main).getNextStartedActivity();
        } while (last != null && !cls.getName().equals(last.getComponent().getClassName()));
        // A null here means the queue ran out without a match; the message names the class that
        // was expected.
        assertNotNull(cls.getName(), last);
        // Building from the recorded intent gives the new activity the same extras a real launch
        // would.
        return Robolectric.buildActivity(cls, last).setup().get();
    }

    private <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        return started(cls);
    }

    /** Hands a picker's result back to the screen that started it with request intent req. */
    private static void back(Activity picker, Intent req, Activity to) {
        // Robolectric looks up the request code from the intent that the target started, so req
        // must be that same intent object, as kept from last.
        shadowOf(to).receiveResult(req, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static ListView list(Activity a) {
        // Every list screen here wraps its ListView in a PullToRefreshListView; getRefreshableView
        // returns the inner ListView that the adapter and clicks work on.
        return ((PullToRefreshListView) a.findViewById(R.id.pulltolisview)).getRefreshableView();
    }

    private static int rows(Activity a) {
        ListView lv = list(a);
        // Counts only data rows: a list with one header, three data rows and no footer has
        // getCount 4, giving 3.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static View row(Activity a, int i) {
        ListView lv = list(a);
        // Index i is shifted past the headers so i = 0 is the first data row; the view is built
        // fresh from the adapter, so it reflects the adapter's current data rather than what is
        // laid out on screen.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static void click(Activity a, int i) {
        ListView lv = list(a);
        // performItemClick takes the adapter position, so the same header offset as row() is
        // applied; the click reaches the screen's item listener.
        lv.performItemClick(row(a, i), i + lv.getHeaderViewsCount(), 0);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searching from the decor view finds any view in the activity's window, including its
        // title bar.
        return text(a.getWindow().getDecorView(), id);
    }

    // Opens a goods detail screen directly, with the warehouse and type extras read from the
    // seeded goods row, then waits for the footprint row and the loaded stock label; the footprint
    // wait keeps footprints in the order of calls, which the footprint test depends on.
    private Activity openGoods(String id) {
        JsonObject g = server.db.find("goods", "GoodsID", id);
        Intent i = new Intent(main, Category2DetailsActivity.class).putExtra("goodsid", id)
                .putExtra("MainEntrepotID", g.get("MainEntrepotID").getAsString()).putExtra("typeid", g.get("TypeID").getAsString());
        Activity a = Robolectric.buildActivity(Category2DetailsActivity.class, i).setup().get();
        assertTrue(Host.waitFor(() -> server.db.find("footprints", "GoodsID", id) != null));
        assertTrue(Host.waitFor(() -> text(a, R.id.details_storeNum).startsWith("库存")));
        return a;
    }

    private static void shakeOnce(Activity a) {
        SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
        // One event with y at twice standard gravity and z at gravity; the shake screens' own
        // listeners decide from these values whether it counts as a shake.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 19.6f, 9.8f}).build());
    }

    /** Shakes, waits for the result dialog, taps OK and returns its message. */
    private static String shake(Activity a) {
        // The latest dialog persists between shakes, so the one shown before is kept to tell a new
        // dialog from the old one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shakeOnce(a);
        assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String msg = shadowOf(d).getMessage().toString();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> true);
        return msg;
    }

    /** A pull-down on the list (refreshing state, then its listener, as a released pull) whose request fails ends it. */
    private void pullFails(Activity a, String action) {
        // Waiting first lets the screen's opening load finish, so the failing handler registered
        // next only meets the pull's request.
        assertTrue(Host.waitForReplies());
        server.on("/CRM/SS_AddressManager.aspx", action, r -> {
            throw new RuntimeException("down");
        });
        PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.pulltolisview);
        // setRefreshing(false) enters the refreshing state without the scroll animation; the
        // listener is then called directly as a released pull would, which needs the activity
        // itself to implement OnRefreshListener2.
        p.setRefreshing(false);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) a).onPullDownToRefresh(p);
        assertTrue(p.isRefreshing());
        assertTrue(Host.waitForReplies());
        // The failed request must still end the refreshing state, or the list would stay stuck in
        // its spinner.
        assertFalse(p.isRefreshing());
    }

    private JsonObject address(String rsid) {
        return server.db.find("addresses", "RSID", rsid);
    }

    @Test
    public void collectionListsCollectedGoodsAndOpensThem() {
        // Tapping the collect button on the detail screen writes one row to the collections table,
        // which the list then reads back.
        openGoods("g01").findViewById(R.id.details_collect).performClick();
        assertTrue(Host.waitFor(() -> server.db.table("collections").size() == 1));
        Activity list = open(mine(), R.id.rl_mine_collection, CommonListActivity.class);
        assertTrue(Host.waitFor(() -> rows(list) == 1));
        assertEquals("我的收藏", text(list, R.id.title_name_text));
        assertEquals("奥利奥 原味夹心饼干 116g", text(row(list, 0), R.id.tv_common_name));
        click(list, 0);
        started(Category2DetailsActivity.class);
        // The row's click forwards the collected goods' id and warehouse from the seeded goods
        // g01.
        assertEquals("g01", last.getStringExtra("goodsid"));
        assertEquals("e1", last.getStringExtra("MainEntrepotID"));
        pullFails(list, "SSGoodsCollect_get");
    }

    @Test
    public void footprintsListOpenedGoodsLatestFirst() {
        // Opening g01 then g02 leaves two footprints; with latest first, row 0 is g02 and row 1 is
        // g01.
        openGoods("g01");
        openGoods("g02");
        Activity list = open(mine(), R.id.rl_mine_foot, CommonListActivity.class);
        assertTrue(Host.waitFor(() -> rows(list) == 2));
        assertEquals("我的足迹", text(list, R.id.title_name_text));
        // The row's name is compared against the goods row's AnotherName field rather than a fixed
        // string.
        assertEquals(server.db.find("goods", "GoodsID", "g02").get("AnotherName").getAsString(), text(row(list, 0), R.id.tv_common_name));
        click(list, 1);
        started(Category2DetailsActivity.class);
        assertEquals("g01", last.getStringExtra("goodsid"));
        pullFails(list, "SSMyFootPrint_get");
    }

    @Test
    public void couponsListTheUsersCoupons() {
        CouponActivity coupons = open(mine(), R.id.rl_mine_coupon, CouponActivity.class);
        // The Mine entry opens coupons in a viewing mode marked by the order extra "look".
        assertEquals("look", last.getStringExtra("order"));
        assertTrue(Host.waitForToast("加载成功"));
        ListView lv = (ListView) coupons.findViewById(R.id.lv_coupon);
        // The seeded user holds exactly one coupon before any shake.
        assertEquals(1, lv.getCount());
        View r = lv.getAdapter().getView(0, null, lv);
        assertEquals("2元优惠券", text(r, R.id.tv_coupon_name));
        assertEquals("￥2", text(r, R.id.tv_coupon_money));
    }

    @Test
    public void shakeWinsOneCouponWhichThenIsInMyCoupons() {
        // The home tab is current right after setup; its category grid item at position 6 starts
        // the coupon shake screen.
        Activity home = main.getLocalActivityManager().getCurrentActivity();
        ((GridView) home.findViewById(R.id.gv_home_kind)).performItemClick(null, 6, 6);
        ShakeCouponActivity shake = started(ShakeCouponActivity.class);
        String prize = shake(shake);
        // The won prize may be either of two coupon amounts, so only its form is checked.
        assertTrue(prize, prize.matches("(5|10)元优惠券"));
        assertEquals("恭喜！优惠券已经放到您的账户！", ShadowToast.getTextOfLatestToast());
        // Resetting the toast makes the null check below show that the repeat shake shows no new
        // toast.
        ShadowToast.reset();
        assertEquals("您已参加过抽奖，奖品是" + prize, shake(shake));
        assertNull(ShadowToast.getTextOfLatestToast());
        CouponActivity coupons = open(mine(), R.id.rl_mine_coupon, CouponActivity.class);
        ListView lv = (ListView) coupons.findViewById(R.id.lv_coupon);
        // The won coupon joins the seeded one, and the list shows it first.
        assertTrue(Host.waitFor(() -> lv.getCount() == 2));
        assertEquals(prize, text(lv.getAdapter().getView(0, null, lv), R.id.tv_coupon_name));
    }

    @Test
    public void newUserLotteryDrawsOncePerUser() {
        ShakeActivity shake = open(mine(), R.id.rl_mine_shake, ShakeActivity.class);
        assertEquals("新用户抽奖", text(shake, R.id.title_name_text));
        // Stopping the server makes the first shake's request fail; the restart then lets the next
        // shakes reach it.
        server.stop(); // the pool-id request fails: a shake after it works again
        shakeOnce(shake);
        assertTrue(Host.waitForReplies());
        server = Host.restart();
        assertEquals("3元优惠券", shake(shake));
        assertEquals("您已参加过抽奖，奖品是3元优惠券", shake(shake));
        // Two shakes left a single coupon from pool p2, so the repeat only reports the earlier
        // prize.
        assertEquals(1, server.db.where("coupons", "M_DiscountPoolId", "p2").size());
    }

    @Test
    public void shakeSendsToLoginAnswersAnEmptyPoolAndWorksAgainAfterAFailure() {
        // With no user, a shake starts the login screen instead of drawing.
        AppUtils.getApplication().setUser(null);
        ActivityController<ShakeCouponActivity> c = Robolectric.buildActivity(ShakeCouponActivity.class).setup();
        shakeOnce(c.get());
        started(LoginActivity.class);
        // The pause and resume around logIn mirror leaving for the login screen and coming back
        // logged in.
        c.pause();
        Host.logIn();
        c.resume();
        JsonObject pool = server.db.find("pools", "Name", "内测有奖");
        // Setting every prize count to "0" empties the pool while keeping it listed, so the shake
        // gets the sold-out answer.
        for (JsonElement p : pool.getAsJsonArray("Prizes")) {
            p.getAsJsonObject().addProperty("Count", "0");
        }
        assertEquals("您来晚了，奖品已发放完毕", shake(c.get()));
        assertNull(ShadowToast.getTextOfLatestToast());
        // With the pool removed, a shake brings no dialog at all, which the unchanged latest
        // dialog shows.
        server.db.table("pools").remove(pool);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shakeOnce(c.get());
        assertTrue(Host.waitForReplies());
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        // Putting the pool back proves the screen still answers shakes after the failed one.
        server.db.table("pools").add(pool);
        assertEquals("您来晚了，奖品已发放完毕", shake(c.get()));
    }

    @Test
    public void addAnAddressThroughThePickersAsTheNewDefault() {
        Activity list = open(mine(), R.id.rl_mine_address, AddressManagerListActivity.class);
        assertTrue(Host.waitFor(() -> rows(list) == 1));
        Activity d = open(list, R.id.ll_title_right_text, AddressManagerDetailsActivity.class);
        // Kept as the request intent for handing the saved form's result back to the list.
        Intent add = last;
        ((EditText) d.findViewById(R.id.et_address_manager_details_receiver)).setText("李四");
        ((EditText) d.findViewById(R.id.et_address_manager_details_mobile_phone)).setText("13900000000");
        Activity school = open(d, R.id.ll_address_manager_select_school, ChooseUniversityListActivity.class);
        Intent schoolReq = last;
        assertTrue(Host.waitFor(() -> rows(school) == 4));
        click(school, 0);
        back(school, schoolReq, d);
        ((EditText) d.findViewById(R.id.et_address_manager_details_address)).setText("201室");
        Activity region = open(d, R.id.ll_address_manager_select_build, ChooseSchoolRegsionActivity.class);
        Intent regionReq = last;
        // Tapping region 1 starts the building picker directly, so its result travels back twice:
        // building to region, then region to the form.
        assertTrue(Host.waitFor(() -> rows(region) == 3));
        click(region, 1);
        Activity building = started(ChooseBuilderNumberActivity.class);
        assertTrue(Host.waitFor(() -> rows(building) == 2));
        click(building, 0);
        back(building, last, region);
        back(region, regionReq, d);
        // The building label joins the chosen region's and building's names.
        assertEquals("东区东1楼", text(d, R.id.tv_address_manager_details_build));
        ((CheckBox) d.findViewById(R.id.isDefaultAddress)).setChecked(true);
        d.findViewById(R.id.save).performClick();
        assertTrue(Host.waitFor(d::isFinishing));
        // The new address is the table's second row, after seeded a1.
        JsonObject a = server.db.table("addresses").get(1);
        assertEquals("r2-b1", a.get("BuildingID").getAsString());
        assertTrue(a.get("IsDefault").getAsBoolean());
        // Saving a new default clears the default flag on the old one.
        assertFalse(address("a1").get("IsDefault").getAsBoolean());
        back(d, add, list);
        assertTrue(Host.waitFor(() -> rows(list) == 2));
        // The list row shows university, building label and detail address joined without
        // separators.
        assertEquals("北京航天航空大学东区东1楼201室", text(row(list, 1), R.id.item_address_manager_address));
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.item_address_manager_checked)).isChecked());
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.item_address_manager_checked)).isChecked());
    }

    @Test
    public void editKeepsTheDefaultAndBuildingAndDeletingTheLastEmptiesTheList() {
        Activity list = open(mine(), R.id.rl_mine_address, AddressManagerListActivity.class);
        assertTrue(Host.waitFor(() -> rows(list) == 1));
        row(list, 0).findViewById(R.id.ll_address_manager_edit).performClick();
        Activity d = started(AddressManagerDetailsActivity.class);
        Intent edit = last;
        // Editing a1 opens the form with its default box already checked from the stored row.
        assertTrue(((CheckBox) d.findViewById(R.id.isDefaultAddress)).isChecked());
        ((EditText) d.findViewById(R.id.et_address_manager_details_mobile_phone)).setText("13911112222");
        d.findViewById(R.id.save).performClick();
        assertTrue(Host.waitFor(d::isFinishing));
        JsonObject a = address("a1");
        assertEquals("13911112222", a.get("MobilePhone").getAsString());
        assertTrue(a.get("IsDefault").getAsBoolean());
        assertEquals("r1-b1", a.get("BuildingID").getAsString());
        back(d, edit, list);
        assertTrue(Host.waitFor(() -> text(row(list, 0), R.id.item_address_manager_mobilephone).equals("13911112222")));
        row(list, 0).findViewById(R.id.ll_address_manager_delete).performClick();
        // Deleting the only address empties both the list and the addresses table.
        assertTrue(Host.waitFor(() -> rows(list) == 0));
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertTrue(server.db.table("addresses").isEmpty());
    }

    @Test
    public void regionAndBuildingListsEndAFailedPull() {
        // Both pickers implement the refresh listener and fail the same action, each opened with
        // the extra it needs.
        pullFails(Robolectric.buildActivity(ChooseSchoolRegsionActivity.class, new Intent().putExtra("universityId", "u1")).setup().get(),
                "AddressTakeInfo_get");
        pullFails(Robolectric.buildActivity(ChooseBuilderNumberActivity.class, new Intent().putExtra("regionid", "r1")).setup().get(),
                "AddressTakeInfo_get");
    }

    @Test
    public void addressFormNeedsAReceiverAndAnotherSchoolDropsTheBuilding() {
        Activity list = open(mine(), R.id.rl_mine_address, AddressManagerListActivity.class);
        assertTrue(Host.waitFor(() -> rows(list) == 1));
        row(list, 0).findViewById(R.id.ll_item_address_manager).performClick();
        Activity d = started(AddressManagerDetailsActivity.class);
        EditText receiver = (EditText) d.findViewById(R.id.et_address_manager_details_receiver);
        receiver.setText("");
        // An empty receiver blocks saving with a toast, and the form stays open.
        d.findViewById(R.id.save).performClick();
        assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
        receiver.setText("测试用户");
        Activity school = open(d, R.id.ll_address_manager_select_school, ChooseUniversityListActivity.class);
        Intent schoolReq = last;
        assertTrue(Host.waitFor(() -> rows(school) == 4));
        // Choosing a different university clears the building label, and the save stores empty
        // region and building ids.
        click(school, 1);
        back(school, schoolReq, d);
        assertEquals("", text(d, R.id.tv_address_manager_details_build));
        ((EditText) d.findViewById(R.id.et_address_manager_details_address)).setText("5号楼101");
        d.findViewById(R.id.save).performClick();
        assertTrue(Host.waitFor(d::isFinishing));
        JsonObject a = address("a1");
        assertEquals("北京理工大学", a.get("University").getAsString());
        assertEquals("", a.get("RegionID").getAsString());
        assertEquals("", a.get("BuildingID").getAsString());
    }

    private SettingActivity settings() {
        return open(mine(), R.id.iv_title_right_img, SettingActivity.class);
    }

    @Test
    public void feedbackIsStored() {
        FeedbackActivity f = open(settings(), R.id.ll_setting_suggest, FeedbackActivity.class);
        ((EditText) f.findViewById(R.id.feedback)).setText("希望多上水果");
        f.findViewById(R.id.submit).performClick();
        assertTrue(Host.waitForToast("提交成功"));
        JsonObject row = server.db.table("feedback").get(0);
        assertEquals("1", row.get("UserID").getAsString());
        assertEquals("希望多上水果", row.get("Content").getAsString());
    }

    @Test
    public void clearCacheEmptiesTheCacheDir() throws Exception {
        // A 4096-byte file under the cache dir makes the shown cache size non-zero before
        // clearing.
        File f = new File(main.getCacheDir(), "img/a.bin");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[4096]);
        }
        Activity mine = mine();
        // Existing comment aside, the clear must then remove both this file and the cached
        // replies, giving exactly zero.
        assertTrue(Host.waitForReplies()); // the opening loads' replies are in the cache before the clear
        SettingActivity s = open(mine, R.id.iv_title_right_img, SettingActivity.class);
        assertFalse(text(s, R.id.tv_setting_cachesize).startsWith("0.00"));
        s.findViewById(R.id.ll_setting_cache).performClick();
        assertFalse(f.exists());
        assertEquals("0.00B", text(s, R.id.tv_setting_cachesize));
        assertEquals("清除缓存0.00B", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagesOpenTheChatList() {
        SettingActivity s = settings();
        // With no messages the unread badge stays invisible.
        assertEquals(View.INVISIBLE, s.findViewById(R.id.unread_msg_number).getVisibility());
        assertFalse(open(s, R.id.ll_setting_messages, ChatAllHistoryActivity.class).isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = open(settings(), R.id.ll_setting_about, AboutActivity.class);
        assertEquals("关于我们", text(about, R.id.title_name_text));
        assertEquals("版本 1.0", text(about, R.id.tv_about_version));
    }

    @Test
    public void closedMineScreensStopTheirQueues() {
        // Each call opens the screen with the given extra name and value pairs and checks through
        // MarketJobsTest that closing it stops its request queue.
        Host.logIn();
        closingStopsItsQueue(ShakeActivity.class);
        closingStopsItsQueue(ShakeCouponActivity.class);
        closingStopsItsQueue(CommonListActivity.class, "collectionOrFooter", "collection");
        closingStopsItsQueue(FeedbackActivity.class);
        closingStopsItsQueue(ChooseSchoolRegsionActivity.class, "universityId", "u1");
        closingStopsItsQueue(ChooseBuilderNumberActivity.class, "regionid", "r1");
    }
}
