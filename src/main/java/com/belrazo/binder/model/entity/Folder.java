package com.belrazo.binder.model.entity;

import com.belrazo.binder.callback.RequestCallback;
import com.belrazo.isdk.protocol.ApiObject;
import com.belrazo.isdk.protocol.ApiRequest;
import com.belrazo.isdk.protocol.ApiResponse;
import com.belrazo.isdk.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * A class representing a folder/directory in a binder.
 *
 */
public class Folder extends BaseEntity {
    // Request id of the pending thumbnail upload, null when none is running
    private String pendingThumbnail;
    /**
     * The same list instance is returned by every listEntries call and cleared at its start.
     */
    private List<Folder> entries = new ArrayList<>();

    /**
     * Get the name of the folder.
     * @return The folder name
     */
    public String getName() {
        return super.getStringProperty("name");
    }

    /**
     * Get the length of the folder.
     * @return The length of the folder
     */
    public long getLength() {
        return super.getLongProperty("length");
    }

    /**
     * Get the type of the folder.
     * @return The type of the folder
     */
    public int getType() {
        return super.getIntProperty("type");
    }

    /**
     * Get the thumbnail path of the folder.
     * @return The thumbnail path of the folder
     */
    public String getThumbnailPath() {
        return super.getStringProperty("thumbnail_path");
    }

    /**
     * Get the modified time of the folder.
     * @return The modified time of the folder
     */
    public long getModifiedTime() {
        return super.getLongProperty("modified");
    }

    /**
     * Check whether this object is a folder/directory.
     * @return {@code true} if it is a folder; {@code false} otherwise.
     */
    public boolean isFolder() {
        return true;
    }

    /**
     * Upload the thumbnail for this folder.
     *
     * @param callback the {@link BaseEntity.ThumbnailCallback}
     */
    public void uploadThumbnail(BaseEntity.ThumbnailCallback callback) {
        // Only one thumbnail update runs at a time; a call made while another is pending returns
        // without invoking the callback.
        if (!StringUtils.isEmpty(pendingThumbnail)) {
            return;
        }

        // The request id is stored before sending so a second call made before the response is
        // rejected.
        pendingThumbnail = UUID.randomUUID().toString();
        super.updateProperty("thumbnail_path", pendingThumbnail, new RequestCallback("thumbnail_path", callback) {

            @Override
            public void onResponse(ApiResponse response, String cookie) {
                super.onResponse(response, cookie);
                // The guard is released only on a finished response, so intermediate responses
                // keep later uploads blocked.
                if (response.isFinished()) {
                    Folder.this.pendingThumbnail = null;
                }
            }
        });
    }

    /**
     * List folders in this folder.
     * @return The list of the child folders
     */
    public List<Folder> listEntries() {
        // Callers holding the previous result see it emptied here, because the field is reused.
        entries.clear();
        final String cookie = UUID.randomUUID().toString();
        final ApiRequest request = new ApiRequest("RETRIEVE_LIST");
        request.setRequestId(cookie);
        request.setItemId(id);
        request.setTargetId(objectId);
        request.addArgument("property", "entries");

        client.sendRequest(request, new ApiClient.ResponseListener() {
            @Override
            public void onResponse(ApiResponse resp, String cookie) {
                if (resp.getStatus() == ApiResponse.Status.SUCCESS) {
                    ApiObject rootObj = resp.getContent();
                    // A null content or missing entries child leaves the list empty.
                    if (rootObj == null) {
                        return;
                    }
                    final List<ApiObject> entries = rootObj.getChildren("entries");
                    if (entries == null) {
                        return;
                    }
                    for (ApiObject obj : entries) {
                        String entryId = obj.getString("id");
                        final Folder entity = new Folder();
                        entity.setId(entryId);
                        entity.setObjectId(Folder.this.objectId);
                        // Folder.this is needed because the local entries list shadows the field.
                        Folder.this.entries.add(entity);
                    }
                }
            }
        });
        return entries;
    }
}
