/*
 * Handles the reply to a resource request. Once the reply is complete, it decodes the Base64
 * content, writes it to a file in the temp directory, and reports either the file's path or the
 * failure to the ThumbnailCallback.
 */
package com.belrazo.binder.callback;

import com.belrazo.binder.model.entity.BaseEntity;
import com.belrazo.isdk.ApiClient;
import com.belrazo.isdk.protocol.ApiResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Receives a property's resource, writes its bytes to a local file and reports the file's path,
 * or the error, through the ThumbnailCallback once the reply is complete.
 */
public class RequestCallback implements ApiClient.ResponseListener {
    private final String property;
    private final BaseEntity.ThumbnailCallback callback;

    public RequestCallback(String property, BaseEntity.ThumbnailCallback callback) {
        this.property = property;
        this.callback = callback;
    }

    @Override
    public void onResponse(ApiResponse response, String requestId) {
        // With no callback, or before the reply is complete, nothing is written or reported.
        if (callback == null || !response.isCompleted()) {
            return;
        }
        if (!response.isSuccess()) {
            callback.onError(response.getErrorCode(), response.getErrorMessage());
            return;
        }
        // The file name joins the listener's request id and the property, so "r1" and "picture2x"
        // give r1_picture2x. A file with the same name is overwritten.
        File file = new File(System.getProperty("java.io.tmpdir"), requestId + "_" + property);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(Base64.getDecoder().decode(response.getData().getString("content")));
        } catch (IOException e) {
            callback.onError(-1, e.getMessage());
            return;
        }
        callback.onCompleted(file.getPath());
    }
}
