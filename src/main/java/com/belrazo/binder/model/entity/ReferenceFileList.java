/*
 * Fetches the reference files of one item in a binder and keeps a cached sequence number.
 * fetchReferenceFiles sends a RETRIEVE_LIST request for the reference_files property and fills one
 * reusable list from the response. FILE entries become FileEntity objects and PAGE entries become
 * Page objects, each carrying only an id and the binder id.
 */
package com.belrazo.binder.model.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.belrazo.isdk.callback.ResponseCallback;
import com.belrazo.isdk.protocol.ApiObject;
import com.belrazo.isdk.protocol.ApiRequest;
import com.belrazo.isdk.protocol.ApiResponse;

public class ReferenceFileList extends BaseEntity {

    /**
     * -1 marks the sequence as not yet read; getSequence stores the first value read.
     */
    private long cachedSequence = -1;
    /**
     * Reused across fetches; each fetch clears it before sending the request.
     */
    private List<BaseEntity> referenceFiles;

    public ReferenceFileList() {
    }

    public ReferenceFileList(String itemId, String binderId) {
        super(itemId, binderId);
    }

    public List<BaseEntity> fetchReferenceFiles() {

        if (referenceFiles == null) {
            referenceFiles = new ArrayList<BaseEntity>();
        }

        // Clearing here drops results from an earlier fetch, and the same list object is both
        // returned and filled by the callback, so callers holding it see its entries change.
        referenceFiles.clear();
        ApiRequest req = new ApiRequest("RETRIEVE_LIST");
        req.setRequestId(UUID.randomUUID().toString());
        req.setBinderId(this.binderId);
        req.setItemId(this.itemId);
        req.addParam("property", "reference_files");

        UserSession.sendRequest(req, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse apiResp, String requestId) {
                if (apiResp.getStatus() == ApiResponse.Status.SUCCESS) {
                    ApiObject data = apiResp.getData();
                    if (data != null) {
                        List<ApiObject> list = data.getList("reference_files");
                        if (list != null) {
                            for (ApiObject object : list) {
                                String id = object.getString("id");
                                String type = object.getString("type");
                                // Entries of any other type, or with no type, are skipped.
                                if ("FILE".equals(type)) {
                                    BaseEntity item = new FileEntity();
                                    item.setId(id);
                                    item.setBinderId(binderId);
                                    referenceFiles.add(item);
                                } else if ("PAGE".equals(type)) {
                                    BaseEntity item = new Page();
                                    item.setId(id);
                                    item.setBinderId(binderId);
                                    referenceFiles.add(item);
                                }
                            }
                        }
                    }

                }
            }
        });
        return this.referenceFiles;
    }

    public boolean isDeleted() {
        return super.getBoolean("is_deleted");
    }

    public boolean isOriginalFileDeleted() {
        return super.getBoolean("is_original_file_deleted");
    }

    public final long getSequence() {
        // A stored sequence of 0 or more is returned without rereading; a negative value read from
        // the property is not kept apart, so the property is read again on the next call.
        if (this.cachedSequence < 0L) {
            this.cachedSequence = super.getLong("sequence");
        }
        return this.cachedSequence;
    }

}
