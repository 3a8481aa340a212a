/*
 * Declares an entity type with only BaseEntity's inherited members.
 */
package com.belrazo.binder.model.entity;

public class Team extends BaseEntity {
}
