/*
 * An empty class with no fields or methods.
 */
package com.belrazo.meetsdk;

public class Participant {
}
