package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK's callback interface (the service can't be had here): only the
 * members LoginActivity implements.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
