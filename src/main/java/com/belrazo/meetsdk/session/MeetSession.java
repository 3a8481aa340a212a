/*
 * An empty class with an empty nested JoinRequest class.
 */
package com.belrazo.meetsdk.session;

public class MeetSession {

    public static class JoinRequest {
    }
}
