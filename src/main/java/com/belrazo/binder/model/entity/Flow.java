/*
 * Declares an entity type with no members beyond those of BaseEntity.
 */
package com.belrazo.binder.model.entity;

public class Flow extends BaseEntity {
}
