/*
 * Surface the signature presenter uses to drive a page-group screen. The show methods push
 * entities, lists, errors and state to the UI, and getSelectedItem is the one query the view
 * answers. The creation callbacks in this package reach the view through the presenter's
 * pageGroupView field and check that field for null first, so they call it only while a view is
 * attached.
 */
package com.belrazo.binder.ui.pageview;

import android.os.Bundle;

import com.belrazo.binder.core.mvp.BaseView;
import com.belrazo.binder.model.entity.Actor;
import com.belrazo.binder.model.entity.BaseEntity;
import com.belrazo.binder.model.entity.FileEntity;
import com.belrazo.binder.model.entity.Flow;
import com.belrazo.binder.model.entity.Note;
import com.belrazo.binder.model.entity.Page;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBoard;

import java.util.List;

/**
 * View driven by SignaturePresenter. The creation callbacks use hideProgress, which this interface
 * inherits from BaseView, along with showErrorMessage, onSignatureCreated and onSignatureSaved.
 */
public interface PageGroupView extends BaseView {

    void openSignatureView(Flow flow, Bundle bundle, boolean isSplitMode);

    void showOptions(Bundle bundle);

    void showItemState(UserBoard userBoard);

    void showPageInfo(Page page, String pageKey, String notes, String text);

    void finishView();

    void showErrorCode(int errorCode, String message);

    void showPageAdded(Page page);

    /**
     * Receives the presenter's stored signature file when the creation chain ran with created set
     * to false, right after hideProgress.
     */
    void onSignatureSaved(SignatureFile signatureFile);

    void hideLoading();

    void showSignatureStatus(UserBoard userBoard);

    void showFailure(int errorCode, String message);

    void showGroupRenamed(FileEntity fileEntity, String str, String str2);

    void showPageName(Page page, String name);

    void showDialog();

    void showSignatureDeleted(SignatureFile signatureFile);

    void showItems(List<BaseEntity> list);

    /**
     * Receives the stored signature file when the chain ran with created set to true, right after
     * hideProgress.
     */
    void onSignatureCreated(SignatureFile signatureFile);

    void showSignatureResult(SignatureFile signatureFile, boolean z);

    void showPageDeleted(Page page);

    void showGroupInfo(FileEntity fileEntity, String str, String str2, String str3);

    void showGroupCreated(FileEntity fileEntity);

    /**
     * The only method here that returns a value; presenters use it to read which item the user has
     * selected.
     */
    BaseEntity getSelectedItem();

    void showPageRenamed(Page page, String newName);

    void showLoading();

    void showSignatureReady(SignatureFile signatureFile);

    void showNetworkError(int errorCode, String message);

    void showStatusError(int errorCode, String message);

    void showTags(List<Actor> list);

    void showPageGroups(List<FileEntity> list);

    void showSignatureUploaded(SignatureFile signatureFile);

    void showGroupMoved(String str, String str2, FileEntity fileEntity);

    void showEditMode();

    void showWarning(int warningCode, String message);

    void showNotes(List<Note> list);

    void setLoadingVisible(boolean isVisible);

    void showGroupUpdated(FileEntity fileEntity);

    /**
     * Receives the code and message unchanged from a failed name lookup, file creation or signee
     * creation, and in each of those cases hideProgress comes first.
     */
    void showErrorMessage(int errorCode, String message);

    void showCount(int count);

    void showEmptyMessage();

    void showEmptyState();

    void showSearchResults();

    void showSignatureRequest();

    void setBookmarkActivated(boolean isActivated);

    void showConfirmation();

    void dismissDialog();

    void showItemDetail(BaseEntity baseEntity);
}
