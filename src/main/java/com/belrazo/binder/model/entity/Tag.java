/*
 * Reads a tag's name and value as string properties, null when absent.
 */
package com.belrazo.binder.model.entity;

public class Tag extends BaseEntity {

    public String getName() {
        return getStringProperty("name");
    }

    public String getValue() {
        return getStringProperty("value");
    }
}
