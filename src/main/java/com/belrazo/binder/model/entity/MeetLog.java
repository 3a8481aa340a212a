/*
 * An entity type that uses only BaseEntity's constructors and property reads.
 */
package com.belrazo.binder.model.entity;

public class MeetLog extends BaseEntity {
}
