package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserBoard;
import com.belrazo.binder.model.vo.InviteesVO;

import java.util.Collection;
import java.util.List;

/**
 * Board membership operations on user boards. Asynchronous calls report through a ResultCallback,
 * and calls with no result data use ResultCallback<Void>. Call cleanup once the interactor is no
 * longer needed.
 */
public interface MemberInteractor {

    /**
     * Receives membership changes in batches. Each callback gets the list of user boards affected
     * by one change rather than a single board. Register it through setListener.
     */
    interface MemberListener {

        void onMembersAdded(List<UserBoard> userBoards);

        void onMembersUpdated(List<UserBoard> userBoards);

        void onMembersRemoved(List<UserBoard> userBoards);
    }

    /**
     * Fetch a user board.
     *
     * @param userBoardId The user board ID.
     * @param callback    The callback will be called when fetch success.
     */
    void fetchMember(String userBoardId, ResultCallback<UserBoard> callback);

    /**
     * Leave a user board.
     *
     * @param userBoard The user board want to leave.
     * @param callback  The callback will be called when leave success.
     */
    void leaveBoard(UserBoard userBoard, ResultCallback<Void> callback);

    /**
     * Fetch all user boards.
     *
     * @param callback The callback will be called when fetch success.
     */
    void fetchBoards(boolean activeOnly, ResultCallback<Collection<UserBoard>> callback);

    /**
     * Fetch all user boards.
     *
     * @param callback The callback will be called when fetch success.
     */
    void fetchBoardList(boolean activeOnly, ResultCallback<Collection<UserBoard>> callback);

    /**
     * Sets the flag of whether this user board is favorite.
     *
     * @param userBoard  The user board.
     * @param isFavorite The flag of whether this user board is favorite.
     * @param callback   The callback will be called when set favorite success.
     */
    void setFavorite(UserBoard userBoard, boolean isFavorite, ResultCallback<Void> callback);

    /**
     * Fetch a user board of specified binder ID.
     *
     * @param binderId The binder ID of the user board.
     * @param callback The callback will be called when fetch success.
     */
    void fetchBoardById(String binderId, ResultCallback<UserBoard> callback);

    /**
     * Fetch a user board by ID.
     *
     * @param id       The ID of the board.
     * @param callback The callback will be called when fetch success.
     */
    void fetchBoard(String id, ResultCallback<UserBoard> callback);

    /**
     * Sets the flag of whether this user board accept notifications.
     *
     * @param userBoard The user board.
     * @param isNotify  The flag of whether this user board accept notifications.
     * @param callback  The callback will be called when set notify success.
     */
    void setNotify(UserBoard userBoard, boolean isNotify, ResultCallback<Void> callback);

    /**
     * Sets the role of a user board.
     *
     * @param userBoard The user board.
     * @param role      The role of this user board.
     * @param callback  The callback will be called when set role success.
     */
    void setRole(UserBoard userBoard, int role, ResultCallback<Void> callback);

    /**
     * Archive a board.
     *
     * @param userBoard The user board.
     * @param callback  The callback will be called when archive success.
     */
    void archiveBoard(UserBoard userBoard, ResultCallback<Void> callback);

    /**
     * Share a board.
     *
     * @param userBoard   The user board.
     * @param invitees    The users object that contains all other users who will be involved in this
     *                    user board.
     * @param daysValid   The number of days the share is valid.
     * @param message     The invitation message.
     * @param isOpen      Whether the board is open.
     * @param sendMessage Whether should send invitation message.
     * @param callback    The callback will be called when share success.
     */
    void shareBoard(UserBoard userBoard, InviteesVO invitees, int daysValid, String message,
                    boolean isOpen, boolean sendMessage, ResultCallback<Void> callback);

    /**
     * Delete a board
     *
     * @param userBoard The user board.
     * @param callback  The callback will be called when delete success.
     */
    void deleteBoard(UserBoard userBoard, ResultCallback<Void> callback);

    /**
     * Create a board
     *
     * @param boardName   The board name.
     * @param description The board description.
     * @param timezone    The time zone.
     * @param isOpen      The board is open.
     * @param callback    The callback will be called when create success.
     */
    void createBoard(String boardName, String description, long timezone, boolean isOpen,
                     boolean sendMessage, ResultCallback<UserBoard> callback);

    /**
     * Create a board with invitees.
     *
     * @param inviteesVO  The invite members VO.
     * @param sendMessage Whether should send notification.
     * @param callback    The callback will be called when create success.
     */
    void createBoardWithInvitees(InviteesVO inviteesVO, boolean sendMessage,
                                 ResultCallback<UserBoard> callback);

    /**
     * Remove a user board from current user's board list.
     *
     * @param userBoard The user board.
     * @param callback  The callback will be called when remove success.
     */
    void removeMember(UserBoard userBoard, ResultCallback<Void> callback);

    /**
     * Invite some user to board.
     *
     * @param invitees The invitees VO.
     * @param callback The callback will be called when invite success.
     */
    void inviteMembers(InviteesVO invitees, ResultCallback<List<UserBoard>> callback);

    /**
     * add listener to receive user board event.
     */
    void setListener(MemberListener listener);

    /**
     * update Board title
     *
     * @param userBoard The board to rename.
     * @param title     the new title of board.
     * @param callback  The callback will be called on error or when rename succeed.
     */
    void updateBoardTitle(UserBoard userBoard, String title, ResultCallback<UserBoard> callback);

    /**
     * update Board title
     *
     * @param binderId The binder ID.
     * @param title    The new title of binder.
     * @param callback The callback will be called on error or when update succeed.
     */
    void updateBoard(String binderId, String title, ResultCallback<UserBoard> callback);

    /**
     * need to call this API when the interactor is no longer needed.
     */
    void cleanup();

    /**
     * Declared apart from cleanup, and nothing here states that either one implies the other. Code
     * that needs events to stop should not assume one call covers both.
     */
    void unsubscribe();
}
