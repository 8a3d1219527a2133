/*
 * Tests MainActivity's tab host and its exit. The before step restarts Host and builds the main
 * screen, which opens on the home tab; tabs are switched by clicking their layouts, and the shown
 * screen is read from the LocalActivityManager.
 */
package com.syravan.lifeapp;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.syravan.lifeapp.cart.activity.CartListActivity1;
import com.syravan.lifeapp.fruit.activity.FruitActivity;
import com.syravan.lifeapp.home.activity.HomeActivity;
import com.syravan.lifeapp.host.Host;
import com.syravan.lifeapp.host.ShadowRealTabHost;
import com.syravan.lifeapp.host.ShadowRealTabSpec;
import com.syravan.lifeapp.host.ShadowTabActivities;
import com.syravan.lifeapp.market.activity.MarketActivity;
import com.syravan.lifeapp.mine.activity.MineActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The main screen: its five tabs, and exit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowTabActivities.class})
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void start() {
        Host.restart();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void eachTabShowsItsScreen() {
        // tabs[i] must show screens[i]; home comes last, so the loop ends on the tab the screen
        // opened with.
        int[] tabs = {R.id.ll_market, R.id.ll_fruit, R.id.ll_cart, R.id.ll_wode, R.id.ll_home};
        Class<?>[] screens = {MarketActivity.class, FruitActivity.class, CartListActivity1.class, MineActivity.class, HomeActivity.class};
        TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Activity shown = main.getLocalActivityManager().getCurrentActivity();
            assertEquals(screens[i], shown.getClass());
            // The tab host's current view must be the shown activity's decor view, so the view
            // really changed and not only the current activity.
            assertSame(shown.getWindow().getDecorView(), host.getCurrentView());
            assertTrue(host.getCurrentView().isShown());
        }
    }

    @Test
    public void secondBackWithinTwoSecondsClosesEveryScreen() {
        Activity home = main.getLocalActivityManager().getCurrentActivity();
        // One key-down event is sent twice: the first press only shows the toast, and the second,
        // sent right after, finishes main and the home tab activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
        assertTrue(home.isFinishing());
    }
}
