/*
 * The host harness (test code, nothing of the app's): starts the server stand-in in this JVM on a
 * free loopback port, points the app's server setting (lifeapp.ip) at it, and waits on the main
 * looper for the app's Volley replies.
 */
package com.syravan.lifeapp.host;

import android.os.Looper;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravan.lifeapp.bean.User;
import com.syravan.lifeapp.net.util.AppUtils;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.Callable;

import lifeapp.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    /**
     * Read and replaced only inside the synchronized methods, under the class lock.
     */
    private static StubServer server;

    private Host() {
    }

    /** The server stand-in, started once; a fresh store on each call of {@link #restart()}. */
    public static synchronized StubServer server() {
        if (server == null) {
            restart();
        }
        return server;
    }

    /** Starts the stand-in anew (fresh seed data) on the same setting. */
    public static synchronized StubServer restart() {
        try {
            // Port 0 lets the system pick a free port on the first start. A restart reuses the old
            // port, so an address the app already read stays valid.
            int port = server == null ? 0 : server.port();
            if (server != null) {
                server.stop();
            }
            server = StubServer.start(port);
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().stop(); // a new run of the app: no image loads left from the last one
            }
            // Set only after the start succeeds, so the setting never names a server that failed
            // to start.
            System.setProperty("lifeapp.ip", server.base());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (at most 20 s); returns whether it held. */
    public static boolean waitFor(Callable<Boolean> condition) {
        // Wall-clock deadline. The condition is checked after every idle pass, so a condition that
        // already holds returns after one pass.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                // Gives dispatcher and loader threads time to post results between passes.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Exceptions from the condition, or an interrupt, come back unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper until no Volley request of the app is open (at most 20 s): none is queued or on its way,
     * and each reply is stored in Volley's cache and delivered. A request only moves forward (cache queue and
     * thread, network queue and thread, main looper), and the main thread runs this check, so each stage found
     * empty in that order stays empty: a queue is read before its thread, which must wait in take().
     */
    public static boolean waitForReplies() {
        return waitFor(() -> volleyIdle(CacheDispatcher.class, "mCacheQueue") && volleyIdle(NetworkDispatcher.class, "mQueue")
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Reads Volley's private queue fields by name, so a renamed field throws NoSuchFieldException.
     * A dispatcher counts as idle only if its queue is empty and it is WAITING inside take(). With
     * no dispatcher threads at all, the result is true.
     */
    private static boolean volleyIdle(Class<? extends Thread> type, String queueField) throws Exception {
        Field queue = type.getDeclaredField(queueField);
        queue.setAccessible(true);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (type.isInstance(t) && (!((Collection<?>) queue.get(t)).isEmpty() || t.getState() != Thread.State.WAITING
                    || Arrays.stream(t.getStackTrace()).noneMatch(f -> f.getMethodName().equals("take")))) {
                return false;
            }
        }
        return true;
    }

    /** Runs the main looper for this long (for checks that nothing happens). */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Capped by waitFor's 20 s limit: idleFor(30000) returns after about 20 s.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The seeded user (id 1) logged in, as MainActivity restores a saved login. */
    public static User logIn() {
        User user = new User();
        user.setUserId("1");
        user.setUserName("13800000000");
        user.setNickname("测试用户");
        user.setUniversityId("f2bf5332-d85e-432a-bc4a-ac7f34fb7268");
        user.setUniversityName("北京航天航空大学");
        user.setExt("a.jpg");
        AppUtils.getApplication().setUser(user);
        return user;
    }

    /** Waits until a toast with this text shows. */
    public static boolean waitForToast(String text) {
        // String.valueOf turns "no toast yet" (null) into "null", so the comparison never throws.
        return waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }
}
