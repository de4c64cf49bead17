package com.apple.activity;

import android.app.Application;
import android.content.pm.PackageManager;

import com.apple.common.BaseHttpRes;

/**
 * Base application: keeps the app's BaseHttpRes (from initBaseHttpRes) and gives the version
 * name.
 */
public abstract class BaseApplication extends Application {

    private BaseHttpRes baseHttpRes;

    @Override
    public void onCreate() {
        super.onCreate();
        baseHttpRes = initBaseHttpRes();
    }

    protected abstract BaseHttpRes initBaseHttpRes();

    public BaseHttpRes getBaseHttpRes() {
        return baseHttpRes;
    }

    public String getVerName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
