/*
 * A member entity that adds nothing to BaseMember; Board and FileEntity build it.
 */
package com.belrazo.binder.model.entity;

public class Actor extends BaseMember {
}
