/*
 * Tests the market tab and the goods screens it leads to, and holds static helpers that
 * FruitJobsTest and HomeJobsTest import. The helpers read rows by building each adapter view,
 * reach screens from started intents or from key-value extras, and read cart lines and collections
 * from Host.server()'s db. Every screen loads through a Volley queue, so tests wait on Host before
 * reading views, and closingStopsItsQueue checks that each screen's queue thread ends when it is
 * destroyed. Each test starts after Host.restart; logged-in tests call Host.logIn before opening
 * screens.
 */
package com.syravan.lifeapp;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.lifeapp.fruit.activity.FruitDetailActivity;
import com.syravan.lifeapp.host.Host;
import com.syravan.lifeapp.host.ShadowRealTabHost;
import com.syravan.lifeapp.host.ShadowRealTabSpec;
import com.syravan.lifeapp.host.ShadowTabActivities;
import com.syravan.lifeapp.market.activity.Category2DetailsActivity;
import com.syravan.lifeapp.market.activity.CategoryDZItemListActivity;
import com.syravan.lifeapp.market.activity.CategoryItemListActivity;
import com.syravan.lifeapp.market.activity.MarketActivity;
import com.syravan.lifeapp.mine.activity.CommonListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import lifeapp.server.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Market categories, goods lists, special sale, search, goods details, collect. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowTabActivities.class})
public class MarketJobsTest {

    // Path of the details request whose handler two tests replace to change or fail the details
    // reply.
    static final String RC = "/CRM/RepertoryController.aspx";

    @Before
    public void start() {
        Host.restart();
    }

    // Walks the view tree depth first and adds each TextView's text and a space, e.g. a row with a
    // name and a price gives "name price ".
    static String texts(View v) {
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView) {
            s.append(((TextView) v).getText()).append(' ');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    // Builds every row through getView(i, null, list), so rows off screen are read too; each row
    // ends in '|', giving "a |b |" for two one-text rows.
    static String rows(AdapterView<?> list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            s.append(texts(list.getAdapter().getView(i, null, list))).append('|');
        }
        return s.toString();
    }

    // Looks up the view in a freshly built row; a click on it runs the same listener the row on
    // screen would have.
    static View row(AdapterView<?> list, int i, int id) {
        return list.getAdapter().getView(i, null, list).findViewById(id);
    }

    /** With the cart empty once the list has loaded, row 1's quick add shows the badge with 1. */
    static void quickAddShowsBadge(AdapterView<?> list, TextView badge) {
        // Waits for the cart-count reply first, so the badge is checked after it is set, not
        // before.
        assertTrue(Host.waitForReplies());
        assertEquals(View.INVISIBLE, badge.getVisibility());
        row(list, 1, R.id.iv_add_cart).performClick();
        assertTrue(Host.waitForToast("添加购物车成功"));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    static <T extends Activity> T open(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    // Takes the newest started intent and fails unless its component is cls.
    static Intent next(Activity a, Class<?> cls) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T extends Activity> T open(Class<T> cls, String... kv) {
        return open(cls, intent(cls, kv));
    }

    // kv holds keys at even and values at odd indexes, so its length must be even or kv[k + 1] is
    // out of range.
    static Intent intent(Class<?> cls, String... kv) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k < kv.length; k += 2) {
            i.putExtra(kv[k], kv[k + 1]);
        }
        return i;
    }

    /** The Volley request queues running (each has one cache thread until it is stopped). */
    static long queues() {
        // Counts live CacheDispatcher threads; one belongs to each running Volley queue.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count();
    }

    /** Opens the screen, resumes it once more and closes it: no request queue of it is left running. */
    static void closingStopsItsQueue(Class<? extends Activity> cls, String... kv) {
        // Counts first, so queues already running for other screens don't affect the result.
        long before = queues();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent(cls, kv)).setup();
        assertTrue(Host.waitForReplies());
        // A pause and resume after loading, so a queue made again on resume is caught too.
        c.pause().resume();
        assertTrue(Host.waitForReplies());
        c.pause().stop().destroy();
        // The wait's message names the screen whose queue was left running.
        assertTrue(cls.getSimpleName(), Host.waitFor(() -> queues() == before));
    }

    // The click switches the tab host, so the current local activity afterwards is that tab's
    // screen.
    static Activity tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static AdapterView<?> list(Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    /** The user's cart line of these goods in the stand-in, or null. */
    static JsonObject cartLine(String goodsId) {
        // Only user "1"'s lines are searched, and the first line with the goods id is returned.
        for (JsonObject l : Host.server().db.where("cartlines", "UserID", "1")) {
            if (l.get("GoodsID").getAsString().equals(goodsId)) {
                return l;
            }
        }
        return null;
    }

    // Opens the goods list of category value, waits until row exists (count > row), taps it and
    // waits until the details show the stock text before returning.
    static Category2DetailsActivity details(String value, int row) {
        CategoryItemListActivity items = open(CategoryItemListActivity.class, "value", value);
        AdapterView<?> list = list(items, R.id.list);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() > row));
        row(list, row, R.id.ll_category2_root).performClick();
        Category2DetailsActivity d = open(Category2DetailsActivity.class, next(items, Category2DetailsActivity.class));
        assertTrue(Host.waitFor(() -> text(d, R.id.details_storeNum).startsWith("库存")));
        return d;
    }

    static String collection() {
        // Opens the collection list and returns its rows once every reply has arrived.
        CommonListActivity c = open(CommonListActivity.class, "collectionOrFooter", "collection");
        assertTrue(Host.waitForReplies());
        return rows(((PullToRefreshListView) c.findViewById(R.id.pulltolisview)).getRefreshableView());
    }

    @Test
    public void marketTabShowsCategoriesAndTheirSubCategories() {
        Activity market = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.ll_market);
        AdapterView<?> left = list(market, R.id.list);
        AdapterView<?> grid = list(market, R.id.grid);
        // Before any choice the sub-category grid shows the first category's children, three of
        // them.
        assertTrue(Host.waitFor(() -> rows(grid).equals("饼干糕点 |坚果炒货 |膨化食品 |")));
        assertEquals(8, left.getAdapter().getCount());
        assertTrue(rows(left).startsWith("休闲零食 |酒水饮料 |方便速食 |"));
        // Lets any late reply land before the click, so it can't overwrite the grid after the
        // second category is chosen.
        assertTrue(Host.waitForReplies());
        left.performItemClick(null, 1, 1);
        assertTrue(Host.waitFor(() -> rows(grid).equals("饮用水 |碳酸饮料 |茶饮果汁 |")));
        assertEquals("酒水饮料", text(market, R.id.tv_show_category));
        grid.performItemClick(null, 1, 1);
        // The sub-category tapped is passed on as the "value" extra of the goods list it opens.
        assertEquals("1022", next(market, CategoryItemListActivity.class).getStringExtra("value"));
    }

    @Test
    public void categoryGoodsShowCartBadgeAndQuickAdd() {
        Host.logIn();
        CategoryItemListActivity items = open(CategoryItemListActivity.class, "value", "1011");
        AdapterView<?> list = list(items, R.id.list);
        TextView badge = (TextView) items.findViewById(R.id.category2_cart_num);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
        assertTrue(rows(list).contains("好丽友 巧克力派 6枚装 ￥9.9    原价￥12.8"));
        quickAddShowsBadge(list, badge);
        assertEquals("1", cartLine("g02").get("Num").getAsString());
        assertEquals("9.9", cartLine("g02").get("ActualUnitPrice").getAsString());
        // A second category's list shows the same count of 1, since the badge shows the cart count
        // and not that category's goods.
        CategoryItemListActivity again = open(CategoryItemListActivity.class, "value", "1012");
        TextView badge2 = (TextView) again.findViewById(R.id.category2_cart_num);
        assertTrue(Host.waitFor(() -> badge2.getVisibility() == View.VISIBLE && badge2.getText().toString().equals("1")));
    }

    @Test
    public void specialSaleFromTheHomeGridWithQuickAdd() {
        Host.logIn();
        Activity home = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.ll_home);
        // Kind cell 5 on the home tab opens the special sale list.
        list(home, R.id.gv_home_kind).performItemClick(null, 5, 5);
        CategoryDZItemListActivity sale = open(CategoryDZItemListActivity.class, next(home, CategoryDZItemListActivity.class));
        AdapterView<?> list = list(sale, R.id.list);
        TextView badge = (TextView) sale.findViewById(R.id.category2_cart_num);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 10));
        assertTrue(rows(list).startsWith("好丽友 巧克力派 6枚装 ￥9.9"));
        quickAddShowsBadge(list, badge);
        assertEquals("29.9", cartLine("g04").get("ActualUnitPrice").getAsString());
    }

    @Test
    public void searchListsGoodsWhoseNamesHoldTheKeyword() {
        Activity market = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.ll_market);
        market.findViewById(R.id.et_keyword).performClick();
        SearchActivity search = open(SearchActivity.class, next(market, SearchActivity.class));
        ((TextView) search.findViewById(R.id.et_search_keyword)).setText("牛肉面");
        search.findViewById(R.id.ll_search_right_search).performClick();
        AdapterView<?> list = list(search, R.id.search_list);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
        assertTrue(rows(list).contains("康师傅 红烧牛肉面 5连包"));
        assertTrue(rows(list).contains("统一 老坛酸菜牛肉面 桶装"));
        row(list, 0, R.id.ll_category2_root).performClick();
        assertEquals("g13", next(search, Category2DetailsActivity.class).getStringExtra("goodsid"));
        // Removing g01's guided price makes its row take the branch that hides the old price.
        Host.server().db.find("goods", "GoodsID", "g01").remove("GuidedPrice");
        for (String key : new String[] {"好丽友", "奥利奥"}) { // the first row drawn again for goods without a guided price
            ((TextView) search.findViewById(R.id.et_search_keyword)).setText(key);
            search.findViewById(R.id.ll_search_right_search).performClick();
            // Each search replaces the list with one result, and the wait ends only when the first
            // child shows the new keyword.
            assertTrue(Host.waitFor(() -> list.getChildCount() == 1 && texts(list.getChildAt(0)).startsWith(key)));
        }
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.details_old_price).getVisibility());
        assertEquals("￥6.5", ((TextView) list.getChildAt(0).findViewById(R.id.tv_goods_price)).getText().toString());
    }

    @Test
    public void goodsDetailsQuantityAndAddToCart() {
        Host.logIn();
        Category2DetailsActivity d = details("1011", 1);
        assertEquals("好丽友 巧克力派 6枚装", text(d, R.id.details_title));
        assertEquals("￥9.9", text(d, R.id.details_dzprice));
        assertEquals("￥12.8", text(d, R.id.details_old_price));
        assertEquals("库存:25", text(d, R.id.details_storeNum));
        assertEquals("销量:86", text(d, R.id.details_saleNum));
        assertEquals("商品评价(12)", text(d, R.id.details_evaluate));
        assertEquals(4, ((ViewPager) d.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(4, list(d, R.id.horizontalListView).getAdapter().getCount());
        assertEquals("0", text(d, R.id.details_cart_num));
        // Two adds and one sub take the quantity from 1 to 2, and that 2 is what gets added.
        d.findViewById(R.id.details_add).performClick();
        d.findViewById(R.id.details_add).performClick();
        d.findViewById(R.id.details_sub).performClick();
        assertEquals("2", text(d, R.id.details_num));
        d.findViewById(R.id.details_add_cart).performClick();
        assertTrue(Host.waitForToast("添加成功"));
        assertEquals("2", text(d, R.id.details_cart_num));
        assertEquals("2", cartLine("g02").get("Num").getAsString());
    }

    @Test
    public void collectAndUncollectGoodsAndFruit() {
        Host.logIn();
        Category2DetailsActivity d = details("1011", 0);
        d.findViewById(R.id.details_collect).performClick();
        assertTrue(Host.waitForToast("收藏成功"));
        FruitDetailActivity f = open(FruitDetailActivity.class,
                "title", "砀山梨", "GoodsID", "f02", "discountprice", "5.8", "MainEntrepotID", "e1");
        f.findViewById(R.id.details_collect).performClick();
        // The fruit collect shows no checked toast, so the wait is on the collections table
        // reaching two rows.
        assertTrue(Host.waitFor(() -> Host.server().db.table("collections").size() == 2));
        String both = collection();
        assertTrue(both, both.contains("奥利奥 原味夹心饼干 116g") && both.contains("砀山酥梨"));
        // Clicking collect again on collected goods uncollects them; only the fruit is left in the
        // list.
        d.findViewById(R.id.details_collect).performClick();
        assertTrue(Host.waitForToast("取消收藏成功"));
        String left = collection();
        assertFalse(left.contains("奥利奥"));
        assertTrue(left.contains("砀山酥梨"));
    }

    @Test
    public void loggedOutAddAndCollectOpenLoginAndStoreNothing() {
        CategoryItemListActivity items = open(CategoryItemListActivity.class, "value", "1011");
        AdapterView<?> list = list(items, R.id.list);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
        // Logged out, each add or collect starts LoginActivity, checked by next after each click.
        row(list, 0, R.id.iv_add_cart).performClick();
        next(items, LoginActivity.class);
        Category2DetailsActivity d = details("1011", 0);
        d.findViewById(R.id.details_add_cart).performClick();
        next(d, LoginActivity.class);
        d.findViewById(R.id.details_collect).performClick();
        next(d, LoginActivity.class);
        FruitDetailActivity f = open(FruitDetailActivity.class, "GoodsID", "f01");
        f.findViewById(R.id.details_add_cart).performClick();
        next(f, LoginActivity.class);
        f.findViewById(R.id.details_collect).performClick();
        next(f, LoginActivity.class);
        // Idles so a request sent by mistake would be in served before the two checks.
        Host.idleFor(300);
        assertFalse(Host.server().served.contains("ShoppingCart_get 40"));
        assertFalse(Host.server().served.contains("set_SSGoodsCollectInfo 0"));
    }

    @Test
    public void outOfStockGoodsAreNotAdded() {
        Host.logIn();
        CategoryItemListActivity items = open(CategoryItemListActivity.class, "value", "1013");
        AdapterView<?> list = list(items, R.id.list);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
        // Row 1 of category 1013 has no stock; the toast is shown at once, with no request.
        row(list, 1, R.id.iv_add_cart).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        // Clears the toast so the next check can't pass on this one.
        ShadowToast.reset();
        Category2DetailsActivity d = details("1013", 1);
        assertEquals("库存:0", text(d, R.id.details_storeNum));
        d.findViewById(R.id.details_add_cart).performClick();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        Host.idleFor(300);
        assertNull(cartLine("g06"));
    }

    @Test
    public void detailsAddWithoutCartCountFromServerCountsTheQuantity() {
        Host.logIn();
        // The details reply is only the goods record, so no cart count comes with it and the count
        // field stays empty.
        Host.server().on(RC, "RepertoryController_get", r -> Db.ok(Host.server().db.find("goods", "GoodsID", r.get("goodsid"))));
        Category2DetailsActivity d = open(Category2DetailsActivity.class,
                "goodsid", "g01", "MainEntrepotID", "e1", "typeid", "1011");
        assertTrue(Host.waitFor(() -> text(d, R.id.details_storeNum).equals("库存:40")));
        assertEquals("", text(d, R.id.details_cart_num));
        d.findViewById(R.id.details_add).performClick();
        d.findViewById(R.id.details_add_cart).performClick();
        assertTrue(Host.waitForToast("添加成功"));
        // With no count from the server the screen shows the quantity added: 1 plus one press
        // gives 2.
        assertEquals("2", text(d, R.id.details_cart_num));
        FruitDetailActivity f = open(FruitDetailActivity.class,
                "GoodsID", "f01", "discountprice", "6.8", "MainEntrepotID", "e1");
        assertTrue(Host.waitForToast("加载成功"));
        f.findViewById(R.id.details_add_cart).performClick();
        assertTrue(Host.waitForToast("添加成功"));
        // The fruit details add one, so the fruit's count shows 1.
        assertEquals("1", text(f, R.id.details_cart_num));
    }

    @Test
    public void detailsRetryAfterAnErrorShowsEachPictureOnce() {
        // Every details request fails, so the screen shows reLoad instead of details.
        Host.server().on(RC, "RepertoryController_get", r -> {
            throw new IllegalStateException("down");
        });
        Category2DetailsActivity d = open(Category2DetailsActivity.class,
                "goodsid", "g01", "MainEntrepotID", "e1", "typeid", "1011");
        assertTrue(Host.waitFor(() -> d.findViewById(R.id.reLoad) != null));
        Host.logIn();
        d.findViewById(R.id.details_add_cart).performClick(); // no details yet: nothing to add
        // After Host.restart the details reply succeeds again for the retries below.
        Host.restart();
        // Two clicks in a row send two loads; the pager and the dots must still hold four pictures
        // each, not eight.
        d.findViewById(R.id.reLoad).performClick();
        d.findViewById(R.id.reLoad).performClick();
        assertTrue(Host.waitForReplies());
        assertEquals(4, ((ViewPager) d.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(4, ((ViewGroup) d.findViewById(R.id.dot)).getChildCount());
    }

    @Test
    public void shorterCategoryListAndFailedSubCategoriesAreShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity market = tab(main, R.id.ll_market);
        assertTrue(Host.waitForReplies());
        // Position 7 is the last of the eight categories, so the selection can't stay on it once
        // the list shrinks to two.
        list(market, R.id.list).performItemClick(null, 7, 7);
        assertTrue(Host.waitForReplies());
        // The first two categories the where call returns become the reply to the next category
        // list request.
        JsonArray two = new JsonArray();
        Host.server().db.where("categories", "parentid", "").subList(0, 2).forEach(two::add);
        // Requests with operation "1" fail and all other category requests get the two rows, so
        // the list shrinks while the sub-category load fails.
        Host.server().on("/School/CommonInterface.aspx", "GoodsTypeInfo_get", r -> {
            if ("1".equals(r.get("operation"))) {
                throw new IllegalStateException("down");
            }
            return Db.ok(two);
        });
        // Switching away and back makes the market tab load its categories again.
        tab(main, R.id.ll_home);
        tab(main, R.id.ll_market);
        assertTrue(Host.waitForToast("加载失败"));
        assertEquals(2, list(market, R.id.list).getAdapter().getCount());
        // The selection falls back to the first category, and the progress bar is hidden even
        // though the sub-category load failed.
        assertEquals("休闲零食", text(market, R.id.tv_show_category));
        assertEquals(View.GONE, market.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void closedMarketScreensStopTheirQueues() {
        // Each market screen is opened with the extras its first request needs, and its queue must
        // end when it is closed.
        closingStopsItsQueue(MarketActivity.class);
        closingStopsItsQueue(CategoryItemListActivity.class, "value", "1011");
        closingStopsItsQueue(CategoryDZItemListActivity.class);
        closingStopsItsQueue(Category2DetailsActivity.class, "goodsid", "g01", "MainEntrepotID", "e1", "typeid", "1011");
    }
}
