package com.belrazo.cobrowse;

import android.webkit.WebView;

import com.belrazo.mxtp.NetworkProxy;

/**
 * A cobrowse session run by the server's cobrowse page, and the types its operations use.
 */
public abstract class CobrowseApi {

    public abstract void initialize(String clientId, int color);

    public abstract void startConference(CobrowseConfig config, NetworkProxy proxy,
                                         String sessionKey, ResultCallback cb);

    public abstract void stopConference(ResultCallback cb);

    public abstract void assignControl(String rosterId, ResultCallback cb);

    public abstract void selectTool(ToolType type, ResultCallback cb);

    public abstract void startRecording(ResultCallback cb);

    public abstract void stopRecording(ResultCallback cb);

    public abstract void cleanup();

    public abstract String getRosterId();

    public abstract WebView getWebView();

    public interface Listener {
        void onStatusChanged(CobrowseApi api, CbStatus status);

        void onConnectingChanged(CobrowseApi api, boolean connecting);

        void onError(CobrowseApi api, ErrorCode error);

        void onControllerChanged(CobrowseApi api, String rosterId);
    }

    public interface ResultCallback {
        void onSuccess();

        void onError(ErrorCode error);
    }

    /**
     * The page protocol's result codes, as its calls return them and its messages carry them
     * (defined here only). A code it does not define reads as UNKOWN_ERROR.
     */
    public enum ErrorCode {
        NO_ERROR(0), UNKOWN_ERROR(1), PENDING_CALL(2), INVALID_PARAM(3), INVALID_STATE(4);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public static ErrorCode fromValue(int value) {
            for (ErrorCode ec : values()) {
                if (ec.value == value)
                    return ec;
            }
            return UNKOWN_ERROR;
        }
    }

    /**
     * The page protocol's session states, as "cbStatus" messages carry them (defined here only).
     * A value it does not define reads as NONE.
     */
    public enum CbStatus {
        NONE(0), STARTING(1), STARTED(2), STOPPED(3);

        private final int value;

        CbStatus(int value) {
            this.value = value;
        }

        public static CbStatus fromValue(int value) {
            for (CbStatus s : values()) {
                if (s.value == value)
                    return s;
            }
            return NONE;
        }
    }

    /** Annotation tools. toString gives the tool name the page's selectCBTool takes. */
    public enum ToolType {
        POINTER, PEN, HIGHLIGHTER, ERASER;

        @Override
        public String toString() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    /** Where the session runs: host is a bare host name; mConference names the meeting. */
    public static class CobrowseConfig {
        public String host;
        public Conference mConference = new Conference();

        public static class Conference {
            public String meetId;
            public String rosterId;
            public String serverUrl;
            public String token;
        }
    }
}
