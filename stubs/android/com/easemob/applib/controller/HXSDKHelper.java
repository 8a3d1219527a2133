// Stand-in for the EaseMob demo's HXSDKHelper (singleton, an instance of DemoHXSDKHelper).
package com.easemob.applib.controller;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;

public class HXSDKHelper {
    private static HXSDKHelper me;

    public static synchronized HXSDKHelper getInstance() {
        if (me == null) {
            me = new DemoHXSDKHelper();
        }
        return me;
    }

    /**
     * Never calls the callback, unlike the demo helper, which reports the logout result to it.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
    }
}
