/*
 * Declares an entity type that relies fully on BaseEntity.
 */
package com.belrazo.binder.model.entity;

public class Note extends BaseEntity {
}
