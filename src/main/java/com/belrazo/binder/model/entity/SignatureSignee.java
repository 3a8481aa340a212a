package com.belrazo.binder.model.entity;

public class SignatureSignee extends BaseEntity {

    public boolean isSubmitted() {
        return getBooleanProperty("is_submitted");
    }

    public long getSignedTime() {
        return getLongProperty("signed_time");
    }

    /**
     * @return the member this signee stands for, in the signee's binder, or null
     */
    public BaseMember getMember() {
        String member = getStringProperty("member");
        return member == null ? null : new BaseMember(objectId, member);
    }
}
