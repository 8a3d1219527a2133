/*
 * Static holder for the LifeApplication instance: LifeApplication.onCreate stores it, and
 * getApplication returns null until then.
 */
package com.syravan.lifeapp.net.util;

import com.syravan.lifeapp.LifeApplication;

public class AppUtils {

    private static LifeApplication application;

    public static LifeApplication getApplication() {
        return application;
    }

    public static void setApplication(LifeApplication app) {
        application = app;
    }
}
