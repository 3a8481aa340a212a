package com.belrazo.binder.model.entity;

public class BinderEntry extends BaseEntity {

    /**
     * Set only through setBinderRef, never from properties, so it stays null until a caller
     * assigns it.
     */
    private UserBoard binderRef;

    /**
     * Get the binder's name.
     *
     * @return the binder name
     */
    public String getName() {
        return getStringProperty("name");
    }

    /**
     * Get the binder reference of this entry.
     *
     * @return the binder reference
     */
    public UserBoard getBinderRef() {
        return binderRef;
    }

    /**
     * Get the binder ID.
     *
     * @return The binder ID
     */
    public String getBinderId() {
        // Reads the binder property, which can differ from this entry's own object id.
        return getStringProperty("binder");
    }

    /**
     * Get the order number of a Binder.
     *
     * @return the order number.
     */
    public String getOrderNum() {
        return getStringProperty("order_num");
    }

    /**
     * Get the sequence value of the binder's picture.
     *
     * @return The sequence value
     */
    public long getPictureSequence() {
        return getLongProperty("picture_sequence");
    }

    public long getSequence() {
        return getLongProperty("sequence");
    }

    public void setBinderRef(UserBoard binderRef) {
        this.binderRef = binderRef;
    }
}
