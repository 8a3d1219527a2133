/*
 * Vibrates the device once for the given number of milliseconds through the system Vibrator
 * service; the app needs the VIBRATE permission for this.
 */
package com.syravan.lifeapp.mine.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {

    public static void vibrate(Activity activity, long milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
