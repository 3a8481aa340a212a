package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BaseEntity;
import com.belrazo.binder.model.entity.Board;
import com.belrazo.binder.model.entity.Comment;
import com.belrazo.binder.model.entity.ContactGroup;
import com.belrazo.binder.model.entity.Feed;
import com.belrazo.binder.model.entity.Folder;
import com.belrazo.binder.model.entity.UserBoard;

import java.util.Collection;
import java.util.List;

/**
 * Contact list access and contact operations. Changes reach a ContactListener given to
 * subscribeContacts.
 */
public interface ContactInteractor {

    interface ContactListener {
        void onContactsAdded(List<Feed> contacts);

        void onContactsUpdated(List<Feed> contacts);

        void onContactsDeleted(List<Feed> contacts);

        void onContactsReset();
    }

    /**
     * Lets implementors skip onContactsReset, which does nothing by default. The add, update and
     * delete callbacks still have to be written.
     */
    abstract class ContactListenerAdapter implements ContactListener {
        @Override
        public void onContactsReset() {
        }
    }

    /**
     * @param callback The callback will be called on error or when api success.
     */
    void fetchContactPage(Long timestamp, Integer page_size, Integer page,
                          ResultCallback<Collection<Feed>> callback);

    /**
     * Returns all contacts at once, whereas fetchContactPage takes timestamp, page size and page
     * arguments.
     */
    void fetchAllContacts(ResultCallback<Collection<Feed>> callback);

    /**
     * The listener is passed here, not through a separate setter, so each subscription names its
     * own receiver.
     */
    void subscribeContacts(Board binder, ContactListener listener);

    /**
     * Returns a Feed directly with no callback, unlike the fetch methods.
     */
    Feed getContactById(String id);

    /**
     * need to call this API when the interactor is no longer needed.
     */
    void cleanup();

    /**
     * Create a contact group
     *
     * @param name       Name of the group
     * @param invitees   invite msg
     * @param replyCheck reply confirm
     * @param callback   The callback will be called on error or when the api success.
     */
    void createContactGroup(String name, String invitees, List<String> replyCheck,
                            ResultCallback<ContactGroup> callback);

    /**
     * Add contacts to the contact group
     *
     * @param group contact group id
     */
    void addContactsToGroup(String group, String alterName, List<String> newMembers,
                            ResultCallback<Void> callback);

    /**
     * Fetch the contact name
     *
     * @param contact  the contact
     * @param callback The callback will be called on error or when the api call succeed.
     */
    void fetchContactName(Feed contact, ResultCallback<String> callback);

    /**
     * Changes username of contact.
     *
     * @param contactId the id of the contact.
     * @param username new username for this contact.
     * @param callback  The callback will be called on error or when the api call succeed.
     */
    void renameContact(String contactId, String username, final ResultCallback<Void> callback);

    /**
     * Invite user to Bind
     *
     * @param contactId the id of the invited contact
     * @param email     the inviting email
     * @param invitees  invite msg
     * @param callback  The callback will be called on error or when the api call succeed.
     */
    void inviteContacts(String contactId, String email, List<String> invitees,
                        BaseEntity baseEntity,
                        ResultCallback<Void> callback);

    /**
     * Send contact request
     *
     * @param contact  the entity of the requested contact.
     * @param callback The callback will be called on error or when the api call succeed.
     */
    void sendContactRequest(Feed contact, String message, long timezone, String name,
                            BaseEntity baseEntity, ResultCallback<Void> callback);

    /**
     * Set contact status
     *
     * @param contact  the entity of the contact.
     * @param status   new status of contact
     * @param callback The callback will be called on error or when the api call succeed.
     */
    void setContactStatus(Feed contact, int status, ResultCallback<Void> callback);

    /**
     * Update contact note
     *
     * @param contact   the entity of the contact.
     * @param note_id   the id of the note.
     * @param timestamp the time in long
     * @param title     new title of the contact.
     * @param callback  The callback will be called on error or when the api call succeed.
     */
    void updateContactNote(Feed contact, String title, long timestamp, String note_id,
                           ResultCallback<Void> callback);

    /**
     * update contact details.
     */
    void updateContactDetails(Comment comment, final ResultCallback<Void> callback);

    /**
     * Set contact is blocked
     *
     * @param contact  the entity of the contact.
     * @param block    True if contact needs to be blocked or unblocked otherwise
     * @param callback The callback will be called on error or when the api call succeed.
     */
    void setContactBlocked(Feed contact, boolean block, ResultCallback<Void> callback);

    /**
     * mark the contact as favorite.
     */
    void setContactFavorite(Feed contact, boolean favorite, ResultCallback<Void> callback);

    /**
     * Reports the result through a ResultCallback<Void>, so there is no payload on success.
     */
    void deleteContact(Feed contact, ResultCallback<Void> callback);

    /**
     * Share contact
     */
    void shareWithContact(Feed contact, String boardId, String name, List<String> invitees,
                          ResultCallback<Void> callback);

    /**
     * Get the list of the contacts.
     */
    void fetchContactList(ResultCallback<Collection<Feed>> callback);


    /**
     * The permission is passed as a String, not a typed value.
     */
    void setContactPermission(Feed contactFeed, UserBoard shareBoard, Folder folder,
                              String right, ResultCallback<Void> callback);
}
