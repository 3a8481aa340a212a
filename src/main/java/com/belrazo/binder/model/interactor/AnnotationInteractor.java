package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BaseMember;
import com.belrazo.binder.model.entity.Page;
import com.belrazo.binder.model.entity.SignatureItem;
import com.belrazo.binder.model.entity.SignatureSignee;

/**
 * Adds signees to the signature file that holds a page.
 */
public interface AnnotationInteractor {
    /**
     * Sets the page that new signees go on, and the signature element they are for (null for
     * none).
     */
    void initialize(Page page, SignatureItem element);

    void createSignee(BaseMember member, ResultCallback<SignatureSignee> callback);

    /**
     * Creates the signee for someone known by name only; the server makes a member for them.
     */
    void createSigneeByName(String name, ResultCallback<SignatureSignee> callback);
}
