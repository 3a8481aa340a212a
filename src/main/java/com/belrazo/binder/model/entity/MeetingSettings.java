package com.belrazo.binder.model.entity;

import java.util.concurrent.atomic.AtomicReference;

public class MeetingSettings extends Board {
    public MeetingSettings() {
        new AtomicReference<>();
    }

    /**
     * Check if we auto recording the meeting.
     *
     * @return true if yes, otherwise false;
     */
    public boolean isAutoRecording() {
        // Read from the auto_recording property through the Board property accessors.
        return getBooleanProperty("auto_recording");
    }
}
