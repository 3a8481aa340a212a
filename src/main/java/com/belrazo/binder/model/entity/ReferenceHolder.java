/*
 * Wraps an item that points to other files or pages and lists those references by sending a
 * RETRIEVE_LIST request for its reference_files property, turning each returned entry into a
 * FileEntity or Page bound to the same object id. Two getters expose the deletion flags of the
 * holder and of its source file.
 */
package com.belrazo.binder.model.entity;

import com.belrazo.isdk.ApiClient;
import com.belrazo.isdk.protocol.ApiObject;
import com.belrazo.isdk.protocol.ApiRequest;
import com.belrazo.isdk.protocol.ApiResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ReferenceHolder extends BaseEntity {
    /**
     * Created on the first call and kept afterwards; each call clears and refills it.
     */
    private List<BaseEntity> referenceFiles;

    public boolean isDeleted() {
        return super.getBooleanProperty("is_deleted");
    }

    public boolean isOriginalFileDeleted() {
        return super.getBooleanProperty("is_original_file_deleted");
    }

    /**
     * List all reference files.
     * @return the list of reference files
     */
    public List<BaseEntity> listReferenceFiles() {
        if (referenceFiles == null) {
            referenceFiles = new ArrayList<>();
        }
        // Cleared before the request so stale entries never mix with the new reply; callers
        // holding an earlier return value see it emptied too, since the same list is returned.
        referenceFiles.clear();
        final ApiRequest request = new ApiRequest("RETRIEVE_LIST");
        request.setRequestId(UUID.randomUUID().toString());
        request.setTargetId(objectId);
        request.setItemId(id);
        request.addArgument("property", "reference_files");

        client.sendRequest(request, new ApiClient.ResponseListener() {
            @Override
            public void onResponse(ApiResponse resp, String cookie) {
                if (resp.getStatus() == ApiResponse.Status.SUCCESS) {
                    ApiObject rootObj = resp.getContent();
                    if (rootObj == null) {
                        return;
                    }

                    final List<ApiObject> entries = rootObj.getChildren("reference_files");
                    if (entries == null) {
                        return;
                    }
                    for (ApiObject obj : entries) {
                        String refId = obj.getString("id");
                        String type = obj.getString("type");

                        // Only FILE and PAGE types are kept; entries with any other or a missing
                        // type are dropped without notice.
                        if ("FILE".equals(type)) {
                            BaseEntity file = new FileEntity();
                            file.setId(refId);
                            file.setObjectId(ReferenceHolder.this.objectId);
                            referenceFiles.add(file);
                        } else if ("PAGE".equals(type)) {
                            BaseEntity page = new Page();
                            page.setId(refId);
                            page.setObjectId(ReferenceHolder.this.objectId);
                            referenceFiles.add(page);
                        }
                    }
                }
            }
        });
        // The returned list is the shared field that the listener fills, so it holds entries only
        // once the listener has run.
        return referenceFiles;
    }
}
