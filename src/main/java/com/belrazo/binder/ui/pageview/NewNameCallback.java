/*
 * First step of a signature-file creation chain. When a free file name arrives, it asks the
 * presenter's signature interactor to create the file, and SignatureFileCreatedCallback continues
 * from there by reading this object's fields. On failure it logs, hides progress and shows the
 * error.
 */
package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.model.entity.BaseMember;
import com.belrazo.binder.model.entity.FileEntity;
import com.belrazo.binder.model.interactor.ResultCallback;
import com.belrazo.util.Log;

class NewNameCallback implements ResultCallback<String>{

    final SignaturePresenterImpl signaturePresenter;
    final FileEntity pageGroup;
    /**
     * Optional member. When it is non-null, the next step also creates a signee before reporting
     * success.
     */
    final BaseMember signee;
    /**
     * Chooses which view method reports success at the end of the chain: true gives
     * onSignatureCreated and false gives onSignatureSaved.
     */
    final boolean created;

    NewNameCallback(SignaturePresenterImpl signaturePresenter, FileEntity pageGroup, BaseMember signee, boolean created) {
        this.signaturePresenter = signaturePresenter;
        this.pageGroup = pageGroup;
        this.signee = signee;
        this.created = created;
    }

    @Override
    public void onCompleted(String newName) {
        //create signature file
        signaturePresenter.signatureInteractor.createSignatureFile(pageGroup, signaturePresenter.board, newName, new SignatureFileCreatedCallback(this));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.e(SignaturePresenterImpl.TAG, "createSignatureFile() - find new name failed: errorCode = {}, message = {}", errorCode, errorMessage);
        if (signaturePresenter.pageGroupView != null) {
            signaturePresenter.pageGroupView.hideProgress();
            signaturePresenter.pageGroupView.showErrorMessage(errorCode, errorMessage);
        }
    }
}
