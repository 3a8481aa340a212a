/*
 * Feed wraps one activity feed item and reads its data from the property store it inherits, where
 * each getter looks up one named property (for example "actor", "resource" or "type") for the
 * current object id. Getters for related entities return lightweight handles that carry only an id
 * and this feed's object id. Most of them keep the handle in a field and build a new one only when
 * the stored id changes, so repeated calls return the same instance. An offline flag changes how
 * some getters behave: they stop reading the store and return values assigned through setters, and
 * those setters throw UnsupportedOperationException while online. Three list getters (pages,
 * affected users, email attachments) send a RETRIEVE_LIST request through UserSession and fill
 * their result list from the response callback.
 */
package com.belrazo.binder.model.entity;

import com.belrazo.util.Log;

import org.apache.commons.lang3.StringUtils;
import com.belrazo.isdk.callback.ResponseCallback;
import com.belrazo.isdk.protocol.ApiObject;
import com.belrazo.isdk.protocol.ApiRequest;
import com.belrazo.isdk.protocol.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Feed extends BaseEntity {
    private static final String TAG = "Feed";

    /**
     * Raw progress state; getProgress gives meaning only to 10 and 30, and every other value,
     * including the default 0, reports 0 percent.
     */
    private int progressState = 0;
    /**
     * Fraction in the range the caller supplies; getProgress multiplies it by 100 only while
     * progressState is 10.
     */
    private float progress;
    private Actor actor;
    private BaseTransaction transaction;
    /**
     * Online cache of the "type" property; 0 means it has not been read yet, so a stored type of 0
     * is read again on every call.
     */
    private int cachedFeedType = 0;
    /**
     * When true, getActor, getDelegate, getFlowComment, getBoardComment, getCreatedTime and
     * getFeedType return locally held values instead of reading the store.
     */
    private boolean offline;
    private Comment pageComment;
    private Comment boardComment;
    private Comment flowComment;
    private Comment todoComment;
    private Board board;
    private BinderFile resource;
    private BinderFile originalResource;
    private Page firstPage;
    private PagePositionComment pagePositionComment;
    private Actor ownerDelegate;
    private FileEntity file;
    private Folder folder;
    private Flow feedActivityFlow;
    private ContactGroup activityTodo;
    private ContactGroup todo;
    private SignatureFile feedSignatureFile;
    private SignatureFile feedOriginalSignatureFile;
    private SignatureSignee feedSignatureSignee;
    private UserBoard userboard;
    private UserBoard meet;
    /**
     * Shared list that getEmailAttachmentFiles clears and refills on each call; callers receive
     * this same instance.
     */
    private List<BinderFile> emailAttachmentFiles;
    /**
     * Read back by getCreatedTime; written from the store on each online call and only through
     * setCreatedTime offline.
     */
    private long createdTime;
    /**
     * Offline-only type, set through setFeedType and returned by getFeedType only while offline.
     */
    private int feedType;

    /**
     * Default feeds are online, so every store-backed getter reads current values.
     */
    public Feed() {
        this(false);
    }

    public Feed(boolean offline) {
        this.offline = offline;
    }

    /**
     * Builds an online feed bound to an item id and its containing object id; all handles it later
     * creates inherit that object id.
     */
    public static Feed create(String id, String objectId) {
        Feed feed = new Feed();
        feed.setId(id);
        feed.setObjectId(objectId);
        return feed;
    }

    /**
     * Always returns null here.
     */
    public String getFallbackName() {
        return null;
    }

    public int getProgressState() {
        return progressState;
    }

    /**
     * Converts the raw state into a percentage, for example state 10 with progress 0.25 gives 25,
     * state 30 gives 100 regardless of progress, and state 0 gives 0.
     */
    public float getProgress() {
        float progress = 0;
        switch (progressState) {
            case 10:
                progress = this.progress * 100;
                break;
            case 30:
                progress = 100;
                break;
        }
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setProgressState(int progressState) {
        this.progressState = progressState;
    }

    /**
     * Get the creator
     *
     * @return actor
     */
    public Actor getActor() {
        // For type 1200 feeds whose signature file has status 30, the signature file's creator
        // replaces the stored "actor" as the reported creator.
        if (getFeedType() == 1200) {
            SignatureFile file = getFeedSignatureFile();
            if (file != null && file.getStatus() == 30) {
                return file.getCreator();
            }
        }
        String id = null;
        // Offline, the field is left as assigned through setActor or as last cached while online.
        if (!offline) {
            id = super.getStringValue("actor");
            // Online, the cached Actor is kept while its id equals the stored "actor" id, so callers
            // keep the same instance. When the id is empty, a new Actor with no id is made on every
            // call.
            if (!StringUtils.isEmpty(id)) {
                if (actor == null || !StringUtils.equals(actor.getId(), id)) {
                    actor = new Actor();
                    actor.setId(id);
                    actor.setObjectId(objectId);
                }
            } else actor = new Actor();
        }

        // Only reachable offline when no actor was ever cached or set; the warnings record the id,
        // mode and type to help trace that case, and null is still returned.
        if (actor == null) {
            Log.w(TAG, "getActor(), id={}", id);
            Log.w(TAG, "getActor(), mIsOffline={}", offline);
            Log.w(TAG, "getActor(), feed type={}", getFeedType());
        }
        return actor;
    }

    public String getActorId() {
        // Requires getActor to return non-null; offline with no actor set, dereferencing the
        // result throws NullPointerException.
        return getActor().getId();
    }

    /**
     * Cached handle keyed by the "feed_signature_file" id; an empty id clears the field and
     * returns null, and a changed id replaces the handle.
     */
    public SignatureFile getFeedSignatureFile() {
        String id = super.getStringValue("feed_signature_file");
        if (!StringUtils.isEmpty(id)) {
            if (feedSignatureFile == null || !StringUtils.equals(feedSignatureFile.getId(), id)) {
                feedSignatureFile = new SignatureFile();
                feedSignatureFile.setId(id);
                feedSignatureFile.setObjectId(objectId);
            }
        } else feedSignatureFile = null;
        return feedSignatureFile;
    }

    /**
     * Same caching rule as getFeedSignatureFile, keyed by "feed_original_signature_file".
     */
    public SignatureFile getFeedOriginalSignatureFile() {
        String id = super.getStringValue("feed_original_signature_file");
        if (!StringUtils.isEmpty(id)) {
            if (feedOriginalSignatureFile == null || !StringUtils.equals(feedOriginalSignatureFile.getId(), id)) {
                feedOriginalSignatureFile = new SignatureFile();
                feedOriginalSignatureFile.setId(id);
                feedOriginalSignatureFile.setObjectId(objectId);
            }
        } else feedOriginalSignatureFile = null;
        return feedOriginalSignatureFile;
    }

    /**
     * Same caching rule, keyed by "feed_signature_signee"; returns null when the id is empty.
     */
    public SignatureSignee getFeedSignatureSignee() {
        String id = super.getStringValue("feed_signature_signee");
        if (!StringUtils.isEmpty(id)) {
            if (feedSignatureSignee == null || !StringUtils.equals(feedSignatureSignee.getId(), id)) {
                feedSignatureSignee = new SignatureSignee();
                feedSignatureSignee.setId(id);
                feedSignatureSignee.setObjectId(objectId);
            }
        } else feedSignatureSignee = null;
        return feedSignatureSignee;
    }

    /**
     * Get the status
     *
     * @return status
     */
    public int getStatus() {
        return super.getIntValue("status");
    }

    public BaseTransaction getTransaction() {
        String id = super.getStringValue("transaction");
        // Like the other cached getters, this reuses the instance while the id still matches and
        // drops it to null when the "transaction" value is empty.
        if (!StringUtils.isEmpty(id)) {
            if (transaction == null || !StringUtils.equals(transaction.getId(), id)) {
                // The factory builds the transaction from the object id and the stored id, and the
                // result is reused until the id changes.
                transaction = BaseTransaction.from(objectId, id);
            }
        } else transaction = null;
        return transaction;
    }

    /**
     * Returns null, not an empty list, when the "transaction_steps" list is absent or has no
     * entries; for ids ["a", "b"] it returns two new steps in that order. Steps are rebuilt on
     * every call.
     */
    public List<BaseTransaction.TransactionStep> getTransactionSteps() {
        List<BaseTransaction.TransactionStep> transactionSteps = null;
        ArrayList<String> ids = super.getStringList("transaction_steps");
        if (ids != null) {
            for (String id : ids) {
                BaseTransaction.TransactionStep t = new BaseTransaction.TransactionStep(objectId, id);
                if (transactionSteps == null)
                    transactionSteps = new ArrayList<>();
                transactionSteps.add(t);
            }
        }
        return transactionSteps;
    }

    /**
     * Same shape as getTransactionSteps over "transaction_step_logs": null for an absent or empty
     * list, otherwise one new log per id in stored order.
     */
    public List<BaseTransaction.TransactionStepLog> getTransactionStepLogs() {
        List<BaseTransaction.TransactionStepLog> transactionStepLogs = null;
        ArrayList<String> ids = super.getStringList("transaction_step_logs");
        if (ids != null) {
            for (String id : ids) {
                BaseTransaction.TransactionStepLog t = new BaseTransaction.TransactionStepLog(objectId, id);
                if (transactionStepLogs == null)
                    transactionStepLogs = new ArrayList<>();
                transactionStepLogs.add(t);
            }
        }
        return transactionStepLogs;
    }

    /**
     * Get the timestamp
     *
     * @return timestamp
     */
    public long getTimestamp() {
        return super.getLongValue("timestamp");
    }

    public Actor getDelegate() {
        String id = null;
        // Same rules as getActor, without the signature override. Offline, the result is whatever
        // was last cached online and may be null.
        if (!offline) {
            id = super.getStringValue("owner_delegate");
            if (!StringUtils.isEmpty(id)) {
                if (ownerDelegate == null || !StringUtils.equals(ownerDelegate.getId(), id)) {
                    ownerDelegate = new Actor();
                    ownerDelegate.setId(id);
                    ownerDelegate.setObjectId(objectId);
                }
            } else ownerDelegate = new Actor();
        }

        // Only reachable offline when no delegate was cached during an earlier online call; the
        // warnings log context and null is returned.
        if (ownerDelegate == null) {
            Log.w(TAG, "getDelegate(), id={}", id);
            Log.w(TAG, "getDelegate(), mIsOffline={}", offline);
            Log.w(TAG, "getDelegate(), feed type={}", getFeedType());
        }
        return ownerDelegate;
    }

    public long getFlowDueDate() {
        return super.getLongValue("flow_due_date");
    }

    public ContactGroup getTodo() {
        String id = super.getStringValue("todo");
        if (!StringUtils.isEmpty(id)) {
            if (todo == null || !StringUtils.equals(todo.getId(), id)) {
                todo = new ContactGroup();
                todo.setId(id);
                todo.setObjectId(objectId);
            }
        } else todo = null;
        return todo;
    }

    /**
     * Takes index 0 of whatever getEffectedUsers returns, so the result is null whenever that list
     * is empty when it is returned.
     */
    public Actor getFirstEffectedUser() {
        Actor actor = null;
        List<Actor> actors = getEffectedUsers();
        if (actors != null && !actors.isEmpty()) {
            actor = actors.get(0);
        }
        return actor;
    }

    /**
     * Cached like the other comment getters and is not affected by the offline flag.
     */
    public Comment getTodoComment() {
        String id = super.getStringValue("todo_comment");
        if (!StringUtils.isEmpty(id)) {
            if (todoComment == null || !StringUtils.equals(todoComment.getId(), id)) {
                todoComment = new Comment();
                todoComment.setId(id);
                todoComment.setObjectId(objectId);
            }
        } else todoComment = null;
        return todoComment;
    }

    public long getTodoDueDate() {
        return super.getLongValue("todo_due_date");
    }

    /**
     * Not cached: each call with a non-empty id returns a new handle, and an empty id returns
     * null.
     */
    public ReferenceFileList getTodoReference() {
        String id = super.getStringValue("todo_reference");
        ReferenceFileList referenceFileList = null;
        if (!StringUtils.isEmpty(id)) {
            referenceFileList = new ReferenceFileList();
            referenceFileList.setId(id);
            referenceFileList.setObjectId(objectId);
        }
        return referenceFileList;
    }

    public List<BaseEntity> getLinkedItems() {
        List<BaseEntity> linkedItems = null;
        if (getFeedType() == 606) {
            ReferenceFileList referenceFileList = getTodoReference();
            if (referenceFileList != null) {
                linkedItems = referenceFileList.fetchReferenceFiles();
            }
        } else {
            ReferenceFileList referenceHolder = getFlowReference();
            if (referenceHolder != null) {
                linkedItems = referenceHolder.fetchReferenceFiles();
            }
        }
        return linkedItems;
    }

    /**
     * Sends a RETRIEVE_LIST request for the "effected_users" property of this item and returns the
     * list that the callback fills. Entries appear only on a SUCCESS response with an
     * "effected_users" child list, each as an Actor holding the child's "id" and this object id.
     * Whether the returned list already holds them depends on when sendRequest runs the callback.
     */
    public List<Actor> getEffectedUsers() {
        final List<Actor> actors = new ArrayList<>();
        final String requestId = java.util.UUID.randomUUID().toString();
        ApiRequest request = new ApiRequest("RETRIEVE_LIST");
        request.setRequestId(requestId);
        request.setObjectId(objectId);
        request.setItemId(itemId);
        request.addParam("property", "effected_users");
        UserSession.sendRequest(request, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response, String extra) {
                // Any status other than SUCCESS leaves the list empty with no error reported to
                // the caller.
                if (response.getStatus() == ApiResponse.Status.SUCCESS) {
                    List<ApiObject> effectedUsers = response.getContent().getChildren("effected_users");
                    if (effectedUsers != null) {
                        for (ApiObject jso : effectedUsers) {
                            Actor actor = new Actor();
                            actor.setId(jso.getString("id"));
                            actor.setObjectId(objectId);
                            actors.add(actor);
                        }
                    }
                }
            }
        });
        return actors;
    }

    /**
     * Get the name of file.
     *
     * @return name
     */
    public String getFileName() {
        return super.getStringValue("file_name");
    }

    public int getFilesCount() {
        return (int) super.getLongValue("files_count");
    }

    /**
     * Get the number of pages.
     *
     * @return pages count
     */
    public int getPagesCount() {
        return super.getIntValue("pages_count");
    }

    /**
     * Get the pages.
     *
     * @return pages
     */
    public List<Page> getPages() {
        // Same request pattern as getEffectedUsers for the "pages" property; each child's "id"
        // becomes a new Page bound to this object id, and no Page instance is reused between
        // calls.
        final List<Page> pages = new ArrayList<>();
        final String requestId = java.util.UUID.randomUUID().toString();
        ApiRequest request = new ApiRequest("RETRIEVE_LIST");
        request.setRequestId(requestId);
        request.setItemId(itemId);
        request.setObjectId(objectId);
        request.addParam("property", "pages");
        UserSession.sendRequest(request, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response, String extra) {
                // Non-success responses leave the returned list empty.
                if (response.getStatus() == ApiResponse.Status.SUCCESS) {
                    List<ApiObject> pagesJso = response.getContent().getChildren("pages");
                    if (pagesJso != null) {
                        for (ApiObject jso : pagesJso) {
                            String id = jso.getString("id");
                            Page page = new Page();
                            page.setId(id);
                            page.setObjectId(objectId);
                            pages.add(page);
                        }
                    }
                }
            }
        });
        return pages;
    }

    /**
     * @return boardId
     */
    public String getBoardId() {
        return super.getStringValue("board_id");
    }

    /**
     * Get the name of board.
     *
     * @return name
     */
    public String getBoardName() {
        return super.getStringValue("board_name");
    }

    /**
     * Get the page comment.
     *
     * @return page comment
     */
    public Comment getPageComment() {
        // Cached handle keyed by "page_comment", cleared to null when the stored id is empty.
        String id = super.getStringValue("page_comment");
        if (!StringUtils.isEmpty(id)) {
            if (pageComment == null || !StringUtils.equals(pageComment.getId(), id)) {
                pageComment = new Comment();
                pageComment.setId(id);
                pageComment.setObjectId(objectId);
            }
        } else pageComment = null;
        return pageComment;
    }

    public Comment getFlowComment() {
        // Offline, the last online value is returned unchanged, which may be null.
        if (!offline) {
            String id = super.getStringValue("flow_comment");
            if (!StringUtils.isEmpty(id)) {
                if (flowComment == null || !StringUtils.equals(flowComment.getId(), id)) {
                    flowComment = new Comment();
                    flowComment.setId(id);
                    flowComment.setObjectId(objectId);
                }
            } else flowComment = null;
        }
        return flowComment;
    }

    public Comment getBoardComment() {
        // Offline, this returns whatever setBoardComment assigned, or the last value cached while
        // online.
        if (!offline) {
            String id = super.getStringValue("board_comment");
            if (!StringUtils.isEmpty(id)) {
                if (boardComment == null || !StringUtils.equals(boardComment.getId(), id)) {
                    boardComment = new Comment();
                    boardComment.setId(id);
                    boardComment.setObjectId(objectId);
                }
            } else boardComment = null;
        }
        return boardComment;
    }

    /**
     * Cached handle keyed by "page_position_comment"; null when that id is empty.
     */
    public PagePositionComment getPagePositionComment() {
        String id = super.getStringValue("page_position_comment");
        if (!StringUtils.isEmpty(id)) {
            if (pagePositionComment == null || !StringUtils.equals(pagePositionComment.getId(), id)) {
                pagePositionComment = new PagePositionComment();
                pagePositionComment.setId(id);
                pagePositionComment.setObjectId(objectId);
            }
        } else pagePositionComment = null;
        return pagePositionComment;
    }

    public Board getBoard() {
        // Keyed on the feed's object id rather than a stored item id. When that id is empty, a new
        // uncached Board is returned on every call.
        String id = getObjectId();
        if (!StringUtils.isEmpty(id)) {
            if (board == null || !StringUtils.equals(id, board.getObjectId())) {
                board = new Board();
                board.setObjectId(id);
            }
        } else board = new Board();

        return board;
    }

    public Page getFirstPage() {
        // Cached handle keyed by "first_page"; null when the id is empty.
        String id = super.getStringValue("first_page");
        if (!StringUtils.isEmpty(id)) {
            if (firstPage == null || !StringUtils.equals(firstPage.getId(), id)) {
                firstPage = new Page();
                firstPage.setId(id);
                firstPage.setObjectId(objectId);
            }
        } else firstPage = null;
        return firstPage;
    }

    /**
     * @return resource file of this feed
     */
    public BinderFile getResource() {
        // Cached handle keyed by "resource"; null when the id is empty, and getResourceName relies
        // on that null.
        String id = super.getStringValue("resource");
        if (!StringUtils.isEmpty(id)) {
            if (resource == null || !StringUtils.equals(resource.getId(), id)) {
                resource = new BinderFile();
                resource.setId(id);
                resource.setObjectId(objectId);
            }
        } else resource = null;
        return resource;
    }

    /**
     * Cached handle keyed by "file"; getDisplayFileName falls back to the stored "file_name" when
     * this returns null.
     */
    public FileEntity getFile() {
        String id = super.getStringValue("file");
        if (!StringUtils.isEmpty(id)) {
            if (file == null || !StringUtils.equals(file.getId(), id)) {
                file = new FileEntity();
                file.setId(id);
                file.setObjectId(objectId);
            }
        } else file = null;
        return file;
    }

    /**
     * Unlike getTransactionSteps, this returns an empty list rather than null when "files" is
     * absent, so callers can iterate without a null check.
     */
    public List<FileEntity> getFiles() {
        List<FileEntity> entities = new ArrayList<>();
        ArrayList<String> ids = super.getStringList("files");
        if (ids != null) {
            for (String id : ids) {
                FileEntity entity = new FileEntity();
                entity.setId(id);
                entity.setObjectId(objectId);
                entities.add(entity);
            }
        }
        return entities;
    }

    /**
     * @return resource name of this feed
     */
    public String getResourceName() {
        // Null both when there is no resource id and when the resource handle reports no name.
        BinderFile resource = this.getResource();
        if (resource != null)
            return resource.getName();
        else return null;
    }

    /**
     * Cached handle keyed by "original_resource"; null when the id is empty.
     */
    public BinderFile getOriginalResource() {
        String id = super.getStringValue("original_resource");
        if (!StringUtils.isEmpty(id)) {
            if (originalResource == null || !StringUtils.equals(originalResource.getId(), id)) {
                originalResource = new BinderFile();
                originalResource.setId(id);
                originalResource.setObjectId(objectId);
            }
        } else originalResource = null;
        return originalResource;
    }

    /**
     * Cached handle keyed by "feed_activity_flow"; an empty id clears the field to null.
     */
    public Flow getFeedActivityFlow() {
        String id = super.getStringValue("feed_activity_flow");
        if (!StringUtils.isEmpty(id)) {
            if (feedActivityFlow == null || !StringUtils.equals(feedActivityFlow.getId(), id)) {
                feedActivityFlow = new Flow();
                feedActivityFlow.setId(id);
                feedActivityFlow.setObjectId(objectId);
            }
        } else feedActivityFlow = null;
        return feedActivityFlow;
    }

    /**
     * Not cached: a non-empty "flow" id yields a new Flow on each call, so two calls never return
     * the same instance.
     */
    public Flow getFlow() {
        String id = super.getStringValue("flow");
        if (!StringUtils.isEmpty(id)) {
            Flow flow = new Flow();
            flow.setId(id);
            flow.setObjectId(objectId);
            return flow;
        }
        return null;
    }

    /**
     * Not cached, like getTodoReference; getLinkedItems uses it for every feed type except 606.
     */
    public ReferenceFileList getFlowReference() {
        String id = super.getStringValue("flow_reference");
        ReferenceFileList referenceHolder = null;
        if (!StringUtils.isEmpty(id)) {
            referenceHolder = new ReferenceFileList();
            referenceHolder.setId(id);
            referenceHolder.setObjectId(objectId);
        }
        return referenceHolder;
    }

    /**
     * Cached handle keyed by "activity_todo"; null when the id is empty.
     */
    public ContactGroup getActivityTodo() {
        String id = super.getStringValue("activity_todo");
        if (!StringUtils.isEmpty(id)) {
            if (activityTodo == null || !StringUtils.equals(activityTodo.getId(), id)) {
                activityTodo = new ContactGroup();
                activityTodo.setId(id);
                activityTodo.setObjectId(objectId);
            }
        } else activityTodo = null;
        return activityTodo;
    }

    /**
     * Cached handle keyed by "folder"; getFolderName reads its name when present.
     */
    public Folder getFolder() {
        String id = super.getStringValue("folder");
        if (!StringUtils.isEmpty(id)) {
            if (folder == null || !StringUtils.equals(folder.getId(), id)) {
                folder = new Folder();
                folder.setId(id);
                folder.setObjectId(objectId);
            }
        } else folder = null;
        return folder;
    }

    public String getSenderEmail() {
        return super.getStringValue("sender_email");
    }

    public boolean isActorMyself() {
        BaseMember baseMember = getActor();
        // getActor can return null offline, which counts as not being the current user.
        if (baseMember == null) {
            return false;
        }
        return baseMember.isMyself();
    }

    public boolean isServerFeed() {
        return super.getBooleanValue("is_server_feed");
    }

    public boolean isEmptyMeetFeed() {
        // An empty meet feed is a type 1222 feed whose parsed display status has no keys, which
        // includes an empty or unparsable "display_status" string.
        return (getFeedType() == 1222 &&
                getDisplayStatus().length() == 0);
    }

    public boolean isFlowReply() {
        return super.getBooleanValue("is_flow_reply");
    }

    public boolean isPositionComment() {
        return super.getBooleanValue("is_position_comment");
    }

    public boolean isPositionCommentReply() {
        return super.getBooleanValue("is_position_comment_reply");
    }

    public boolean isTodoFeed() {
        return super.getBooleanValue("is_todo_feed");
    }

    public boolean isMeetFeed() {
        return super.getBooleanValue("is_meet_feed");
    }

    public boolean isMeetDeleted() {
        return super.getBooleanValue("is_meet_deleted");
    }

    public boolean isMeetCompleted() {
        // Completed only for type 1222 with transaction status 10; other types always report
        // false.
        return (getFeedType() == 1222
                && getTransactionStatus() == 10);
    }

    public boolean isFavorite() {
        return super.getBooleanValue("is_favorite");
    }

    public long getFavoriteTimestamp() {
        return super.getLongValue("favorite_timestamp");
    }

    public boolean isFlowAttachmentDeleted() {
        return super.getBooleanValue("flow_attachment_is_deleted");
    }

    public boolean isTodoAttachmentDeleted() {
        return super.getBooleanValue("todo_attachment_is_deleted");
    }

    public boolean isFeedSelfSigned() {
        return super.getBooleanValue("feed_is_self_sign");
    }

    public int getPinnedContentType() {
        return super.getIntValue("pinned_content_type");
    }

    public long getCreatedTime() {
        // Online calls refresh the field from the store, so after switching to offline the last
        // online value stays available unless setCreatedTime replaces it.
        if (!offline)
            createdTime = super.getLongValue("created_time");
        return createdTime;
    }

    public String getEmailSubject() {
        return super.getStringValue("email_subject");
    }

    public String getTitle() {
        return super.getStringValue("title");
    }

    public int getTransactionStatus() {
        return super.getIntValue("transaction_status");
    }

    public String getDisplayFileName() {
        // Prefers the name from the file handle; only when there is no "file" id does it use the
        // stored "file_name" property.
        if (getFile() != null) {
            return getFile().getName();
        }
        return super.getStringValue("file_name");
    }

    public String getFolderName() {
        // Prefers the folder handle's name and falls back to the stored "folder_name" when the
        // "folder" id is empty.
        Folder folder = getFolder();
        if (folder != null) {
            return folder.getName();
        }
        return super.getStringValue("folder_name");
    }

    public String getSignatureName() {
        return super.getStringValue("signature_name");
    }

    public BoardInfo getUserboard() {
        // When the id is empty, this returns a fresh, empty BoardInfo, never null.
        // The UserBoard is scoped to the session user id, not to this feed's object id.
        BoardInfo boardInfo = new BoardInfo();
        String id = super.getStringValue("userboard");
        if (!StringUtils.isEmpty(id)) {
            if (this.userboard == null || !StringUtils.equals(id, this.userboard.getId())) {
                // The new handle is bound to the session user id, and the returned BoardInfo comes
                // from that handle rather than from a cached field.
                UserBoard userBoard = new UserBoard();
                userBoard.setObjectId(UserSession.getUserId());
                userBoard.setId(id);
                boardInfo = userBoard.getBoardInfo();
            }
        }
        return boardInfo;
    }

    public UserBoard getMeet() {
        // Like getUserboard, the handle is scoped to the session user id; it is cached by "meet"
        // id and cleared to null when that id is empty.
        String id = super.getStringValue("meet");
        if (!StringUtils.isEmpty(id)) {
            if (meet == null || !StringUtils.equals(meet.getId(), id)) {
                meet = new UserBoard();
                meet.setId(id);
                meet.setObjectId(UserSession.getUserId());
            }
        } else meet = null;
        return meet;
    }

    public String getCurrentUserId() {
        return super.getStringValue("current_user_id");
    }

    public String getCurrentUserToken() {
        return super.getStringValue("current_user_token");
    }

    public String getViewToken() {
        return super.getStringValue("view_tokens_token");
    }

    public Actor getViewTokenActor() {
        Actor viewTokenActor = null;
        // Builds an Actor handle from the "view_token_actor_file_as" id, bound to this feed's
        // object id.
        String id = super.getStringValue("view_token_actor_file_as");
        // Not cached. Returns null when the id is empty.
        if (!StringUtils.isEmpty(id)) {
            viewTokenActor = new Actor();
            viewTokenActor.setId(id);
            viewTokenActor.setObjectId(objectId);
        }
        return viewTokenActor;
    }

    public String getSessionRecordingName() {
        return super.getStringValue("session_recording_name");
    }

    public String getSessionRecordingUrl() {
        return super.getStringValue("session_recording_url");
    }

    public long getSessionRecordingSequence() {
        return super.getLongValue("session_recording_sequence");
    }

    public long getFeedSequence() {
        return super.getLongValue("feed_sequence");
    }

    public long getMeetScheduleStartTime() {
        return super.getLongValue("meet_schedule_start_time");
    }

    public long getMeetScheduleEndTime() {
        return super.getLongValue("meet_schedule_end_time");
    }

    public long getMeetStartedTime() {
        return super.getLongValue("meet_started_time");
    }

    public long getMeetEndedTime() {
        return super.getLongValue("meet_ended_time");
    }

    public String getMeetTopic() {
        return super.getStringValue("meet_topic");
    }

    public int getMeetLastStatus() {
        return super.getIntValue("meet_last_status");
    }

    public int getFeedType() {
        // Offline returns the value from setFeedType, 0 if never set. Online reads "type" once and
        // keeps it while non-zero, so later changes to the stored type are not seen until the
        // cache is 0 again.
        if (offline)
            return feedType;
        else {
            if (cachedFeedType == 0)
                cachedFeedType = getIntValue("type");
            return cachedFeedType;
        }
    }

    public JSONObject getDisplayStatus() {
        // Returns a parsed JSON object, or a new empty one when the string is empty or fails to
        // parse; the parse error is printed and not rethrown, so callers never receive null.
        String displayStatus = super.getStringValue("display_status");
        try {
            if (!StringUtils.isEmpty(displayStatus)) {
                return new JSONObject(displayStatus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public List<BinderFile> getEmailAttachmentFiles() {
        // The shared list is created on first use and cleared before the request, so each call
        // starts from an empty list that the callback then refills.
        if (emailAttachmentFiles == null) {
            emailAttachmentFiles = new ArrayList<>();
        }
        emailAttachmentFiles.clear();

        String requestId = java.util.UUID.randomUUID().toString();
        ApiRequest request = new ApiRequest("RETRIEVE_LIST");
        request.setRequestId(requestId);
        request.setItemId(itemId);
        request.setObjectId(objectId);
        request.addParam("property", "email_attachment_files");
        // Requests the "email_attachment_files" property of this item, with the same request
        // fields as the other list getters.
        UserSession.sendRequest(request, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response, String extra) {
                if (response.getStatus() == ApiResponse.Status.SUCCESS) {
                    List<ApiObject> attachmentsJso = response.getContent().getChildren("email_attachment_files");
                    if (attachmentsJso != null) {
                        for (ApiObject jso : attachmentsJso) {
                            String id = jso.getString("id");
                            // Skips ids already present in the list, so a response that repeats an
                            // id adds only one BinderFile for it.
                            BinderFile file = findEmailAttachment(id);
                            if (file == null) {
                                file = new BinderFile();
                                file.setObjectId(objectId);
                                file.setId(id);
                                emailAttachmentFiles.add(file);
                            }
                        }
                    }
                }
            }
        });

        return emailAttachmentFiles;
    }

    /**
     * Linear search by id over the shared list; returns null when the list is missing, empty or
     * has no matching non-null entry.
     */
    private BinderFile findEmailAttachment(String fileId) {
        if (emailAttachmentFiles != null && !emailAttachmentFiles.isEmpty()) {
            for (BinderFile file : emailAttachmentFiles) {
                if (file != null && StringUtils.equals(file.getId(), fileId)) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Offline only; the assigned actor is what getActor returns while offline. Online it throws
     * UnsupportedOperationException and the field stays unchanged.
     */
    public void setActor(Actor actor) {
        if (offline) {
            this.actor = actor;
            return;
        }

        throw new UnsupportedOperationException("The operation is only supported in offline mode.");
    }

    /**
     * Offline only; sets the value getBoardComment returns while offline, and throws
     * UnsupportedOperationException online.
     */
    public void setBoardComment(Comment comment) {
        if (offline) {
            this.boardComment = comment;
            return;
        }

        throw new UnsupportedOperationException("The operation is only supported in offline mode.");
    }

    /**
     * Offline the call returns without storing anything; online it throws
     * UnsupportedOperationException.
     */
    public void setLegacyTimestamp(long timestamp) {
        if (offline) {
            return;
        }

        throw new UnsupportedOperationException("The operation is only supported in offline mode.");
    }

    /**
     * Offline only; the value is returned by getCreatedTime until the feed goes online, where the
     * next call overwrites it from the store.
     */
    public void setCreatedTime(long createdTime) {
        if (offline) {
            this.createdTime = createdTime;
            return;
        }

        throw new UnsupportedOperationException("The operation is only supported in offline mode.");
    }


    /**
     * Offline only; sets the value getFeedType returns offline, separate from the online
     * cachedFeedType, and throws online.
     */
    public void setFeedType(int feedType) {
        if (offline) {
            this.feedType = feedType;
            return;
        }

        throw new UnsupportedOperationException("The operation is only supported in offline mode.");
    }

    public boolean isOffline() {
        return offline;
    }

    /**
     * Switching modes does not clear any cached field, so going offline keeps the handles last
     * built online, and going online lets the getters overwrite them from the store on their next
     * call.
     */
    public void setOffline(boolean offline) {
        if (this.offline != offline) {
            this.offline = offline;
        }
    }

}
