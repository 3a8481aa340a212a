/*
 * Exposes an organization member's profile by reading keyed values through the inherited property
 * accessors, with a fresh read on every getter call. Some values are derived rather than read
 * directly: the organization name prefers a brand name from OrgConfig, the teams list is built
 * from team ids, the out-of-office message is parsed, and the read-receipt flag comes from a
 * UserSession org tag. Two picture sizes are fetched through uploadPicture2x and uploadPicture4x.
 * Each size is guarded by its own pending request id, so a repeat call for that size does nothing
 * while its id is set.
 */
package com.belrazo.binder.model.entity;

import android.text.TextUtils;

import org.apache.commons.lang3.StringUtils;
import com.belrazo.binder.callback.RequestCallback;
import com.belrazo.binder.model.interactor.OrgConfig;
import com.belrazo.binder.model.interactor.ProfileInteractor;
import com.belrazo.isdk.protocol.ApiResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OrgMember extends BaseMember {

    /**
     * Random request ids for picture fetches. A non-empty value means a fetch for that size was
     * started and no completed response has arrived yet, so further upload calls for that size do
     * nothing.
     */
    private String pendingPicture2x;
    private String pendingPicture4x;

    public long getOutOfOfficeEndTime() {
        return super.getLongProperty("out_of_office_end_time");
    }

    public ProfileInteractor.OutOfOfficeMessage getOutOfOfficeMessage() {
        // The raw stored string is handed to OutOfOfficeMessage.parse, which builds the returned
        // message object.
        String message = super.getProperty("out_of_office_message");
        return ProfileInteractor.OutOfOfficeMessage.parse(message);
    }

    public long getOutOfOfficeStartTime() {
        return super.getLongProperty("out_of_office_start_time");
    }

    public String getQrToken() {
        return super.getProperty("qr_token");
    }

    @Override
    public String getInitials() {
        return super.getProperty("initials");
    }

    public String getSipConfiguration() {
        return super.getProperty("sip_configuration");
    }

    @Override
    public String getTitle() {
        return super.getProperty("title");
    }

    public long getAppProxyServerTime() {
        return super.getLongProperty("appproxy_server_time");
    }

    public String getSignature() {
        return super.getProperty("signature");
    }

    public List<Team> getTeams() {
        // A new list is built on every call. It is empty, not null, when the teams property is
        // missing. Each Team gets only its id, with the current session user id as its objectId,
        // so changes made to these Team objects are not seen by later calls.
        List<Team> teams = new ArrayList<>();
        List<String> teamIds = super.getListProperty("teams");
        if (teamIds != null) {
            for (String teamId : teamIds) {
                Team team = new Team();
                team.setId(teamId);
                team.setObjectId(UserSession.getUserId());
                teams.add(team);
            }
        }
        return teams;
    }

    public boolean hasInitials() {
        return super.getBooleanProperty("has_initials");
    }

    public boolean hasSignature() {
        return super.getBooleanProperty("has_signature");
    }

    public boolean isAdmin() {
        // Compares the value from getMemberType with 3, so the result follows that getter,
        // including any override of it.
        return getMemberType() == 3;
    }

    @Override
    public String getOrgName() {
        // A new OrgConfig is created on each call and cleaned up right after its single read. A
        // non-empty brand name always wins, and org_name is used only when the brand name is null
        // or empty.
        OrgConfig config = new OrgConfig();
        String brandName = config.getString("OrgConfig_BrandName", null);
        config.cleanup();
        if (!TextUtils.isEmpty(brandName)) {
            return brandName;
        }
        return super.getProperty("org_name");
    }

    @Override
    public String getPicture2x() {
        return super.getProperty("picture2x");
    }

    @Override
    public String getPicture4x() {
        return super.getProperty("picture4x");
    }

    @Override
    public String getName() {
        return super.getProperty("name");
    }

    @Override
    public int getMemberType() {
        return super.getIntProperty("member_type");
    }

    @Override
    public String getUserId() {
        return super.getProperty("user_id");
    }

    @Override
    public String getOrgId() {
        return super.getProperty("org_id");
    }

    @Override
    public String getUniqueId() {
        return super.getProperty("unique_id");
    }

    @Override
    public boolean isDisabled() {
        return super.getBooleanProperty("is_disabled");
    }

    @Override
    public boolean isMyself() {
        return super.getBooleanProperty("is_myself");
    }

    @Override
    public void uploadPicture2x(ThumbnailCallback cb) {
        // Works like the 4x upload but keeps its own pending id, so the two sizes can be in flight
        // at the same time. A new fetch starts only when the pending id is empty. The id is cleared
        // only by a completed response.
        if (StringUtils.isEmpty(pendingPicture2x)) {
            pendingPicture2x = UUID.randomUUID().toString();
            RequestCallback rc = new RequestCallback("picture2x", cb) {
                @Override
                public void onResponse(ApiResponse response, String requestId) {
                    super.onResponse(response, requestId);
                    if (response.isCompleted()) {
                        pendingPicture2x = null;
                    }
                }
            };
            fetchResource("picture2x", pendingPicture2x, rc);
        }
    }

    public boolean hasReadReceipt() {
        String orgId = this.getOrgId();
        // Returns false without querying UserSession when the org id is empty.
        if (StringUtils.isEmpty(orgId)) {
            return false;
        }
        return UserSession.getOrgBooleanTag(orgId, "", "has_read_receipt");
    }

    @Override
    public void uploadPicture4x(ThumbnailCallback cb) {
        if (StringUtils.isEmpty(pendingPicture4x)) {
            // Uses a pending id kept apart from the 2x upload. The callback clears it only on a
            // completed response, so a response that does not complete keeps later 4x uploads from
            // starting a new fetch.
            pendingPicture4x = UUID.randomUUID().toString();
            RequestCallback rc = new RequestCallback("picture4x", cb) {
                @Override
                public void onResponse(ApiResponse response, String requestId) {
                    super.onResponse(response, requestId);
                    if (response.isCompleted()) {
                        pendingPicture4x = null;
                    }
                }
            };
            fetchResource("picture4x", pendingPicture4x, rc);
        }
    }

    public String getInitialsText() {
        return super.getProperty("initials_text");
    }

    public int getSessionNotificationLevel() {
        return super.getIntProperty("session_notification_level");
    }
}
