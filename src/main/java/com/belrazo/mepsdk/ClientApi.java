package com.belrazo.mepsdk;

/**
 * The signed-in user's client as the app sees it.
 */
public interface ClientApi {
    void setListener(Listener listener);

    interface Listener {
        /**
         * The session ended, e.g. through MepClient.localUnlink.
         */
        void onUserLoggedOut();
    }
}
