package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.UserInfo;

/**
 * Stand-in for the Umeng feedback SDK (the service can't be had here): only the members
 * UserFragment calls. It keeps the user record for the app's run; it has no feedback screen of its
 * own (the app's FeedbackActivity sends feedback to the app's server).
 */
public class FeedbackAgent {
    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public void closeAudioFeedback() {
    }

    public void startFeedbackActivity() {
    }
}
