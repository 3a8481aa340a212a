/*
 * Drives a co-browse session whose logic runs as JavaScript in a WebView page. initialize builds
 * and configures the WebView, startConference loads the page from the configured host, and each
 * finished page load calls window.startCB with the stored client, conference and session values.
 * assignControl, selectTool, startRecording, stopConference and stopRecording each call one window
 * function through evaluateJavascript and complete their ResultCallback from the numeric code that
 * function returns. The page can also report back at any time through the androidWebView bridge,
 * whose JSON messages are moved to the main thread and dispatched by handleMessage to the Listener
 * or to a still-pending start or stop callback. A set of callback fields holds pending calls and
 * doubles as a busy flag, and cleanup answers whatever is pending and destroys the WebView.
 */
package com.belrazo.cobrowse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrazo.mxtp.NetworkProxy;
import com.belrazo.mxtracer.MXTracer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are not guarded by locks; bridge messages are posted to the main looper and
 * evaluateJavascript delivers its results on the UI thread, so calls made from that same thread
 * see consistent state.
 */
public class CobrowseController extends CobrowseApi {
    private static final String TAG = "CobrowseController";

    /**
     * Passed to window.startCB, but only read when a page finishes loading, so the value stored by
     * the latest initialize is the one the page receives.
     */
    private String clientId;
    /**
     * ARGB int of which only the low 24 bits reach the page; the alpha byte is dropped when it is
     * formatted in onPageFinished.
     */
    private int color;
    /**
     * Set by startConference just before the page is loaded; onPageFinished reads its mConference
     * values, so it has to be non-null by the time a load completes.
     */
    private CobrowseConfig config;
    private Context context;
    /**
     * Boxed flag, false from construction; set true only when a start result is NO_ERROR and false
     * on start errors, successful stops and cleanup. startConference refuses to run while it is
     * true.
     */
    private Boolean started;
    /**
     * Receives page-driven events from handleMessage; cleanup sets it to null, after which those
     * events are dropped by the null checks.
     */
    private Listener listener;
    /**
     * Null until initialize and again after cleanup; every operation that takes a callback checks
     * it and answers INVALID_STATE when it is null.
     */
    private WebView webView;
    /**
     * Kept with the WebView it is registered on and released by cleanup.
     */
    private JsBridge jsBridge;
    /**
     * Controller roster id returned by getRosterId: empty at construction, seeded from the
     * conference config on start, and replaced by a successful assignControl or a
     * cbControllerChanged message.
     */
    private String controllerRosterId;
    /**
     * Checked to be non-empty by startConference and handed to window.startCB on page load.
     */
    private String sessionKey;

    /**
     * Pending result callbacks, one per operation kind. A non-null field means that operation is
     * awaiting its result, and the completion paths set the field back to null when they answer
     * it. Most operations refuse to start while any of the seven is set.
     */
    private ResultCallback startCallback;
    private ResultCallback assignCallback;
    private ResultCallback selectToolCallback;
    private ResultCallback startRecordingCallback;
    private ResultCallback stopRecordingCallback;
    private ResultCallback stopCallback;
    /**
     * Completed by a requestStopCB message from the page or by cleanup.
     */
    private ResultCallback requestStopCallback;

    /**
     * Does not create the WebView; initialize has to run before any operation, or each one fails
     * with INVALID_STATE.
     */
    public CobrowseController (Context context, Listener listener) {
        this.context = context;
        this.webView = null;
        this.started = false;
        this.controllerRosterId = "";
        this.listener = listener;
    }

    /*
     * return true: at least one callback has been handled and cleared.
     */
    private boolean clearPendingCallbacks(ErrorCode ec) {
        boolean bRet = false;
        log("clearCBPendingApiCallbacks errorCode=" + ec);
        // Every field is copied and nulled before any callback runs, so a callback that starts a
        // new operation from inside onSuccess or onError passes the busy check and is not itself
        // cleared by this pass.
        ResultCallback scb = startCallback;
        ResultCallback acb = assignCallback;
        ResultCallback tcb = selectToolCallback;
        ResultCallback srcb = startRecordingCallback;
        ResultCallback ssrcb = stopRecordingCallback;
        ResultCallback stopcb = stopCallback;
        ResultCallback requestcb = requestStopCallback;

        startCallback = null;
        assignCallback = null;
        selectToolCallback = null;
        startRecordingCallback = null;
        stopRecordingCallback = null;
        stopCallback = null;
        requestStopCallback = null;
        if (scb != null) {
            if (ec == ErrorCode.NO_ERROR) {
                started = true;
                scb.onSuccess();
            } else {
                started = false;
                scb.onError(ec);
            }
            bRet = true;
        }
        if (acb != null) {
            if (ec == ErrorCode.NO_ERROR) {
                acb.onSuccess();
            } else {
                acb.onError(ec);
            }
            bRet = true;
        }
        if (tcb != null) {
            if (ec == ErrorCode.NO_ERROR) {
                tcb.onSuccess();
            } else {
                tcb.onError(ec);
            }
            bRet = true;
        }
        if (srcb != null) {
            if (ec == ErrorCode.NO_ERROR) {
                srcb.onSuccess();
            } else {
                srcb.onError(ec);
            }
            bRet = true;
        }
        if (ssrcb != null) {
            if (ec == ErrorCode.NO_ERROR) {
                ssrcb.onSuccess();
            } else {
                ssrcb.onError(ec);
            }
            bRet = true;
        }
        // Stop and request-stop callbacks receive onSuccess whatever ec is and leave started
        // false; with cleanup's INVALID_STATE the other five get onError(INVALID_STATE) instead.
        if (stopcb != null) {
            stopcb.onSuccess();
            started = false;
            bRet = true;
        }
        if (requestcb != null) {
            requestcb.onSuccess();
            started = false;
            bRet = true;
        }
        log("clearCBPendingApiCallbacks bRet=" + bRet);
        return bRet;
    }

    /**
     * The lint suppression covers setJavaScriptEnabled, which the page needs for every window call
     * made below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        // The previous WebView is destroyed before the new one is built, so a page loaded in it
        // and its bridge stop working.
        if (webView != null)
            webView.destroy();
        webView = new WebView(context);
        // Both content debugging and evaluateJavascript need API 19. Below that, every operation
        // fails with INVALID_PARAM. Content debugging is turned on only in debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = webView.getSettings();
        // DOM storage is enabled alongside JavaScript, which makes window.localStorage available
        // to the page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // A new bridge is made for each WebView and exposed to page scripts as
        // window.androidWebView; the page reports asynchronous results by calling its
        // asyncCallback method.
        jsBridge = new JsBridge(this);
        webView.addJavascriptInterface(jsBridge, "androidWebView");

        // Start is driven from here: startConference only loads the URL, and the actual start call
        // runs once the page has finished loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("webview", "onPageFinished");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Masks off alpha and pads to six hex digits: 0xFF3366CC becomes 0x3366CC and
                    // is sent as "#3366CC", and 0xFF0000FF becomes "#0000FF".
                    String color_str = "\"" + String.format("#%06X", (0xFFFFFF & color)) + "\"";
                    // JSONObject.quote escapes quotes and backslashes and wraps the text in double
                    // quotes, so each argument is one JS string literal. String.valueOf turns a
                    // null clientId into the text null, which the page then receives as the string
                    // "null".
                    String clientId_str = JSONObject.quote(String.valueOf(clientId));
                    String meetId_str = JSONObject.quote(String.valueOf(config.mConference.meetId));
                    String rosterId_str = JSONObject.quote(String.valueOf(config.mConference.rosterId));
                    String serverUrl_str = JSONObject.quote(String.valueOf(config.mConference.serverUrl));
                    String token_str = JSONObject.quote(String.valueOf(config.mConference.token));
                    String sessionKey_str = JSONObject.quote(String.valueOf(sessionKey));

                    // The built script reads like window.startCB("#3366CC", "<client>", ...); and
                    // the function's return value comes back as JSON text in onReceiveValue.
                    String script = "window.startCB("
                            + color_str + ", "
                            + clientId_str + ", "
                            + meetId_str + ", "
                            + rosterId_str + ", "
                            + serverUrl_str + ", "
                            + token_str + ", "
                            + sessionKey_str
                            + ");";
                    webView.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String ret) {
                            // A null ret is ignored. A non-numeric ret, such as a quoted string or
                            // the text null when the function returns nothing, makes parseInt
                            // throw and the result is dropped, leaving startCallback set.
                            if (ret != null) {
                                ErrorCode ec = ErrorCode.UNKOWN_ERROR;
                                int intError;
                                try {
                                    intError = Integer.parseInt(ret);
                                } catch (NumberFormatException nfe) {
                                    Log.e("webview", "parse error code error");
                                    return;
                                }
                                ec = ErrorCode.fromValue(intError);
                                // PENDING_CALL means the page completes asynchronously:
                                // startCallback stays set until a startCB message arrives through
                                // the bridge and handleMessage answers it.
                                if (ec != ErrorCode.PENDING_CALL) {
                                    // The field is copied and cleared before the callback runs, so
                                    // the callback can begin another operation without meeting the
                                    // busy check.
                                    ResultCallback tscb = startCallback;
                                    startCallback = null;
                                    if (ec == ErrorCode.NO_ERROR) {
                                        started = true;
                                        if (tscb != null)
                                            tscb.onSuccess();
                                    } else {
                                        started = false;
                                        if (tscb != null)
                                            tscb.onError(ec);
                                    }
                                }
                            }
                        }
                    });

                } else {
                    log("startCBConference failed with android SDK doesn't support webview executeJavascript");
                    if (startCallback != null) {
                        startCallback.onError(ErrorCode.INVALID_PARAM);
                        startCallback = null;
                    }
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("webview", "onPageStarted");
            }
        });

    }

    /**
     * Sends controller logs to MXTracer's server log under the CobrowseController tag rather than
     * to logcat.
     */
    private void log(String msg) {
        MXTracer.outputServerLog(TAG, msg);
    }

    /**
     * Runs on the main thread, posted there by JsBridge. optString yields "" for a missing type,
     * which matches no case and falls through to the unhandled-type log.
     */
    public void handleMessage(JSONObject msg) {
        if (msg == null) {
            log("empty message from webview");
            return;
        }
        String type = msg.optString("type");
        if (type.equals("cbStatus")) {
            // optInt returns 0 when status is missing, so such a message is mapped by
            // CbStatus.fromValue(0).
            int statusInt = msg.optInt("status");
            CbStatus cbStatus = CbStatus.fromValue(statusInt);
            if (listener != null)
                listener.onStatusChanged(this, cbStatus);
        } else if (type.equals("cbConnecting")) {
            if (listener != null)
                listener.onConnectingChanged(this, true);
        } else if (type.equals("cbConnected")) {
            if (listener != null)
                listener.onConnectingChanged(this, false);
        } else if (type.equals("cbError")) {
            int errorInt = msg.optInt("code");
            ErrorCode error = ErrorCode.fromValue(errorInt);
            if (listener != null)
                listener.onError(this, error);
        } else if (type.equals("cbControllerChanged")) {
            // optString stores "" when rosterId is absent, so getRosterId can return an empty
            // string after this message.
            controllerRosterId = msg.optString("rosterId");
            if (listener != null)
                listener.onControllerChanged(this, controllerRosterId);
        } else if (type.equals("startCB")) {
            // Asynchronous completion of the start begun in onPageFinished; PENDING_CALL is
            // skipped so the callback keeps waiting. Here the field is cleared only after the
            // callback returns, so an operation requested from inside it still sees startCallback
            // set and is rejected as busy.
            int intError = msg.optInt("code");
            ErrorCode ec = ErrorCode.fromValue(intError);
            if (ec != ErrorCode.PENDING_CALL) {
                ResultCallback tscb = startCallback;
                if (tscb != null) {
                    if (ec == ErrorCode.NO_ERROR) {
                        started = true;
                        tscb.onSuccess();
                    } else {
                        started = false;
                        tscb.onError(ec);
                    }

                    startCallback = null;
                }
            }
        } else if (type.equals("stopCB")) {
            // Completes stopConference when the page finishes stopping asynchronously; only a
            // NO_ERROR code clears started, while an error leaves it unchanged.
            int intError = msg.optInt("code");
            ErrorCode ec = ErrorCode.fromValue(intError);
            if (ec != ErrorCode.PENDING_CALL) {
                ResultCallback stopcb = stopCallback;
                if (stopcb != null) {
                    stopCallback = null;
                    if (ec == ErrorCode.NO_ERROR) {
                        started = false;
                        stopcb.onSuccess();
                    } else
                        stopcb.onError(ec);
                }
            }
        }  else if (type.equals("requestStopCB")) {
            // Same handling as stopCB but for requestStopCallback; a NO_ERROR code also marks the
            // session not started.
            int intError = msg.optInt("code");
            ErrorCode ec = ErrorCode.fromValue(intError);
            if (ec != ErrorCode.PENDING_CALL) {
                ResultCallback requestcb = requestStopCallback;
                if (requestcb != null) {
                    requestStopCallback = null;
                    if (ec == ErrorCode.NO_ERROR) {
                        started = false;
                        requestcb.onSuccess();
                    } else
                        requestcb.onError(ec);
                }
            }
        } else {
            log("unhandle message type from webview:" + type);
        }
    }

    @Override
    public void assignControl(final String rosterId, final ResultCallback cb) {
        log("assignControl rosterId=" + rosterId);
        // A null cb returns with only a log, since there is nobody to answer; a null or empty
        // rosterId fails with INVALID_PARAM before the WebView and busy checks run.
        if (cb == null) {
            log("assignControl invalid callback");
            return;
        }

        if ((rosterId == null) || (rosterId.equals(""))) {
            cb.onError(ErrorCode.INVALID_PARAM);
            return;
        }

        if (webView == null) {
            log("assignControl with mWebView == null");
            cb.onError(ErrorCode.INVALID_STATE);
            return;
        }
        // Busy check shared with startConference, selectTool and the recording calls: any pending
        // callback, including a start still waiting for its page, rejects the call with
        // INVALID_STATE so these operations do not overlap.
        if ((startCallback != null) || (assignCallback != null) || (selectToolCallback != null)
                || (startRecordingCallback != null) || (stopRecordingCallback != null)
                || (stopCallback != null) || (requestStopCallback != null)) {
            log("assignControl failed, other operation in progress");
            cb.onError(ErrorCode.INVALID_STATE);
            return;
        }

        assignCallback = cb;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // quote turns the id into a JS string literal; for an id r1 the script is
            // window.assignCBControl("r1");.
            String rosterIDStr = JSONObject.quote(rosterId);
            String script = "window.assignCBControl(" + rosterIDStr + ");";
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String ret) {
                    if (ret == null)
                        return;

                    ErrorCode ec = ErrorCode.UNKOWN_ERROR;
                    int intError;
                    try {
                        intError = Integer.parseInt(ret);
                    } catch (NumberFormatException nfe) {
                        Log.e("webview", "parse error code error");
                        return;
                    }
                    // After cleanup no callback is left to complete.
                    if (assignCallback == null)
                        return;
                    ec = ErrorCode.fromValue(intError);
                    if (ec == ErrorCode.NO_ERROR) {
                        // On success the tracked controller becomes the requested rosterId at
                        // once, without waiting for a cbControllerChanged message.
                        controllerRosterId = rosterId;
                        assignCallback.onSuccess();
                    } else
                        assignCallback.onError(ec);
                    // Cleared only after the callback returns, so an operation requested from
                    // inside onSuccess or onError is still rejected as busy.
                    assignCallback = null;
                }
            });
        }
        else {
            log("assignControl failed with android SDK doesn't support webview executeJavascript");
            assignCallback.onError(ErrorCode.INVALID_PARAM);
            assignCallback = null;
        }
    }

    @Override
    public void cleanup() {
        log("cleanup cb start this="+this);
        // Pending callers are answered first and their fields nulled, so evaluateJavascript
        // results arriving after the WebView is destroyed find nothing to complete.
        clearPendingCallbacks(ErrorCode.INVALID_STATE);

        if (webView != null)
            webView.destroy();
        // With webView null every later operation fails with INVALID_STATE until initialize builds
        // a new WebView.
        webView = null;
        started = false;
        // Page messages still queued on the main looper reach handleMessage afterwards, and its
        // listener null checks skip them.
        listener = null;
        jsBridge = null;
        log("cleanup cb end this="+this);
        System.gc();
    }

    @Override
    public String getRosterId() {
        return controllerRosterId;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * Must run before startConference and the other operations, since they all need the WebView.
     * clientId and color are only read when the page finishes loading. Each call builds a new
     * WebView and destroys the one before.
     */
    @Override
    public void initialize(String clientId, int color) {
        this.clientId = clientId;
        this.color = color;
        setupWebView();
    }

    @Override
    public void selectTool(ToolType type, final ResultCallback cb) {
        log("selectTool type="+type);
        if (cb == null) {
            log("selectTool invalid callback");
            return;
        }
        if (webView == null) {
            log("selectTool with mWebView == null");
            cb.onError(ErrorCode.INVALID_STATE);
            return;
        }

        // Same busy rule as assignControl: any pending operation rejects the call with
        // INVALID_STATE.
        if ((startCallback != null) || (assignCallback != null) || (selectToolCallback != null)
                || (startRecordingCallback != null) || (stopRecordingCallback != null)
                || (stopCallback != null) || (requestStopCallback != null)) {
            log("selectTool failed, other operation in progress");
            cb.onError(ErrorCode.INVALID_STATE);
            return;
        }

        selectToolCallback = cb;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The string form of type is placed between quotes without quote escaping; a value
            // that prints as PEN gives window.selectCBTool("PEN");.
            String script = "window.selectCBTool(\"" + type + "\");";
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String ret) {
                    if (ret == null)
                        return;

                    ErrorCode ec = ErrorCode.UNKOWN_ERROR;
                    int intError;
                    try {
                        intError = Integer.parseInt(ret);
                    } catch (NumberFormatException nfe) {
                        Log.e("webview", "parse error code error");
                        return;
                    }
                    ec = ErrorCode.fromValue(intError);
                    // Copying and clearing before the call lets the callback issue another
                    // operation straight away.
                    ResultCallback tcb = selectToolCallback;
                    selectToolCallback = null;
                    if (tcb != null) {
                        if (ec == ErrorCode.NO_ERROR)
                            tcb.onSuccess();
                        else
                            tcb.onError(ec);
                    }
                }
            });
        }
        else {
            log("selectTool failed with android SDK doesn't support webview executeJavascript");
            selectToolCallback.onError(ErrorCode.INVALID_PARAM);
            selectToolCallback = null;
        }
    }

    @Override
    public void startConference(CobrowseConfig config, NetworkProxy proxy,
                                String sessionKey, ResultCallback cb) {
        // The order of checks decides the error: null config, empty host or empty sessionKey give
        // INVALID_PARAM; a missing WebView, an already started session or any pending operation
        // give INVALID_STATE.
        log("startCBConference config=" + config);
        if (cb == null) {
            log("startCBConference invalid callback");
            return;
        }

        if (config == null) {
            log("startCBConference invalid config");
            cb.onError(ErrorCode.INVALID_PARAM);
            return;
        }

        String host = config.host;
        if ((host == null) || (host.equals(""))) {
            log("startCBConference invalid server host");
            cb.onError(ErrorCode.INVALID_PARAM);
            return;
        }

        if ((sessionKey == null) || (sessionKey.equals(""))) {
            log("startCBConference invalid url");
            cb.onError(ErrorCode.INVALID_PARAM);
            return;
        }

        if (webView == null) {
            log("startCBConference with mWebView == null");
            cb.onError(ErrorCode.INVALID_STATE);
            return;
        }

        if( started) {
            log("startCBConference already started");
            cb.onError(ErrorCode.INVALID_STATE);
            return;
        }

        if ((startCallback != null) || (assignCallback != null) || (selectToolCallback != null)
                || (startRecordingCallback != null) || (stopRecordingCallback != null)
                || (stopCallback != null) || (requestStopCallback != null)) {
            log("startCBConference failed, other operation in progress");
            cb.onError(ErrorCode.INVALID_STATE);
            return;
        }

        // Stored before loadUrl because onPageFinished reads config and sessionKey once the page
        // is ready.
        this.config = config;
        // The controller is seeded with the conference's rosterId until assignControl or a
        // cbControllerChanged message changes it.
        controllerRosterId = config.mConference.rosterId;

        startCallback = cb;
        this.sessionKey = sessionKey;

        // Fixed path on the configured host over https; the start result arrives later, through
        // onPageFinished or a startCB message, not from this call.
        String url = "https://" + config.host + "/client/web/cb/cbwebview.html";
        webView.loadUrl(url);
    }

    @Override
    public void startRecording(final ResultCallback cb) {
        log("startRecording");
        if (cb == null) {
            log("startRecording invalid callback");
            return;
        }

        if (webView == null) {
            log("startRecording with mWebView == null");
            cb.onError(ErrorCode.INVALID_STATE);
            return;
        }

        if ((startCallback != null) || (assignCallback != null) || (selectToolCallback != null)
                || (startRecordingCallback != null) || (stopRecordingCallback != null)
                || (stopCallback != null) || (requestStopCallback != null)) {
            log("startRecording failed, other operation in progress");
            cb.onError(ErrorCode.INVALID_STATE);
            return;
        }

        startRecordingCallback = cb;

        // The result comes only from window.startRecord()'s return value, since handleMessage has
        // no case for recording messages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String script = "window.startRecord();";
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String ret) {
                    if (ret == null)
                        return;

                    ErrorCode ec = ErrorCode.UNKOWN_ERROR;
                    int intError;
                    try {
                        intError = Integer.parseInt(ret);
                    } catch (NumberFormatException nfe) {
                        Log.e("webview", "parse error code error");
                        return;
                    }
                    ec = ErrorCode.fromValue(intError);
                    ResultCallback srcb = startRecordingCallback;
                    startRecordingCallback = null;
                    if (srcb != null) {
                        if (ec == ErrorCode.NO_ERROR)
                            srcb.onSuccess();
                        else
                            srcb.onError(ec);
                    }
                }
            });
        }
        else {
            log("startRecording failed with android SDK doesn't support webview executeJavascript");
            startRecordingCallback.onError(ErrorCode.INVALID_PARAM);
            startRecordingCallback = null;
        }
    }

    @Override
    public void stopConference(ResultCallback cb) {
        log("stopCBConference");
        if (cb == null) {
            log("stopCBConference invalid callback");
            return;
        }

        if (webView == null) {
            log("stopCBConference with mWebView == null");
            cb.onError(ErrorCode.INVALID_STATE);
            return;
        }

        // Unlike the other operations, stop only refuses while another stop is pending, so it can
        // be issued while a start, assignment or recording call is still waiting.
        if (stopCallback != null) {
            log("stopCBConference failed, stop in progress");
            cb.onError(ErrorCode.INVALID_STATE);
            return;
        }

        stopCallback = cb;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String script = "window.stopCB();";
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String ret) {
                    if (ret == null)
                        return;

                    ErrorCode ec = ErrorCode.UNKOWN_ERROR;
                    int intError;
                    try {
                        intError = Integer.parseInt(ret);
                    } catch (NumberFormatException nfe) {
                        Log.e("webview", "parse error code error");
                        return;
                    }
                    ec = ErrorCode.fromValue(intError);
                    // PENDING_CALL keeps stopCallback set for a later stopCB message; an error
                    // code is passed on and leaves started unchanged.
                    if (ec != ErrorCode.PENDING_CALL) {
                        ResultCallback stopcb = stopCallback;
                        stopCallback = null;
                        if (stopcb != null) {
                            if (ec == ErrorCode.NO_ERROR) {
                                started = false;
                                stopcb.onSuccess();
                            } else
                                stopcb.onError(ec);
                        }
                    }
                }
            });
        }
        else {
            log("stopCBConference failed with android SDK doesn't support webview executeJavascript");
            stopCallback.onError(ErrorCode.INVALID_PARAM);
            stopCallback = null;
        }

    }

    @Override
    public void stopRecording(ResultCallback cb) {
        log("stopRecording");
        if (cb == null) {
            log("stopRecording invalid callback");
            return;
        }

        if (webView == null) {
            log("stopRecording with mWebView == null");
            cb.onError(ErrorCode.INVALID_STATE);
            return;
        }

        if ((startCallback != null) || (assignCallback != null) || (selectToolCallback != null)
                || (startRecordingCallback != null) || (stopRecordingCallback != null)
                || (stopCallback != null) || (requestStopCallback != null)) {
            log("stopRecording failed, other operation in progress");
            cb.onError(ErrorCode.INVALID_STATE);
            return;
        }

        stopRecordingCallback = cb;

        // Like startRecording, this completes only from window.stopRecord()'s return value, as no
        // bridge message answers it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String script = "window.stopRecord();";
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String ret) {
                    if (ret == null)
                        return;

                    ErrorCode ec = ErrorCode.UNKOWN_ERROR;
                    int intError;
                    try {
                        intError = Integer.parseInt(ret);
                    } catch (NumberFormatException nfe) {
                        Log.e("webview", "parse error code error");
                        return;
                    }
                    ec = ErrorCode.fromValue(intError);
                    // Holds whatever callback is pending when the result arrives.
                    ResultCallback ssrcb = stopRecordingCallback;
                    stopRecordingCallback = null;
                    if (ssrcb != null) {
                        if (ec == ErrorCode.NO_ERROR)
                            ssrcb.onSuccess();
                        else
                            ssrcb.onError(ec);
                    }
                }
            });
        }
        else {
            log("stopRecording failed with android SDK doesn't support webview executeJavascript");
            stopRecordingCallback.onError(ErrorCode.INVALID_PARAM);
            stopRecordingCallback = null;
        }
    }

    /**
     * Exposed to page scripts as androidWebView; holds the controller so page messages reach
     * handleMessage.
     */
    public class JsBridge {
        private CobrowseController controller;
        private Handler handler;

        public JsBridge(CobrowseController controller) {
            this.controller = controller;
            // JavascriptInterface methods are called on a WebView background thread, so a
            // main-looper Handler moves handling onto the thread where the controller's state is
            // otherwise changed.
            this.handler = new Handler(Looper.getMainLooper());
        }


        @SuppressWarnings("unused")
        @JavascriptInterface
        public void asyncCallback(String message) {
            try {
                // Parsing happens on the calling thread; text that is not a JSON object throws
                // JSONException and is dropped after its stack trace is printed, so handleMessage
                // never sees it.
                final JSONObject msg = new JSONObject(message);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // May run after cleanup; by then the listener and callback fields are
                        // null, so listener calls and callback completions are skipped.
                        controller.handleMessage(msg);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
