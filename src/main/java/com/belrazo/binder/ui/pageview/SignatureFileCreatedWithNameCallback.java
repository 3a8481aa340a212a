/*
 * Second step of the name-based chain, mirroring SignatureFileCreatedCallback. It records the new
 * file on the presenter. When a signee name was given, it saves that name in the shared
 * AnnotationModel and creates a signee by name on the file's first page. Otherwise it closes the
 * chain at once with hideProgress and the created or saved notice.
 */
package com.belrazo.binder.ui.pageview;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.interactor.AnnotationInteractor;
import com.belrazo.binder.model.interactor.AnnotationInteractorImpl;
import com.belrazo.binder.model.interactor.ResultCallback;
import com.belrazo.binder.ui.annotation.model.AnnotationModel;
import com.belrazo.util.Log;

class SignatureFileCreatedWithNameCallback implements ResultCallback<SignatureFile>{

    final NewNameForUploadCallback newNameForUploadCallback;


    SignatureFileCreatedWithNameCallback(NewNameForUploadCallback newNameForUploadCallback) {
        this.newNameForUploadCallback = newNameForUploadCallback;
    }

    @Override
    public void onCompleted(SignatureFile response) {
        Log.i(SignaturePresenterImpl.TAG, "createSignatureFile() - onCompleted() called with: response = {}", response);
        newNameForUploadCallback.signaturePresenter.signatureFile = response;
        // With no view attached, the file is still recorded, but nothing further runs, including
        // signee creation.
        if (newNameForUploadCallback.signaturePresenter.pageGroupView == null) return;
        // TextUtils.isEmpty treats null and zero-length names alike, so either one skips signee
        // creation and reports success straight away.
        if (!TextUtils.isEmpty(newNameForUploadCallback.name)) {
            // create signee
            AnnotationModel.getInstance().saveSigneeName(newNameForUploadCallback.name);
            AnnotationInteractor annotationInteractor = new AnnotationInteractorImpl();
            annotationInteractor.initialize(newNameForUploadCallback.signaturePresenter.signatureFile.getFirstPage(), null);
            annotationInteractor.createSigneeByName(newNameForUploadCallback.name, new SigneeCreatedWithAnnotationCallback(this));
        } else {
            newNameForUploadCallback.signaturePresenter.pageGroupView.hideProgress();
            if (newNameForUploadCallback.created) {
                newNameForUploadCallback.signaturePresenter.pageGroupView.onSignatureCreated(newNameForUploadCallback.signaturePresenter.signatureFile);
            } else {
                newNameForUploadCallback.signaturePresenter.pageGroupView.onSignatureSaved(newNameForUploadCallback.signaturePresenter.signatureFile);
            }

        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        Log.e(SignaturePresenterImpl.TAG, "createSignatureFile() - onError() called with: errorCode = {}, message = {}", errorCode, errorMessage);
        if (newNameForUploadCallback.signaturePresenter.pageGroupView != null) {
            newNameForUploadCallback.signaturePresenter.pageGroupView.hideProgress();
            newNameForUploadCallback.signaturePresenter.pageGroupView.showErrorMessage(errorCode, errorMessage);
        }
    }
}
