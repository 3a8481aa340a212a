/*
 * Turns favorites responses into Feed objects, keeping one id-keyed cache shared by a full load
 * and by incremental change pushes. onFavoritesLoaded builds the whole list for a callback,
 * creating and caching a Feed for each id not seen before. onFavoritesChanged sorts pushed items
 * by operation into added, updated and deleted lists and reports them to the listener. Because
 * both paths go through the same cache, an id loaded earlier yields the same Feed instance in
 * later change reports.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.Feed;
import com.belrazo.isdk.protocol.ApiData;
import com.belrazo.isdk.protocol.ApiResponse;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FavoritesInteractor extends BaseInteractor {
    private static final String TAG = "FavoritesInteractor";

    @Override
    protected void onFavoritesLoaded(ApiResponse res, ResultCallback<List<Feed>> callback) {
        // A null response returns without calling the callback, so the caller gets neither
        // onCompleted nor onError.
        if (res == null) {
            Log.w(TAG, "no response");
            return;
        }
        if (res.getStatus() == ApiResponse.Status.SUCCESS) {
            // On success the callback always gets a list, empty when there is no data or no
            // favorites array.
            List<Feed> list = new ArrayList<Feed>();
            ApiData data = res.getData();
            if (data != null) {
                List<ApiData> items = data.getObjectList("favorites");
                if (items != null && !items.isEmpty()) {
                    for (ApiData item : items) {
                        String id = item.getString("id");

                        // Reusing the cached Feed keeps one instance per id: with "a" cached and
                        // items "a","b", the list holds the cached a and a new b, and the cache
                        // gains b. A repeated id in one response adds the same Feed twice.
                        Feed feed = cache.get(id);
                        if (feed == null) {
                            feed = new Feed();
                            feed.setObjectId(owner.getObjectId());
                            feed.setId(id);

                            cache.put(id, feed);
                        }

                        list.add(feed);
                    }
                }
            }
            if (callback != null) {
                callback.onCompleted(list);
            }
        } else {
            if (callback != null) {
                callback.onError(res.getErrorCode(), res.getErrorMessage());
            }
        }
    }

    @Override
    protected void onFavoritesChanged(ApiResponse res) {
        if (res == null) {
            Log.w(TAG, "no response");
            return;
        }

        if (res.getStatus() == ApiResponse.Status.SUCCESS) {
            // Each list is created only when an item falls into it, so a category with no items
            // stays null.
            List<Feed> added = null;
            List<Feed> updated = null;
            List<Feed> deleted = null;
            ApiData data = res.getData();
            if (data != null) {
                List<ApiData> items = data.getObjectList("favorites");
                if (items != null && !items.isEmpty()) {
                    for (ApiData item : items) {
                        String id = item.getString("id");
                        String operation = item.getString("operation");

                        if ("ADD".equals(operation)) {
                            Feed feed = cache.get(id);
                            if (feed == null) {
                                feed = new Feed();
                                feed.setObjectId(owner.getObjectId());
                                feed.setId(id);

                                cache.put(id, feed);
                            }

                            if (added == null) {
                                added = new ArrayList<Feed>();
                            }
                            added.add(feed);
                        } else if ("UPDATE".equals(operation)) {
                            Feed feed = cache.get(id);
                            if (feed != null) {
                                if (updated == null) {
                                    updated = new ArrayList<Feed>();
                                }
                                updated.add(feed);
                            }
                        } else if ("DELETE".equals(operation)) {
                            // remove returns the Feed that was cached, so a DELETE for an id never
                            // cached is neither removed nor reported.
                            Feed feed = cache.remove(id);
                            if (feed != null) {
                                if (deleted == null) {
                                    deleted = new ArrayList<Feed>();
                                }
                                deleted.add(feed);
                            }
                        }
                    }
                }
            }

            // Listener calls go in the order created, updated, deleted, each only when its list is
            // non-empty; a non-success response reaches no listener.
            if (listener != null) {
                if (added != null && !added.isEmpty()) {
                    listener.onCreated(added);
                }
                if (updated != null && !updated.isEmpty()) {
                    listener.onUpdated(updated);
                }
                if (deleted != null && !deleted.isEmpty()) {
                    listener.onDeleted(deleted);
                }
            }
        }
    }
}
