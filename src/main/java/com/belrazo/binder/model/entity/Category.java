/*
 * Adds no members and reads properties only through BaseEntity's inherited methods.
 */
package com.belrazo.binder.model.entity;

public class Category extends BaseEntity {
}
