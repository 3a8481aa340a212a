/*
 * Final step of the name-based chain. It records the member returned for the new signee in the
 * shared AnnotationModel. Then, if a view is still attached, it hides progress and reports the
 * file as created or saved according to the flag held by NewNameForUploadCallback.
 */
package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.model.entity.SignatureSignee;
import com.belrazo.binder.model.interactor.ResultCallback;
import com.belrazo.binder.ui.annotation.model.AnnotationModel;
import com.belrazo.util.Log;

class SigneeCreatedWithAnnotationCallback implements ResultCallback<SignatureSignee> {
    final SignatureFileCreatedWithNameCallback fileCreatedWithNameCallback;

    SigneeCreatedWithAnnotationCallback(SignatureFileCreatedWithNameCallback fileCreatedWithNameCallback) {
        this.fileCreatedWithNameCallback = fileCreatedWithNameCallback;
    }

    @Override
    public void onCompleted(SignatureSignee response) {
        // The member is saved before the view check, so the model gets it even when the screen is
        // gone. It complements the name saved earlier by SignatureFileCreatedWithNameCallback.
        AnnotationModel.getInstance().saveSignee(response.getMember());
        Log.i(SignaturePresenterImpl.TAG, "createSignee - onCompleted() called with: response = {}", response);
        if (fileCreatedWithNameCallback.newNameForUploadCallback.signaturePresenter.pageGroupView != null) {
            fileCreatedWithNameCallback.newNameForUploadCallback.signaturePresenter.pageGroupView.hideProgress();
            if (fileCreatedWithNameCallback.newNameForUploadCallback.created) {
                // The file shown is the one SignatureFileCreatedWithNameCallback stored on the
                // presenter, not this signee response.
                fileCreatedWithNameCallback.newNameForUploadCallback.signaturePresenter.pageGroupView.onSignatureCreated(fileCreatedWithNameCallback.newNameForUploadCallback.signaturePresenter.signatureFile);
            } else {
                fileCreatedWithNameCallback.newNameForUploadCallback.signaturePresenter.pageGroupView.onSignatureSaved(fileCreatedWithNameCallback.newNameForUploadCallback.signaturePresenter.signatureFile);
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.i(SignaturePresenterImpl.TAG, "createSignee - onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);
        // Unlike the success path, a failure saves nothing to AnnotationModel; the view only gets
        // hideProgress and the error.
        if (fileCreatedWithNameCallback.newNameForUploadCallback.signaturePresenter.pageGroupView != null) {
            fileCreatedWithNameCallback.newNameForUploadCallback.signaturePresenter.pageGroupView.hideProgress();
            fileCreatedWithNameCallback.newNameForUploadCallback.signaturePresenter.pageGroupView.showErrorMessage(errorCode, errorMessage);
        }
    }
}
