package com.misaro.zhibo.common;

import android.content.Context;
import android.content.Intent;

/**
 * Shares a summary and its link as text to WeChat, QQ, Qzone or Weibo. Where that app is not
 * installed, the user picks the app to share with.
 */
public class ShareUtil {
    private Context mContext;

    public ShareUtil(Context context) {
        mContext = context;
    }

    public void shareWechat(String summary, String url) {
        share("com.tencent.mm", summary, url);
    }

    public void shareQQ(String summary, String url) {
        share("com.tencent.mobileqq", summary, url);
    }

    public void shareQzone(String summary, String url) {
        share("com.qzone", summary, url);
    }

    public void shareWeibo(String summary, String url) {
        share("com.sina.weibo", summary, url);
    }

    private void share(String packageName, String summary, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url == null ? summary : summary + " " + url);
        intent.setPackage(packageName);
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            intent.setPackage(null);
            intent = Intent.createChooser(intent, summary);
        }
        mContext.startActivity(intent);
    }
}
