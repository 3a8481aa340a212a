package com.belrazo.binder.ui.annotation.model;

import com.belrazo.binder.model.entity.BaseMember;

/**
 * Remembers the signee last chosen for a signature, as a member and as a name.
 */
public class AnnotationModel {
    private static final AnnotationModel INSTANCE = new AnnotationModel();

    private BaseMember signee;
    private String signeeName;

    public static AnnotationModel getInstance() {
        return INSTANCE;
    }

    public void saveSignee(BaseMember signee) {
        this.signee = signee;
    }

    public BaseMember getSignee() {
        return signee;
    }

    public void saveSigneeName(String signeeName) {
        this.signeeName = signeeName;
    }

    public String getSigneeName() {
        return signeeName;
    }
}
