/*
 * Checks UserBoard against a fixture where user U1 holds four user boards on binder B1, and meet
 * board IB1 carries members, owner, tags, transactions and a meet record. Each test builds
 * UserBoard from a user-board id and the user id, then reads what the server supplies. Some tests
 * then change server properties to see which getters re-read and which keep cached values.
 * Transaction steps are submitted to the server, and the outcome is confirmed through a property
 * the server stores.
 */
package com.belrazo.binder.model;

import static com.belrazo.binder.model.Recorder.ids;
import static org.junit.Assert.*;

import com.belrazo.Servers;
import com.belrazo.binder.model.entity.Transaction;
import com.belrazo.binder.model.entity.BaseTransaction.TransactionStep;
import com.belrazo.binder.model.entity.UserBoard;
import com.belrazo.binder.sdk.ApiClientProvider;
import com.belrazo.isdk.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserBoardTest {
    /**
     * T1 is listed twice and T9 has no item, yet two transactions are expected. ST1 has one button
     * marked primary and ST2 has none, which drives the success and failure cases below.
     */
    private static final String DATA = """
            {"user_id": "U1", "objects": {
              "U1": {"enable_external": true, "items": {
                "UB1": {"board_id": "B1", "inner_board_id": "IB1", "is_meet": true, "meet_topic": "Standup",
                  "name": "Board", "feed_unread_count": 5, "is_external": true},
                "UB2": {"board_id": "B1", "is_org_public_board": true, "feed_unread_count": 4},
                "UB3": {"board_id": "B1", "feed_unread_count": 2},
                "UB4": {"isconversation": true, "total_members": 1, "feed_unread_count": 9}}},
              "IB1": {"members": ["A1", "A2"], "owner": "A1", "tags": ["TG1"], "transactions": ["T1", "T1", "T9"],
                "meet_record_resource": "R1", "items": {
                "TG1": {"name": "API_MXCallFlag", "value": "true"},
                "T1": {"list_view": [{"id": "7", "title": "Fee", "Amount_Color": "red", "amount": "5"}]},
                "ST1": {"buttons": [{"id": "b0"}, {"id": "b1", "primary": true}]},
                "ST2": {"buttons": [{"id": "b2"}]}}}}}
            """;

    @Test
    public void userBoardDetails() throws Exception {
        Servers.start(DATA);
        UserBoard board = new UserBoard("UB1", "U1");
        // For a meet board the name comes from meet_topic, "Standup", not from the name field
        // "Board".
        assertEquals("Standup", board.getName());
        assertTrue(board.isUCMeet());
        // Members, owner, member count and meet record are read from IB1, the board named by
        // inner_board_id, not from UB1 itself.
        assertEquals(List.of("A1", "A2"), ids(board.getMembers()));
        assertEquals("A1", board.getOwner().getId());
        assertEquals(2, board.getMemberCount());
        assertEquals("IB1", board.getMeetRecord().getBinderId());
        assertEquals("R1", board.getMeetRecord().getId());
        assertTrue(board.isExternal());
        // The transaction list T1, T1, T9 yields two entries, so the duplicate id counts once.
        assertEquals(2, board.retrieveTransactions().size());
        assertEquals(5, board.getUnreadFeedCount());
        Recorder r = new Recorder();
        // Clearing the badge reports one "done" and drops the unread count from 5 to 0.
        board.clearUnreadBadge(r);
        assertEquals(List.of("done"), r.calls);
        assertEquals(0, board.getUnreadFeedCount());
    }

    @Test
    public void cachesNameAndFlagRules() throws Exception {
        LocalServer server = Servers.start(DATA);
        UserBoard board = new UserBoard("UB1", "U1");
        // While caching is on, getMeetTopic keeps "Standup" after the server changes it, and only
        // clearMeetCaches makes it read "Retro".
        board.setCacheEnabled(true);
        assertEquals("Standup", board.getMeetTopic());
        server.setProperty("U1", "UB1", "meet_topic", "Retro");
        assertEquals("Standup", board.getMeetTopic());
        board.clearMeetCaches();
        assertEquals("Retro", board.getMeetTopic());
        board.setCacheEnabled(false);
        // With caching off and the meet topic emptied, getName falls back to the plain name
        // "Board".
        server.setProperty("U1", "UB1", "meet_topic", "");
        assertEquals("Board", board.getName());
        UserBoard conversation = new UserBoard("UB4", "U1");
        // UB4 is a conversation with one member in total, and the test expects it to be inactive
        // and to report 0 unread despite its stored 9.
        assertTrue(conversation.isInactive());
        assertEquals(0, conversation.getUnreadFeedCount());
        server.setProperty("U1", "UB1", "is_external", true);
        // A null item id sets the property on the user itself. enable_external false there
        // overrides the board's own is_external true.
        server.setProperty("U1", null, "enable_external", false);
        assertFalse(board.isExternal());
    }

    @Test
    public void clearUnreadBadgeOfOrgPublicBoardsAndErrors() throws Exception {
        Servers.start(DATA);
        Recorder r = new Recorder();
        // Clearing the org-public board UB2 succeeds, and afterwards UB3, which is on the same
        // binder B1, is expected to report 0 instead of its stored 2.
        new UserBoard("UB2", "U1").clearUnreadBadge(r);
        assertEquals(0, new UserBoard("UB3", "U1").getUnreadFeedCount());
        // UB9 does not exist, so clearing reports error:404 through the same callback.
        new UserBoard("UB9", "U1").clearUnreadBadge(r);
        assertEquals(List.of("done", "error:404"), r.calls);
    }

    @Test
    public void transactionListViewAndSubmitStep() throws Exception {
        Servers.start(DATA);
        List<Transaction> list = new UserBoard("UB1", "U1").retrieveTransactions();
        // The order of retrieveTransactions is not relied on, so T1 is picked by id and the other
        // entry is taken as T9.
        Transaction t1 = list.get(0).getId().equals("T1") ? list.get(0) : list.get(1);
        Transaction t9 = list.get(0) == t1 ? list.get(1) : list.get(0);
        // A list-view row yields its title and amount, "Fee" and "5". Its id and Amount_Color are
        // not part of the array.
        assertArrayEquals(new String[] {"Fee", "5"}, t1.getListViewItems());
        Recorder r = new Recorder();
        // ST1 succeeds and the server records its primary button b1 as submitted_button. ST2, with
        // no primary button, gives error:-1. T9 has no item on the server and gives 404.
        t1.submitStep(new TransactionStep("IB1", "ST1"), r);
        t1.submitStep(new TransactionStep("IB1", "ST2"), r);
        t9.submitStep(new TransactionStep("IB1", "ST1"), r);
        assertEquals(List.of("done", "error:-1", "error:404"), r.calls);
        assertEquals("b1", ApiClientProvider.getApiClient().getProperty("IB1", "ST1", "submitted_button"));
    }
}
