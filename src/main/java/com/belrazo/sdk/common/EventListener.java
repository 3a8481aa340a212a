package com.belrazo.sdk.common;

/**
 * Hears one kind of SDK event.
 */
public interface EventListener<T> {
    void onEvent(T event);
}
