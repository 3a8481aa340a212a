package com.belrazo.binder.model.interactor;

import org.json.JSONException;
import org.json.JSONObject;

public interface ProfileInteractor {

    class OutOfOfficeMessage {
        public final String message;

        OutOfOfficeMessage(String message) {
            this.message = message;
        }

        /**
         * @return the message of a stored {"message"} value, or null when there is none
         */
        public static OutOfOfficeMessage parse(String value) {
            if (value == null) {
                return null;
            }
            try {
                return new OutOfOfficeMessage(new JSONObject(value).optString("message"));
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
