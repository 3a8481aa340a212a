/*
 * Runs the same chain as NewNameCallback, but it is keyed by a signee name instead of a member.
 * The new name is used to create the signature file, and SignatureFileCreatedWithNameCallback
 * continues from there by reading these fields.
 */
package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.model.entity.FileEntity;
import com.belrazo.binder.model.interactor.ResultCallback;
import com.belrazo.util.Log;

class NewNameForUploadCallback implements ResultCallback<String>{

    final SignaturePresenterImpl signaturePresenter;
    final FileEntity pageGroup;
    /**
     * Signee name. A null or empty value makes the next step skip signee creation and report
     * success at once.
     */
    final String name;
    final boolean created;

    NewNameForUploadCallback(SignaturePresenterImpl signaturePresenter, FileEntity pageGroup, String name, boolean created) {
        this.signaturePresenter = signaturePresenter;
        this.pageGroup = pageGroup;
        this.name = name;
        this.created = created;
    }

    @Override
    public void onCompleted(String newName) {
        //create signature file
        signaturePresenter.signatureInteractor.createSignatureFile(pageGroup, signaturePresenter.board, newName, new SignatureFileCreatedWithNameCallback(this));
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // The view is checked for null before use, so a screen detached during the lookup only
        // gets the log entry.
        Log.e(SignaturePresenterImpl.TAG, "createSignatureFile() - find new name failed: errorCode = {}, message = {}", errorCode, errorMessage);
        if (signaturePresenter.pageGroupView != null) {
            signaturePresenter.pageGroupView.hideProgress();
            signaturePresenter.pageGroupView.showErrorMessage(errorCode, errorMessage);
        }
    }
}
