/*
 * Tests the home tab of the main screen: its banner pager, the kind, second-hand and liked-goods
 * grids, school picking, the static pages, the update dialog, sharing and the login check. start
 * builds MainActivity, takes the home tab from its LocalActivityManager and waits for every reply,
 * so the assertions after it see loaded data. Screens the home tab starts are not run by
 * themselves; tests read their intents from the shadow activity and build the target activity by
 * hand when they need to check it. Server data is changed before start, by posting a form or by
 * editing Host.server()'s tables and handlers.
 */
package com.syravan.lifeapp;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.lifeapp.Coupon.activity.ShakeCouponActivity;
import com.syravan.lifeapp.activity.AlertDialog;
import com.syravan.lifeapp.activity.ChooseUniversityListActivity;
import com.syravan.lifeapp.home.activity.HomeActivity;
import com.syravan.lifeapp.home.activity.StaticPageActivity;
import com.syravan.lifeapp.host.Host;
import com.syravan.lifeapp.host.ShadowRealTabHost;
import com.syravan.lifeapp.host.ShadowRealTabSpec;
import com.syravan.lifeapp.host.ShadowTabActivities;
import com.syravan.lifeapp.market.activity.Category2DetailsActivity;
import com.syravan.lifeapp.market.activity.CategoryDZItemListActivity;
import com.syravan.lifeapp.mine.oderform.activity.OrderFormListActivity;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.second.activity.SecondActivity;
import com.syravan.lifeapp.second.activity.SecondDetailActivity;
import com.syravan.lifeapp.second.bean.SecondHandsDTO;
import com.syravan.lifeapp.share.wxshare.WXShareActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lifeapp.server.Db;

import static com.syravan.lifeapp.MarketJobsTest.closingStopsItsQueue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab and what it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowTabActivities.class})
public class HomeJobsTest {

    // Set by start; each test calls start itself, after any server changes it needs.
    private MainActivity main;
    private HomeActivity home;

    // Clears WXAPIFactory.lastReq so a share test can't pass on a request left by an earlier test.
    @Before
    public void open() {
        Host.restart();
        WXAPIFactory.lastReq = null;
    }

    /** Opens the main screen on its home tab and waits for the home tab's replies. */
    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab is the current local activity right after setup, so this cast holds only if
        // start runs before any tab click.
        home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
        // Waits for all the home tab's requests to be answered, so grid counts and banner
        // indicators are final.
        assertTrue(Host.waitForReplies());
    }

    private GridView grid(int id) {
        return (GridView) home.findViewById(id);
    }

    private void tap(GridView grid, int position) {
        grid.performItemClick(null, position, position);
    }

    // Empties the shadow's queue of started intents; each call returns the newest one, so
    // inserting at index 0 gives the list back in start order.
    private List<Intent> started() {
        List<Intent> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
            out.add(0, i);
        }
        return out;
    }

    // An intent started by action, such as the browser view, has no component, so its action is
    // returned in place of a class name.
    private static String cls(Intent i) {
        return i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    /** The banner page on screen, once Universal Image Loader has put its picture in. */
    private static ImageView bannerPage(ViewPager pager) {
        // Polls until the resting page is an ImageView that has a drawable, since the picture
        // arrives after the page is laid out.
        boolean shown = Host.waitFor(() -> page(pager) != null && ((ImageView) page(pager)).getDrawable() != null);
        // Null when the wait runs out, which the caller turns into a failed assertion.
        return shown ? (ImageView) page(pager) : null;
    }

    /** The current page, if the banner rests on it (not still scrolling towards it). */
    private static View page(ViewPager pager) {
        // Page i rests at x = i * width, e.g. item 2 of a 480 px wide pager at 960; while scrollX
        // differs the loop doesn't run and null is returned.
        int x = pager.getCurrentItem() * pager.getWidth();
        for (int i = 0; i < pager.getChildCount() && pager.getScrollX() == x; i++) {
            if (pager.getChildAt(i).getLeft() == x) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    // Posts a URL-encoded form straight to the test server, not through the app, and fails unless
    // the reply code is 200.
    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server().base() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void homePageShowsBannerListsAndOpensItsScreens() throws Exception {
        // Adds a second-hand good before the home tab loads, so it is the first item of the
        // second-hand grid.
        post("/CRM/SH_SecondHandGood.aspx", "action=Set_SecondHandGoods&operation=0&userid=1&goodsprice=300&goodsname="
                + URLEncoder.encode("二手吉他", "UTF-8"));
        Host.logIn();
        start();
        ViewPager pager = (ViewPager) home.findViewById(R.id.auto_banner);
        // The indicator group holds one child per banner image: four here, two in the retry test
        // where the carousel reply is cut to two rows.
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount());
        ImageView page = bannerPage(pager);
        assertNotNull("banner page shows no picture", page);
        assertEquals(120, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());

        GridView second = grid(R.id.gv_home_second);
        GridView like = grid(R.id.gv_home_like);
        assertEquals("二手吉他", ((SecondHandsDTO) second.getAdapter().getItem(0)).getGoodsName());
        assertEquals(6, second.getCount());
        assertEquals(6, like.getCount());
        // Same version as the stand-in's: no update dialog.
        assertTrue(started().isEmpty());

        GridView kinds = grid(R.id.gv_home_kind);
        // Taps all eight kind cells while logged in, so positions 1 and 6 open their own screens
        // instead of the login screen.
        for (int i = 0; i < 8; i++) {
            tap(kinds, i);
        }
        List<String> opened = new ArrayList<>();
        for (Intent i : started()) {
            opened.add(cls(i));
        }
        assertEquals(Arrays.asList(SecondActivity.class.getName(), OrderFormListActivity.class.getName(),
                StaticPageActivity.class.getName(), StaticPageActivity.class.getName(), StaticPageActivity.class.getName(),
                CategoryDZItemListActivity.class.getName(), ShakeCouponActivity.class.getName(),
                WXShareActivity.class.getName()), opened);

        tap(second, 0);
        // The second-hand details screen is started for a result, and the intent must carry the
        // logged-in user's id "1".
        ShadowActivity.IntentForResult detail = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SecondDetailActivity.class.getName(), cls(detail.intent));
        assertEquals("1", detail.intent.getStringExtra("userid"));
        SecondDetailActivity sd = Robolectric.buildActivity(SecondDetailActivity.class, detail.intent).setup().get();
        TextView goodsName = (TextView) sd.findViewById(R.id.tv_second_details_goodsname);
        assertTrue(Host.waitFor(() -> "二手吉他".equals(goodsName.getText().toString())));

        // Builds the first liked item's view from the adapter to read its name, which the details
        // screen opened from it must show as its title.
        String name = ((TextView) like.getAdapter().getView(0, null, like)
                .findViewById(R.id.item_horizontal_list_goods_name)).getText().toString();
        tap(like, 0);
        Intent goods = shadowOf(home).getNextStartedActivity();
        assertEquals(Category2DetailsActivity.class.getName(), cls(goods));
        Category2DetailsActivity cd = Robolectric.buildActivity(Category2DetailsActivity.class, goods).setup().get();
        TextView title = (TextView) cd.findViewById(R.id.details_title);
        assertTrue(Host.waitFor(() -> name.equals(title.getText().toString())));
    }

    @Test
    public void chosenSchoolBecomesTheAppsSchool() {
        start();
        home.findViewById(R.id.tv_title_center_text_school).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ChooseUniversityListActivity.class.getName(), cls(pick.intent));
        ChooseUniversityListActivity picker = Robolectric.buildActivity(ChooseUniversityListActivity.class, pick.intent).setup().get();
        ListView list = ((PullToRefreshListView) picker.findViewById(R.id.pulltolisview)).getRefreshableView();
        // The school list loads after the picker opens; at least five rows must be there before
        // position 2 is tapped.
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() >= 5));
        list.performItemClick(null, 2, 2);
        // A result set by an activity built on its own doesn't reach home, so the picker's result
        // code and intent are handed back to home here.
        shadowOf(home).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("北京理工大学", ((TextView) home.findViewById(R.id.tv_title_center_text_school)).getText().toString());
        assertEquals("6a1c3e20-4b7d-4f5e-9c21-3d8e5b7a9f10", AppUtils.getApplication().getUniversityid());
        assertEquals("北京理工大学", AppUtils.getApplication().getUniversityname());
        // Back on the home tab the lists are asked for the chosen school: it has two goods.
        main.findViewById(R.id.ll_market).performClick();
        main.findViewById(R.id.ll_home).performClick();
        assertTrue(Host.waitFor(() -> grid(R.id.gv_home_like).getCount() == 2));
    }

    @Test
    public void breakfastLateNightAndTimetablePages() {
        start();
        // The order extra is "0", "1" and "2" for kind cells 2 to 4, and images[i] is the
        // background expected for order i.
        int[] images = {R.mipmap.home_breakfast, R.mipmap.home_afterdinner, R.mipmap.home_table};
        for (int i = 0; i < 3; i++) {
            tap(grid(R.id.gv_home_kind), 2 + i);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(String.valueOf(i), intent.getStringExtra("order"));
            StaticPageActivity page = Robolectric.buildActivity(StaticPageActivity.class, intent).setup().get();
            BitmapDrawable shown = (BitmapDrawable) page.findViewById(R.id.ll_static_page).getBackground();
            for (int j = 0; j < 3; j++) {
                BitmapDrawable image = (BitmapDrawable) page.getResources().getDrawable(images[j]);
                // Each page's background must match its own image and neither of the other two.
                assertEquals(i == j, shown.getBitmap().sameAs(image.getBitmap()));
            }
        }
    }

    // Edits the first versions row before start, so the home tab's version check sees this
    // version; the first intent home starts must then be the dialog.
    private AlertDialog updateDialog(String version, String forced) {
        Host.server().db.table("versions").get(0).addProperty("VerNo", version);
        Host.server().db.table("versions").get(0).addProperty("IsForcedUpdate", forced);
        start();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AlertDialog.class.getName(), cls(intent));
        return Robolectric.buildActivity(AlertDialog.class, intent).setup().get();
    }

    @Test
    public void newVersionOffersTheDownloadPage() {
        AlertDialog dialog = updateDialog("2.0", "false");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.refuse_version).getVisibility());
        dialog.findViewById(R.id.update_version).performClick();
        Intent browser = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The update button opens the download page through an ACTION_VIEW intent, so cls returns
        // the action here.
        assertEquals("http://download-host.example:12880/download.html", browser.getDataString());
        assertTrue(dialog.isFinishing());

        // The first dialog has finished, so a new one is built from the same intent to test the
        // other button.
        AlertDialog later = Robolectric.buildActivity(AlertDialog.class, dialog.getIntent()).setup().get();
        later.findViewById(R.id.refuse_version).performClick();
        assertTrue(later.isFinishing());
    }

    @Test
    public void forcedUpdateHasNoLaterButton() {
        AlertDialog dialog = updateDialog("2.0", "true");
        // A forced update hides the later button with INVISIBLE, not GONE, and the dialog stays
        // open.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.refuse_version).getVisibility());
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void shareToWeChatChatsAndMoments() {
        start();
        tap(grid(R.id.gv_home_kind), 7);
        WXShareActivity share = Robolectric.buildActivity(WXShareActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The first button sends a timeline-scene request with the title and page link; the
        // second, at 358, sends a session-scene one.
        share.findViewById(R.id.share_wx_pyq).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("爱上你的校园生活", req.message.title);
        assertEquals("http://share.example:12880/", req.message.mediaObject.webpageUrl);
        share.findViewById(R.id.share_wx_py).performClick();
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);
        assertFalse(share.isFinishing());
        share.findViewById(R.id.cancel).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void loggedOutOrdersAndCouponsAskForLogin() {
        // Logged out, kind cells 1 and 6 both start LoginActivity, and nothing else is started.
        start();
        tap(grid(R.id.gv_home_kind), 1);
        tap(grid(R.id.gv_home_kind), 6);
        List<Intent> opened = started();
        assertEquals(2, opened.size());
        for (Intent i : opened) {
            assertEquals(LoginActivity.class.getName(), cls(i));
        }
    }

    @Test
    public void failedBannerRetriesTheBannerAndShowsFewerThanThreeImages() {
        // The first carousel request fails, so the home tab shows the reLoad view instead of a
        // banner.
        Host.server().on("/ShoppingCart/ShoppingCart.aspx", "carouselinfo_get", r -> {
            throw new IllegalStateException("down");
        });
        start();
        View reload = home.findViewById(R.id.reLoad);
        assertTrue(reload.isShown());
        List<com.google.gson.JsonObject> carousel = Host.server().db.table("carousel");
        // The retry gets only the first two carousel rows, so two indicators show where four were
        // before.
        Host.server().on("/ShoppingCart/ShoppingCart.aspx", "carouselinfo_get",
                r -> Db.ok(Db.page(carousel.subList(0, 2), r)));
        // Counting served requests first makes served.get(before) the first request sent after the
        // reLoad click.
        int before = Host.server().served.size();
        reload.performClick();
        assertTrue(Host.waitFor(() -> ((ViewGroup) home.findViewById(R.id.viewGroup)).getChildCount() == 2));
        assertEquals("carouselinfo_get 0", Host.server().served.get(before));
        assertFalse(reload.isShown());
        assertNotNull(bannerPage((ViewPager) home.findViewById(R.id.auto_banner)));
    }

    @Test
    public void closedHomeStopsItsQueue() {
        // Only the home screen is built; the check is that its request queue thread ends once it
        // is destroyed.
        closingStopsItsQueue(HomeActivity.class);
    }
}
