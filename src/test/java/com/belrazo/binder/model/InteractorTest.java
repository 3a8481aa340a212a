/*
 * Runs the audit-log and favorites interactors against a local server started from a JSON fixture,
 * and checks the whole ordered list of callbacks a Recorder collected. Each test starts the server
 * before building an interactor, because the interactors read their data from it. Every listener
 * call is logged, so one equality check confirms what arrived and that nothing extra or late was
 * delivered after cleanup.
 */
package com.belrazo.binder.model;

import static com.belrazo.binder.model.Recorder.ids;
import static org.junit.Assert.*;

import com.belrazo.Servers;
import com.belrazo.binder.model.entity.BaseEntity;
import com.belrazo.binder.model.entity.Feed;
import com.belrazo.binder.model.interactor.AuditLogInteractor;
import com.belrazo.binder.model.interactor.AuditLogInteractorImpl;
import com.belrazo.binder.model.interactor.FavoritesInteractor;
import com.belrazo.isdk.server.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InteractorTest {
    /**
     * U1 lists favorites in two forms, a bare id and an object with an id, and the test expects
     * both to load as F1 and F2. Only F1 has an item, which supplies its type 100. U2 has no
     * favorites entry, which drives the 404 case.
     */
    private static final String DATA = """
            {"user_id": "U1", "objects": {
              "U1": {"favorites": ["F1", {"id": "F2"}], "items": {"F1": {"type": 100}}},
              "U2": {}}}
            """;

    /**
     * init must come before loadFavorites, because loadFavorites reports to the listener it is
     * given. The owner is a bare BaseEntity that carries only its object id. When this returns,
     * the listener already holds one result, either "done" or an error.
     */
    private static FavoritesInteractor favorites(String ownerId, Recorder listener) {
        BaseEntity owner = new BaseEntity();
        owner.setObjectId(ownerId);
        FavoritesInteractor interactor = new FavoritesInteractor();
        interactor.init(owner, listener);
        interactor.loadFavorites(listener);
        return interactor;
    }

    @Test
    public void auditLogEventsReachTheListener() throws Exception {
        LocalServer server = Servers.start(DATA);
        JSONObject log = new JSONObject("""
                {"action_id": 3, "board_id": "B1", "feed_id": 9, "extra_info": {"k": "v", "e": ""}}""");
        AuditLogInteractor interactor = AuditLogInteractorImpl.getInstance();
        Recorder r = new Recorder();
        interactor.setListener(r);
        // Subscribing twice still yields one event per log. Of the three logs added below, the
        // first arrives once, the second falls after cleanup and is dropped, and the third arrives
        // after resubscribing, giving two entries.
        interactor.subscribe();
        interactor.subscribe();
        server.addAuditLog("U1", log);
        interactor.cleanup();
        server.addAuditLog("U1", log);
        interactor.subscribe();
        server.addAuditLog("U1", log);
        interactor.cleanup();
        // The extra_info entry with an empty value does not appear, so the printed map is only
        // {k=v}.
        assertEquals(List.of("3 B1 9 {k=v}", "3 B1 9 {k=v}"), r.calls);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void favoritesLoadAndChange() throws Exception {
        LocalServer server = Servers.start(DATA);
        Recorder r = new Recorder();
        FavoritesInteractor interactor = favorites("U1", r);
        // A second load records a second result, and the assertSame below requires it to hand back
        // the same Feed object for F1 instead of a fresh one.
        interactor.loadFavorites(r);
        List<Feed> feeds = (List<Feed>) r.results.get(0);
        assertEquals(List.of("F1", "F2"), ids(feeds));
        assertSame(feeds.get(0), ((List<Feed>) r.results.get(1)).get(0));
        assertEquals(100, feeds.get(0).getFeedType());
        // The batch arrives as DELETE, UPDATE, ADD. The expected calls list them as created,
        // updated, deleted, so the input order is not kept. The update for F4, which was never a
        // favorite, produces no call.
        server.changeFavorites("U1", new JSONArray("""
                [{"id": "F2", "operation": "DELETE"}, {"id": "F1", "operation": "UPDATE"},
                 {"id": "F3", "operation": "ADD"}, {"id": "F4", "operation": "UPDATE"}]"""));
        // After cleanup the following ADD of F5 must reach no callback, so the list ends with the
        // first batch.
        interactor.cleanup();
        server.changeFavorites("U1", new JSONArray("[{\"id\": \"F5\", \"operation\": \"ADD\"}]"));
        assertEquals(List.of("done", "done", "created[F3]", "updated[F1]", "deleted[F2]"), r.calls);
    }

    @Test
    public void favoritesErrorReply() throws Exception {
        Servers.start(DATA);
        Recorder r = new Recorder();
        // U2 has no favorites, so the first load already fails and the only entry is the 404
        // error.
        favorites("U2", r).cleanup();
        assertEquals(List.of("error:404"), r.calls);
    }
}
