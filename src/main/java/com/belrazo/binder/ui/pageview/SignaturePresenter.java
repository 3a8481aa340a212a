/*
 * Contract for the presenter behind PageGroupView, bound to a Board. It covers creating, saving,
 * uploading and sending signature files; renaming, moving and deleting pages and groups; selection
 * and edit state; and queries such as page count and name checks. The callback classes in this
 * package reach into the implementing class directly, using its interactor, board, view and
 * signatureFile fields rather than these methods.
 */
package com.belrazo.binder.ui.pageview;

import android.os.Bundle;

import com.belrazo.binder.core.mvp.BasePresenter;
import com.belrazo.binder.model.entity.BaseEntity;
import com.belrazo.binder.model.entity.Board;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.FileEntity;
import com.belrazo.binder.model.entity.Page;
import com.belrazo.binder.model.entity.PagePositionComment;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.SignatureItem;
import com.belrazo.binder.model.interactor.ResultCallback;
import com.belrazo.binder.model.vo.PageGroupInfo;

import java.util.List;

public interface SignaturePresenter extends BasePresenter<PageGroupView, Board> {
    void cancelSigning();

    void setSigningEnabled(boolean enabled);

    void closeView();

    void createSignature(String str, List<String> list, FileEntity fileEntity);

    boolean hasPermission();

    void addSignatureAnnotation(Page page, int i, int i2, String str, String str2, long j, List<String> list);

    void refreshPages();

    void renamePageGroup(FileEntity fileEntity, String newName);

    boolean checkSignatureNames(String str, String str2, String str3);

    /**
     * Reports back through the given ResultCallback, which, like the other callbacks here, gets
     * onCompleted on success or onError with a code and message.
     */
    void uploadSignatureFile(SignatureFile signatureFile, ResultCallback<Void> resultCallback);

    void deletePage(Page page);

    /**
     * Lookups by key or by name return a SignatureItem, which is the type getPageForItem takes to
     * yield a Page.
     */
    SignatureItem findPageByKey(String key);

    void updatePageName(Page page, String name, boolean z);

    String getCurrentPageName();

    void deletePageGroup(FileEntity fileEntity);

    void sendSignatureRequests(String[] strArr, String[] strArr2);

    void renameSignature(FileEntity fileEntity, String newName);

    void openPageGroup(FileEntity fileEntity);

    /**
     * The creation callbacks store each newly created file in the implementation's signatureFile
     * field before notifying the view.
     */
    SignatureFile getSignatureFile();

    void removePage(Page page);

    boolean canDelete(BaseEntity baseEntity);

    void addSignatureField(Page page, PagePositionComment pagePositionComment, float f, float f2);

    void sendSignatureFileWithRecipients(SignatureFile signatureFile, String[] strArr, String[] strArr2);

    void renamePage(Page page, String newName);

    void addPageToGroup(String str, List<String> list, Page page);

    boolean isEmpty();

    boolean canEditSignature(BaseEntity baseEntity);

    void updatePages(String str, List<Page> list, boolean z);

    void setItemSelected(BaseEntity baseEntity, boolean isSelected);

    void removeAnnotation(Page page);

    void selectPageGroup(FileEntity fileEntity);

    void showSignatureFile(SignatureFile signatureFile);

    boolean isReady();

    boolean isSignatureRequired();

    void setSelected(BaseEntity baseEntity, boolean isSelected);

    boolean isEditing();

    void reloadPages();

    void removeFromGroup(Page page);

    void updateNote(Page page, String str);

    boolean canMovePage(Page page);

    String getGroupName();

    int getPageCount();

    void moveItem(BaseEntity baseEntity);

    void openItem(BaseEntity baseEntity, Bundle bundle, boolean z);

    boolean isLoading();

    void saveSignature(SignatureFile signatureFile, String str);

    boolean isNameAvailable(String name);

    SignatureItem findPageByName(String name);

    PageGroupInfo getPageGroupInfo();

    Page getPageForItem(SignatureItem signatureItem);

    void shareItem(String str, BinderFile binderFile, BaseEntity baseEntity);

    void pinItem(BaseEntity baseEntity);

    void updatePageGroup(FileEntity fileEntity);

    boolean handleError(int errorCode, String message);

    void removeItem(BaseEntity baseEntity);

    void showPagePicker();
}
