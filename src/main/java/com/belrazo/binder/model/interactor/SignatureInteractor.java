package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.Board;
import com.belrazo.binder.model.entity.FileEntity;
import com.belrazo.binder.model.entity.SignatureFile;

/**
 * Makes signature files in a board.
 */
public interface SignatureInteractor {
    /**
     * Finds a name for a new file of the board: the given name while no file of the board has
     * it, else the name with the first free " (n)" after it.
     */
    void findFreeName(Board board, String name, ResultCallback<String> callback);

    /**
     * Creates a signature file in the board under the given name, its pages copied from the
     * page group.
     */
    void createSignatureFile(FileEntity pageGroup, Board board, String name, ResultCallback<SignatureFile> callback);
}
