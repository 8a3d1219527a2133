/*
 * Robolectric tests for the second-hand goods screens: browsing by kind, showing an item, posting
 * and editing with photos, marking an item sold or deleting it, and the failure toasts. Screens
 * are chained the way a device runs them. next checks the next started intent and builds that
 * activity, back hands a finished screen's result to the screen that opened it, and tap finds a
 * list row by its text. Each test reads and changes the StubServer's db, which is taken from
 * Host.restart() before every test. It then asserts both the views and the db rows or the
 * server.served log.
 */
package com.syravan.lifeapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.google.gson.JsonObject;
import com.king.photo.activity.AlbumActivity;
import com.syravan.lifeapp.host.Host;
import com.syravan.lifeapp.host.ShadowRealTabHost;
import com.syravan.lifeapp.host.ShadowRealTabSpec;
import com.syravan.lifeapp.host.ShadowTabActivities;
import com.syravan.lifeapp.net.util.AppUtils;
import com.syravan.lifeapp.second.activity.MyselfReleaseSecondListActivity;
import com.syravan.lifeapp.second.activity.SecondActivity;
import com.syravan.lifeapp.second.activity.SecondAddActivity;
import com.syravan.lifeapp.second.activity.SecondDetailActivity;
import com.syravan.lifeapp.second.activity.SecondKindsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import lifeapp.server.Db;
import lifeapp.server.StubServer;

import static com.syravan.lifeapp.MarketJobsTest.closingStopsItsQueue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Second-hand goods. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowTabActivities.class})
public class SecondHandJobsTest {

    // server and db are replaced before every test, and main is built lazily by tab and reused
    // until a test sets it back to null.
    private StubServer server;
    private Db db;
    private MainActivity main;

    @Before
    public void start() {
        server = Host.restart();
        db = server.db;
    }

    // The first call builds MainActivity. Later calls only click the tab, so every tab shares the
    // same host.
    private Activity tab(int id) {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        main.findViewById(id).performClick();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** Opens the next screen the activity started, as a device would. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // The intent is peeked first so a wrong target fails with a class-name mismatch. It is
        // only consumed once the activity is built from it.
        Intent i = shadowOf(from).peekNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private void back(Activity from, Activity to) {
        ShadowActivity s = shadowOf(from);
        // The finished screen's own intent is passed as the request, together with the result code
        // and data it set, which stands in for the system's result delivery.
        shadowOf(to).receiveResult(from.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    private static void tap(Activity a, int listId, String text) {
        AdapterView<?> v = (AdapterView<?>) a.findViewById(listId);
        // The rows may load asynchronously, so this waits until some row shows the text before
        // clicking it. The click passes a null view and the row's position as its id argument.
        assertTrue(Host.waitFor(() -> pos(v, text) >= 0));
        v.performItemClick(null, pos(v, text), 0);
    }

    private static int pos(AdapterView<?> v, String text) {
        for (int i = 0; i < v.getAdapter().getCount(); i++) {
            // Each row is built through the adapter's getView, so rows that are off screen are
            // searched too. The result is -1 when no row has the text.
            if (find(v.getAdapter().getView(i, null, (ViewGroup) v), text) != null) {
                return i;
            }
        }
        return -1;
    }

    private static View find(View v, String text) {
        // The search is depth-first and the text must match exactly. The first matching TextView
        // in child order is returned, or null if there is none.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Two pictures in the device's media store, as the album reads them. */
    private static void twoPictures() throws Exception {
        // The album reads the media store, so read permission is granted before the two images are
        // inserted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        for (int color : new int[] {0xFFFF0000, 0xFF0000FF}) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, color + ".jpg");
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Each picture is a 40 by 30 bitmap filled with one colour and compressed to JPEG.
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(color);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The supplier gives the inserted URI a fresh stream over the same JPEG bytes each
            // time the URI is opened.
            shadowOf(r).registerInputStreamSupplier(r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
                    () -> new ByteArrayInputStream(out.toByteArray()));
        }
    }

    /** Fills the form, picks the kind and n pictures, and confirms. */
    private void post(SecondAddActivity add, String title, int kind, int pictures) {
        type(add, R.id.et_title, title);
        type(add, R.id.et_depict, "八成新");
        type(add, R.id.et_price, "99");
        pickKind(add, kind);
        pictures(add, pictures);
        // Toasts are cleared just before release, so later toast counts and texts only cover what
        // happens after this post.
        ShadowToast.reset();
        add.findViewById(R.id.btn_release).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void pictures(SecondAddActivity add, int pictures) {
        add.findViewById(R.id.iv_upload).performClick();
        // The upload button opens a dialog, and the album option in it is found by its label
        // inside the dialog's decor view.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去相册选择").performClick();
        AlbumActivity album = next(add, AlbumActivity.class);
        AdapterView<?> grid = (AdapterView<?>) album.findViewById(R.id.gv_album);
        assertEquals(2, grid.getAdapter().getCount());
        for (int i = 0; i < pictures; i++) {
            // Cells are clicked by position from 0, so pictures must be at most 2, the number of
            // images twoPictures added.
            grid.performItemClick(null, i, i);
        }
        album.findViewById(R.id.tv_album_done).performClick();
        // Done must end the album with result code 20 before the selection is handed back to the
        // add screen.
        assertEquals(20, shadowOf(album).getResultCode());
        back(album, add);
    }

    private static void pickKind(SecondAddActivity add, int kind) {
        // The kinds list is loaded from the server, so all replies are awaited before the dialog
        // is opened. clickOnItem takes a 0-based index.
        assertTrue(Host.waitForReplies()); // the kinds loaded
        add.findViewById(R.id.ll_kinds).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(kind);
    }

    private SecondDetailActivity homeItem(String name) {
        Activity home = tab(R.id.ll_home);
        tap(home, R.id.gv_home_second, name);
        SecondDetailActivity d = next(home, SecondDetailActivity.class);
        // The detail screen fills in after its reply arrives, so the title text is awaited before
        // the screen is returned.
        assertTrue(Host.waitFor(() -> name.equals(text(d, R.id.tv_second_details_goodsname))));
        return d;
    }

    private List<JsonObject> photos(String id) {
        // This returns the photo rows stored in shimages for the given goods id.
        return db.where("shimages", "SHGoodsID", id);
    }

    @Test
    public void browsesKindsFromHome() {
        Activity home = tab(R.id.ll_home);
        home.findViewById(R.id.iv_fruit).performClick();
        assertEquals(SecondActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The kind grid's "二手" entry opens SecondActivity, and a book kind then opens
        // SecondKindsActivity with that kind's name as its title.
        tap(home, R.id.gv_home_kind, "二手");
        SecondActivity second = next(home, SecondActivity.class);
        tap(second, R.id.lv_second_kinds, "书籍教材");
        SecondKindsActivity kind = next(second, SecondKindsActivity.class);
        assertEquals("书籍教材", text(kind, R.id.tv_title_center_text));
        tap(kind, R.id.gv_second_kinds, "高等数学 第七版 上下册");
        assertEquals(1, ((AdapterView<?>) kind.findViewById(R.id.gv_second_kinds)).getCount());
        // The served log must show the kind request for type 2, and the started intent must carry
        // sh2.
        assertTrue(server.served.contains("ershoujizi 2"));
        assertEquals("sh2", shadowOf(kind).getNextStartedActivity().getStringExtra("SHGoodsID"));
        // The post button on SecondActivity is expected to send a logged-out user to
        // LoginActivity.
        second.findViewById(R.id.ll_title_right_text).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsItemAndContactsPoster() {
        SecondDetailActivity d = homeItem("羽毛球拍一对");
        assertEquals("小李", text(d, R.id.tv_second_details_name));
        assertEquals(2, ((ViewPager) d.findViewById(R.id.viewPager)).getAdapter().getCount());
        // The owner panel is hidden here because nobody is logged in at this point.
        assertEquals(View.GONE, d.findViewById(R.id.ll_second_details_self).getVisibility());
        d.findViewById(R.id.second_details_phone).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13900000000"), dial.getData());
        d.findViewById(R.id.second_details_leave).performClick();
        LoginActivity login = next(d, LoginActivity.class);
        type(login, R.id.login_username, "13800000000");
        type(login, R.id.login_password, "123456");
        login.findViewById(R.id.login).performClick();
        assertTrue(Host.waitForToast("登录成功"));
        d.findViewById(R.id.second_details_leave).performClick();
        // After logging in, leaving a message opens ChatActivity with the poster's phone number as
        // the username.
        assertEquals("13900000000", next(d, ChatActivity.class).getIntent().getStringExtra("username"));
        AppUtils.getApplication().setUserName(null); // a restart: only the saved login, which MainActivity restores
        // Setting main to null makes tab build a fresh MainActivity, so the check below runs with
        // only the saved login.
        main = null;
        SecondDetailActivity again = homeItem("羽毛球拍一对");
        again.findViewById(R.id.second_details_leave).performClick();
        assertEquals("13900000000", next(again, ChatActivity.class).getIntent().getStringExtra("username"));
    }

    @Test
    public void postsItemWithTwoPhotos() throws Exception {
        Host.logIn();
        twoPictures();
        Activity home = tab(R.id.ll_home);
        tap(home, R.id.gv_home_kind, "二手");
        SecondActivity second = next(home, SecondActivity.class);
        second.findViewById(R.id.ll_title_right_text).performClick();
        SecondAddActivity add = next(second, SecondAddActivity.class);
        // Kind index 0 is posted with both pictures. The stored TypeID below reads "1".
        post(add, "台式风扇", 0, 2);
        assertTrue(Host.waitFor(add::isFinishing));
        // The photos upload after the add screen finishes, so the scheduler is advanced before the
        // toasts are counted.
        Host.idleFor(500);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        JsonObject item = db.find("secondhand", "GoodsName", "台式风扇");
        assertEquals("1", item.get("TypeID").getAsString());
        assertEquals("1", item.get("ReleaseUserID").getAsString());
        String id = item.get("SHGoodsID").getAsString();
        assertEquals(2, photos(id).size());
        for (JsonObject p : photos(id)) {
            byte[] jpeg = db.file(p.get("ImgUrl").getAsString());
            // Every stored photo must start with the JPEG start-of-image marker, 0xFF 0xD8.
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }
        tap(second, R.id.lv_second_kinds, "数码产品");
        // The new item must show up in its kind's grid and, after a tab switch, on the home grid
        // with both photos.
        tap(next(second, SecondKindsActivity.class), R.id.gv_second_kinds, "台式风扇");
        tab(R.id.ll_wode);
        SecondDetailActivity d = homeItem("台式风扇");
        assertEquals(2, ((ViewPager) d.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void editsMyItem() throws Exception {
        Host.logIn();
        twoPictures();
        SecondDetailActivity d = homeItem("九成新 Kindle 阅读器");
        d.findViewById(R.id.ll_title_right_text).performClick();
        SecondAddActivity add = next(d, SecondAddActivity.class);
        // The edit form is expected to arrive filled with the item's current price and its two
        // existing photos.
        assertEquals("280", text(add, R.id.et_price));
        assertTrue(Host.waitFor(() -> ((ViewPager) add.findViewById(R.id.viewPager)).getAdapter() != null
                && ((ViewPager) add.findViewById(R.id.viewPager)).getAdapter().getCount() == 2));
        // Kind index 1 and one new picture are posted. The item keeps id sh1, gets TypeID "2", and
        // ends with exactly one photo row.
        post(add, "Kindle 降价", 1, 1);
        assertTrue(Host.waitFor(add::isFinishing));
        JsonObject item = db.find("secondhand", "SHGoodsID", "sh1");
        assertEquals("Kindle 降价", item.get("GoodsName").getAsString());
        assertEquals("2", item.get("TypeID").getAsString());
        assertEquals(1, photos("sh1").size());
        assertTrue(server.served.contains("Set_SecondHandGoods 1"));
        // Handing the edit screen's result to the detail screen is expected to make the detail
        // screen finish.
        back(add, d);
        assertTrue(d.isFinishing());
    }

    @Test
    public void marksSoldAndDeletesFromKindList() {
        Host.logIn();
        Activity home = tab(R.id.ll_home);
        tap(home, R.id.gv_home_kind, "二手");
        SecondActivity second = next(home, SecondActivity.class);
        tap(second, R.id.lv_second_kinds, "书籍教材");
        SecondKindsActivity kind = next(second, SecondKindsActivity.class);
        tap(kind, R.id.gv_second_kinds, "高等数学 第七版 上下册");
        SecondDetailActivity d = next(kind, SecondDetailActivity.class);
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_second_details_self).getVisibility());
        d.findViewById(R.id.second_details_saled).performClick();
        assertTrue(Host.waitForToast("商品已卖出"));
        assertTrue(d.isFinishing());
        // Marking the item sold finishes the screen and sets the stored State to "1". The item can
        // still be opened from the same kind grid.
        assertEquals("1", db.find("secondhand", "SHGoodsID", "sh2").get("State").getAsString());
        tap(kind, R.id.gv_second_kinds, "高等数学 第七版 上下册");
        d = next(kind, SecondDetailActivity.class);
        d.findViewById(R.id.second_details_delete).performClick();
        assertTrue(Host.waitForToast("删除成功"));
        assertTrue(d.isFinishing());
        // Deleting removes both the goods row and all of its photo rows.
        assertNull(db.find("secondhand", "SHGoodsID", "sh2"));
        assertTrue(photos("sh2").isEmpty());
    }

    @Test
    public void listsMyPostsAndOpensOwnerView() {
        Host.logIn();
        Activity mine = tab(R.id.ll_wode);
        mine.findViewById(R.id.rl_mine_second).performClick();
        MyselfReleaseSecondListActivity my = next(mine, MyselfReleaseSecondListActivity.class);
        tap(my, R.id.gv_myself_second, "自行车");
        AdapterView<?> grid = (AdapterView<?>) my.findViewById(R.id.gv_myself_second);
        assertEquals(3, grid.getCount());
        // The grid lists three posts, and "宿舍小台灯" is not among them.
        assertEquals(-1, pos(grid, "宿舍小台灯"));
        SecondDetailActivity d = next(my, SecondDetailActivity.class);
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_second_details_self).getVisibility());
        // Opening a post of the user's own shows the owner panel and an "编辑" title button.
        assertEquals("编辑", text(d, R.id.tv_title_right_text));
    }

    @Test
    public void postFormRefusesWhatIsMissingAndCancelKeepsPhotos() throws Exception {
        Host.logIn();
        twoPictures();
        SecondDetailActivity d = homeItem("九成新 Kindle 阅读器");
        d.findViewById(R.id.ll_title_right_text).performClick();
        SecondAddActivity add = next(d, SecondAddActivity.class);
        // Each release attempt fixes only the previous problem. This shows that the checks run in
        // order: missing text fields, then the kind, then pictures.
        type(add, R.id.et_depict, "");
        add.findViewById(R.id.btn_release).performClick();
        assertEquals("请确认信息完整后发布(*^__^*) ！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_depict, "送保护套");
        add.findViewById(R.id.btn_release).performClick();
        assertEquals("请选择二手类别", ShadowToast.getTextOfLatestToast());
        pickKind(add, 0);
        add.findViewById(R.id.btn_release).performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        pictures(add, 2);
        add.findViewById(R.id.btn_release).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idleFor(500);
        assertEquals(2, photos("sh1").size());
        assertFalse(server.served.toString().contains("DeleteSHGoodsImg"));
        assertFalse(server.served.contains("Set_SecondHandGoods 1"));
    }

    @Test
    public void noPhoneAndFailedDeleteAreTold() {
        Host.logIn();
        // The stored phone is set to empty, so the phone button shows a toast instead of starting
        // a dial intent.
        db.find("secondhand", "SHGoodsID", "sh3").addProperty("ReleaseUserPhone", "");
        SecondDetailActivity d = homeItem("宿舍小台灯");
        d.findViewById(R.id.second_details_phone).performClick();
        assertEquals("对方没有留电话，在线留言把(*^__^*)！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d).getNextStartedActivity());
        SecondDetailActivity mine = homeItem("自行车");
        // The row is removed behind the screen's back, so the delete request fails and the screen
        // stays open.
        db.table("secondhand").remove(db.find("secondhand", "SHGoodsID", "sh6"));
        mine.findViewById(R.id.second_details_delete).performClick();
        assertTrue(Host.waitForToast("删除失败"));
        assertFalse(mine.isFinishing());
    }

    @Test
    public void failedKindsAndPhotoUploadAreTold() throws Exception {
        Host.logIn();
        twoPictures();
        // The kind list request is made to throw, so opening the add screen shows a load-failure
        // toast and leaves the kinds dialog empty.
        server.on("/CRM/SH_SecondHandGood.aspx", "xiwuchuangqing", r -> {
            throw new IllegalStateException("down");
        });
        SecondAddActivity add = Robolectric.buildActivity(SecondAddActivity.class, new Intent().putExtra("order", "add")).setup().get();
        assertTrue(Host.waitForToast("加载失败"));
        add.findViewById(R.id.ll_kinds).performClick();
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        // The photo upload handler is registered on the server returned by this restart. The post
        // then fails, the confirm dialog closes, and the screen stays open.
        Host.restart().on("/CRM/SH_SecondHandGood.aspx", "UploadSHGoodsImg", r -> {
            throw new IllegalStateException("down");
        });
        SecondAddActivity again = Robolectric.buildActivity(SecondAddActivity.class, new Intent().putExtra("order", "add")).setup().get();
        post(again, "台式风扇", 0, 1);
        assertTrue(Host.waitForToast("图片上传失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
    }

    @Test
    public void closedSecondHandScreensStopTheirQueues() {
        Host.logIn();
        // closingStopsItsQueue is called for each second-hand screen, together with the extras
        // that screen is opened with.
        closingStopsItsQueue(SecondKindsActivity.class, "typeid", "2", "title", "书籍教材");
        closingStopsItsQueue(SecondDetailActivity.class, "SHGoodsID", "sh1", "userid", "1");
        closingStopsItsQueue(SecondAddActivity.class, "order", "add");
    }
}
