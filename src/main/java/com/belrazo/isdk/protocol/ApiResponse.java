/*
 * Wraps one server JSON message and derives status, completion, event flag, request id, data and
 * error fields from its keys.
 */
package com.belrazo.isdk.protocol;

import org.json.JSONObject;

/**
 * A reply or event from the server. IN_PROGRESS replies come before the final one of a request.
 */
public class ApiResponse {
    public enum Status {
        SUCCESS, ERROR, IN_PROGRESS
    }

    private final JSONObject json;

    public ApiResponse(JSONObject json) {
        this.json = json;
    }

    public Status getStatus() {
        // A missing status reads as ERROR; a status string outside the three names makes valueOf
        // throw IllegalArgumentException.
        return Status.valueOf(json.optString("status", Status.ERROR.name()));
    }

    public boolean isSuccess() {
        return getStatus() == Status.SUCCESS;
    }

    public boolean isError() {
        return getStatus() == Status.ERROR;
    }

    public boolean isCompleted() {
        // Both SUCCESS and ERROR count as completed; only IN_PROGRESS does not, which is how a
        // caller knows to expect more replies.
        return getStatus() != Status.IN_PROGRESS;
    }

    public boolean isFinished() {
        return isCompleted();
    }

    public boolean isEvent() {
        // A missing "event" key reads as false, so the message counts as a reply.
        return json.optBoolean("event");
    }

    public String getRequestId() {
        return json.optString("request_id", null);
    }

    public ApiData getData() {
        JSONObject data = json.optJSONObject("data");
        // Null when the message carries no "data" object; getContent returns the same value.
        return data == null ? null : new ApiData(data);
    }

    public ApiObject getContent() {
        return getData();
    }

    public int getErrorCode() {
        // Reads 0 when the message has no error_code.
        return json.optInt("error_code");
    }

    public String getErrorMessage() {
        return json.optString("message", null);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
