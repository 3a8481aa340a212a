/*
 * Builds Actor entities for a binder's members and its owner, each set to this board's object id.
 */
package com.belrazo.binder.model.entity;

import com.belrazo.isdk.protocol.ApiObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A binder object; its members are its items.
 */
public class Board extends BaseEntity {

    /**
     * Sends a fresh list request on each call and counts the actors built from its reply.
     */
    public int getMemberCount() {
        return getMembers().size();
    }

    public List<Actor> getMembers() {
        List<Actor> members = new ArrayList<>();
        for (ApiObject obj : retrieveList("members")) {
            members.add(newActor(obj.getString("id")));
        }
        return members;
    }

    public Actor getOwner() {
        String owner = getStringProperty("owner");
        // A missing owner property gives null instead of an Actor.
        return owner == null ? null : newActor(owner);
    }

    private Actor newActor(String actorId) {
        Actor actor = new Actor();
        actor.setId(actorId);
        actor.setObjectId(objectId);
        return actor;
    }
}
