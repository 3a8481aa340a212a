package com.belrazo.binder.ui.pageview;

import com.belrazo.binder.core.mvp.BasePresenter;
import com.belrazo.binder.model.entity.BaseMember;
import com.belrazo.binder.model.entity.Board;
import com.belrazo.binder.model.entity.FileEntity;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.interactor.SignatureInteractor;
import com.belrazo.binder.model.interactor.SignatureInteractorImpl;

/**
 * Creates signature files from page groups in its board, with their signee. The chain of
 * callbacks started here reads and sets its fields and tells the view how it ended.
 */
public class SignaturePresenterImpl implements BasePresenter<PageGroupView, Board> {
    static final String TAG = "SignaturePresenterImpl";

    final SignatureInteractor signatureInteractor = new SignatureInteractorImpl();
    Board board;
    PageGroupView pageGroupView;
    SignatureFile signatureFile;

    @Override
    public void attachView(PageGroupView view) {
        this.pageGroupView = view;
    }

    @Override
    public void detachView() {
        this.pageGroupView = null;
    }

    @Override
    public void cleanup() {
        this.signatureFile = null;
    }

    @Override
    public void setPageGroup(Board board) {
        this.board = board;
    }

    /**
     * Creates a signature file from the page group under a free name and, when a signee is
     * given, adds it on the file's first page. The view then gets onSignatureCreated when
     * created is set, onSignatureSaved when not.
     */
    public void createSignatureFile(FileEntity pageGroup, BaseMember signee, boolean created) {
        signatureInteractor.findFreeName(board, pageGroup.getName(), new NewNameCallback(this, pageGroup, signee, created));
    }

    /**
     * Like createSignatureFile, for a signee known by name only.
     */
    public void createSignatureFileForUpload(FileEntity pageGroup, String signeeName, boolean created) {
        signatureInteractor.findFreeName(board, pageGroup.getName(), new NewNameForUploadCallback(this, pageGroup, signeeName, created));
    }
}
