/*
 * Keeps an owner's favorites in step with the server. init registers an event handler and
 * subscribes under one random id, loadFavorites requests the favorites list, and cleanup
 * unsubscribes and unregisters with that same id. Replies and change events go to hook methods
 * that do nothing here; subclasses override them to fill the cache and notify the listener. init
 * must run first, because every request reads the owner's object id.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BaseEntity;
import com.belrazo.binder.model.entity.Feed;
import com.belrazo.binder.sdk.ApiClientProvider;
import com.belrazo.isdk.ApiClient;
import com.belrazo.isdk.protocol.ApiRequest;
import com.belrazo.isdk.protocol.ApiResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Loads the favorites of an owner and follows their changes. Subclasses turn the replies into
 * feeds, kept in the cache by id, and tell the listener.
 */
public class BaseInteractor {
    protected final Map<String, Feed> cache = new HashMap<>();
    protected BaseEntity owner;
    protected Listener listener;
    private final ApiClient client = ApiClientProvider.getApiClient();
    private String subscriptionId;

    /**
     * Follows the owner's favorites; their changes reach the listener.
     */
    public void init(BaseEntity owner, Listener listener) {
        this.owner = owner;
        this.listener = listener;
        subscriptionId = UUID.randomUUID().toString();
        // Only pushed events are forwarded; plain responses on this handler are ignored.
        client.registerHandler(subscriptionId, new ApiClient.ResponseHandler() {
            @Override
            public void onResponse(ApiResponse response, String cookie) {
            }

            @Override
            public void onEvent(ApiResponse response, String cookie) {
                onFavoritesChanged(response);
            }
        });
        client.subscribe(request("SUBSCRIBE_USER_FAVORITES", subscriptionId));
    }

    public void loadFavorites(final ResultCallback<List<Feed>> callback) {
        ApiRequest req = request("RETRIEVE_LIST", UUID.randomUUID().toString());
        req.addParam("property", "favorites");
        // Each load uses a fresh request id, separate from the subscription id.
        client.sendRequest(req, (response, cookie) -> onFavoritesLoaded(response, callback));
    }

    public void cleanup() {
        // A null id means there is no subscription, so calling cleanup before init, or a second
        // time, does nothing.
        if (subscriptionId != null) {
            // No callback is given, so the reply to the unsubscribe request is not handled.
            client.sendRequest(request("UNSUBSCRIBE_USER_FAVORITES", subscriptionId), null);
            client.unregisterHandler(subscriptionId);
            subscriptionId = null;
        }
    }

    private ApiRequest request(String type, String requestId) {
        ApiRequest req = new ApiRequest(type);
        req.setRequestId(requestId);
        req.setObjectId(owner.getObjectId());
        return req;
    }

    protected void onFavoritesLoaded(ApiResponse response, ResultCallback<List<Feed>> callback) {
    }

    protected void onFavoritesChanged(ApiResponse response) {
    }

    public interface Listener {
        void onCreated(List<Feed> feeds);

        void onUpdated(List<Feed> feeds);

        void onDeleted(List<Feed> feeds);
    }
}
