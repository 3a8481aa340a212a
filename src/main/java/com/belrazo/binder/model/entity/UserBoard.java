/*
 * Represents one user's entry for a board, reading each property through the BaseEntity getters by
 * key. Board id, inner board id and the meet flag are cached once read, whatever the cache
 * setting. The meet, member and feed values are cached only while cacheEnabled is set, and
 * setCacheEnabled and clearMeetCaches empty those caches. Linked objects such as the category,
 * inner board settings and meet record are rebuilt only when their id changes. Tags, transactions
 * and the meet record are looked up against the inner board id.
 */
package com.belrazo.binder.model.entity;

import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import com.belrazo.binder.callback.RequestCallback;
import com.belrazo.binder.model.interactor.ResultCallback;
import com.belrazo.binder.model.interactor.SettingsInteractor;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;
import com.belrazo.isdk.callback.ResponseCallback;
import com.belrazo.isdk.protocol.ApiObject;
import com.belrazo.isdk.protocol.ApiRequest;
import com.belrazo.isdk.protocol.ApiResponse;

public class UserBoard extends BaseEntity {

    /**
     * Sets the item and binder ids through the BaseEntity constructor; the no-argument constructor
     * leaves them to setId and setBinderId, as getOriginalRecurrentMeet does.
     */
    public UserBoard(String itemId, String binderId) {
        super(itemId, binderId);
    }

    /**
     * Filled on first read and kept regardless of cacheEnabled; a null read leaves the cache
     * empty, so the property is read again. setBoardId and setInnerBoardId write these two caches
     * directly.
     */
    private AtomicReference<String> boardIdCache = new AtomicReference<>();
    private AtomicReference<String> innerBoardIdCache = new AtomicReference<>();
    /**
     * Kept like the board id caches; setMeetFlagCache can replace it, and clearMeetCaches leaves
     * it alone.
     */
    private AtomicReference<Boolean> meetFlagCache = new AtomicReference<>();
    /**
     * This cache and the ones after it are used only while cacheEnabled is true, and all of them
     * are emptied by clearMeetCaches.
     */
    private AtomicReference<Long> lastFeedCache = new AtomicReference<>();
    private AtomicReference<String> meetTopicCache = new AtomicReference<>();
    private AtomicReference<Boolean> meetStartedCache = new AtomicReference<>();
    private AtomicReference<Boolean> meetEndedCache = new AtomicReference<>();
    private AtomicReference<Long> meetStartTimeCache = new AtomicReference<>();
    private AtomicReference<Long> meetEndTimeCache = new AtomicReference<>();
    private AtomicReference<Long> scheduledStartCache = new AtomicReference<>();
    private AtomicReference<Long> scheduledEndCache = new AtomicReference<>();
    private AtomicReference<Actor> ownerCache = new AtomicReference<>();
    private AtomicReference<String> sessionKeyCache = new AtomicReference<>();
    private AtomicReference<Integer> totalMembersCache = new AtomicReference<>();
    private AtomicReference<List<Actor>> membersCache = new AtomicReference<>();
    /**
     * Reused objects for the inner board settings, category and meet record, each replaced when
     * its id changes.
     */
    private MeetingSettings innerBoard;
    private Category category;
    private BinderFile meetRecord;
    /**
     * Read once by isTransaction and then kept; nothing in this class resets it.
     */
    private Boolean transactionFlag;
    /**
     * Non-empty while a cover upload waits for a completed response; uploadCover skips new uploads
     * until then.
     */
    private String coverPathValue;

    /**
     * Off by default, so the gated getters read the stored property on every call until
     * setCacheEnabled(true).
     */
    private boolean cacheEnabled = false;

    public UserBoard() {
        super();
    }

    @Override
    public String toString() {
        // The mBinderId label carries the board id from getBoardId, not the binder id, and
        // building the string fills the board id cache.
        return "UserBinder{" +
                "mItemId='" + itemId + '\'' +
                ", mBinderId='" + getBoardId() + '\'' +
                '}';
    }

    public String getBoardId() {
        if (boardIdCache.get() == null) {
            boardIdCache.set(super.getString("board_id"));
        }
        return boardIdCache.get();
    }

    public long getAccessedTime() {
        return super.getLong("accessed_time");
    }

    public String getAgenda() {
        return super.getString("meet_agenda");
    }

    public long getBoardTotalSignatures() {
        return super.getLong("board_total_signatures");
    }

    public String getCoverPath() {
        return super.getString("cover_path");
    }

    /**
     * The Category object is kept across calls. It is rebuilt only when none exists or the cached
     * and current ids differ, so an unchanged id gives the same instance. When the id is empty it
     * becomes null.
     */
    public Category getCategory() {
        String id = super.getString("category");
        if (!StringUtils.isEmpty(id)) {
            if (this.category == null || !StringUtils.equals(this.category.getId(), id)) {
                this.category = new Category();
                this.category.setId(id);
                this.category.setBinderId(this.binderId);
            }
        } else {
            this.category = null;
        }
        return this.category;
    }

    public long getCreatedTime() {
        return super.getLong("created_time");
    }

    public int getAccessType() {
        return super.getInt("access_type");
    }

    public long getRoutingChannel() {
        // The int property is widened to long, so the value is unchanged.
        return getInt("routing_channel");
    }

    public long getLastFeedTimestamp() {
        // With caching on, the first read is stored and returned until clearMeetCaches,
        // setCacheEnabled or setLastFeedCache changes it; the boxed long is never null once set,
        // so the property is not read again.
        if (cacheEnabled) {
            if (this.lastFeedCache.get() == null) {
                this.lastFeedCache.set(super.getLong("last_feed_timestamp"));
            }
            return this.lastFeedCache.get();
        } else {
            return super.getLong("last_feed_timestamp");
        }
    }

    /**
     * Unlike getCategory, this never returns null. The else branch builds a new MeetingSettings
     * with no binder id on every call, and getOwner and getMembers rely on that when they
     * dereference the result.
     */
    public MeetingSettings getInnerBoard() {
        String id = getInnerBoardId();
        if (StringUtils.isNotEmpty(id)) {
            // The settings object is matched on its binder id, which holds the inner board id.
            if (this.innerBoard == null || !StringUtils.equals(this.innerBoard.getBinderId(), id)) {
                this.innerBoard = new MeetingSettings();
                this.innerBoard.setBinderId(id);
            }
        } else {
            this.innerBoard = new MeetingSettings();
        }
        return this.innerBoard;
    }

    /**
     * The board this entry stands for.
     */
    public BoardInfo getBoardInfo() {
        // A new BoardInfo is built on each call, carrying only the board id as its object id.
        BoardInfo info = new BoardInfo();
        info.setObjectId(getBoardId());
        return info;
    }

    public String getInnerBoardId() {
        if (innerBoardIdCache.get() == null) {
            innerBoardIdCache.set(super.getString("inner_board_id"));
        }
        return innerBoardIdCache.get();
    }

    public boolean isLocal() {
        return super.getBoolean("is_local");
    }

    public boolean isOrgPublicBoard() {
        return super.getBoolean("is_org_public_board");
    }

    public boolean isFavorite() {
        return super.getBoolean("is_favorite");
    }

    public boolean isInactive() {
        // A conversation with exactly one member counts as inactive even when is_inactive is
        // false; for such a conversation with total_members 1, getUnreadFeedCount then returns 0.
        return getBoolean("is_inactive") || (isConversation() && getTotalMembers() == 1);
    }

    public boolean isMeet() {
        // A Boolean stored here, from the property or from setMeetFlagCache, is returned without
        // rereading; setting it to null makes the next call read is_meet again.
        if (this.meetFlagCache.get() == null) {
            this.meetFlagCache.set(super.getBoolean("is_meet"));
        }
        return this.meetFlagCache.get();
    }

    public boolean isPlainBoard() {
        // A board is plain only when it is neither a meet nor a relation.
        return !isMeet() && !isRelation();
    }

    public boolean isJbhMeet() {
        return super.getBoolean("is_jbh_meet");
    }

    public boolean isConversation() {
        return getBoolean("isconversation");
    }

    public boolean isRelation() {
        return getBoolean("is_relation");
    }

    public boolean isExceptionMeet() {
        // is_exception_meet is consulted only for recurring meets; a non-recurring board reports
        // false whatever that property holds.
        if (isRecurringMeet()) {
            return super.getBoolean("is_exception_meet");
        } else {
            return false;
        }
    }

    public boolean isRecurringMeet() {
        return super.getBoolean("is_recurring_meet");
    }

    public String getMeetOriginalBoardId() {
        return super.getString("meet_original_board_id");
    }

    public UserBoard getOriginalRecurrentMeet() {
        // Builds a new, unfetched UserBoard on each call from this entry's binder id and the
        // stored original_recurrent_meet_userboard id; no request is sent.
        UserBoard board = new UserBoard();
        board.setBinderId(this.getBinderId());
        board.setId(super.getString("original_recurrent_meet_userboard"));
        return board;
    }

    public String getName() {
        // For a meet, a non-empty topic replaces the stored name; an empty or missing topic falls
        // back to name.
        if (isMeet()) {
            String name = getMeetTopic();
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return super.getString("name");
    }

    public String getExdate() {
        return super.getString("exdate");
    }

    public int getPushNotificationLevel() {
        return super.getInt("push_notification_level");
    }

    public int getSocialType() {
        return getInt("social_type");
    }

    public int getStatus() {
        return super.getInt("status");
    }

    public int getTotalTodos() {
        // The stored long is narrowed with an int cast, so values outside the int range do not
        // keep their value.
        return (int) super.getLong("total_todos");
    }

    public int getTotalOpenTodos() {
        return (int) super.getLong("total_open_todos");
    }

    public int getUnreadFeedCount() {
        // Inactive boards, including one-member conversations, always report 0 unread feeds.
        if (isInactive()) {
            return 0;
        } else {
            return (int) super.getLong("feed_unread_count");
        }
    }

    public long getAcdSrStatus() {
        return getLong("acd_sr_status");
    }

    public long getUpdatedTime() {
        return super.getLong("updated_time");
    }

    public long getUserBoardWaitingSignatures() {
        return super.getLong("user_board_waiting_signatures");
    }

    public boolean hasCover() {
        return super.getBoolean("has_cover");
    }

    /**
     * coverPathValue is set to a new random UUID before the request and cleared on a completed
     * response, whether it succeeded or failed, so a later upload can run.
     */
    public void uploadCover(ThumbnailCallback callback) {
        if (StringUtils.isEmpty(coverPathValue)) {
            coverPathValue = UUID.randomUUID().toString();
            super.updateProperty("cover_path", this.coverPathValue, new RequestCallback("cover_path", callback) {
                @Override
                public void onResponse(ApiResponse response, String requestId) {
                    super.onResponse(response, requestId);

                    if (response.isCompleted()) {
                        coverPathValue = null;
                    }
                }
            });
        }
    }

    public void clearUnreadBadge(final ResultCallback<Void> callback) {
        // Org public boards clear the badge through BoardInteractor; every other board sends
        // USER_CLEAR_USERBOARD_UNREAD_BADGE with this entry's item id as userboard_id.
        if (isOrgPublicBoard()) {
            BoardInteractor.getInstance(this).clearUnreadBadge(callback);
        } else {
            ApiRequest req = new ApiRequest("USER_CLEAR_USERBOARD_UNREAD_BADGE");
            req.setRequestId(UUID.randomUUID().toString());
            req.setBinderId(binderId);
            req.addParam("userboard_id", itemId);
            UserSession.sendRequest(req, new ResponseCallback() {
                @Override
                public void onResponse(ApiResponse response, String requestId) {
                    // Success calls onCompleted with null, and any other status passes the
                    // response's error code and message to onError; a null callback is allowed and
                    // nothing is reported.
                    if (response.getStatus() == ApiResponse.Status.SUCCESS) {
                        if (callback != null) {
                            callback.onCompleted(null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(response.getErrorCode(), response.getErrorMessage());
                        }
                    }
                }
            });
        }
    }

    //Meet related parameters
    public String getMeetSessionKey() {
        if (cacheEnabled) {
            // With caching on, a null session key is not kept, so a board without meet_session_key
            // reads the property on every call; getMeetTopic behaves the same way.
            if (this.sessionKeyCache.get() == null) {
                this.sessionKeyCache.set(super.getString("meet_session_key"));
            }
            return this.sessionKeyCache.get();
        } else {
            return super.getString("meet_session_key");
        }
    }

    public String getMeetTopic() {
        if (cacheEnabled) {
            if (this.meetTopicCache.get() == null) {
                this.meetTopicCache.set(super.getString("meet_topic"));
            }
            return this.meetTopicCache.get();
        } else {
            return super.getString("meet_topic");
        }
    }

    public long getMeetStartTime() {
        if (cacheEnabled) {
            // Unlike the string caches, a boxed long is never null once set, so the first value
            // read is kept until the meet caches are cleared; the other time getters follow this
            // pattern.
            if (this.meetStartTimeCache.get() == null) {
                this.meetStartTimeCache.set(super.getLong("meet_start_time"));
            }
            return this.meetStartTimeCache.get();
        } else {
            return super.getLong("meet_start_time");
        }
    }

    public long getMeetEndTime() {
        if (cacheEnabled) {
            if (this.meetEndTimeCache.get() == null) {
                this.meetEndTimeCache.set(super.getLong("meet_end_time"));
            }
            return this.meetEndTimeCache.get();
        } else {
            return super.getLong("meet_end_time");
        }
    }

    public long getScheduledEndTime() {
        if (cacheEnabled) {
            if (this.scheduledEndCache.get() == null) {
                this.scheduledEndCache.set(super.getLong("scheduled_end_time"));
            }
            return this.scheduledEndCache.get();
        } else {
            return super.getLong("scheduled_end_time");
        }
    }

    public long getScheduledStartTime() {
        if (cacheEnabled) {
            if (this.scheduledStartCache.get() == null) {
                this.scheduledStartCache.set(super.getLong("scheduled_start_time"));
            }
            return this.scheduledStartCache.get();
        } else {
            return super.getLong("scheduled_start_time");
        }
    }

    public boolean isMeetStarted() {
        if (cacheEnabled) {
            // The first Boolean read is kept, true or false, until clearMeetCaches or
            // setCacheEnabled empties the cache.
            if (this.meetStartedCache.get() == null) {
                this.meetStartedCache.set(super.getBoolean("is_meet_started"));
            }
            return this.meetStartedCache.get();
        } else {
            return super.getBoolean("is_meet_started");
        }
    }

    public boolean isMeetEnded() {
        if (cacheEnabled) {
            if (this.meetEndedCache.get() == null) {
                this.meetEndedCache.set(super.getBoolean("is_meet_ended"));
            }
            return this.meetEndedCache.get();
        } else {
            return super.getBoolean("is_meet_ended");
        }
    }

    public int getTotalMembers() {
        if (cacheEnabled) {
            if (this.totalMembersCache.get() == null) {
                // total_members is narrowed from long to int before it is cached, and isInactive
                // relies on this count.
                this.totalMembersCache.set((int) super.getLong("total_members"));
            }
            return this.totalMembersCache.get();
        } else {
            return (int) super.getLong("total_members");
        }
    }

    public int getMemberCount() {
        // Counts members through the inner board settings, a separate source from the stored
        // total_members that getTotalMembers reads.
        MeetingSettings settings = this.getInnerBoard();
        if (settings != null)
            return settings.getMemberCount();
        else
            return 0;
    }

    public String getMeetTimezone() {
        return super.getString("meet_timezone");
    }

    public String getRrule() {
        return super.getString("rrule");
    }

    public String getMeetUrl() {
        return super.getString("meet_url");
    }

    public boolean isUCMeet() {
        // getTags sends a tags request for the inner board, and the names and values checked below
        // come from the Tag objects it returns.
        List<Tag> tags = getTags();
        if (tags == null) {
            return false;
        }

        for (Tag tag : tags) {
            if (tag == null) {
                continue;
            }

            // Needs both the exact name and the value string "true"; a tag named API_MXCallFlag
            // with the value "false" or "TRUE" does not count.
            if ("API_MXCallFlag".equals(tag.getName()) &&
                    Boolean.TRUE.toString().equals(tag.getValue())) {

                return true;
            }
        }
        return false;
    }

    public boolean hasCallFlag() {
        List<Tag> tags = getTags();
        if (tags == null) {
            return false;
        }

        for (Tag tag : tags) {
            // Any tag with that name counts here, whatever its value, so hasCallFlag can be true
            // where isUCMeet is false.
            if (tag != null && "API_MXCallFlag".equals(tag.getName())) {
                return true;
            }
        }
        return false;
    }

    public long getInactiveTime() {
        return getLong("inactive_time");
    }

    public boolean isExternal() {
        // Both the global external setting and the board's is_external flag must be true.
        return SettingsInteractor.getInstance().isExternalEnabled() &&
                super.getBoolean("is_external");
    }

    /**
     * The record id is read from the inner board's data, and the returned BinderFile belongs to
     * the inner board, not to this entry's binder. The object is reused while the ids match, and
     * becomes null when the id is empty.
     */
    public BinderFile getMeetRecord() {
        String id = getInnerBoardId();
        String resourceId = UserSession.getString(id, "", "meet_record_resource");
        if (!StringUtils.isEmpty(resourceId)) {
            if (this.meetRecord == null || !StringUtils.equals(this.meetRecord.getId(), resourceId)) {
                this.meetRecord = new BinderFile();
                this.meetRecord.setId(resourceId);
                this.meetRecord.setBinderId(id);
            }
        } else {
            this.meetRecord = null;
        }
        return this.meetRecord;
    }

    public boolean isOwner() {
        return super.getBoolean("is_owner");
    }

    public boolean isTransaction() {
        if (this.transactionFlag == null) {
            this.transactionFlag = getBoolean("is_transaction");
        }
        return this.transactionFlag;
    }

    public boolean isPasswordProtected() {
        return getBoolean("is_password_protected");
    }

    public String getPassword() {
        return getString("password");
    }

    public boolean isSr() {
        return getBoolean("is_sr");
    }

    public List<Tag> getTags() {
        // Tags are requested from the inner board, so the request and each Tag use the inner board
        // id rather than this entry's binder id.
        final String binderId = getInnerBoardId();
        final List<Tag> tags = new ArrayList<>();
        ApiRequest request = new ApiRequest("RETRIEVE_LIST");
        request.setRequestId(UUID.randomUUID().toString());
        request.setBinderId(binderId);
        request.addParam("property", "tags");
        UserSession.sendRequest(request, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response, String requestId) {
                if (response.isSuccess()) {
                    ApiObject data = response.getData();
                    if (data != null) {
                        List<ApiObject> list = data.getList("tags");
                        if (list != null) {
                            for (ApiObject object : list) {
                                // Each Tag is given only its id from the response and the inner
                                // board id.
                                Tag tag = new Tag();
                                tag.setId(object.getString("id"));
                                tag.setBinderId(binderId);
                                tags.add(tag);
                            }
                        }
                    }
                }
            }
        });
        // The list returned is the one the callback adds to, so it holds whatever the callback has
        // added by the time the caller reads it.
        return tags;
    }

    public boolean isSubscription() {
        return getBoolean("is_subscription");
    }

    public boolean isAcd() {
        return getBoolean("is_acd");
    }

    public List<Transaction> retrieveTransactions() {
        final String tag = UserBoard.class.getSimpleName();
        final String binderId = getInnerBoardId();
        // An ArraySet drops transactions that are equal by Transaction.equals, that is, with the
        // same base identity and board id.
        final ArraySet<Transaction> transactions = new ArraySet<>();

        ApiRequest request = new ApiRequest("RETRIEVE_LIST");
        request.setRequestId(UUID.randomUUID().toString());
        request.setBinderId(binderId);
        request.addParam("property", "transactions");

        Log.d(tag, "retrieveTransactions, req={}", request);
        UserSession.sendRequest(request, new ResponseCallback() {
            private Collection<Transaction> toTransactions(ApiObject data) {
                Collection<Transaction> ret = new ArrayList<>();
                if (data != null) {
                    List<ApiObject> list = data.getList("transactions");
                    if (list != null) {
                        for (ApiObject object : list) {
                            String id = object.getString("id");
                            // Each id becomes a Transaction bound to this board, whose binder id
                            // is this board's inner board id.
                            ret.add(Transaction.of(UserBoard.this, id));
                        }
                    }
                }
                return ret;
            }

            @Override
            public void onResponse(ApiResponse response, String requestId) {
                if (response.isSuccess()) {
                    final ApiObject data = response.getData();
                    transactions.addAll(toTransactions(data));
                    Log.d(tag, "retrieveTransactions, transactions={}", transactions.toArray());
                } else {
                    Log.w(tag, "retrieveTransactions failed, code={}, msg={}",
                            response.getErrorCode(), response.getErrorMessage());
                }
            }
        });

        // Returns a copy of the set as it stands when the method returns; later additions by the
        // callback are not reflected in the copy.
        return new ArrayList<>(transactions);
    }

    /**
     * Empties every cache that the cacheEnabled getters use, so their next call reads again; the
     * board id, inner board id, meet flag and transaction caches are left untouched.
     */
    public void clearMeetCaches() {
        this.lastFeedCache.set(null);
        this.meetTopicCache.set(null);
        this.meetStartedCache.set(null);
        this.meetEndedCache.set(null);
        this.meetStartTimeCache.set(null);
        this.meetEndTimeCache.set(null);
        this.scheduledStartCache.set(null);
        this.scheduledEndCache.set(null);
        this.ownerCache.set(null);
        this.sessionKeyCache.set(null);
        this.totalMembersCache.set(null);
        this.membersCache.set(null);

    }

    /**
     * The value stored here is returned by getLastFeedTimestamp only while caching is on; null
     * forces a fresh read.
     */
    public void setLastFeedCache(Long last) {
        this.lastFeedCache.set(last);
    }

    public void setMeetFlagCache(Boolean meetFlag) {
        this.meetFlagCache.set(meetFlag);
    }

    /**
     * Writes the board id cache directly, so getBoardId returns this value without reading
     * board_id; null makes it read again.
     */
    public void setBoardId(String boardId) {
        this.boardIdCache.set(boardId);
    }

    public void setInnerBoardId(String id) {
        this.innerBoardIdCache.set(id);
    }

    public void setCacheEnabled(boolean enabled) {
        // Clearing on every switch stops values cached before caching was turned off from coming
        // back when it is turned on again.
        this.cacheEnabled = enabled;
        //clear all
        clearMeetCaches();
    }

    public List<Actor> getMembers() {
        if (cacheEnabled) {
            if (this.membersCache.get() == null) {
                // With caching on, the first member list is kept until clearMeetCaches; a null
                // list is not kept and is fetched again on the next call.
                this.membersCache.set(getInnerBoard().getMembers());
            }
            return this.membersCache.get();
        } else {
            return getInnerBoard().getMembers();
        }
    }

    public Actor getOwner() {
        if (cacheEnabled) {
            if (ownerCache.get() == null) {
                // The owner is cached like the member list, and a null owner is looked up again on
                // the next call.
                ownerCache.set(getInnerBoard().getOwner());
            }
            return ownerCache.get();
        } else {
            return getInnerBoard().getOwner();
        }
    }
}
