/*
 * Subscribes the current user to audit-log pushes through the shared ApiClient and turns each
 * pushed response into an AuditLogEvent for one listener. subscribe makes a UUID subscription id,
 * registers a subscription listener under it, then sends the subscribe request, and each pushed
 * event reaches onAuditLogResponse through that listener. cleanup sends the unsubscribe request
 * with the same id, removes the subscription listener and clears the id, which lets subscribe run
 * again. The single instance comes from a holder class, created when getInstance first touches it.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.sdk.ApiClientProvider;
import com.belrazo.isdk.ApiClient;
import com.belrazo.isdk.protocol.ApiData;
import com.belrazo.isdk.protocol.ApiRequest;
import com.belrazo.isdk.protocol.ApiResponse;
import com.belrazo.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class AuditLogInteractorImpl implements AuditLogInteractor {

    private static final String TAG = "AuditLogInteractorImpl";

    /**
     * Null or empty means not subscribed. While set, it is the request id of both the subscribe
     * and unsubscribe requests and the key of the subscription listener.
     */
    private String subscriptionId;
    private ApiClient apiClient = ApiClientProvider.getApiClient();
    private AuditLogListener listener;

    public static AuditLogInteractor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Anything but a successful response carrying an "audit_log" object is dropped without notice,
     * and no error reaches the listener.
     */
    private void onAuditLogResponse(ApiResponse response) {
        if (response.getStatus() == ApiResponse.Status.SUCCESS) {
            ApiData resData = response.getData();
            if (resData != null) {
                ApiData logData = resData.getObject("audit_log");
                if (logData != null) {
                    // The map is created before extra_info is checked, so the event always carries
                    // a map, empty when extra_info is absent or all its values are empty.
                    Map<String, String> extra = new HashMap<>();
                    int actionId = logData.getInt("action_id");
                    String boardId = logData.getString("board_id");
                    long feedId = logData.getLong("feed_id");
                    ApiData extraInfo = logData.getObject("extra_info");
                    if (extraInfo != null) {
                        List<String> keys = extraInfo.getKeys();
                        if (keys != null) {
                            for (String key : keys) {
                                String value = extraInfo.getString(key);
                                // A key is kept only when its value is not empty.
                                if (!StringUtils.isEmpty(value)) {
                                    extra.put(key, value);
                                }
                            }
                        }
                    }

                    AuditLogEvent event = new AuditLogEvent();
                    event.actionId = actionId;
                    event.boardId = boardId;
                    event.feedId = feedId;
                    event.extraInfo = extra;
                    // The field is read at delivery time, so a later setListener takes effect for
                    // the next event; with no listener the event is built and discarded.
                    if (listener != null) {
                        listener.onLogEvent(event);
                    }
                }
            }
        }
    }

    @Override
    public void subscribe() {
        // Sends a request only while subscriptionId is empty. Once an id is set, repeat calls do
        // nothing until cleanup clears it.
        if (StringUtils.isEmpty(subscriptionId)) {
            subscriptionId = UUID.randomUUID().toString();

            ApiRequest req = new ApiRequest("SUBSCRIBE_USER_AUDIT_LOG");
            req.setRequestId(subscriptionId);
            req.setObjectId(apiClient.getUserId());
            // The handler is registered under the id before the request is sent, so events pushed
            // for this id once the request goes out find it; onComplete does nothing.
            apiClient.addSubscriptionListener(subscriptionId, new ApiClient.SubscriptionListener() {
                @Override
                public void onEvent(ApiResponse response, String requestId) {
                    onAuditLogResponse(response);
                }

                @Override
                public void onComplete(ApiResponse response, String requestId) {
                }
            });

            Log.i(TAG, "subscribe: req={}", req);
            apiClient.subscribe(req);
        }
    }

    @Override
    public void setListener(AuditLogListener listener) {
        this.listener = listener;
    }


    @Override
    public void cleanup() {
        if (!StringUtils.isEmpty(subscriptionId)) {
            Log.i(TAG, "cleanup");
            ApiRequest req = new ApiRequest("UNSUBSCRIBE_USER_AUDIT_LOG");
            req.setRequestId(subscriptionId);
            req.setObjectId(apiClient.getUserId());
            // No callback is passed, so the unsubscribe result is not awaited; the listener is
            // removed and the id cleared whatever the server answers.
            apiClient.sendRequest(req, null);

            apiClient.removeSubscriptionListener(subscriptionId);
            subscriptionId = null;
        }
    }

    private static class InstanceHolder {

        public static final AuditLogInteractor INSTANCE = new AuditLogInteractorImpl();
    }
}
