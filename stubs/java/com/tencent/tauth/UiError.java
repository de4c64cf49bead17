package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK's error value, handed to IUiListener.onError.
 */
public class UiError {

    public UiError(int errorCode, String errorMessage) {
    }
}
