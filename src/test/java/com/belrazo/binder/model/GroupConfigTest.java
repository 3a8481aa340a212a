/*
 * Tests GroupConfig against the local server. It covers flags read from a group's tags, caps and
 * settings, the id taken from an AN_ name, and listener delivery. A listener is expected to hear
 * one subscribed event and then one tags event per change. A missing group reports error 404.
 * updateObjectId moves the subscription to the new group until cleanup ends it.
 */
package com.belrazo.binder.model;

import static org.junit.Assert.*;

import com.belrazo.Servers;
import com.belrazo.binder.model.entity.GroupConfig;
import com.belrazo.binder.sdk.ApiClientProvider;
import com.belrazo.isdk.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupConfigTest {
    /**
     * G1's tags use "1", "0" and "true", so the tests show which tag strings count as enabled. G2
     * is empty and serves only as a target for the move.
     */
    private static final String DATA = """
            {"user_id": "U1", "objects": {
              "G1": {"name": "Group", "group_tags": {"Show_Todo": "1", "Enable_Call": "0", "Show_Transaction": "true",
                "OrgConfig_BrandName": ""}, "group_caps": {"enable_acd": "true"},
                "group_settings": {"disable_meet_recording_sharing": true}},
              "G2": {}}}
            """;

    private static GroupConfig group(String id) {
        return new GroupConfig(ApiClientProvider.getApiClient(), id);
    }

    @Test
    public void flagsFromTagsCapsAndSettings() throws Exception {
        Servers.start(DATA);
        GroupConfig config = group("G1");
        // "1" is expected to enable Show_Todo, while "0" disables calls and "true" is also
        // expected to leave Show_Transaction off. The absent add-file tag is expected to default
        // to true.
        assertTrue(config.isShowTodo());
        assertFalse(config.isCallEnabled());
        assertFalse(config.isShowTransaction());
        assertTrue(config.isShowAddFile());
        // ACD comes from the caps value "true". Meet recording sharing is expected off because its
        // disable setting is true.
        assertTrue(config.isAcdEnabled());
        assertFalse(config.isMeetRecordingSharingEnabled());
        assertEquals("Group", config.getDisplayName());
        // The id "AN_123" is expected to give the group id "123".
        assertEquals("123", group("AN_123").getGroupId());
    }

    @Test
    public void listenersFollowTheSubscription() throws Exception {
        LocalServer server = Servers.start(DATA);
        GroupConfig config = group("G1");
        Recorder first = new Recorder();
        Recorder later = new Recorder();
        config.addListener(first);
        // first is added twice, yet its list shows each event once.
        config.addListener(first);
        server.setProperty("G1", null, "group_tags", "{\"Show_Todo\": \"0\"}");
        assertFalse(config.isShowTodo());
        config.addListener(later);
        // Tags that are not JSON still notify both listeners, and Show_Todo is expected to stay
        // false.
        server.setProperty("G1", null, "group_tags", "not json");
        assertFalse(config.isShowTodo());
        assertEquals(List.of("subscribed", "tags", "tags"), first.calls);
        assertEquals(List.of("subscribed", "tags"), later.calls);
        Recorder missing = new Recorder();
        group("G9").addListener(missing);
        // Subscribing to G9, which is absent from DATA, is expected to report only error 404.
        assertEquals(List.of("error:404"), missing.calls);
    }

    @Test
    public void updateObjectIdResubscribesAndCleanupEnds() throws Exception {
        LocalServer server = Servers.start(DATA);
        GroupConfig config = group("G1");
        Recorder r = new Recorder();
        config.addListener(r);
        // After the move, the change on G1 is expected to stay silent while G2's name reads New.
        // The second subscribed entry comes from the move, and the single tags entry from G2's
        // change.
        config.updateObjectId("G2");
        server.setProperty("G1", null, "name", "Old");
        server.setProperty("G2", null, "name", "New");
        assertEquals("New", config.getName());
        // After cleanup, G2's further change is expected to reach no listener.
        config.cleanup();
        server.setProperty("G2", null, "name", "Gone");
        assertEquals(List.of("subscribed", "subscribed", "tags"), r.calls);
    }
}
