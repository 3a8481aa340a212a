/*
 * An entity with only the property reads inherited from BaseEntity.
 */
package com.belrazo.binder.model.entity;

public class BoardInfo extends BaseEntity {
}
