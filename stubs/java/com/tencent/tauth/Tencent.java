package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.UUID;

import stubsignin.LocalAccount;

/**
 * Stand-in for the QQ connect SDK's entry class (the QQ sign-in service can't be had here): only
 * the members LoginActivity calls. login signs in the local account of stubs/signin.properties and
 * answers on the main thread with the openid, a fresh access token and its lifetime, as the real
 * service's reply carries them.
 */
public class Tencent {
    private static final String EXPIRES_IN = "7776000";
    private static Tencent instance;

    private final QQToken token = new QQToken();

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null) {
            instance = new Tencent();
        }
        return instance;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalAccount account = LocalAccount.load();
                    JSONObject reply = new JSONObject();
                    reply.put("openid", account.id);
                    reply.put("access_token", UUID.randomUUID().toString().replace("-", ""));
                    reply.put("expires_in", EXPIRES_IN);
                    listener.onComplete(reply);
                } catch (Exception e) {
                    listener.onError(new UiError(-1, String.valueOf(e.getMessage())));
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // login answers by itself; there is no sign-in screen whose result would come back here.
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
