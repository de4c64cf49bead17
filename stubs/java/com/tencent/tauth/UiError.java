package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK's error value, handed to IUiListener.onError.
 */
public class UiError {
    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
