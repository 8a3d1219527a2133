/*
 * Wraps one private SharedPreferences file; init must run before putString is called.
 */
package com.syravan.lifeapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    private SharedPreferences sp;

    public void init(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // commit writes to disk synchronously before returning.
        sp.edit().putString(key, value).commit();
    }
}
