package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BaseEntity;
import com.belrazo.binder.model.entity.Board;
import com.belrazo.binder.model.entity.FileEntity;
import com.belrazo.binder.model.entity.MeetLog;
import com.belrazo.binder.model.entity.Page;
import com.belrazo.binder.model.entity.UserBoard;
import com.belrazo.isdk.ApiClient;
import com.belrazo.meetsdk.Participant;
import com.belrazo.meetsdk.Roster;
import com.belrazo.meetsdk.session.MeetSession;

import java.util.List;
import java.util.Map;

public interface MeetInteractor {

    interface PasscodeListener {
        /**
         * The answer comes back through BooleanCallback instead of a return value, so verification
         * may finish after this method returns.
         */
        void verifyPasscode(String passcode, BooleanCallback callback);
    }

    interface FileListener {

        void onFileUpdated(FileEntity fileEntity);

        void onFileAdded(FileEntity fileEntity);

        void onFileRemoved(FileEntity fileEntity);

        void onPagesAdded(List<Page> addedPages);

        void onPagesRemoved(List<Page> removedPages);
    }

    interface MeetControlListener {

        /**
         * called when meet starts
         */
        void onStart();

        /**
         * called when meet stops
         */
        void onStop();

        /**
         * called when meet pauses
         */
        void onPause();

        /**
         * called when meet resumes
         */
        void onResume();

        /**
         * called when meet is locked.
         */
        void onLock();

        /**
         * called when meet is unlocked
         */
        void onUnlock();

        /**
         * called when receive time change message.
         *
         * @param timeInMillis time changed to
         */
        void onTimeChanged(long timeInMillis);

        /**
         * Recording state can also be read with isRecording or fetched with fetchRecordingStatus.
         */
        void onRecordingStarted();

        /**
         * The layout was changed.
         *
         * @param layout The new layout
         */
        void onLayoutChanged(int layout);

        /**
         * The meet topic was changed.
         *
         * @param topic The new topic
         */
        void onTopicChanged(String topic);
    }

    /**
     * The per-participant callbacks receive the Participant whose host, audio or video state
     * changed.
     */
    interface ConnectionListener {

        void onConnected();

        void onHostChanged(Participant participant);

        void onAudioChanged(Participant participant);

        void onVideoChanged(Participant participant);

        void onDisconnected();
    }

    /**
     * These callbacks pass Roster.Entry objects, not Participant, so match them against getRoster
     * and not against getParticipants.
     */
    interface ParticipantListener {

        void onParticipantJoined(Roster.Entry participant);

        void onParticipantLeft(Roster.Entry participant);
    }

    /**
     * used for verifying the meet passcode.
     */
    void setPasscodeListener(PasscodeListener listener);

    /**
     * used for file list event.
     */
    void setFileListener(FileListener listener);

    /**
     * Takes the listener instance, so pass the same object that was given to setFileListener.
     */
    void removeFileListener(FileListener listener);

    /**
     * set the join participant listener.
     */
    void setParticipantListener(ParticipantListener listener);

    void setMeetStateListener(MeetStateListener listener);

    /**
     * Registers the meet listeners.
     *
     * @param meetControlListener the meet control listener.
     * @param connectionListener  the media connection listener.
     */
    void registerListeners(ApiClient apiClient, MeetControlListener meetControlListener,
                           ConnectionListener connectionListener);

    /**
     * need to call this API when the interactor is no longer needed.
     */
    void cleanup();

    /**
     * Create a new meet.
     *
     * @param topic    The meet's name.
     * @param binderId Creates a meet in specified binder ID.
     * @param callback The callback will be called on error or when the meet is successfully
     *                 created.
     */
    void createMeet(String topic, String ownerId, String binderId, String passcode,
                    ResultCallback<String> callback);

    /**
     * Joins a meet.
     *
     * @param meetRequest the join meet object that contains meet ID and other parameters.
     * @param callback    The callback will be called on error or when joined meet success.
     */
    void requestJoin(MeetSession.JoinRequest meetRequest, ResultCallback<String> callback);

    /**
     * Fetch the meet roster.
     *
     * @param callback The callback will be called on error or when the roster is fetched
     *                 successfully.
     */
    void fetchRoster(ResultCallback<List<BaseEntity>> callback);

    /**
     * Save the meet log.
     */
    void saveMeetLog(MeetLog meetLog, ResultCallback<Void> callback);

    /**
     * Add list of {@link FileEntity} to meet.
     *
     * @param files    list of FileEntity
     * @param callback callback
     */
    void addFiles(List<FileEntity> files, ResultCallback<Void> callback);

    /**
     * Close the current meet.
     *
     * @param callback The callback will be called on error or when the current meet is ended.
     */
    void endMeet(ResultCallback<Void> callback);

    /**
     * Set topic of the meet
     *
     * @param topic name of the topic.
     */
    void setMeetName(String topic, ResultCallback<Void> callback);

    /**
     * Takes no callback, so the caller never sees a success or error result.
     */
    void setMeetAttribute(String key, String value);

    /**
     * enable and disable video
     */
    void setVideoEnabled(boolean enable, ResultCallback<Boolean> callback);

    /**
     * No callback here either. Read the result back with isAudioMuted.
     */
    void setMuted(boolean mute);

    /**
     * layout is a long here, while MeetControlListener.onLayoutChanged delivers an int.
     */
    void sendMeetEvent(String eventName, int eventType, long layout,
                       ResultCallback<Void> callback);

    /**
     * The callback reports a Boolean outcome rather than Void.
     */
    void setHost(Participant participant, ResultCallback<Boolean> notifyCallback);

    void muteParticipant(Participant participant, ResultCallback<Boolean> notifyCallback);

    boolean isSharingScreen();

    /**
     * return copy of the current participants.
     */
    List<Participant> getParticipants();

    /**
     * get the participant of specifed participantID.
     *
     * @param participantId ID of participant.
     */
    Participant getParticipantById(String participantId);

    /**
     * Looks up by numeric user ID, whereas getParticipantById takes a participant ID string.
     */
    Participant getParticipant(long userID);

    Participant getHostParticipant();

    Participant getSelf();

    Page getCurrentPage();

    Page getFirstPage();

    Page getPageById(String pageId);

    Board getBoard();

    boolean isConnected();

    boolean isLocalVideoOn();

    Participant getLocalParticipant();

    boolean isRecording();

    void startRecording(ResultCallback<Void> callback);

    void stopRecording(ResultCallback<Void> callback);

    /**
     * Returns the participant count.
     */
    int getParticipantCount();

    /**
     * return the meet id
     */
    String getMeetId();

    /**
     * return the meet topic
     */
    String getMeetTopic();

    List<FileEntity> getFiles();

    boolean isAudioOn();

    boolean isMeetActive();

    boolean isAudioMuted();

    boolean isVideoOn();

    boolean isOwner();

    boolean isUCMeet();

    /**
     * Delivers the value through the callback, unlike isRecording, which returns immediately.
     */
    void fetchRecordingStatus(ResultCallback<Boolean> callback);

    /**
     * Callback form of the video state. isVideoOn returns immediately.
     */
    void fetchVideoStatus(ResultCallback<Boolean> callback);

    boolean isLocked();

    void lockMeet(ResultCallback<Void> callback);

    void fetchMeetId(ResultCallback<String> callback);

    String getPasscode();

    boolean hasPasscode();

    void fetchPasscodeEnabled(ResultCallback<Boolean> callback);

    boolean isHost();

    UserBoard getUserBoard();

    /**
     * Each list holds the IDs granted one capability. grantGroupIDsMap maps a key to its own ID
     * list, and hostID is a single ID passed apart from hostIDs.
     */
    void setMeetOptions(List<String> hostIDs, List<String> presenterIDs, List<String> screenShareIDs,
                        List<String> pausedScreenShareIDs, List<String> documentIDs,
                        Map<String, List<String>> grantGroupIDsMap, String hostID,
                        ResultCallback<Void> callback);

    // for getting roster
    List<BaseEntity> getRoster();

    /**
     * Used by PasscodeListener to return the verification result.
     */
    interface BooleanCallback {
        void handle(boolean result);
    }

}
