/*
 * Second step of the member-based chain. It stores the created file on the presenter. If a signee
 * was given, it creates that signee on the file's first page through a fresh AnnotationInteractor.
 * With no signee, it ends the chain by reporting success to the view. The presenter, signee and
 * created flag are all read through the NewNameCallback that spawned it.
 */
package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.interactor.AnnotationInteractor;
import com.belrazo.binder.model.interactor.AnnotationInteractorImpl;
import com.belrazo.binder.model.interactor.ResultCallback;
import com.belrazo.binder.ui.annotation.model.AnnotationModel;
import com.belrazo.util.Log;

class SignatureFileCreatedCallback implements ResultCallback<SignatureFile>{

    final NewNameCallback newNameCallback;


    SignatureFileCreatedCallback(NewNameCallback newNameCallback) {
        this.newNameCallback = newNameCallback;
    }

    @Override
    public void onCompleted(SignatureFile response) {
        Log.i(SignaturePresenterImpl.TAG, "createSignatureFile() - onCompleted() called with: response = {}", response);
        // The file is stored before the view check, so the presenter keeps the new file even after
        // the view detaches. In that detached case the chain stops here, and no signee is created.
        newNameCallback.signaturePresenter.signatureFile = response;
        if (newNameCallback.signaturePresenter.pageGroupView == null) return;
        if (newNameCallback.signee != null) {
            // create signee
            AnnotationModel.getInstance().saveSignee(newNameCallback.signee);
            AnnotationInteractor annotationInteractor = new AnnotationInteractorImpl();
            // The interactor is initialized with the new file's first page before createSignee
            // runs. SigneeCreatedCallback later hides progress and reports success.
            annotationInteractor.initialize(newNameCallback.signaturePresenter.signatureFile.getFirstPage(), null);
            annotationInteractor.createSignee(newNameCallback.signee, new SigneeCreatedCallback(this));
        } else {
            newNameCallback.signaturePresenter.pageGroupView.hideProgress();
            if (newNameCallback.created) {
                newNameCallback.signaturePresenter.pageGroupView.onSignatureCreated(newNameCallback.signaturePresenter.signatureFile);
            } else {
                newNameCallback.signaturePresenter.pageGroupView.onSignatureSaved(newNameCallback.signaturePresenter.signatureFile);
            }

        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.e(SignaturePresenterImpl.TAG, "createSignatureFile() - onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);
        if (newNameCallback.signaturePresenter.pageGroupView != null) {
            newNameCallback.signaturePresenter.pageGroupView.hideProgress();
            newNameCallback.signaturePresenter.pageGroupView.showErrorMessage(errorCode, errorMessage);
        }
    }
}
