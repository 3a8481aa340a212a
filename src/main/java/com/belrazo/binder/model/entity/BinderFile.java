/*
 * Wraps a binder file record whose properties are read through the BaseEntity getters by key. The
 * stored resource and resource-file ids become cached BaseMember and FileEntity objects, rebuilt
 * only when the stored id changes. getName and getDisplayName build on the resource file's name.
 * The two upload methods share one pending path, so only one property update from either of them
 * is in flight at a time.
 */
package com.belrazo.binder.model.entity;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import com.belrazo.binder.callback.RequestCallback;
import com.belrazo.isdk.protocol.ApiResponse;
import org.apache.commons.io.FilenameUtils;

public class BinderFile extends BaseEntity {
    /**
     * Cached wrappers for the resource and resource-file ids, kept in step with the stored ids by
     * their getters.
     */
    private BaseMember resource;
    /**
     * Non-empty while an upload started by either upload method waits for a completed response;
     * both methods check it before sending.
     */
    private String pendingPath;
    private FileEntity resourceFile;

    public int getStatus() {
        return super.getInt("status");
    }

    public long getSequence() {
        return super.getLong("sequence");
    }

    public String getName() {
        // A linked resource file's name wins over the record's own name, while getRawName always
        // reads the record's own name.
        if (getResourceFile() != null) {
            return getResourceFile().getName();
        }
        return super.getString("name");
    }

    public String getRawName() {
        return super.getString("name");
    }

    public String getUrl() {
        return super.getString("url");
    }

    public String getContentType() {
        return super.getString("content_type");
    }

    public long getContentLength() {
        return super.getLong("content_length");
    }

    public String getContentPath() {
        return super.getString("content_path");
    }

    public BaseMember getResource() {
        String id = super.getString("resource");
        if (!StringUtils.isEmpty(id)) {
            // Reuses the cached member while its id matches, so repeated calls with the same id
            // return the same instance; an empty id clears it.
            if (this.resource == null || !StringUtils.equals(this.resource.getId(), id)) {
                this.resource = new BaseMember(this.binderId, id);
            }
        } else {
            this.resource = null;
        }
        return this.resource;
    }

    public FileEntity getResourceFile() {
        String id = super.getString("resource_file");
        if (!StringUtils.isEmpty(id)) {
            if (this.resourceFile == null || !StringUtils.equals(this.resourceFile.getId(), id)) {
                this.resourceFile = new FileEntity();
                this.resourceFile.setId(id);
                this.resourceFile.setBinderId(this.binderId);
            }
        } else {
            this.resourceFile = null;
        }
        return this.resourceFile;
    }

    // Display name is the name; if the name has no extension, the raw name's extension is appended
    public String getDisplayName() {
        String name = getName();
        if (StringUtils.isEmpty(FilenameUtils.getExtension(name))) {
            String ext = FilenameUtils.getExtension(getRawName());
            if (StringUtils.isNotEmpty(ext)) {
                // With name "Report" and raw name "scan.pdf" the result is "Report.pdf"; a name
                // such as "Report.docx" already has an extension and is returned unchanged.
                name = String.format("%s.%s", name, ext);
            }
        }
        return name;
    }

    public void uploadContent(ThumbnailCallback callback) {
        // A call made while pendingPath is set does nothing and does not use its callback.
        if (StringUtils.isEmpty(this.pendingPath)) {
            this.pendingPath = UUID.randomUUID().toString();
            // Set before the request and cleared on a completed response, whether it succeeded or
            // failed, so a later upload can run.
            super.updateProperty("content_path", this.pendingPath, new RequestCallback("content_path", callback) {
                @Override
                public void onResponse(ApiResponse response, String requestId) {
                    super.onResponse(response, requestId);

                    if (response.isCompleted()) {
                        pendingPath = null;
                    }
                }
            });
        }
    }

    public void uploadAnnotatedContent(ThumbnailCallback callback) {
        // Shares pendingPath with uploadContent, so an annotated upload is skipped while a content
        // upload is pending, and the reverse.
        if (StringUtils.isEmpty(this.pendingPath)) {
            this.pendingPath = UUID.randomUUID().toString();
            super.updateProperty("resource_with_annotation_path", this.pendingPath, new RequestCallback("resource_with_annotation_path", callback) {
                @Override
                public void onResponse(ApiResponse response, String requestId) {
                    super.onResponse(response, requestId);

                    if (response.isCompleted()) {
                        pendingPath = null;
                    }
                }
            });
        }
    }
}
