package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import stubsignin.LocalAccount;

/**
 * Stand-in for the QQ connect SDK's user-info call (the service can't be had here): for a valid
 * token of the local account in stubs/signin.properties it answers, on the main thread, with a
 * JSONObject holding its "nickname" and "figureurl_qq_2" (avatar).
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalAccount account = LocalAccount.load();
                    if (token == null || !token.isSessionValid() || !account.id.equals(token.getOpenId())) {
                        listener.onError(new UiError(100030, "token not valid for this user"));
                        return;
                    }
                    JSONObject reply = new JSONObject();
                    reply.put("ret", 0);
                    reply.put("nickname", account.name);
                    reply.put("figureurl_qq_2", account.avatarUrl);
                    listener.onComplete(reply);
                } catch (Exception e) {
                    listener.onError(new UiError(-1, String.valueOf(e.getMessage())));
                }
            }
        });
    }
}
