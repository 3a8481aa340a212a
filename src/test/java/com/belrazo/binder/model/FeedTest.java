package com.belrazo.binder.model;

import static com.belrazo.binder.model.Recorder.ids;
import static org.junit.Assert.*;

import com.belrazo.Servers;
import com.belrazo.binder.model.entity.Actor;
import com.belrazo.binder.model.entity.BaseEntity;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.Feed;
import com.belrazo.binder.model.entity.FileEntity;
import com.belrazo.binder.model.entity.Page;
import com.belrazo.binder.model.entity.ReferenceHolder;
import com.belrazo.isdk.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * F1 fills every related field, S1 is its signature file and A1 its actor. F6 and F7 share
     * references R6 and R7 but differ in type, and the type decides which reference supplies
     * linked items.
     */
    private static final String DATA = """
            {"user_id": "U1", "objects": {"B1": {"items": {
              "F1": {"type": 1200, "actor": "A1", "owner_delegate": "A2", "feed_signature_file": "S1",
                "transaction": "T1", "transaction_steps": ["T1S1", "T1S2"], "transaction_step_logs": [{"id": "L1"}],
                "effected_users": ["A1", {"id": "A2"}], "pages": ["P1", "P2"], "resource": "R1",
                "email_attachment_files": ["E1", "E2", "E1"], "display_status": {"state": 2},
                "is_meet_feed": true, "is_favorite": true, "meet": "M1"},
              "S1": {"status": 30, "creator": "C1"},
              "A1": {"is_myself": true},
              "F6": {"type": 606, "todo_reference": "R6", "flow_reference": "R7"},
              "F7": {"type": 100, "todo_reference": "R6", "flow_reference": "R7"},
              "R6": {"reference_files": [{"id": "X1", "type": "FILE"}, {"id": "X2", "type": "PAGE"},
                {"id": "X3", "type": "NOTE"}]},
              "R7": {"reference_files": [{"id": "X4", "type": "PAGE"}]}}}}}
            """;

    @Test
    public void feedDetails() throws Exception {
        LocalServer server = Servers.start(DATA);
        Feed feed = Feed.create("F1", "B1");
        // While S1's status is 30, the actor is expected to be S1's creator C1, not A1. The test
        // lowers the status to 20 before reading the actor id A1.
        assertEquals("C1", feed.getActor().getId());
        server.setProperty("B1", "S1", "status", 20);
        assertEquals("A1", feed.getActorId());
        assertTrue(feed.isActorMyself());
        assertEquals("A2", feed.getDelegate().getId());
        assertEquals("T1", feed.getTransaction().getId());
        assertEquals(List.of("T1S1", "T1S2"), ids(feed.getTransactionSteps()));
        assertEquals(List.of("L1"), ids(feed.getTransactionStepLogs()));
        // effected_users mixes a plain id with an object carrying an id. Both forms are expected
        // to yield their id, in the listed order.
        assertEquals(List.of("A1", "A2"), ids(feed.getEffectedUsers()));
        assertEquals(List.of("P1", "P2"), ids(feed.getPages()));
        // The duplicate E1 is expected only once, in first-seen order, so the list has 2 entries,
        // not 3.
        assertEquals(List.of("E1", "E2"), ids(feed.getEmailAttachmentFiles()));
        assertEquals(2, feed.getDisplayStatus().getInt("state"));
        assertTrue(feed.isMeetFeed() && feed.isFavorite());
        // The meet's object id is expected to be the user U1, not the feed's object B1.
        assertEquals("U1", feed.getMeet().getObjectId());
    }

    @Test
    public void relatedEntitiesFollowTheirIds() throws Exception {
        LocalServer server = Servers.start(DATA);
        Feed feed = Feed.create("F1", "B1");
        BinderFile resource = feed.getResource();
        // The resource is cached across calls, replaced by a new entity when its id becomes R2,
        // and null once the id is empty.
        assertSame(resource, feed.getResource());
        server.setProperty("B1", "F1", "resource", "R2");
        assertEquals("R2", feed.getResource().getId());
        assertNotSame(resource, feed.getResource());
        server.setProperty("B1", "F1", "resource", "");
        assertNull(feed.getResource());
        // With S1 at 20 and F1's actor emptied, getActor is expected to return an Actor with no
        // id, not null. A new instance is expected on each call.
        server.setProperty("B1", "S1", "status", 20);
        server.setProperty("B1", "F1", "actor", "");
        Actor actor = feed.getActor();
        assertNull(actor.getId());
        assertNotSame(actor, feed.getActor());
        // F9 is absent from DATA. Effected users are expected empty, transaction steps null, and
        // the display status an object of length 0.
        Feed missing = Feed.create("F9", "B1");
        assertTrue(missing.getEffectedUsers().isEmpty());
        assertNull(missing.getTransactionSteps());
        assertEquals(0, missing.getDisplayStatus().length());
    }

    @Test
    public void offlineFeedKeepsWhatItsSettersStore() throws Exception {
        Servers.start(DATA);
        Feed online = Feed.create("F1", "B1");
        // A feed read from the server rejects setters. new Feed(true) is offline and keeps
        // whatever its setters store. setOffline(true) later lets the online feed accept a created
        // time too.
        assertThrows(UnsupportedOperationException.class, () -> online.setFeedType(1));
        Feed feed = new Feed(true);
        Actor actor = new Actor();
        feed.setActor(actor);
        feed.setFeedType(1200);
        feed.setCreatedTime(7);
        assertSame(actor, feed.getActor());
        assertEquals(1200, feed.getFeedType());
        assertEquals(7, feed.getCreatedTime());
        online.setOffline(true);
        online.setCreatedTime(3);
        assertEquals(3, online.getCreatedTime());
    }

    @Test
    public void linkedItemsKeepFilesAndPages() throws Exception {
        Servers.start(DATA);
        List<BaseEntity> todo = Feed.create("F6", "B1").getLinkedItems();
        assertEquals(List.of("X1", "X2"), ids(todo));
        assertTrue(todo.get(0) instanceof FileEntity && todo.get(1) instanceof Page);
        assertEquals("B1", todo.get(1).getObjectId());
        // Type 100 takes linked items from flow reference R7 instead, giving only X4.
        assertEquals(List.of("X4"), ids(Feed.create("F7", "B1").getLinkedItems()));
        ReferenceHolder holder = new ReferenceHolder();
        holder.setObjectId("B1");
        holder.setId("R6");
        // This call runs once before the checked call, so the assert also covers a repeated
        // listing still giving X1 and X2 once each.
        holder.listReferenceFiles();
        assertEquals(List.of("X1", "X2"), ids(holder.listReferenceFiles()));
    }
}
