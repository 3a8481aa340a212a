/*
 * An entity type adding nothing to the behavior inherited from BaseEntity.
 */
package com.belrazo.binder.model.entity;

public class PagePositionComment extends BaseEntity {
}
