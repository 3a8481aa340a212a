/*
 * Signature item that maps the stored signee id to a cached SignatureSignee and keeps a local
 * signed flag apart from the stored is_signed property.
 */
package com.belrazo.binder.model.entity;

import org.apache.commons.lang3.StringUtils;

public class SignatureItem extends SignableItem {
    private SignatureSignee signee;
    /**
     * Changed only through setSignedFlag; isSigned reads the stored property instead.
     */
    private boolean signedFlag;

    public boolean isSigned() {
        return super.getBoolean("is_signed");
    }

    public SignatureSignee getSignee() {
        String id = super.getString("element_signature_signee");
        if (!StringUtils.isEmpty(id)) {
            // The signee object is replaced only when the stored id differs from the cached one,
            // and cleared when the id is empty.
            if (this.signee == null || !StringUtils.equals(this.signee.getId(), id)) {
                this.signee = new SignatureSignee();
                this.signee.setId(id);
                this.signee.setBinderId(binderId);
            }
        } else {
            this.signee = null;
        }
        return signee;
    }

    public boolean getSignedFlag() {
        return signedFlag;
    }

    public void setSignedFlag(boolean signedFlag) {
        this.signedFlag = signedFlag;
    }
}
