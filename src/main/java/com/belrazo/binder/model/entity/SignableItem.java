/*
 * An entity type whose members all come from BaseEntity.
 */
package com.belrazo.binder.model.entity;

public class SignableItem extends BaseEntity {
}
