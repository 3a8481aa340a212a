/*
 * Transaction entry tied to the UserBoard it was listed from. Instances are made only through the
 * of factory, which passes the board's inner board id as the binder id, while getBoardId,
 * getUnreadCount and equality go through the board. getListViewItems turns the stored list view
 * JSON into display strings. submitStep sends a step's primary button to the server and reports
 * the outcome through a ResultCallback.
 */
package com.belrazo.binder.model.entity;

import android.text.TextUtils;

import com.belrazo.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import com.belrazo.binder.model.interactor.ResultCallback;
import com.belrazo.isdk.callback.ResponseCallback;
import com.belrazo.isdk.protocol.ApiRequest;
import com.belrazo.isdk.protocol.ApiResponse;

public final class Transaction extends BaseTransaction {
    /**
     * Keys matched without regard to case and left out of the list view strings.
     */
    private static final String[] excludedKeys = new String[] {"id", "amount_color" };

    private final String logTag = Transaction.class.getSimpleName();
    private final UserBoard board;

    /**
     * Built once by getListViewItems and then kept; stays null while parsing fails.
     */
    private String[] listItemsCache;

    private Transaction(String binderId, String itemId, UserBoard board) {
        super(binderId, itemId);
        this.board = board;
    }

    static Transaction of(final UserBoard board, final String itemId) {
        return new Transaction(board.getInnerBoardId(), itemId, board);
    }

    /**
     * Parses the list view as a JSON array of objects and collects every value whose key is not
     * excluded. For [{"id":"7","title":"Invoice","AMOUNT_COLOR":"red"},{"amount":12}] the result
     * is ["Invoice", "12"]. On a parse error it logs, returns null and tries again on the next
     * call.
     */
    public String[] getListViewItems() {
        if (listItemsCache == null) {
            try {
                List<String> ret = new LinkedList<>();
                JSONArray array = new JSONArray(getListView());
                for (int idx = 0, len = array.length(); idx < len; idx ++) {
                    JSONObject jsonObject = array.getJSONObject(idx);
                    for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        boolean needIntercept = false;
                        for (String excludedKey : excludedKeys) {
                            if (excludedKey.equalsIgnoreCase(key)) {
                                needIntercept = true;
                                break;
                            }
                        }
                        if (!needIntercept) {
                            ret.add(jsonObject.get(key).toString());
                        }
                    }
                }

                listItemsCache = ret.toArray(new String[0]);
            } catch (Exception ex) {
                Log.w(logTag, "Malformed listview, {}", getListView());
            }
        }
        return listItemsCache;
    }

    @Override
    public final String getBoardId() {
        return board.getBoardId();
    }

    public int getUnreadCount() {
        return board.getUnreadFeedCount();
    }

    @Override
    public int getMaxRetries() {
        return 300;
    }

    public UserBoard getBoard() {
        return board;
    }

    public boolean isAccessedBeforeCreated() {
        // True when the board was last accessed at or before this transaction was created; with
        // both times at 100 the result is true.
        return board.getAccessedTime() <= getCreatedTime();
    }

    public void submitStep(final TransactionStep step, final ResultCallback<Void> callback) {
        String btnId = null;
        // The first button marked primary wins, and later primary buttons are ignored.
        for (StepButton button : step.getButtons()) {
            if (button.primary) {
                btnId = button.id;
                break;
            }
        }
        // With no primary button, or one with an empty id, no request is sent and the callback, if
        // any, gets error code -1.
        if (TextUtils.isEmpty(btnId)) {
            Log.w(logTag, "Malformed step, {}", step);
            if (callback != null) {
                callback.onError(-1, "Empty button ID");
            }
            return;
        }

        final ApiRequest req = new ApiRequest("SUBMIT_TRANSCATION_STEP");
        req.setRequestId(UUID.randomUUID().toString());
        req.setBinderId(binderId);
        req.setItemId(itemId);
        req.addParam("step_id", step.getId());
        req.addParam("btn_id", btnId);
        Log.d(logTag, "submit step, req={}", req);

        UserSession.sendRequest(req, new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response, String requestId) {
                Log.d(logTag, "submit step, resp={}", response);
                if (response.getStatus() == ApiResponse.Status.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getErrorCode(), response.getErrorMessage());
                    }
                }
            }
        });
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // Requires the exact Transaction class, then base equality, then the same board id;
        // hashCode mixes in the same board id, so equal objects hash alike.
        if (object == null || Transaction.class != object.getClass()) return false;
        if (!super.equals(object)) return false;
        Transaction tranx = (Transaction)object;
        return board.getBoardId().equals(tranx.board.getBoardId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), board.getBoardId());
    }
}
