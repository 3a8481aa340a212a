/*
 * An empty class with an empty nested Entry class.
 */
package com.belrazo.meetsdk;

public class Roster {

    public static class Entry {
    }
}
