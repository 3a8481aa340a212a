/*
 * An entity type whose behavior comes entirely from BaseEntity.
 */
package com.belrazo.binder.model.entity;

public class CallLog extends BaseEntity {
}
