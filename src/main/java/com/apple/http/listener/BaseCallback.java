package com.apple.http.listener;

import com.apple.http.common.BaseHttpClient;
import com.apple.http.entity.DownEntity;

/**
 * Receives the result of a BaseHttpClient request. onSuccess and onError are called on the main
 * thread; parse is the reply parsed into the class given to setParse, or null when none was set.
 */
public abstract class BaseCallback {

    public abstract void onSuccess(String content, BaseHttpClient client, Object parse);

    public abstract void onError(Throwable e, BaseHttpClient client);

    public abstract void downProgress(DownEntity obj);
}
