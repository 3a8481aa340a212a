package com.belrazo.mepwl.meet;

/**
 * The app's handler of meeting events, handed to the SDK's client at start.
 */
public class MeetEventHandler {
}
