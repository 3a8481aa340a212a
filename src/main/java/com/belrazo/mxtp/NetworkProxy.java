package com.belrazo.mxtp;

/**
 * A network proxy setting handed to a session. CobrowseController only passes it through.
 */
public interface NetworkProxy {
}
