// Stand-in for the EaseMob demo's HXPreferenceUtils: keeps the logged-in user in SharedPreferences.
package com.easemob.applib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class HXPreferenceUtils {
    private static HXPreferenceUtils instance;
    private final SharedPreferences sp;

    private HXPreferenceUtils(Context context) {
        sp = context.getSharedPreferences("hx_current_user", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new HXPreferenceUtils(context);
    }

    /**
     * Gives null before init has run, unlike the EaseMob demo's class, which throws a
     * RuntimeException in that case.
     */
    public static HXPreferenceUtils getInstance() {
        return instance;
    }

    private void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void setCurrentUserUserName(String v) { put("username", v); }
    public String getCurrentUserUserName() { return sp.getString("username", null); }
    public void setCurrentUserID(String v) { put("userid", v); }
    public String getCurrentUserID() { return sp.getString("userid", null); }
    public void setCurrentUserNick(String v) { put("nick", v); }
    public String getCurrentUserNick() { return sp.getString("nick", null); }
    public void setCurrentUserHeaderImage(String v) { put("headerimage", v); }
    public String getCurrentUserHeaderImage() { return sp.getString("headerimage", null); }
    public void setCurrentUserUniversityID(String v) { put("universityid", v); }
    public String getCurrentUserUniversityID() { return sp.getString("universityid", null); }
    public void setCurrentUserUniversityName(String v) { put("universityname", v); }
    public String getCurrentUserUniversityName() { return sp.getString("universityname", null); }

    public void setCurrentUserIsLogin(boolean isLogin) {
        sp.edit().putBoolean("islogin", isLogin).apply();
    }

    public boolean getSharedKeyCurrentuserIsLogin() {
        return sp.getBoolean("islogin", false);
    }

    public void removeCurrentUserInfo() {
        sp.edit().clear().apply();
    }
}
