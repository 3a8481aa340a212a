package com.belrazo.binder.model.interactor;

import java.util.Map;

/**
 * Stream of audit log entries. subscribe starts delivery, setListener chooses the receiver, and
 * cleanup ends it.
 */
public interface AuditLogInteractor {

    interface AuditLogListener {

        void onLogEvent(AuditLogEvent event);
    }

    /**
     * Plain mutable holder whose public fields are set directly by the producer of the event.
     */
    class AuditLogEvent {
        /**
         * The action id of this event
         */
        public int actionId;
        /**
         * The id of the binder
         */
        public String boardId;
        /**
         * the id of the feed.
         */
        public long feedId;
        /**
         * Extra information of the event.
         */
        public Map<String, String> extraInfo;
    }

    /**
     * Subscribe the audit log.
     */
    void subscribe();

    /**
     * add a listener for audit log event.
     */
    void setListener(AuditLogListener listener);

    /**
     * need to call this API when the interactor is no longer needed.
     */
    void cleanup();
}
