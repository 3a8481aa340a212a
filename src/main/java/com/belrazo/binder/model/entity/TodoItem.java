package com.belrazo.binder.model.entity;

import android.text.TextUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public abstract class TodoItem extends BaseEntity {

    /**
     * Cached Actor instances reused while the stored id still passes the check.
     */
    private Actor assignee;

    private Actor creator;

    protected Feed itemState;

    /**
     * Get the sequence value.
     *
     * @return the sequence value
     */
    public long getSequence() {
        return getLongProperty("sequence");
    }

    public abstract int getTodoKind();

    /**
     * Get the type of the Todo Item.
     *
     * @return type of the Todo Item
     */
    public String getTodoType() {
        return super.getStringProperty("todo_type");
    }

    /**
     * Check if the item is marked.
     *
     * @return true if marked, otherwise false
     */
    public boolean isMarked() {
        return getBooleanProperty("is_marked");
    }

    /**
     * Get the name/title of the item.
     *
     * @return the name
     */
    public String getName() {
        return getStringProperty("name");
    }

    /**
     * Check if the item is completed.
     *
     * @return true if yes, otherwise false
     */
    public boolean isCompleted() {
        return getBooleanProperty("is_completed");
    }

    /**
     * Get the assignee.
     *
     * @return the assignee
     */
    public Actor getAssignee() {
        // Returns the cached assignee unless no Actor is cached yet or the check against its id
        // fails; it is reset to null when the property fails the first check.
        String assignee = getStringProperty("assignee");
        if (!StringUtils.isEmpty(assignee)) {
            if (this.assignee == null || !StringUtils.equals(this.assignee.getId(), assignee)) {
                this.assignee = new Actor();
                this.assignee.setId(assignee);
                this.assignee.setObjectId(objectId);
            }
        } else {
            this.assignee = null;
        }
        return this.assignee;
    }

    public abstract String getBinderId();

    /**
     * Get the due time.
     *
     * @return the due time
     */
    public abstract long getDueTime();

    /**
     * Get the creator.
     *
     * @return the creator
     */
    public Actor getCreator() {
        // Same caching rule as getAssignee, applied to the creator property.
        String creator = super.getStringProperty("creator");
        if (!StringUtils.isEmpty(creator)) {
            if (this.creator == null || !StringUtils.equals(creator, this.creator.getId())) {
                this.creator = new Actor();
                this.creator.setId(creator);
                this.creator.setObjectId(objectId);
            }
        } else {
            this.creator = null;
        }

        return this.creator;
    }

    /**
     * Get the created time.
     *
     * @return the created time
     */
    public abstract long getCreatedTime();

    /**
     * Get the note of the item.
     *
     * @return the note of the item.
     */
    public String getNote() {
        return getStringProperty("note");
    }


    /**
     * Get the order number.
     *
     * @return the order number, or 0 if it is empty or not a number.
     */
    public double getOrderNumber() {
        // Parsed as a double, for example "2.5" gives 2.5 and "abc" gives 0; null or empty also
        // gives 0.
        String strOrderNum = super.getStringProperty("order_number");
        if (TextUtils.isEmpty(strOrderNum)) {
            return 0d;
        }
        try {
            // Double.valueOf accepts a leading or trailing space, "NaN" and "Infinity", so those
            // do not fall back to 0.
            return Double.valueOf(strOrderNum);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /**
     * Get all sub items.
     *
     * @return The list of sub items
     */
    public abstract List  getSubItems();

    /**
     * Get the reminder time.
     *
     * @return the reminder time
     */
    public long getReminderTime() {
        return getLongProperty("my_reminder_time");
    }
}
