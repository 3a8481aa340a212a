package com.belrazo.binder.model;

import static org.junit.Assert.*;

import com.belrazo.Servers;
import com.belrazo.binder.model.entity.Actor;
import com.belrazo.binder.model.entity.Feed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Test
    public void actorIsCachedById() throws Exception {
        Servers.start("""
                {"user_id": "U1", "objects": {"B1": {"items": {
                  "F1": {"type": 100, "actor": "A1", "effected_users": ["A1", {"id": "A2"}]},
                  "A1": {"is_myself": true}}}}}
                """);
        Feed feed = Feed.create("F1", "B1");
        Actor actor = feed.getActor2();
        assertEquals("A1", actor.getId());
        assertSame(actor, feed.getActor2());
        assertTrue(feed.isActorMyself());
        assertEquals("A2", feed.getEffectedUsers().get(1).getId());
    }
}
