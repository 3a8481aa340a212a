/*
 * Sends a request to clear the unread badge for one user board and turns the reply into a
 * ResultCallback result.
 */
package com.belrazo.binder.model.entity;

import com.belrazo.binder.model.interactor.ResultCallback;
import com.belrazo.isdk.protocol.ApiRequest;

import java.util.UUID;

/**
 * Board-wide operations of a user board entry.
 */
public class BoardInteractor {
    private final UserBoard board;

    private BoardInteractor(UserBoard board) {
        this.board = board;
    }

    public static BoardInteractor getInstance(UserBoard board) {
        // Each call wraps the board in a new instance; nothing is cached.
        return new BoardInteractor(board);
    }

    /**
     * Clears the unread badge of every entry of the user for the board.
     */
    public void clearUnreadBadge(final ResultCallback<Void> callback) {
        ApiRequest req = new ApiRequest("BOARD_CLEAR_UNREAD_BADGE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setBinderId(board.getBinderId());
        req.addParam("board_id", board.getBoardId());
        UserSession.sendRequest(req, (response, requestId) -> {
            // With a null callback the request is still sent, and the reply is dropped.
            if (callback == null) {
                return;
            }
            if (response.isSuccess()) {
                // The result type is Void, so success passes null.
                callback.onCompleted(null);
            } else {
                callback.onError(response.getErrorCode(), response.getErrorMessage());
            }
        });
    }
}
