package com.belrazo.sdk.common;

/**
 * The result of an SDK call: onCompleted with its value, or onError with a code and a message.
 */
public interface ApiCallback<T> {
    void onCompleted(T result);

    void onError(int errorCode, String errorMsg);
}
