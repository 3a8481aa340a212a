/*
 * Wraps a binder's transaction item and reads its properties by key. It nests entity types for the
 * item's steps and step logs, plus a value type for step buttons. Identity is the pair of binder
 * id and item id, so two instances for the same item compare equal and hash alike in sets and
 * maps.
 */
package com.belrazo.binder.model.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A transaction item of a binder, with its steps and step logs. Two transactions are equal when
 * they name the same item of the same binder.
 */
public class BaseTransaction extends BaseEntity {

    /**
     * The binder id comes first here and the item id second, the reverse of BaseEntity's
     * two-argument constructor.
     */
    protected BaseTransaction(String binderId, String itemId) {
        super(itemId, binderId);
    }

    public static BaseTransaction from(String objectId, String id) {
        return new BaseTransaction(objectId, id);
    }

    public String getListView() {
        return getStringProperty("list_view");
    }

    public String getBoardId() {
        return binderId;
    }

    public int getMaxRetries() {
        return getIntProperty("max_retries");
    }

    public long getCreatedTime() {
        return getLongProperty("created_time");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // BaseTransaction with the same ids.
        if (o == null || getClass() != o.getClass()) return false;
        BaseTransaction that = (BaseTransaction) o;
        return Objects.equals(binderId, that.binderId) && Objects.equals(itemId, that.itemId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(binderId, itemId);
    }

    public static class TransactionStep extends BaseEntity {

        public TransactionStep(String objectId, String id) {
            super(id, objectId);
        }

        /**
         * @return the step's buttons, none when its "buttons" are missing or malformed
         */
        public List<StepButton> getButtons() {
            List<StepButton> buttons = new ArrayList<>();
            try {
                String value = getStringProperty("buttons");
                // A missing property is treated as an empty array, which gives no buttons.
                JSONArray array = new JSONArray(value == null ? "[]" : value);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // optBoolean defaults to false, so [{"id":"ok","primary":true},{"id":"no"}]
                    // gives button ok as primary and button no as not primary.
                    buttons.add(new StepButton(obj.optString("id"), obj.optBoolean("primary")));
                }
            } catch (JSONException e) {
                // One malformed entry discards the buttons already parsed, so the result is all or
                // nothing.
                buttons.clear();
            }
            return buttons;
        }
    }

    public static class TransactionStepLog extends BaseEntity {

        public TransactionStepLog(String objectId, String id) {
            super(id, objectId);
        }
    }

    public static class StepButton {
        public final String id;
        public final boolean primary;

        StepButton(String id, boolean primary) {
            this.id = id;
            this.primary = primary;
        }
    }
}
