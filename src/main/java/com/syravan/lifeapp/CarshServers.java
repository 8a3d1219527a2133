/*
 * A service with no work: onBind hands out no binder, and START_NOT_STICKY keeps the system from
 * restarting it after it is killed.
 */
package com.syravan.lifeapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CarshServers extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
