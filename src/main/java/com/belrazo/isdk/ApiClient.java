package com.belrazo.isdk;

import com.belrazo.isdk.protocol.ApiData;
import com.belrazo.isdk.protocol.ApiRequest;
import com.belrazo.isdk.protocol.ApiResponse;
import com.belrazo.isdk.server.LocalServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK client of one signed-in user. It hands each request to its server connection, routes
 * each reply to the listener given with the request and each event to the handler registered under
 * its subscription's request id, and reads entity properties.
 */
public class ApiClient {
    private final Map<String, ResponseListener> listeners = new HashMap<>();
    private final Map<String, ResponseHandler> handlers = new HashMap<>();
    private LocalServer server;
    private String userId;

    /**
     * Connects to the server of the given domain and reads the session's user id.
     *
     * @return true when the server answers and holds a session
     */
    public boolean connect(String domain) {
        server = LocalServer.connect(domain);
        userId = null;
        ApiRequest req = new ApiRequest("RETRIEVE_SESSION");
        req.setRequestId(UUID.randomUUID().toString());
        sendRequest(req, (resp, id) -> {
            if (resp.isSuccess()) {
                userId = resp.getData().getString("user_id");
            }
        });
        return userId != null;
    }

    public void disconnect() {
        server = null;
        userId = null;
        handlers.clear();
    }

    public String getUserId() {
        return userId;
    }

    public void sendRequest(ApiRequest req, ResponseListener listener) {
        String id = req.getRequestId();
        if (listener != null) {
            listeners.put(id, listener);
        }
        if (server == null) {
            onMessage(error(id, 503, "not connected"));
        } else {
            server.handle(req.toJson(), this);
        }
        listeners.remove(id);
    }

    /**
     * Sends a subscription request. Its replies go to the handler registered under its request id.
     */
    public void subscribe(ApiRequest req) {
        ResponseHandler handler = handlers.get(req.getRequestId());
        sendRequest(req, handler == null ? null : handler::onResponse);
    }

    public void registerHandler(String id, ResponseHandler handler) {
        handlers.put(id, handler);
    }

    public void unregisterHandler(String id) {
        handlers.remove(id);
    }

    public void addSubscriptionListener(String id, SubscriptionListener listener) {
        registerHandler(id, listener);
    }

    public void removeSubscriptionListener(String id) {
        unregisterHandler(id);
    }

    /**
     * Reads a property of an object, or of one of its items when itemId is given.
     *
     * @return the value, or null when the server holds none
     */
    public Object getProperty(String objectId, String itemId, String key) {
        ApiRequest req = new ApiRequest("RETRIEVE_PROPERTY");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(objectId);
        req.setItemId(itemId);
        req.addParam("property", key);
        Object[] value = new Object[1];
        sendRequest(req, (resp, id) -> {
            ApiData data = resp.getData();
            if (resp.isSuccess() && data != null) {
                value[0] = data.getValue(key);
            }
        });
        return value[0];
    }

    /**
     * Takes a message from the server: a reply to a request, or an event of a subscription.
     */
    public void onMessage(JSONObject message) {
        ApiResponse resp = new ApiResponse(message);
        String id = resp.getRequestId();
        if (resp.isEvent()) {
            ResponseHandler handler = handlers.get(id);
            if (handler != null) {
                handler.onEvent(resp, id);
            }
        } else {
            ResponseListener listener = resp.isCompleted() ? listeners.remove(id) : listeners.get(id);
            if (listener != null) {
                listener.onResponse(resp, id);
            }
        }
    }

    private static JSONObject error(String id, int code, String message) {
        try {
            return new JSONObject().put("request_id", id).put("status", "ERROR")
                    .put("error_code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface ResponseListener {
        void onResponse(ApiResponse response, String cookie);
    }

    public interface ResponseHandler {
        void onResponse(ApiResponse response, String cookie);

        void onEvent(ApiResponse response, String cookie);
    }

    /**
     * A ResponseHandler whose reply to the subscription request comes as onComplete.
     */
    public interface SubscriptionListener extends ResponseHandler {
        void onComplete(ApiResponse response, String requestId);

        @Override
        default void onResponse(ApiResponse response, String requestId) {
            onComplete(response, requestId);
        }
    }
}
