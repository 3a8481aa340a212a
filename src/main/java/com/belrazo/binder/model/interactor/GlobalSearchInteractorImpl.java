/*
 * Turns search arguments into a SEARCH request, adding optional parameters only when they are
 * given. It converts the reply's results children into SearchResultItem objects for the callback.
 */
package com.belrazo.binder.model.interactor;

import android.text.TextUtils;

import com.belrazo.binder.sdk.ApiClientProvider;
import com.belrazo.isdk.protocol.ApiObject;
import com.belrazo.isdk.protocol.ApiRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sends a SEARCH request of the user's client; list filters go as comma-separated ids.
 */
public class GlobalSearchInteractorImpl implements GlobalSearchInteractor {

    @Override
    public void search(String keyWords, String binderId, List<String> typeFilters, List<String> ownerFilters,
                       DateRange dateRange, int page, ResultCallback<List<SearchResultItem>> callback) {
        ApiRequest req = new ApiRequest("SEARCH");
        req.setRequestId(UUID.randomUUID().toString());
        if (binderId != null) {
            req.setBinderId(binderId);
        }
        req.addParam("keywords", keyWords);
        if (typeFilters != null && !typeFilters.isEmpty()) {
            // Lists are joined with commas, so ["file", "note"] is sent as "file,note".
            req.addParam("types", TextUtils.join(",", typeFilters));
        }
        if (ownerFilters != null && !ownerFilters.isEmpty()) {
            req.addParam("owners", TextUtils.join(",", ownerFilters));
        }
        if (dateRange != null) {
            // The bounds are sent as millisecond numbers in text form.
            req.addParam("from", String.valueOf(dateRange.from));
            req.addParam("to", String.valueOf(dateRange.to));
        }
        req.addParam("page", String.valueOf(page));
        // The page size is always PAGE_SIZE (10); with pages counted from 0, page 2 asks for the
        // third block of ten.
        req.addParam("page_size", String.valueOf(PAGE_SIZE));
        ApiClientProvider.getApiClient().sendRequest(req, (response, cookie) -> {
            if (!response.isSuccess()) {
                // On failure only onError runs, and the callback is never given a partial list.
                callback.onError(response.getErrorCode(), response.getErrorMessage());
                return;
            }
            List<SearchResultItem> items = new ArrayList<>();
            List<ApiObject> results = response.getData().getChildren("results");
            // A reply without results yields an empty list, not null.
            for (ApiObject result : results == null ? new ArrayList<ApiObject>() : results) {
                items.add(new SearchResultItem(result));
            }
            callback.onCompleted(items);
        });
    }
}
