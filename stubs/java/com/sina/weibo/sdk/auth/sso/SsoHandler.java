package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

import stubsignin.LocalAccount;

/**
 * Stand-in for the Weibo SDK's sign-in (the Weibo service can't be had here): only the members
 * LoginActivity calls. authorize signs in the local account of stubs/signin.properties and answers
 * on the main thread with its uid, a fresh access token and its lifetime. The app then asks
 * Weibo's users/show.json for the name and avatar itself (LoginActivity.WEIBO_API).
 */
public class SsoHandler {
    private static final String EXPIRES_IN = "157679999";

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LocalAccount account;
                try {
                    account = LocalAccount.load();
                } catch (Exception e) {
                    listener.onWeiboException(new WeiboException(String.valueOf(e.getMessage())));
                    return;
                }
                Bundle values = new Bundle();
                values.putString("uid", account.id);
                values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
                values.putString("expires_in", EXPIRES_IN);
                listener.onComplete(values);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // authorize answers by itself; there is no sign-in screen whose result would come back here.
    }
}
