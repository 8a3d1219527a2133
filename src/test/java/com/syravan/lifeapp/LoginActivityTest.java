/*
 * Tests LoginActivity against Host's server: a good login stores the current user, the chat login
 * flags and the push alias and tags, and closes the screen; a wrong password leaves no user; an
 * empty user name is refused before any request. Each test gets a restarted Host and a new
 * LoginActivity.
 */
package com.syravan.lifeapp;

import android.widget.EditText;

import com.easemob.applib.utils.HXPreferenceUtils;
import com.syravan.lifeapp.host.Host;
import com.syravan.lifeapp.net.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity login;

    @Before
    public void open() {
        Host.restart();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and clicks login; the outcome is read from toasts and app state, since the
     * request runs later.
     */
    private void logIn(String name, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(name);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    @Test
    public void logsInTheSeededUser() {
        logIn("13800000000", "123456");
        // Waits for the success toast first, since the user and push settings are stored only when
        // the reply arrives.
        assertTrue(Host.waitForToast("登录成功"));
        assertEquals("1", AppUtils.getApplication().getCurrentUser().getUserId());
        assertTrue(HXPreferenceUtils.getInstance().getSharedKeyCurrentuserIsLogin());
        assertEquals("13800000000", HXPreferenceUtils.getInstance().getCurrentUserUserName());
        assertEquals("13800000000", JPushInterface.alias);
        assertTrue(JPushInterface.tags.contains("北京航天航空大学"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefused() {
        logIn("13800000000", "654321");
        assertTrue(Host.waitForToast("用户名或密码错误"));
        assertNull(AppUtils.getApplication().getCurrentUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyUserNameSendsNothing() {
        logIn("", "123456");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        // Idles a second so a request, had one been sent, would already be in served.
        Host.idleFor(1000);
        assertTrue(Host.server().served.isEmpty());
    }
}
