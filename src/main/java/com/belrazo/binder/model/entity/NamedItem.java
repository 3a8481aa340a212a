package com.belrazo.binder.model.entity;

/**
 * Class for holding named objects.
 *
 */
public class NamedItem extends BaseEntity {
    /**
     * Get the name of the named item.
     * @return The name
     */
    public String getName() {
        // Reads the name property only; no other field is exposed here.
        return super.getStringProperty("name");
    }
}
