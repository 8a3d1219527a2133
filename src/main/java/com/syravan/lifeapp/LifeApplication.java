/*
 * Holds process-wide state: the logged-in user, the chosen university with preset defaults, the
 * user name, password and order id carried between screens, and two activity lists that quit and
 * clearActivity finish. onCreate publishes the instance through AppUtils and initialises the
 * ImageLoader singleton with default settings. Both steps run before any activity is created, so
 * screens and adapters can use them freely.
 */
package com.syravan.lifeapp;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syravan.lifeapp.bean.User;
import com.syravan.lifeapp.net.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class LifeApplication extends Application {

    public static String currentUserNick = "";
    /**
     * Filled by callers; quit finishes every activity in it.
     */
    public List<Activity> unDestroyActivityList = new ArrayList<Activity>();
    public List<Activity> registerActivities = new ArrayList<Activity>();
    private User user;
    private String universityid = "f2bf5332-d85e-432a-bc4a-ac7f34fb7268";
    private String universityname = "北京航天航空大学";
    private String userName;
    private String password;
    private String orderId;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.setApplication(this);
        // ImageLoader.getInstance() must be initialised before displayImage is called, and the
        // adapters call it; doing it here puts it ahead of every screen.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public User getCurrentUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getUniversityid() {
        return universityid;
    }

    public void setUniversityid(String universityid) {
        this.universityid = universityid;
    }

    public String getUniversityname() {
        return universityname;
    }

    public void setUniversityname(String universityname) {
        this.universityname = universityname;
    }

    /** The user name of the last login here, else of the login MainActivity restored. */
    public String getUserName() {
        // A name set explicitly wins; only when none was set does it fall back to the current
        // User's name, and it is null when neither exists.
        return userName == null && user != null ? user.getUserName() : userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getVersion() {
        try {
            // versionName from the installed package info; an empty string is returned if the
            // lookup of its own package throws.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public void quit() {
        // Iterates over a copy, so the loop is not disturbed if the list changes while activities
        // finish.
        for (Activity activity : new ArrayList<Activity>(unDestroyActivityList)) {
            activity.finish();
        }
    }

    public void clearActivity() {
        // Finishes each registered activity; the list itself is left as it is.
        for (int i = 0; i < registerActivities.size(); i++) {
            registerActivities.get(i).finish();
        }
    }
}
