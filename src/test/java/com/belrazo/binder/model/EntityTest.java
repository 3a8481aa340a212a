/*
 * Tests entity getters against the local server loaded with DATA. in() points each entity at an
 * item of object B1, and getters then read through the connected client. The first test checks
 * values read or derived from the data. The second changes server properties after a read to see
 * which getters follow the change, which keep a cached entity, and which fall back to another
 * source.
 */
package com.belrazo.binder.model;

import static org.junit.Assert.*;

import com.belrazo.Servers;
import com.belrazo.binder.model.entity.Actor;
import com.belrazo.binder.model.entity.BaseEntity;
import com.belrazo.binder.model.entity.BinderEntry;
import com.belrazo.binder.model.entity.Comment;
import com.belrazo.binder.model.entity.NamedItem;
import com.belrazo.binder.model.entity.OrgMember;
import com.belrazo.binder.model.entity.TodoItem;
import com.belrazo.binder.model.entity.UserBoard;
import com.belrazo.binder.model.entity.UserOrgInfo;
import com.belrazo.isdk.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntityTest {
    /**
     * U1 is the user and ORG1 its org, with a brand name and read receipts on. UB1 points to inner
     * board IB1, and B1 holds every item the tests bind to.
     */
    private static final String DATA = """
            {"user_id": "U1", "objects": {
              "U1": {"org_id": "ORG1", "items": {"UB1": {"inner_board_id": "IB1"}}},
              "ORG1": {"org_config": {"OrgConfig_BrandName": "Acme"}, "has_read_receipt": true},
              "IB1": {"auto_recording": true},
              "B1": {"items": {
                "C1": {"created_time": 10, "media_duration": 1500, "actor": "A1", "page": "P1"},
                "OM1": {"org_name": "Org", "org_id": "ORG1", "teams": ["T1"], "member_type": 3,
                  "out_of_office_message": {"message": "Away"}},
                "UO1": {"org_name": "Org", "org_id": "ORG1", "team_id": "T1", "is_owner": true},
                "BE1": {"name": "Entry", "binder": "B2", "order_num": "3"},
                "N1": {"name": "Named"},
                "TD1": {"order_number": "2.5", "assignee": "A1", "creator": "A2"}}}}}
            """;

    /**
     * Sets the item id and the parent object B1, then returns the entity as its own type, so a
     * caller can bind and read in one expression.
     */
    private static <T extends BaseEntity> T in(T entity, String id) {
        entity.setId(id);
        entity.setObjectId("B1");
        return entity;
    }

    /**
     * Built as an anonymous subclass that returns fixed values for kind, due time, created time
     * and sub-items. getBinderId returns the objectId field, which is B1 after in().
     */
    private static TodoItem todo() {
        return in(new TodoItem() {
            public int getTodoKind() { return 0; }
            public String getBinderId() { return objectId; }
            public long getDueTime() { return 0; }
            public long getCreatedTime() { return 0; }
            public List getSubItems() { return null; }
        }, "TD1");
    }

    @Test
    public void commentsMembersAndItems() throws Exception {
        Servers.start(DATA);
        Comment comment = in(new Comment(), "C1");
        // DATA stores media_duration 1500, yet 2000 is expected, so the getter derives the value
        // rather than returning it as stored.
        assertEquals(2000, comment.getMediaDuration());
        assertEquals("A1", comment.getActor().getId());
        assertEquals("P1", comment.getPage().getId());
        assertEquals(10, comment.getCreatedTime());
        // While online, setCreatedTime is expected to throw. After setOfflineMode(true) the old
        // value 10 still reads back until the setter stores 3.
        assertThrows(UnsupportedOperationException.class, () -> comment.setCreatedTime(3));
        comment.setOfflineMode(true);
        assertEquals(10, comment.getCreatedTime());
        comment.setCreatedTime(3);
        assertEquals(3, comment.getCreatedTime());
        OrgMember member = in(new OrgMember(), "OM1");
        // The org name is expected to come from ORG1's brand name Acme, not OM1's own org_name
        // "Org".
        assertEquals("Acme", member.getOrgName());
        assertEquals("U1", member.getTeams().get(0).getObjectId());
        // member_type 3 is expected to count as admin, and the read-receipt flag is read from ORG1
        // through OM1's org_id.
        assertTrue(member.isAdmin() && member.hasReadReceipt());
        assertEquals("Away", member.getOutOfOfficeMessage().message);
        UserOrgInfo info = in(new UserOrgInfo(), "UO1");
        assertEquals("Org", info.getOrgName());
        assertEquals("T1", info.getTeamId());
        assertEquals("B2", in(new BinderEntry(), "BE1").getBinderId());
        assertEquals("Named", in(new NamedItem(), "N1").getName());
        // UserBoard UB1 of user U1 follows inner_board_id to IB1, whose auto_recording flag is
        // read.
        assertTrue(new UserBoard("UB1", "U1").getInnerBoard().isAutoRecording());
        TodoItem todo = todo();
        // order_number is stored as the string "2.5" and is expected back as the double 2.5.
        assertEquals(2.5, todo.getOrderNumber(), 0);
        // Repeated getAssignee calls are expected to return the very same Actor instance.
        assertSame(todo.getAssignee(), todo.getAssignee());
        assertEquals("A2", todo.getCreator().getId());
    }

    @Test
    public void fallbacksAndCaches() throws Exception {
        LocalServer server = Servers.start(DATA);
        // With ORG1's config emptied there is no brand name, so the member's own org_name "Org" is
        // expected instead.
        server.setProperty("ORG1", null, "org_config", "{}");
        OrgMember member = in(new OrgMember(), "OM1");
        assertEquals("Org", member.getOrgName());
        // An empty org_id leaves no org to consult, and hasReadReceipt is expected to be false.
        server.setProperty("B1", "OM1", "org_id", "");
        assertFalse(member.hasReadReceipt());
        Comment comment = in(new Comment(), "C1");
        Actor actor = comment.getActor();
        // The actor is cached while the actor id stays the same, and is reloaded once the id
        // changes to A2.
        assertSame(actor, comment.getActor());
        server.setProperty("B1", "C1", "actor", "A2");
        assertEquals("A2", comment.getActor().getId());
        TodoItem todo = todo();
        Actor creator = todo.getCreator();
        assertSame(creator, todo.getCreator());
        // An unparsable order number is expected to read as 0, and an empty assignee id as null.
        server.setProperty("B1", "TD1", "order_number", "abc");
        server.setProperty("B1", "TD1", "assignee", "");
        assertEquals(0, todo.getOrderNumber(), 0);
        assertNull(todo.getAssignee());
    }
}
