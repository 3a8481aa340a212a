/*
 * An entity type that adds nothing to BaseEntity's property reads.
 */
package com.belrazo.binder.model.entity;

public class BinderDetail extends BaseEntity {
}
