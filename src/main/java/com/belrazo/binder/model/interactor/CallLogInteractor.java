package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BaseMember;
import com.belrazo.binder.model.entity.CallLog;

import java.util.List;

/**
 * Call log records. cleanup must be called once the interactor is no longer needed.
 */
public interface CallLogInteractor {

    interface CallLogListener {
        void onUserCallLogsCreated(List<CallLog> callLogs);

        void onUserCallLogsDeleted(List<CallLog> callLogs);

        void onUserCallLogsUpdated(List<CallLog> callLogs);
    }

    /**
     * Input for createCallLog. Fields are public and filled directly by the caller.
     */
    class CallLogData {
        public int logId;
        public int callStatus;
        public int direction;
        public String address;
        public String contactName;
        public String phoneNumber;
        public int durationSeconds; //seconds
        public String note;
    }

    /**
     * need to call this API when the interactor is no longer needed.
     */
    void cleanup();

    /**
     * Create logs
     */
    void createCallLog(CallLogData data, ResultCallback<CallLog> callback);

    /**
     * Update call log.
     */
    void updateCallLog(CallLog callLog, int logTypeValue, String contactNumber, String note,
                       ResultCallback<Void> callback);

    /**
     * Delete call log.
     */
    void deleteCallLog(CallLog callLog, int logTypeValue, ResultCallback<Void> callback);

    /**
     * Get call logs
     */
    void fetchCallLogs(ResultCallback<List<CallLog>> callback);

    /***
     * Get all call logs
     */
    void fetchAllCallLogs(ResultCallback<List<CallLog>> callback);

    /**
     * The parameter type is BaseMember even though it is named userBoard.
     */
    void subscribeCallLogs(BaseMember userBoard, CallLogListener listener);
}
