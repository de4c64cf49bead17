package com.apple.activity;

import android.app.Application;
import android.content.pm.PackageManager;

import com.apple.common.BaseHttpRes;

/**
 * Base application: asks for the app's BaseHttpRes (initBaseHttpRes) when it starts and gives the
 * version name.
 */
public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initBaseHttpRes();
    }

    protected abstract BaseHttpRes initBaseHttpRes();

    public String getVerName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
