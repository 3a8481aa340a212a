/*
 * Last step of the member-based chain. Once the signee exists, it hides progress and tells the
 * view whether the signature was created or saved, choosing by the created flag carried from
 * NewNameCallback. A failure hides progress and shows the error instead.
 */
package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.model.entity.SignatureSignee;
import com.belrazo.binder.model.interactor.ResultCallback;
import com.belrazo.util.Log;

class SigneeCreatedCallback implements ResultCallback<SignatureSignee> {
    final SignatureFileCreatedCallback fileCreatedCallback;

    SigneeCreatedCallback(SignatureFileCreatedCallback fileCreatedCallback) {
        this.fileCreatedCallback = fileCreatedCallback;
    }

    @Override
    public void onCompleted(SignatureSignee response) {
        Log.i(SignaturePresenterImpl.TAG, "createSignee - onCompleted() called with: response = {}", response);
        // The signee response is only logged. The view receives the signature file stored earlier
        // by SignatureFileCreatedCallback, and nothing is shown if the view has detached in the
        // meantime.
        if (fileCreatedCallback.newNameCallback.signaturePresenter.pageGroupView != null) {
            fileCreatedCallback.newNameCallback.signaturePresenter.pageGroupView.hideProgress();
            if (fileCreatedCallback.newNameCallback.created) {
                fileCreatedCallback.newNameCallback.signaturePresenter.pageGroupView.onSignatureCreated(fileCreatedCallback.newNameCallback.signaturePresenter.signatureFile);
            } else {
                fileCreatedCallback.newNameCallback.signaturePresenter.pageGroupView.onSignatureSaved(fileCreatedCallback.newNameCallback.signaturePresenter.signatureFile);
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.i(SignaturePresenterImpl.TAG, "createSignee - onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);
        if (fileCreatedCallback.newNameCallback.signaturePresenter.pageGroupView != null) {
            fileCreatedCallback.newNameCallback.signaturePresenter.pageGroupView.hideProgress();
            fileCreatedCallback.newNameCallback.signaturePresenter.pageGroupView.showErrorMessage(errorCode, errorMessage);
        }
    }
}
