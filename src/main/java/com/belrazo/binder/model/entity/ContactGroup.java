/*
 * An entity type that inherits everything and declares nothing new.
 */
package com.belrazo.binder.model.entity;

public class ContactGroup extends BaseEntity {
}
