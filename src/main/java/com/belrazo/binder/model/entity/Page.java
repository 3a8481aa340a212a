/*
 * An entity with no members of its own; FileEntity builds one per page.
 */
package com.belrazo.binder.model.entity;

public class Page extends BaseEntity {
}
