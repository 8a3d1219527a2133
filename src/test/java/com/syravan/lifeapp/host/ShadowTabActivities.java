/*
 * Host harness: Robolectric cannot start the activities that an ActivityGroup embeds. This shadow
 * of LocalActivityManager builds each tab's activity once per id, as a device would, resumes it on
 * later calls and hands its window to the TabHost.
 */
package com.syravan.lifeapp.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

@Implements(LocalActivityManager.class)
public class ShadowTabActivities {

    /**
     * Keyed by tab id. Entries are never removed, and their activities are never paused past
     * onPause or destroyed.
     */
    private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
    private String current;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        // The tab being left is paused before the new one is built or resumed, in the order a
        // device uses.
        if (current != null && !current.equals(id)) {
            started.get(current).pause();
        }
        ActivityController<? extends Activity> c = started.get(id);
        if (c == null) {
            // Needs an explicit component. A class that is not an Activity makes asSubclass throw
            // ClassCastException.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Null: no saved state is restored.
            c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
            started.put(id, c);
        } else if (!id.equals(current)) {
            c.resume();
        }
        current = id;
        return c.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        // Null before any tab has started; an unknown id in getActivity also gives null.
        return current == null ? null : started.get(current).get();
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> c = started.get(id);
        return c == null ? null : c.get();
    }
}
