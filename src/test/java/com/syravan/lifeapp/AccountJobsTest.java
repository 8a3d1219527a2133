/*
 * Drives the account screens under Robolectric and checks both what they show and what
 * Host.server() stores: registration, the user agreement, password reset and change, avatar
 * upload, nickname change, log-out, and the error toasts each screen shows. Each test starts from
 * Host.restart(). A test either builds a screen directly with its Intent extras or follows the
 * Intent the previous screen started, and next() turns that Intent into a running activity. Server
 * replies arrive asynchronously, so any step that depends on one goes through Host.waitFor or
 * Host.waitForToast before it asserts.
 */
package com.syravan.lifeapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.utils.HXPreferenceUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.lifeapp.activity.ChooseUniversityListActivity;
import com.syravan.lifeapp.activity.PersonInfoActivity;
import com.syravan.lifeapp.activity.UpdateNickActivity;
import com.syravan.lifeapp.host.Host;
import com.syravan.lifeapp.host.ShadowRealTabHost;
import com.syravan.lifeapp.host.ShadowRealTabSpec;
import com.syravan.lifeapp.host.ShadowTabActivities;
import com.syravan.lifeapp.mine.activity.MineActivity;
import com.syravan.lifeapp.mine.activity.SettingActivity;
import com.syravan.lifeapp.net.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.syravan.lifeapp.MarketJobsTest.closingStopsItsQueue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, user agreement, reset and change password, avatar, nickname, log out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowTabActivities.class})
public class AccountJobsTest {

    // Runs before every test, so each one starts from the state Host.restart() sets up rather than
    // the records and login left by an earlier test.
    @Before
    public void start() {
        Host.restart();
    }

    // Casts without a check, so id must name an EditText in a's content; a missing view fails with
    // a NullPointerException and a view of another kind with a ClassCastException.
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    // Works with any TextView, EditText included, because EditText extends TextView.
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen the last click started, built from its Intent. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the Intent it returns, so calling next twice after one
        // click gives a different result the second time. If the click started nothing, i is null
        // and the next line throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        try {
            // The class is looked up by the Intent's component name, and the same Intent is passed
            // in so its extras reach the new screen. setup() takes the screen through create,
            // start and resume before it is returned; the unchecked cast fails only at the
            // caller's assignment.
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last SMS code the stand-in sent to this phone. */
    private static String sms(String phone) {
        // Takes the last entry of every code stored for this mobile, so after two requests only
        // the newer code is typed. If no code was stored, size() - 1 is -1 and get throws.
        List<JsonObject> sent = Host.server().db.where("vcodes", "mobile", phone);
        return sent.get(sent.size() - 1).get("vcode").getAsString();
    }

    private static JsonObject user(String phone) {
        // The tests assert null from this lookup for a phone that was never registered.
        return Host.server().db.find("users", "UserName", phone);
    }

    // Builds a new LoginActivity on each call, so it still works after earlier screens have
    // finished. Returning whether the success toast appeared lets a test assert that a bad
    // password fails as well as that a good one succeeds.
    private static boolean logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, phone);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login).performClick();
        return Host.waitForToast("登录成功");
    }

    /** Step 1 of registration or password reset: ask for the SMS code, type it, go on. */
    private static void smsStep(Activity step1, int phoneId, int codeId, int nextId, String phone, String sent) {
        type(step1, phoneId, phone);
        step1.findViewById(R.id.btn_get_vcode).performClick();
        // The register and reset screens word this toast differently, so the caller passes the
        // expected text.
        assertTrue(Host.waitForToast(sent));
        // The code is read only after the toast, because the request the button sent is what
        // stores it on the server.
        type(step1, codeId, sms(phone));
        step1.findViewById(nextId).performClick();
        // peek leaves the started Intent in place, so the caller's next() can still consume it.
        assertTrue(Host.waitFor(() -> shadowOf(step1).peekNextStartedActivity() != null));
    }

    @Test
    public void registersWithSmsCodeAndSchoolThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        // The generic type is inferred from the assignment, so if the click opened some other
        // screen the test fails here with a ClassCastException.
        RegisterActivity1 r1 = next(login);
        smsStep(r1, R.id.register_phone, R.id.register_vcode, R.id.register_next, "13900000001", "短信已发出，请注意查收");
        RegisterActivity2 r2 = next(r1);
        r2.findViewById(R.id.rl_register_university).performClick();
        // The university picker is started for a result. Its Intent is kept so that the result can
        // later be delivered against the same request.
        Intent pick = shadowOf(r2).getNextStartedActivityForResult().intent;
        ChooseUniversityListActivity schools = Robolectric.buildActivity(ChooseUniversityListActivity.class, pick).setup().get();
        ListView list = ((PullToRefreshListView) schools.findViewById(R.id.pulltolisview)).getRefreshableView();
        // The rows come from an asynchronous request. The test waits for more than three because
        // it clicks position 2 next.
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() > 3));
        list.performItemClick(null, 2, 0);
        // Robolectric does not carry a result between separately built activities, so the code and
        // Intent the picker set are handed to r2 by hand.
        shadowOf(r2).receiveResult(pick, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
        assertEquals("北京理工大学", text(r2, R.id.tv_register_university));
        type(r2, R.id.register_password, "abc123");
        type(r2, R.id.register_repassword, "abc123");
        r2.findViewById(R.id.btn_done).performClick();
        assertTrue(Host.waitForToast("注册成功"));
        // Finishing registration closes every screen in the chain, including the login screen it
        // started from.
        assertTrue(r1.isFinishing() && r2.isFinishing() && login.isFinishing());
        // Registration also leaves the new user logged in on the application object.
        assertEquals("13900000001", AppUtils.getApplication().getCurrentUser().getUserName());
        assertEquals("北京理工大学", user("13900000001").get("UniversityName").getAsString());
        assertTrue(logIn("13900000001", "abc123"));
    }

    @Test
    public void userAgreementOpensFromRegistrationAndGoesBack() {
        RegisterActivity1 r1 = Robolectric.buildActivity(RegisterActivity1.class).setup().get();
        r1.findViewById(R.id.tv_user_protocol).performClick();
        Activity protocol = next(r1);
        assertEquals(com.syravan.lifeapp.activity.UserProtocolActivity.class, protocol.getClass());
        assertEquals("用户协议", text(protocol, R.id.title_name_text));
        // The title bar's back area finishes the agreement screen and starts no new one.
        protocol.findViewById(R.id.ll_title_left_back).performClick();
        assertTrue(protocol.isFinishing());
    }

    @Test
    public void resetsForgottenPasswordThenLogsInWithIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_find_password).performClick();
        UpdateActivity1 u1 = next(login);
        smsStep(u1, R.id.update_phone, R.id.update_vcode, R.id.update_next, "13800000000", "短信已发送，请注意查收");
        UpdateActivity2 u2 = next(u1);
        // When the reset is reached from the login screen, the old-password row is hidden.
        // changePassword shows the settings route, where that row is filled in.
        assertEquals(View.GONE, u2.findViewById(R.id.ll_update_oldpassword).getVisibility());
        type(u2, R.id.update_password, "newpass1");
        type(u2, R.id.update_repassword, "newpass1");
        u2.findViewById(R.id.btn_done).performClick();
        assertTrue(Host.waitForToast("修改成功"));
        assertTrue(u2.isFinishing() && u1.isFinishing() && login.isFinishing());
        // The seeded password must stop working, which shows the reset replaced the stored value.
        assertFalse(logIn("13800000000", "123456"));
        assertTrue(logIn("13800000000", "newpass1"));
    }

    /** Settings → change password; the old one is checked by the stand-in. */
    private UpdateActivity2 changePassword(String old) {
        // Logs in through Host.logIn() instead of the login screen, then takes settings into the
        // same two reset screens. The final click is not waited on, so each caller checks for the
        // toast it expects. The new password is always 654321.
        Host.logIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_setting_set_password).performClick();
        UpdateActivity1 u1 = next(settings);
        smsStep(u1, R.id.update_phone, R.id.update_vcode, R.id.update_next, "13800000000", "短信已发送，请注意查收");
        UpdateActivity2 u2 = next(u1);
        type(u2, R.id.update_oldpassword, old);
        type(u2, R.id.update_password, "654321");
        type(u2, R.id.update_repassword, "654321");
        u2.findViewById(R.id.btn_done).performClick();
        return u2;
    }

    @Test
    public void changesPasswordFromSettings() {
        UpdateActivity2 u2 = changePassword("123456");
        assertTrue(Host.waitForToast("修改成功"));
        assertTrue(u2.isFinishing());
        // Entries in served read as an action followed by an operation number; this one is the
        // request the password change sent.
        assertTrue(Host.server().served.contains("Register_set 2"));
        assertTrue(logIn("13800000000", "654321"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadsCroppedAvatarAndMinePageShowsIt() throws Exception {
        // Gives the seeded user an existing avatar file name, so the Mine page has a picture to
        // load before any upload.
        Host.server().db.find("users", "UserName", "13800000000").addProperty("Ext", "old.jpg");
        assertTrue(logIn("13800000000", "123456"));
        ActivityController<MineActivity> mine = Robolectric.buildActivity(MineActivity.class).setup();
        ImageView head = (ImageView) mine.get().findViewById(R.id.iv_mine_head);
        // The first picture is 120 pixels wide, which tells it apart from the 160-wide upload.
        assertTrue(Host.waitFor(() -> shown(head) != null && shown(head).getWidth() == 120)); // the stand-in's old avatar
        mine.get().findViewById(R.id.ll_mine_userinfo).performClick();
        PersonInfoActivity info = next(mine.get());
        pickAvatar(info);
        assertTrue(Host.waitForToast("图片上传成功"));
        // The stored JPEG is 160 wide, the width of the 160 by 200 bitmap that pickAvatar returns
        // as the crop answer.
        byte[] jpeg = Host.server().db.file("/Content/images/UserImg/1/a.jpg");
        Bitmap stored = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(160, stored.getWidth());
        // Pausing and resuming makes the Mine screen go through its resume path again and reload
        // the head picture.
        mine.pause().resume();
        // A 4:5 shape matches the upload, because 160 × 5 = 800 = 200 × 4. The check uses the
        // ratio, not the exact size.
        assertTrue(Host.waitFor(() -> shown(head) != null && shown(head).getWidth() * 5 == shown(head).getHeight() * 4));
        int px = shown(head).getPixel(shown(head).getWidth() / 2, shown(head).getHeight() / 2);
        // The centre pixel must be strongly red with little green, which shows that the solid red
        // crop is the picture displayed. The thresholds leave room for JPEG loss.
        assertTrue(Color.red(px) > 200 && Color.green(px) < 60);
        // A new MainActivity must also show the new avatar, not the old one.
        ImageView restored = (ImageView) restartOnMine().findViewById(R.id.iv_mine_head);
        assertTrue(Host.waitFor(() -> shown(restored) != null && shown(restored).getWidth() * 5 == shown(restored).getHeight() * 4));
    }

    /** The picture an image view shows, or null. */
    private static Bitmap shown(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    /** A restart: a new MainActivity restores the saved login; its Mine tab. */
    private static Activity restartOnMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_wode).performClick();
        // The tab host runs each tab as a child activity, so the Mine tab is fetched from the
        // LocalActivityManager after its tab is clicked.
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** The gallery then the system crop answer, as the system hands them back. */
    private static void pickAvatar(PersonInfoActivity info) {
        info.findViewById(R.id.rl_person_info_head).performClick();
        // The head row opens a dialog of choices. The gallery choice is found by its label
        // anywhere in the dialog's view tree.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去相册选择头像");
        ShadowActivity s = shadowOf(info);
        Intent gallery = s.getNextStartedActivityForResult().intent;
        // The gallery answer carries only a file Uri. The screen has to follow it with a crop
        // request, which the next lines consume.
        s.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/me.jpg")));
        Intent crop = s.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap photo = Bitmap.createBitmap(160, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The crop answer carries the bitmap in the data extra. A solid red 160 by 200 bitmap lets
        // the later checks recognise it by size, shape and colour.
        s.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    // Searches depth-first for the first TextView, Button included, whose text equals label, and
    // returns performClick's result. If a match has no click listener, the search carries on
    // through later siblings.
    private static boolean click(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        // The instanceof test is in the loop condition, so a view that is not a group skips the
        // loop and returns false.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void changesNicknameAndMinePageShowsIt() {
        assertTrue(logIn("13800000000", "123456"));
        ActivityController<MineActivity> mine = Robolectric.buildActivity(MineActivity.class).setup();
        mine.get().findViewById(R.id.ll_mine_userinfo).performClick();
        PersonInfoActivity info = next(mine.get());
        info.findViewById(R.id.rl_person_info_nick).performClick();
        UpdateNickActivity nick = next(info);
        // The nickname field opens filled with the seeded user's current nickname.
        assertEquals("测试用户", text(nick, R.id.cet_update_nick));
        type(nick, R.id.cet_update_nick, "小明");
        nick.findViewById(R.id.ll_title_right_text).performClick();
        assertTrue(Host.waitForToast("修改成功"));
        assertTrue(nick.isFinishing());
        // The most recent dialog, shown while the request runs, must be closed once the reply
        // arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("小明", user("13800000000").get("Nickname").getAsString());
        mine.pause().resume();
        assertEquals("小明", text(mine.get(), R.id.mine_nick));
        // The new nickname must also survive a new MainActivity that rebuilds the Mine tab.
        assertEquals("小明", text(restartOnMine(), R.id.mine_nick));
    }

    @Test
    public void logsOutAndRestartFindsNobody() {
        assertTrue(logIn("13800000000", "123456"));
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.iv_title_right_img).performClick();
        SettingActivity settings = next(mine);
        settings.findViewById(R.id.ll_setting_logout).performClick();
        assertTrue(settings.isFinishing());
        assertNull(AppUtils.getApplication().getCurrentUser());
        // Log-out also clears the chat library's saved login flag and user id. Without that, a new
        // MainActivity could restore the login.
        assertFalse(HXPreferenceUtils.getInstance().getSharedKeyCurrentuserIsLogin());
        assertNull(HXPreferenceUtils.getInstance().getCurrentUserID());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_wode).performClick();
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        assertNull(AppUtils.getApplication().getCurrentUser());
        // center_page being visible means the tab shows its logged-out panel.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.center_page).getVisibility());
    }

    @Test
    public void registrationMistakesShowTheirMessages() {
        RegisterActivity1 r1 = Robolectric.buildActivity(RegisterActivity1.class).setup().get();
        type(r1, R.id.register_phone, "13800000000");
        r1.findViewById(R.id.btn_get_vcode).performClick();
        // A phone that is already registered is refused when a code is requested, before any code
        // is stored.
        assertTrue(Host.waitForToast("此用户已存在"));
        type(r1, R.id.register_phone, "13900000002");
        r1.findViewById(R.id.btn_get_vcode).performClick();
        assertTrue(Host.waitForToast("短信已发出，请注意查收"));
        type(r1, R.id.register_vcode, "abcdef");
        r1.findViewById(R.id.register_next).performClick();
        assertTrue(Host.waitForToast("验证码不正确"));
        // A wrong code only shows a toast. The null here shows that no step-2 screen was started.
        assertNull(shadowOf(r1).getNextStartedActivity());
        // Step 2 is built directly with just the phone extra, so its checks run without repeating
        // step 1.
        Intent i = new Intent().putExtra("phone", "13900000002");
        RegisterActivity2 r2 = Robolectric.buildActivity(RegisterActivity2.class, i).setup().get();
        type(r2, R.id.register_password, "abc123");
        type(r2, R.id.register_repassword, "abc124");
        r2.findViewById(R.id.btn_done).performClick();
        // These checks happen on the screen itself: the toast is read at once, without waiting for
        // any server reply.
        assertEquals("两次密码不一样", ShadowToast.getTextOfLatestToast());
        // Five characters is below the 6–20 range.
        type(r2, R.id.register_password, "abc12");
        type(r2, R.id.register_repassword, "abc12");
        r2.findViewById(R.id.btn_done).performClick();
        assertEquals("密码位数在6-20位", ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt created the user on the server.
        assertNull(user("13900000002"));
    }

    @Test
    public void passwordMistakesShowTheirMessagesAndKeepTheScreen() {
        // The page extra set to login selects the entry from the login screen, so the
        // unknown-phone check runs on the code request.
        UpdateActivity1 u1 = Robolectric.buildActivity(UpdateActivity1.class, new Intent().putExtra("page", "login")).setup().get();
        type(u1, R.id.update_phone, "13911111111");
        u1.findViewById(R.id.btn_get_vcode).performClick();
        assertTrue(Host.waitForToast("此用户不存在"));
        // changePassword logs in first and gives wrong1 as the old password.
        UpdateActivity2 u2 = changePassword("wrong1");
        assertTrue(Host.waitForToast("修改失败"));
        assertFalse(u2.isFinishing());
        // The stored password still equals its seeded value, so the failed change wrote nothing.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", user("13800000000").get("Password").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nicknameAndAvatarFailuresAreShown() {
        // Logging in as user id 999 makes the nickname save and the avatar upload below fail.
        Host.logIn().setUserId("999");
        UpdateNickActivity nick = Robolectric.buildActivity(UpdateNickActivity.class).setup().get();
        // An empty nickname is refused on the screen, with a toast read at once.
        type(nick, R.id.cet_update_nick, "");
        nick.findViewById(R.id.ll_title_right_text).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(nick, R.id.cet_update_nick, "小红");
        nick.findViewById(R.id.ll_title_right_text).performClick();
        assertTrue(Host.waitForToast("修改失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clears recorded toasts, so the next waitForToast cannot match the failure toast from the
        // previous step.
        ShadowToast.reset();
        // From here every Register_set request to this path throws inside the server handler,
        // which covers a request that errors instead of answering with a failure.
        Host.server().on("/School/CommonInterface.aspx", "Register_set", r -> {
            throw new RuntimeException("down");
        });
        nick.findViewById(R.id.ll_title_right_text).performClick();
        assertTrue(Host.waitForToast("修改失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A new info screen under the same user 999 takes the avatar through to a failed upload.
        pickAvatar(Robolectric.buildActivity(PersonInfoActivity.class).setup().get());
        assertTrue(Host.waitForToast("图片上传失败"));
    }

    @Test
    public void closedAccountScreensStopTheirQueues() {
        // The extra arguments are Intent extras given as name and value pairs, which some screens
        // need before they can open.
        closingStopsItsQueue(LoginActivity.class);
        closingStopsItsQueue(RegisterActivity1.class);
        closingStopsItsQueue(RegisterActivity2.class, "phone", "13900000001", "vcode", "1234");
        closingStopsItsQueue(UpdateActivity1.class, "page", "login");
        closingStopsItsQueue(UpdateActivity2.class, "page", "login");
        closingStopsItsQueue(ChooseUniversityListActivity.class);
        // The nickname and info screens need a logged-in user, so Host.logIn() comes before them.
        Host.logIn();
        closingStopsItsQueue(UpdateNickActivity.class);
        closingStopsItsQueue(PersonInfoActivity.class);
    }
}
