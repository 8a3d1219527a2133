/*
 * The start (README's start command, left out of the normal test run): runs the launcher activity,
 * MainActivity, in Robolectric with the server stand-in and the harness shadows, waits for the home
 * tab's replies, writes target/screen.png and prints the texts the screen shows.
 */
package com.syravan.lifeapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syravan.lifeapp.host.Host;
import com.syravan.lifeapp.host.ShadowRealTabHost;
import com.syravan.lifeapp.host.ShadowRealTabSpec;
import com.syravan.lifeapp.host.ShadowTabActivities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * NATIVE graphics mode lets draw() put real pixels into the bitmap, and the qualifiers fix a 360
 * by 640 dp screen, so the PNG has the decor view's size at that configuration.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowTabActivities.class}, qualifiers = "w360dp-h640dp")
public class StartMain {

    @Test
    public void start() throws Exception {
        Host.server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        // More than 12 visible texts is taken to mean the home tab has filled in from the replies.
        // waitFor gives up after 20 s, and its false result is ignored here, so the screenshot is
        // taken either way.
        Host.waitFor(() -> texts(root).size() > 12);
        // The sleep blocks the main thread while background threads such as Volley's keep working.
        // idleFor then runs the main looper for 10 s to deliver what those threads posted.
        Thread.sleep(1500);
        Host.idleFor(10000);
        // Uses the decor view's laid-out size; createBitmap throws if the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity shows: " + texts(root));
        System.out.println("screen: target/screen.png");
    }

    // Walks the tree depth-first, parent before children, so texts come out in layout order. Only
    // shown, non-empty TextViews count, and Buttons and EditTexts are included because they are
    // TextView subclasses.
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
