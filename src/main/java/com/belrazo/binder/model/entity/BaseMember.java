/*
 * Reads a member's profile properties from its binder item and fetches its pictures into local
 * files. Its org name and org id come from the object named by the member's user id.
 */
package com.belrazo.binder.model.entity;

import com.belrazo.binder.callback.RequestCallback;

import java.util.UUID;

/**
 * A member entry: a user in a binder or an org. Its org comes from the member's user.
 */
public class BaseMember extends BaseEntity {

    public BaseMember() {
    }

    public BaseMember(String binderId, String id) {
        super(id, binderId);
    }

    public String getOrgName() {
        // Reads through UserSession with an empty item id, so the value comes from the user object
        // rather than from this member item.
        return UserSession.getString(getUserId(), "", "org_name");
    }

    public String getOrgId() {
        return UserSession.getString(getUserId(), "", "org_id");
    }

    public String getInitials() {
        return getStringProperty("initials");
    }

    public String getTitle() {
        return getStringProperty("title");
    }

    public String getPicture2x() {
        return getStringProperty("picture2x");
    }

    public String getPicture4x() {
        return getStringProperty("picture4x");
    }

    public String getName() {
        return getStringProperty("name");
    }

    public int getMemberType() {
        // A missing or non-numeric member_type reads as 0.
        return getIntProperty("member_type");
    }

    public String getUserId() {
        return getStringProperty("user_id");
    }

    public String getUniqueId() {
        return getStringProperty("unique_id");
    }

    public boolean isDisabled() {
        return getBooleanProperty("is_disabled");
    }

    public boolean isMyself() {
        return getBooleanProperty("is_myself");
    }

    public void uploadPicture2x(ThumbnailCallback callback) {
        // Downloads the picture2x resource under a fresh random request id; the ThumbnailCallback
        // receives the local path or the error.
        fetchResource("picture2x", UUID.randomUUID().toString(), new RequestCallback("picture2x", callback));
    }

    public void uploadPicture4x(ThumbnailCallback callback) {
        fetchResource("picture4x", UUID.randomUUID().toString(), new RequestCallback("picture4x", callback));
    }
}
