/*
 * Robolectric tests drive the fruit tab from the main screen through its category list, a
 * category's fruit grid and the fruit details screen, and check the cart line that adding writes
 * on the server. Each test starts after Host.restart, and the counts asserted, such as six fruits
 * in the grid, assume the data that leaves. Screens are reached with helpers from MarketJobsTest:
 * tab clicks a tab and returns its activity, next takes the last started intent and checks its
 * class, and open builds that intent's activity. Each next call must follow the click that started
 * the activity it expects.
 */
package com.syravan.lifeapp;

import android.app.Activity;
import android.widget.AdapterView;

import com.syravan.lifeapp.fruit.activity.FruitActivity;
import com.syravan.lifeapp.fruit.activity.FruitAllActivity;
import com.syravan.lifeapp.fruit.activity.FruitDetailActivity;
import com.syravan.lifeapp.host.Host;
import com.syravan.lifeapp.host.ShadowRealTabHost;
import com.syravan.lifeapp.host.ShadowRealTabSpec;
import com.syravan.lifeapp.host.ShadowTabActivities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.syravan.lifeapp.MarketJobsTest.cartLine;
import static com.syravan.lifeapp.MarketJobsTest.closingStopsItsQueue;
import static com.syravan.lifeapp.MarketJobsTest.list;
import static com.syravan.lifeapp.MarketJobsTest.next;
import static com.syravan.lifeapp.MarketJobsTest.open;
import static com.syravan.lifeapp.MarketJobsTest.row;
import static com.syravan.lifeapp.MarketJobsTest.rows;
import static com.syravan.lifeapp.MarketJobsTest.tab;
import static com.syravan.lifeapp.MarketJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Fruit list and categories, fruit details and add to cart. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowTabActivities.class})
public class FruitJobsTest {

    // Runs before every test, so no test reads cart lines or a login left by an earlier one.
    @Before
    public void start() {
        Host.restart();
    }

    // Builds the main screen through setup (create, start, resume); until a tab is clicked its
    // current activity is the home tab.
    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void fruitTabAndFruitCategories() {
        MainActivity main = main();
        Activity fruit = tab(main, R.id.ll_fruit);
        AdapterView<?> grid = list(fruit, R.id.gv_fruit);
        // The grid fills from a reply that arrives later, so the test polls until all six fruits
        // are there before reading any row.
        assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 6));
        assertTrue(rows(grid).startsWith("红富士苹果 ￥6.8/斤 ￥8.8 |"));
        // The title bar's right image opens the list of all fruit categories, which next then
        // expects as the started activity.
        fruit.findViewById(R.id.ll_title_right_img).performClick();
        FruitAllActivity all = open(FruitAllActivity.class, next(fruit, FruitAllActivity.class));
        AdapterView<?> kinds = list(all, R.id.lv_fruit_all);
        assertTrue(Host.waitFor(() -> rows(kinds).equals("时令水果 |进口水果 |果切拼盘 |")));
        // Position 1 is the second category row; the FruitActivity it starts must show only that
        // category's two fruits and its name as the title.
        kinds.performItemClick(null, 1, 1);
        FruitActivity imported = open(FruitActivity.class, next(all, FruitActivity.class));
        AdapterView<?> grid2 = list(imported, R.id.gv_fruit);
        assertTrue(Host.waitFor(() -> grid2.getAdapter().getCount() == 2));
        assertTrue(rows(grid2).startsWith("佳沛奇异果 ￥35/盒"));
        assertTrue(rows(grid2).contains("智利车厘子 ￥45/盒"));
        assertEquals("进口水果", text(imported, R.id.title_name_text));
    }

    @Test
    public void fruitDetailsAddToCartAndReopenFromTheCart() {
        // Logging in first lets add-to-cart reach the server instead of starting the login screen.
        Host.logIn();
        MainActivity main = main();
        Activity fruit = tab(main, R.id.ll_fruit);
        AdapterView<?> grid = list(fruit, R.id.gv_fruit);
        assertTrue(Host.waitFor(() -> grid.getAdapter().getCount() == 6));
        grid.performItemClick(null, 0, 0);
        FruitDetailActivity d = open(FruitDetailActivity.class, next(fruit, FruitDetailActivity.class));
        assertTrue(Host.waitFor(() -> text(d, R.id.tv_goodsname).equals("【品名】：红富士苹果")));
        assertEquals("【产地】：山东烟台", text(d, R.id.tv_address));
        assertEquals("￥6.8", text(d, R.id.tv_price));
        // One press of the add button raises the quantity from 1 to 2, so the cart count and the
        // server line's Num both become 2.
        d.findViewById(R.id.details_add).performClick();
        d.findViewById(R.id.details_add_cart).performClick();
        assertTrue(Host.waitForToast("添加成功"));
        assertEquals("2", text(d, R.id.details_cart_num));
        assertEquals("2", cartLine("f01").get("Num").getAsString());
        assertEquals("6.8", cartLine("f01").get("ActualUnitPrice").getAsString());
        Activity cart = tab(main, R.id.ll_cart);
        AdapterView<?> lines = list(cart, R.id.cart_list);
        assertTrue(rows(lines), Host.waitFor(() -> rows(lines).contains("烟台红富士苹果")));
        // Tapping a cart row's root view reopens the same goods' details, this time started from
        // the cart tab.
        row(lines, 0, R.id.item_market_cart_root).performClick();
        FruitDetailActivity again = open(FruitDetailActivity.class, next(cart, FruitDetailActivity.class));
        assertTrue(Host.waitFor(() -> text(again, R.id.tv_goodsname).equals("【品名】：红富士苹果")));
        assertEquals("￥6.8", text(again, R.id.tv_price));
    }

    @Test
    public void closedFruitScreensStopTheirQueues() {
        // Extras after the class go in key, value pairs, giving each screen the data it needs to
        // send its first request.
        closingStopsItsQueue(FruitActivity.class, "fruit", "category", "title", "进口水果", "value", "2002");
        closingStopsItsQueue(FruitAllActivity.class);
        closingStopsItsQueue(FruitDetailActivity.class, "GoodsID", "f01", "discountprice", "6.8", "MainEntrepotID", "e1");
    }
}
