/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.syravan.lifeapp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.syravan.lifeapp.permission.JPUSH_MESSAGE";
    }
}
