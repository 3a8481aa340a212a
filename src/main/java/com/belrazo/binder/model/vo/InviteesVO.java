/*
 * A value class that declares no fields or methods.
 */
package com.belrazo.binder.model.vo;

public class InviteesVO {
}
