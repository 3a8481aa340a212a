/*
 * Wraps a comment record whose values are read by key through the inherited property accessors,
 * with an offline mode that switches five values (created time, updated time, media duration,
 * media path and has-media) to fields held locally. While online, each of those getters re-reads
 * its property and stores the result in its field, and the setters that exist for them throw
 * UnsupportedOperationException. While offline, the getters return the fields and those setters
 * may change them. The actor and page are returned as objects built from id properties and reused
 * while the id stays the same.
 */
package com.belrazo.binder.model.entity;

import org.apache.commons.lang3.StringUtils;
import com.belrazo.binder.callback.RequestCallback;
import com.belrazo.isdk.protocol.ApiResponse;

import java.util.UUID;

public class Comment extends BaseEntity {
    private String mediaPath;
    private String pendingMediaPath;
    private long createdTime;
    private long updatedTime;
    private long mediaDuration;
    private boolean hasMedia;
    private Actor actor;
    private Page page;

    /**
     * Set at construction (false for the no-argument constructor) and changeable later through
     * setOfflineMode. It decides whether the cached fields or the property store supply the five
     * switchable values.
     */
    private boolean offlineMode;

    public Comment() {
        this(false);
    }

    public Comment(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public long getCreatedTime() {
        if (!offlineMode) {
            // Each online read overwrites the field. After a switch to offline mode this getter
            // keeps returning the last value read online until setCreatedTime replaces it.
            createdTime = super.getLongProperty("created_time");
        }
        return createdTime;
    }

    public long getUpdatedTime() {
        if (!offlineMode) {
            updatedTime = super.getLongProperty("updated_time");
        }
        return updatedTime;
    }

    public void uploadMedia(ThumbnailCallback cb) {
        // A fetch is started only when pendingMediaPath is empty. The path is set to a fresh UUID
        // before the request and cleared only on a completed response. A response that does
        // not complete leaves it set, and that value gates further calls.
        if (StringUtils.isEmpty(pendingMediaPath)) {
            pendingMediaPath = UUID.randomUUID().toString();
            RequestCallback rc = new RequestCallback("media_path", cb) {
                @Override
                public void onResponse(ApiResponse response, String requestId) {
                    super.onResponse(response, requestId);
                    if (response.isCompleted()) {
                        pendingMediaPath = null;
                    }
                }
            };
            fetchResource("media_path", pendingMediaPath, rc);
        }
    }

    public Actor getActor() {
        String actorId = super.getProperty("actor");
        if (StringUtils.isNotEmpty(actorId)) {
            // The cached Actor is kept only while its id matches the property. A different id
            // replaces it with a new Actor that carries the new id and this entity's objectId.
            if (actor == null || !StringUtils.equals(actor.getId(), actorId)) {
                actor = new Actor();
                actor.setId(actorId);
                actor.setObjectId(objectId);
            }
        } else {
            // With no actor id, a new Actor without an id is returned, and a new one is built on
            // every such call.
            actor = new Actor();
        }
        return actor;
    }

    /**
     * The value is treated as milliseconds. For example, 1500 becomes ceil(1.5) * 1000 = 2000, and
     * 2000 stays 2000. Rounding the stored field again on later offline calls therefore leaves it
     * unchanged.
     */
    public long getMediaDuration() {
        if (!offlineMode) {
            mediaDuration = super.getLongProperty("media_duration");
        }
        // round up to whole seconds
        mediaDuration = (long) (Math.ceil(mediaDuration / 1000d) * 1000);
        return mediaDuration;
    }

    public String getMediaPath() {
        if (!offlineMode) {
            mediaPath = super.getProperty("media_path");
        }
        return mediaPath;
    }

    public Page getPage() {
        String pageId = super.getProperty("page");
        if (StringUtils.isNotEmpty(pageId)) {
            if (page == null || !StringUtils.equals(page.getId(), pageId)) {
                page = new Page();
                page.setId(pageId);
                page.setObjectId(objectId);
            }
        } else {
            // Same rule as getActor: when there is no page id, each call returns a fresh Page
            // without an id.
            page = new Page();
        }
        return page;
    }

    public String getRichText() {
        return super.getProperty("rich_text");
    }

    public String getText() {
        return super.getProperty("text");
    }

    public boolean hasMedia() {
        if (!offlineMode) {
            hasMedia = super.getBooleanProperty("has_media");
        }
        return hasMedia;
    }

    public boolean isDeleted() {
        return super.getBooleanProperty("is_deleted");
    }

    public boolean isModified() {
        return super.getBooleanProperty("is_modified");
    }

    /**
     * Allowed only offline. Online, this value always comes from the property store, so the call
     * is refused with UnsupportedOperationException.
     */
    public void setCreatedTime(long createdTime) {
        if (!offlineMode) {
            throw new UnsupportedOperationException("The operation is only supported in offline mode.");
        }
        this.createdTime = createdTime;
    }

    public void setHasMedia(boolean hasMedia) {
        if (!offlineMode) {
            throw new UnsupportedOperationException("The operation is only supported in offline mode.");
        }
        this.hasMedia = hasMedia;
    }

    public void setMediaPath(String mediaPath) {
        if (!offlineMode) {
            throw new UnsupportedOperationException("The operation is only supported in offline mode.");
        }
        this.mediaPath = mediaPath;
    }

    /**
     * Switching back to online makes the time, media and has-media getters read the property store
     * again, which replaces any values set while offline.
     */
    public void setOfflineMode(boolean offlineMode) {
        if (this.offlineMode != offlineMode) {
            this.offlineMode = offlineMode;
        }
    }

    public void setUpdatedTime(long updatedTime) {
        if (!offlineMode) {
            throw new UnsupportedOperationException("The operation is only supported in offline mode.");
        }
        this.updatedTime = updatedTime;
    }
}
