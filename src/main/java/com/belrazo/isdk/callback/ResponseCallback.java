package com.belrazo.isdk.callback;

import com.belrazo.isdk.ApiClient;

/**
 * The one-shot reply callback of UserSession.sendRequest; the same as ApiClient.ResponseListener.
 */
public interface ResponseCallback extends ApiClient.ResponseListener {
}
