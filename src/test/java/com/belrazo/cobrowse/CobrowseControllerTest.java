/*
 * Tests CobrowseController by standing in for its web page through Robolectric's ShadowWebView. A
 * Listener and each operation's ResultCallback append strings to events, so each test asserts the
 * complete order of outcomes, including the absence of late ones. setUp initializes the controller
 * with a client id and a color. An operation's result comes either from the reply to its evaluated
 * script or from a later page message with the same type. A PENDING reply means the result is
 * still to come.
 */
package com.belrazo.cobrowse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.belrazo.cobrowse.CobrowseApi.CbStatus;
import com.belrazo.cobrowse.CobrowseApi.CobrowseConfig;
import com.belrazo.cobrowse.CobrowseApi.ErrorCode;
import com.belrazo.cobrowse.CobrowseApi.Listener;
import com.belrazo.cobrowse.CobrowseApi.ResultCallback;
import com.belrazo.cobrowse.CobrowseApi.ToolType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Plays the cobrowse page: finishes the load, answers evaluated scripts, posts messages. */
@RunWith(RobolectricTestRunner.class)
public class CobrowseControllerTest {
    // The page protocol's codes (CobrowseApi.ErrorCode).
    private static final String OK = "0", PENDING = "2", BAD_PARAM = "3";

    /**
     * Holds "name ok" or "name ERROR" for callbacks, and "status …", "connecting …", "error …" or
     * "controller …" for listener calls, in arrival order.
     */
    private final List<String> events = new ArrayList<>();
    private CobrowseController controller;

    @Before
    public void setUp() {
        controller = new CobrowseController(RuntimeEnvironment.getApplication(), new Listener() {
            public void onStatusChanged(CobrowseApi api, CbStatus s) { events.add("status " + s); }
            public void onConnectingChanged(CobrowseApi api, boolean c) { events.add("connecting " + c); }
            public void onError(CobrowseApi api, ErrorCode e) { events.add("error " + e); }
            public void onControllerChanged(CobrowseApi api, String id) { events.add("controller " + id); }
        });
        // The color's alpha is dropped: 0xFF3366CC reaches startCB as "#3366CC".
        controller.initialize("client-1", 0xFF3366CC);
    }

    private ResultCallback cb(final String name) {
        return new ResultCallback() {
            public void onSuccess() { events.add(name + " ok"); }
            public void onError(ErrorCode e) { events.add(name + " " + e); }
        };
    }

    private static CobrowseConfig config(String host) {
        CobrowseConfig c = new CobrowseConfig();
        c.host = host;
        c.mConference.meetId = "meet-1";
        c.mConference.rosterId = "roster-1";
        c.mConference.serverUrl = "https://cb.example.test/mx";
        c.mConference.token = "tok";
        return c;
    }

    private ShadowWebView page() {
        return shadowOf(controller.getWebView());
    }

    /**
     * This answers only the most recently evaluated script, so it must follow the call it is meant
     * to complete before any other script is evaluated.
     */
    private void reply(String code) {
        page().getLastEvaluatedJavascriptCallback().onReceiveValue(code);
    }

    /**
     * Calls the bridge the page would use, then idles the main looper so whatever the bridge
     * posted has run before the next assertion.
     */
    private void post(String json) {
        ((CobrowseController.JsBridge) page().getJavascriptInterface("androidWebView")).asyncCallback(json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts and lets the page load; the startCB reply is left to the caller. */
    private void startAndLoad() {
        // startCB is evaluated only after the page reports it has finished loading, which
        // onPageFinished below simulates.
        controller.startConference(config("cb.example.test"), null, "skey-1", cb("start"));
        WebView wv = controller.getWebView();
        page().getWebViewClient().onPageFinished(wv, page().getLastLoadedUrl());
    }

    private void start() {
        startAndLoad();
        reply(OK);
    }

    @Test
    public void startLoadsPageAndCompletesFromReply() {
        startAndLoad();
        assertEquals("https://cb.example.test/client/web/cb/cbwebview.html", page().getLastLoadedUrl());
        // String arguments are passed JSON-escaped, so the slashes in the server URL appear as \/.
        assertEquals("window.startCB(\"#3366CC\", \"client-1\", \"meet-1\", \"roster-1\", "
                + "\"https:\\/\\/cb.example.test\\/mx\", \"tok\", \"skey-1\");", page().getLastEvaluatedJavascript());
        assertEquals("roster-1", controller.getRosterId());
        reply(OK);
        // A second start while the conference is running fails at once with INVALID_STATE.
        controller.startConference(config("cb.example.test"), null, "skey-1", cb("again"));
        assertEquals(List.of("start ok", "again INVALID_STATE"), events);
    }

    @Test
    public void startWaitsOnPendingAndFailsOnError() {
        startAndLoad();
        // A PENDING reply leaves the start open with no callback. A startCB message then completes
        // it: a parameter-error code fails it, a PENDING code is ignored and OK succeeds. After
        // the failure, a new start is accepted.
        reply(PENDING);
        assertEquals(List.of(), events);
        post("{\"type\":\"startCB\",\"code\":" + BAD_PARAM + "}");
        startAndLoad();
        reply(PENDING);
        post("{\"type\":\"startCB\",\"code\":" + PENDING + "}");
        post("{\"type\":\"startCB\",\"code\":" + OK + "}");
        assertEquals(List.of("start INVALID_PARAM", "start ok"), events);
    }

    @Test
    public void stopCompletesFromReplyOrMessageAndAllowsNextStart() {
        start();
        controller.stopConference(cb("stop"));
        assertEquals("window.stopCB();", page().getLastEvaluatedJavascript());
        // Stop completes either from an OK reply or, after a PENDING reply, from a stopCB message.
        // The final startAndLoad is accepted without INVALID_STATE, and since it gets no reply it
        // adds no event.
        reply(OK);
        start();
        controller.stopConference(cb("stop"));
        reply(PENDING);
        post("{\"type\":\"stopCB\",\"code\":" + OK + "}");
        startAndLoad();
        assertEquals(List.of("start ok", "stop ok", "start ok", "stop ok"), events);
    }

    @Test
    public void assignToolAndRecordingCompleteFromReply() {
        start();
        controller.assignControl("roster-2", cb("assign"));
        assertEquals("window.assignCBControl(\"roster-2\");", page().getLastEvaluatedJavascript());
        // The roster id changes only on an OK reply, so the failed assignment to roster-3 leaves
        // roster-2. Unlike start and stop, a PENDING reply to stopRecording fails it with
        // PENDING_CALL.
        reply(OK);
        assertEquals("roster-2", controller.getRosterId());
        controller.selectTool(ToolType.PEN, cb("tool"));
        assertEquals("window.selectCBTool(\"pen\");", page().getLastEvaluatedJavascript());
        reply(OK);
        controller.startRecording(cb("record"));
        assertEquals("window.startRecord();", page().getLastEvaluatedJavascript());
        reply(OK);
        controller.stopRecording(cb("stopRecord"));
        assertEquals("window.stopRecord();", page().getLastEvaluatedJavascript());
        reply(PENDING);
        controller.assignControl("roster-3", cb("assign"));
        reply(BAD_PARAM);
        assertEquals(List.of("start ok", "assign ok", "tool ok", "record ok", "stopRecord PENDING_CALL",
                "assign INVALID_PARAM"), events);
        assertEquals("roster-2", controller.getRosterId());
    }

    @Test
    public void pageMessagesReachListener() {
        start();
        // Page messages reach the listener, and a controller change also updates getRosterId. The
        // message of an unknown type produces nothing.
        post("{\"type\":\"cbStatus\",\"status\":2}");
        post("{\"type\":\"cbConnecting\"}");
        post("{\"type\":\"cbConnected\"}");
        post("{\"type\":\"cbError\",\"code\":4}");
        post("{\"type\":\"cbControllerChanged\",\"rosterId\":\"roster-9\"}");
        post("{\"type\":\"cbSomethingElse\",\"code\":1}");
        assertEquals(List.of("start ok", "status STARTED", "connecting true", "connecting false",
                "error INVALID_STATE", "controller roster-9"), events);
        assertEquals("roster-9", controller.getRosterId());
    }

    @Test
    public void invalidArgumentsAndOperationsBeforeInitializeFail() {
        // Parameter checks come first and report INVALID_PARAM even though no conference is
        // running; null config, empty host, empty key and empty roster all fail this way.
        controller.startConference(null, null, "skey-1", cb("noConfig"));
        controller.startConference(config(""), null, "skey-1", cb("noHost"));
        controller.startConference(config("cb.example.test"), null, "", cb("noKey"));
        controller.assignControl("", cb("noRoster"));
        // A controller that was never initialized, with a null listener, rejects every operation
        // with INVALID_STATE.
        CobrowseController fresh = new CobrowseController(RuntimeEnvironment.getApplication(), null);
        fresh.startConference(config("cb.example.test"), null, "skey-1", cb("start"));
        fresh.selectTool(ToolType.PEN, cb("tool"));
        fresh.stopConference(cb("stop"));
        assertEquals(List.of("noConfig INVALID_PARAM", "noHost INVALID_PARAM", "noKey INVALID_PARAM",
                "noRoster INVALID_PARAM", "start INVALID_STATE", "tool INVALID_STATE",
                "stop INVALID_STATE"), events);
    }

    @Test
    public void oneOperationAtATimeButStopMayJoin() {
        // While startRecording is unanswered, assign and stopRecording are rejected.
        // stopConference is accepted and waits, and a second stop is rejected.
        start();
        controller.startRecording(cb("record"));
        controller.assignControl("roster-2", cb("assign"));
        controller.stopRecording(cb("stopRecord"));
        controller.stopConference(cb("stop"));
        controller.stopConference(cb("stop2"));
        assertEquals(List.of("start ok", "assign INVALID_STATE", "stopRecord INVALID_STATE", "stop2 INVALID_STATE"), events);
    }

    @Test
    public void cleanupFailsPendingCompletesStopAndNeedsInitialize() {
        // cleanup fails the open start with INVALID_STATE, completes the waiting stop as ok and
        // drops the WebView. Start is then refused until initialize runs again. A reply arriving
        // later from the old page must not fire the assign callback a second time.
        startAndLoad();
        controller.stopConference(cb("stop"));
        controller.cleanup();
        assertNull(controller.getWebView());
        controller.startConference(config("cb.example.test"), null, "skey-1", cb("later"));
        controller.initialize("client-1", 0xFF3366CC);
        startAndLoad();
        reply(OK);
        controller.assignControl("roster-2", cb("assign"));
        ShadowWebView old = page();
        controller.cleanup();
        old.getLastEvaluatedJavascriptCallback().onReceiveValue(OK);
        assertEquals(List.of("start INVALID_STATE", "stop ok", "later INVALID_STATE", "start ok",
                "assign INVALID_STATE"), events);
    }
}
