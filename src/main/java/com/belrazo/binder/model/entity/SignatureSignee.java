package com.belrazo.binder.model.entity;

public class SignatureSignee extends BaseEntity {

    public boolean isSubmitted() {
        return getBooleanProperty("is_submitted");
    }

    public long getSignedTime() {
        return getLongProperty("signed_time");
    }
}
