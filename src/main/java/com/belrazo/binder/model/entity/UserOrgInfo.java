/*
 * Reads a user's organization name, organization id, team id and owner flag from this member's own
 * stored properties.
 */
package com.belrazo.binder.model.entity;

public class UserOrgInfo extends BaseMember {

    @Override
    public String getOrgName() {
        return super.getString("org_name");
    }

    @Override
    public String getOrgId() {
        return super.getString("org_id");
    }

    public String getTeamId() {
        return super.getString("team_id");
    }

    public boolean isOwner() {
        return super.getBoolean("is_owner");
    }
}
