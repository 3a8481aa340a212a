/*
 * Holds a group's configuration, read from three JSON string properties (group_tags, group_caps,
 * group_settings) into separate holders, and keeps it current through a server subscription. Typed
 * getters each read one key with a default, so a missing key never fails. The subscription is
 * started by the constructor flag, by the first addListener, or again by updateObjectId, and ends
 * in cleanup or updateObjectId; subscribe and unsubscribe share one request id. Events arriving on
 * that id re-parse all three holders before listeners hear onSubscribed or onTagsChanged, so
 * getters called inside those callbacks see the re-parsed values.
 */
package com.belrazo.binder.model.entity;

import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import com.belrazo.binder.core.util.JsonUtils;
import com.belrazo.isdk.ApiClient;
import com.belrazo.isdk.protocol.ApiObject;
import com.belrazo.isdk.protocol.ApiRequest;
import com.belrazo.isdk.protocol.ApiResponse;
import com.belrazo.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Class for Group configuration.
 */
public class GroupConfig extends BaseEntity {
    // Debug tag
    private static final String TAG = "GroupConfig";

    /**
     * Remembered so that updateObjectId subscribes under the new id even when no subscription is
     * running at that moment.
     */
    private final boolean subscribeOnInit;
    /**
     * ArraySet refuses a listener that is already present, which addListener uses to detect
     * duplicates; callbacks iterate over a copy so a listener can add or remove listeners while it
     * is being notified.
     */
    private final Set<GroupListener> listeners = new ArraySet<GroupListener>();

    /**
     * This is the current subscription id,we always use the same id for subscribe/unsubscribe
     */
    private String subscriptionId;
    /**
     * Set only by a GROUP_SUBSCRIBED event and cleared by unsubscribe; addListener reads it to
     * tell a late listener that the subscription is already live.
     */
    private boolean subscribed;

    /**
     * Configuration JSON defines Group Features/Capabilities/Settings.
     */
    final FlagConfig features = new FlagConfig();
    /**
     * Parsed from group_caps; its getBoolean uses JSONObject.optBoolean, so JSON booleans and the
     * strings true/false both count, unlike the 1/0 flags in features.
     */
    final AccountConfig accountConfig = new AccountConfig();
    /**
     * Parsed from group_settings and read the same way as accountConfig.
     */
    final SettingsConfig settingsConfig = new SettingsConfig();

    public GroupConfig(ApiClient client, String groupId) {
        this(client, groupId, false);
    }

    public GroupConfig(ApiClient client, String groupId, boolean makeSubscribed) {
        // The parent entity is set up first because the parse calls below read its string
        // properties.
        super(client, groupId, null);
        this.subscribeOnInit = makeSubscribed;

        // Each holder keeps its empty JSON object when the property is empty or invalid, so
        // getters return their defaults right after construction.
        this.features.parseTags(getGroupTags());
        this.accountConfig.parseTags(getGroupCaps());
        this.settingsConfig.parseTags(getGroupSettings());

        // Subscribing here gives the object a subscription id, so the first addListener joins this
        // subscription instead of sending a second request.
        if (makeSubscribed) {
            subscribe();
        }
    }

    private void notifyError(int code, String msg) {
        // Iterates a copy so a listener that removes itself inside onError does not disturb the
        // loop.
        List<GroupListener> list = new ArrayList<GroupListener>(listeners);
        for (GroupListener l : list) {
            l.onError(code, msg);
        }
    }

    private void subscribe() {
        // A fresh id for each subscription; the handler is registered under it before the request
        // is sent, and the same id is reused for UNSUBSCRIBE_GROUP and unregisterHandler.
        subscriptionId = UUID.randomUUID().toString();

        // register response handler
        client.registerHandler(subscriptionId, new ApiClient.ResponseHandler() {
            // Direct replies and later pushed events are handled identically: successful content
            // goes to handleEvents, an ERROR status reaches every listener through notifyError,
            // and any other status is ignored.
            @Override
            public void onResponse(ApiResponse resp, String cookie) {
                Log.d(TAG, "subscribe(), resp={}", resp);
                if (resp.isSuccess()) {
                    ApiObject apiEvent = resp.getContent();
                    if (apiEvent != null) {
                        handleEvents(apiEvent);
                    }
                } else if (resp.getStatus() == ApiResponse.Status.ERROR) {
                    notifyError(resp.getErrorCode(), resp.getErrorMessage());
                }
            }

            @Override
            public void onEvent(ApiResponse resp, String cookie) {
                if (resp.isSuccess()) {
                    ApiObject apiEvent = resp.getContent();
                    if (apiEvent != null) {
                        handleEvents(apiEvent);
                    }
                } else if (resp.getStatus() == ApiResponse.Status.ERROR) {
                    notifyError(resp.getErrorCode(), resp.getErrorMessage());
                }
            }
        });

        // The request id matches the handler key registered above, which is how replies and events
        // find that handler.
        final ApiRequest req = new ApiRequest("SUBSCRIBE_GROUP");
        req.setRequestId(subscriptionId);
        req.setVerbose(true);
        req.setTargetId(objectId);
        Log.d(TAG, "subscribe(), request={}", req);
        client.subscribe(req);
    }

    private void unsubscribe() {
        // Does nothing when no subscription id exists, so cleanup and updateObjectId can call it
        // without checking state themselves.
        if (!TextUtils.isEmpty(subscriptionId)) {
            // Sent with the current objectId, which is why updateObjectId unsubscribes before it
            // calls setObjectId.
            final ApiRequest req = new ApiRequest("UNSUBSCRIBE_GROUP");
            req.setRequestId(subscriptionId);
            req.setTargetId(objectId);
            Log.d(TAG, "unsubscribe(), request={}", req);
            client.sendRequest(req, null);

            // Unregister response listener
            client.unregisterHandler(subscriptionId);
            // Clearing the id makes the next addListener start a new subscription.
            subscriptionId = null;
            subscribed = false;
        }
    }

    private void handleEvents(ApiObject subRespObj) {
        // Flags are gathered over the whole batch so each listener hears at most one onSubscribed
        // and one onTagsChanged per call; e.g. events GROUP_UPDATED, GROUP_UPDATED,
        // GROUP_SUBSCRIBED give one re-parse, then per listener onSubscribed followed by
        // onTagsChanged.
        boolean notifyChanges = false;
        boolean notifySubscribed = false;

        for (ApiObject event : subRespObj.getChildren("event")) {
            String eventName = event.getString("name");
            Log.d(TAG, "handleEvents(), eventName={}", eventName);

            if ("GROUP_UPDATED".equals(eventName)) {
                notifyChanges = true;
            } else if ("GROUP_SUBSCRIBED".equals(eventName)) {
                subscribed = true;
                notifySubscribed = true;
            } else {
                // Other event names are logged and otherwise ignored; a batch made only of them
                // changes nothing.
                Log.i(TAG, "handleEvents(), unsupported event={}", eventName);
            }
        }
        // Re-parsing before notifying means getters called inside the callbacks already return the
        // new tag values.
        if (notifyChanges || notifySubscribed) {
            this.features.parseTags(getGroupTags());
            this.accountConfig.parseTags(getGroupCaps());
            this.settingsConfig.parseTags(getGroupSettings());

            List<GroupListener> copy = new ArrayList<GroupListener>(listeners);
            for (GroupListener l : copy) {
                if (notifySubscribed) {
                    l.onSubscribed();
                }
                if (notifyChanges) {
                    l.onTagsChanged();
                }
            }
        }
    }

    /**
     * Is it an anonymous group.
     *
     * @return true if it is an anonymous group, otherwise false
     */
    private boolean isAnonymous() {
        // The AN_ prefix marks an anonymous object id; getGroupId strips exactly these three
        // characters.
        return objectId != null && objectId.startsWith("AN_");
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    // Group features/capabilities.
    ///////////////////////////////////////////////////////////////////////////////////////

    public final boolean isShowAddFile() {
        return this.features.getBoolean("Show_Add_File", true);
    }

    public final boolean isServiceRequestEnabled() {
        return this.accountConfig.getBoolean("enable_service_request", false);
    }

    public final boolean isUserCreationDisabled() {
        return this.accountConfig.getBoolean("disable_user_creation", false);
    }

    public final boolean isChannelSubscriptionEnabled() {
        return this.accountConfig.getBoolean("enable_channel_subscription", false);
    }

    public final boolean isAttendeeAnnotateInMeet() {
        return this.features.getBoolean("Enable_Attendee_Annotate_In_Meet", true);
    }

    public final boolean isAttendeeChatInMeet() {
        return this.features.getBoolean("Enable_Attendee_Chat_In_Meet", true);
    }

    public final boolean isPrimarySignUpPhoneNumber() {
        return this.accountConfig.getBoolean("primary_sign_up_phone_number", false);
    }

    public final boolean isCbProxyEnabled() {
        return this.features.getBoolean("enable_cb_proxy", false);
    }

    /**
     * Switch to another object id, keeping an existing subscription.
     *
     * @param newObjectId the new object id
     */
    public void updateObjectId(String newObjectId) {
        // Empty or unchanged ids leave the subscription untouched.
        if (TextUtils.isEmpty(newObjectId)) {
            return;
        }
        if (newObjectId.equals(objectId)) {
            return;
        }
        // Judged by the id rather than by subscribed, so a subscription still waiting for
        // GROUP_SUBSCRIBED is also moved to the new id.
        boolean wasSubscribed = !TextUtils.isEmpty(subscriptionId);
        if (wasSubscribed) {
            // Must run before setObjectId because the unsubscribe request targets the current
            // objectId.
            unsubscribe();
        }
        setObjectId(newObjectId);
        // Example: built with makeSubscribed false and no listeners, nothing is subscribed and
        // switching only sets the id; with a listener attached, it unsubscribes from the old id
        // and subscribes to the new one.
        if (wasSubscribed || subscribeOnInit) {
            subscribe();
        }
    }

    public final boolean isCalendarEnabled() {
        return this.features.getBoolean("Enable_Calendar", true);
    }

    public final boolean isShowBinderEmailAddress() {
        return this.features.getBoolean("Show_Binder_Email_Address", true);
    }

    public final boolean isCallEnabled() {
        return this.features.getBoolean("Enable_Call", true);
    }

    public final boolean isShowDeletedUserName() {
        return this.features.getBoolean("Show_Deleted_User_Name", true);
    }

    public final boolean isShowHelpSupport() {
        return this.features.getBoolean("Show_Help_Support", true);
    }

    public final boolean isShowMeetLink() {
        return this.features.getBoolean("SHOW_MEET_LINK", true);
    }

    public final boolean isShowMeetVideo() {
        return this.features.getBoolean("Show_Meet_Video", true);
    }

    public final boolean isShowMeetingRecordingMsg() {
        return this.features.getBoolean("Show_Meeting_Recording_Msg", false);
    }

    public final boolean isDirectInvitationEnabled() {
        return this.accountConfig.getBoolean("enable_direct_invitation", false);
    }

    public final boolean isShowTodo() {
        return this.features.getBoolean("Show_Todo", false);
    }

    public final boolean isPhoneNumberSignUpEnabled() {
        return this.accountConfig.getBoolean("enable_phone_number_sign_up", false);
    }

    public final boolean isShowTransaction() {
        return this.features.getBoolean("Show_Transaction", false);
    }

    public final boolean isPresenceStatusEnabled() {
        return this.features.getBoolean("Enable_Presence_Status", true);
    }

    public void addListener(GroupListener l) {
        if (l == null) {
            return;
        }

        // A listener already in the set is refused with a warning and gets no extra onSubscribed
        // call.
        if (!listeners.add(l)) {
            Log.w(TAG, "subscribe failed, add listener error!");
            return;
        }

        // The first listener starts the subscription; later ones join it, and if GROUP_SUBSCRIBED
        // has already arrived they are told at once since they missed that event.
        if (TextUtils.isEmpty(subscriptionId)) {
            subscribe();
        } else {
            Log.d(TAG, "subscribe(), count={}", listeners.size());
            if (subscribed) {
                l.onSubscribed();
            }
        }
    }

    public void removeListener(GroupListener l) {
        if (l == null) {
            return;
        }
        // Removing the last listener leaves the subscription open; only cleanup or updateObjectId
        // sends UNSUBSCRIBE_GROUP.
        listeners.remove(l);
        if (!listeners.isEmpty()) {
            Log.d(TAG, "unsubscribe(), count={}", listeners.size());
        }
    }

    public final boolean isPushPrivacyEnabled() {
        return this.accountConfig.getBoolean("has_push_privacy", false);
    }


    public final boolean isQRCodeEnabled() {
        return this.features.getBoolean("Enable_QRCode", true);
    }


    public final boolean isSecureTokenUrlEnabled() {
        return this.features.getBoolean("Enable_Secure_Token_Url", true);
    }

    public final boolean isVcfEnabled() {
        return this.features.getBoolean("Enable_VCF", true);
    }

    public final boolean isVoiceMessageEnabled() {
        return this.features.getBoolean("Enable_Voice_Message", true);
    }

    public final boolean isWelcomeMessageEnabled() {
        return this.features.getBoolean("Enable_Welcome_Message", true);
    }

    public final String getBrandName() {
        return this.features.getString("OrgConfig_BrandName");
    }

    public final String getDisplayName() {
        String name = getBrandName();
        // Falls back to the group's name property when the brand name tag is missing or empty.
        return TextUtils.isEmpty(name) ? getName() : name;
    }

    public String getGroupCaps() {
        return getStringProperty("group_caps");
    }


    public final long getContentEditableInterval() {
        // Returns -1 when the key is missing or not a number, which keeps it apart from an
        // explicit 0.
        return this.settingsConfig.values.optLong("content_editable_interval", -1L);
    }

    public final String getDefaultRmName() {
        return features.getString("OrgConfig_Default_RM");
    }

    public String getGroupId() {
        String id = getStringProperty("id");
        // Only anonymous ids are used as a fallback; e.g. with no id property and objectId AN_42
        // the result is 42.
        if (TextUtils.isEmpty(id) && isAnonymous()) {
            id = objectId.substring(3);
        }
        return id;
    }

    public void cleanup() {
        // clean all listeners
        if (!listeners.isEmpty()) {
            listeners.clear();
        }
        // unregister the subscription
        if (!TextUtils.isEmpty(subscriptionId)) {
            unsubscribe();
        }
    }

    public int getSubscriptionStatus() {
        return getIntProperty("subscription_status");
    }

    public String getSupportEmail() {
        return getStringProperty("support_email");
    }

    public final String getMainColorRectangleLogo() {
        return this.features.getString("Main_Color_Rectangle_Logo");
    }

    public final String getMainColorRectangleLogoLeft() {
        return this.features.getString("Main_Color_Rectangle_Logo_Left");
    }

    public String getName() {
        return getStringProperty("name");
    }
    public final String getMainWhiteRectangleLogo() {
        return this.features.getString("Main_White_Rectangle_Logo");
    }
    public final String getLogoUrl() {
        return this.features.getString("Belrazo_Logo_Url");
    }

    public String getInvitationToken() {
        return getStringProperty("invitation_token");
    }

    public long getInvitationTokenUpdatedTime() {
        return getLongProperty("invitation_token_last_updated_time");
    }

    public final long getSessionTimeoutInterval() {
        // A missing or non-numeric key reads as 0 through optLong.
        return this.features.getLong("Session_Timeout_Interval");
    }

    public String getGroupSettings() {
        return getStringProperty("group_settings");
    }

    public String getGroupTags() {
        return getStringProperty("group_tags");
    }

    public boolean hasLineIntegration() {
        return getBooleanProperty("has_line_integration");
    }

    public final boolean hasThirdPartyIntegration() {
        // True when any one of the three integrations is on.
        return hasWechatIntegration() || hasWhatsappIntegration() || hasLineIntegration();
    }

    public boolean hasWechatIntegration() {
        return getBooleanProperty("has_wechat_integration");
    }

    public boolean hasWhatsappIntegration() {
        return getBooleanProperty("has_whatsapp_integration");
    }

    public final boolean isApiAcdShowAddFile() {
        return this.features.getBoolean("API_Acd_Show_Add_File", false);
    }


    public final boolean isAcdEnabled() {
        return this.accountConfig.getBoolean("enable_acd", false);
    }

    public final boolean isAllowEditClientDisplayId() {
        return this.features.getBoolean("Allow_Edit_Client_Display_ID", false);
    }

    public final boolean isFileUploadEnabled() {
        return this.features.getBoolean("enable_file_upload", false);
    }

    public final boolean isStartWithRecording() {
        return this.features.getBoolean("START_WITH_RECORDING", true);
    }

    public final boolean isMeetingFilesharingAllowed() {
        return this.features.getBoolean("allow_meeting_filesharing", true);
    }

    public final boolean isOnlineBilling() {
        return this.accountConfig.getBoolean("is_online_billing", false);
    }

    public final boolean isMeetRecordingSharingEnabled() {
        // Inverts a disable flag, so sharing counts as enabled when the setting is absent.
        return !this.settingsConfig.getBoolean("disable_meet_recording_sharing", false);
    }

    public final boolean isPhoneSignUpWithPrimary() {
        return isPhoneNumberSignUpEnabled() && isPrimarySignUpPhoneNumber();
    }

    public final boolean isShowMeetShareScreen() {
        return this.features.getBoolean("Show_Meet_Share_Screen", true);
    }

    public final boolean isPrivateMeetEnabled() {
        return this.settingsConfig.getBoolean("enable_private_meet", false);
    }

    /**
     * Feature tags hold 1 or 0 as text; anything else falls back to the default, e.g. a tag stored
     * as JSON true reads back through optString as the text true, which is neither, so defVal is
     * returned.
     */
    static final class FlagConfig extends JsonConfig {
        // Flags are stored as "1"/"0" strings
        @Override
        protected final boolean getBoolean(String tag, boolean defVal) {
            String value = this.getString(tag);

            if (TextUtils.isEmpty(value)) {
                return defVal;
            }
            if ("1".equals(value)) {
                return true;
            }
            if ("0".equals(value)) {
                return false;
            }
            return defVal;
        }
    }

    static final class AccountConfig extends JsonConfig {
    }

    static final class SettingsConfig extends JsonConfig {
    }

    private static class JsonConfig {
        /**
         * Starts as an empty object so every getter returns its default until a parse succeeds.
         */
        protected JSONObject values = JsonUtils.newJsonObject();

        final void setValues(JSONObject values) {
            this.values = values;
        }

        protected boolean getBoolean(String tag, boolean defVal) {
            return values.optBoolean(tag, defVal);
        }

        protected long getLong(String tag) {
            return values.optLong(tag);
        }

        final String getString(String tag) {
            // optString yields an empty string for a missing key, which getDisplayName and
            // FlagConfig treat as unset.
            return values.optString(tag);
        }

        /**
         * Values are replaced only when the whole string parses; empty or invalid input keeps the
         * previous values, so a bad update does not wipe earlier settings.
         */
        final void parseTags(String tags) {
            if (TextUtils.isEmpty(tags)) {
                return;
            }

            try {
                values = new JSONObject(tags);
            } catch (Exception e) {
                Log.w(TAG, "Invalid tags[{}]", tags);
            }
        }
    }

    /**
     * Implemented by callers of addListener; onSubscribed may also be called directly from
     * addListener when the subscription is already live.
     */
    public interface GroupListener {
        /**
         * Callback when error occurs
         *
         * @param code    the error code
         * @param message the error message
         */
        void onError(int code, String message);

        /**
         * Callback when group tags changed
         */
        void onTagsChanged();

        /**
         * user group is subscribed
         */
        void onSubscribed();
    }
}
