package com.belrazo.mepsdk;

import android.content.Context;

import com.belrazo.mepwl.meet.MeetEventHandler;
import com.belrazo.sdk.common.EventListener;

/**
 * The one ClientApi. Its foreground listener is what the app calls when it comes to the
 * foreground: the user acted, and the SDK's callbacks get the context.
 */
public class ClientApiImpl implements ClientApi {
    private final EventListener<Context> foregroundListener = context -> {
        MepClient.markActive();
        MepSdk.dispatchContextEvent(context);
    };
    private Listener listener;
    private MeetEventHandler meetHandler;

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    Listener getListener() {
        return listener;
    }

    public void setMeetHandler(MeetEventHandler meetHandler) {
        this.meetHandler = meetHandler;
    }

    public EventListener<Context> getForegroundListener() {
        return foregroundListener;
    }
}
