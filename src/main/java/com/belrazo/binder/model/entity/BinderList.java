/*
 * Declares an entity type that relies solely on BaseEntity's inherited reads.
 */
package com.belrazo.binder.model.entity;

public class BinderList extends BaseEntity {
}
