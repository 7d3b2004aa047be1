package unnamed;

import com.alibaba.android.teleconf.sdk.idl.model.ConferenceModel;

/**
 * The member operations of a phone (PSTN) conference (ConferenceRequester sends them to the
 * server); each answers through a ResultCallback.
 */
public interface ConfIdlService {

    /** The answer of one operation. */
    interface ResultCallback {
        void onSuccess();

        void onFailed(String code, String reason);
    }

    void inviteMember(ConferenceModel conference, ResultCallback callback);

    void removeMember(ConferenceModel conference, ResultCallback callback);

    void muteMember(ConferenceModel conference, ResultCallback callback);

    void unmuteMember(ConferenceModel conference, ResultCallback callback);

    void muteAll(ConferenceModel conference, boolean mute, ResultCallback callback);

    void endConference(ConferenceModel conference, ResultCallback callback);

    void quitConference(ConferenceModel conference, ResultCallback callback);
}
