/*
 * An interface that declares no methods, so implementing it adds nothing.
 */
package com.belrazo.binder.model.interactor;

public interface MeetStateListener {
}
