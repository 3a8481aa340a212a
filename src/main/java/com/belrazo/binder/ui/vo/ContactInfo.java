/*
 * An empty value class with no fields or methods.
 */
package com.belrazo.binder.ui.vo;

public class ContactInfo {
}
