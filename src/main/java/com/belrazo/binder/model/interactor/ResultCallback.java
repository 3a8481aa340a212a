/*
 * Receives an outcome: onCompleted with the result, or onError with code and message.
 */
package com.belrazo.binder.model.interactor;

public interface ResultCallback<T> {
    void onCompleted(T result);

    void onError(int errorCode, String message);
}
