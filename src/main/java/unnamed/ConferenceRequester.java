/*
 * Each request looks up ConferenceIService again through ServiceLocator2 and wraps the caller's
 * listener in one of two callbacks: PullCallback for the member list, and OperationCallback for
 * invite, remove, mute, end and quit. Both callbacks turn an RPC exception and a non-zero answer
 * code into the same failure call, so a caller handles both kinds of failure in one place. No
 * state is kept between requests, so the shared instance and instances made with new, as
 * ConferenceManager.leave makes them, behave alike.
 */
package unnamed;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.teleconf.sdk.idl.model.ConfOperationModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfPullListModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConferenceModel;
import com.alibaba.android.teleconf.sdk.idl.service.ConferenceIService;

/**
 * Sends a phone (PSTN) conference's requests to the server (ConferenceIService): the member pull
 * and the member operations; an answer with a code other than 0 is a failure.
 */
public class ConferenceRequester implements ConfIdlService {

    /**
     * No constructor is declared, so the implicit public one exists as well; get() just hands back
     * this instance.
     */
    private static final ConferenceRequester INSTANCE = new ConferenceRequester();

    public static ConferenceRequester get() {
        return INSTANCE;
    }

    /**
     * Looked up on every request; nothing is held between calls.
     */
    private static ConferenceIService service() {
        return ServiceLocator2.getService(ConferenceIService.class);
    }

    /**
     * The listener is required: PullCallback calls it with no null check, unlike
     * OperationCallback.
     */
    public void pullMembers(ConferenceModel conference, final ConfResultListeners.OnPullListener listener) {
        service().pullMembers(conference, new PullCallback(listener));
    }

    @Override
    public void inviteMember(ConferenceModel conference, ResultCallback callback) {
        service().inviteMember(conference, new OperationCallback(callback));
    }

    @Override
    public void removeMember(ConferenceModel conference, ResultCallback callback) {
        service().removeMember(conference, new OperationCallback(callback));
    }

    @Override
    public void muteMember(ConferenceModel conference, ResultCallback callback) {
        service().muteMember(conference, new OperationCallback(callback));
    }

    @Override
    public void unmuteMember(ConferenceModel conference, ResultCallback callback) {
        service().unmuteMember(conference, new OperationCallback(callback));
    }

    @Override
    public void muteAll(ConferenceModel conference, boolean mute, ResultCallback callback) {
        // true goes to muteAll and false to unmuteAll; both answer through the same
        // OperationCallback, so the callback itself does not tell which one ran.
        if (mute) {
            service().muteAll(conference, new OperationCallback(callback));
        } else {
            service().unmuteAll(conference, new OperationCallback(callback));
        }
    }

    @Override
    public void endConference(ConferenceModel conference, ResultCallback callback) {
        service().endConference(conference, new OperationCallback(callback));
    }

    @Override
    public void quitConference(ConferenceModel conference, ResultCallback callback) {
        // ConferenceManager.leave passes a null callback here, which makes OperationCallback
        // ignore the answer.
        service().quitConference(conference, new OperationCallback(callback));
    }

    /** (Direct subclasses of RequestCallback: the RPC layer reads the answer type from there.) */
    private static final class PullCallback extends RequestCallback<ConfPullListModel> {
        private final ConfResultListeners.OnPullListener listener;

        PullCallback(ConfResultListeners.OnPullListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoadSuccess(ConfPullListModel result) {
            // A null or 0 code means success. For example, code 3 gives onPullFailed("3", cause),
            // and a null result gives onPullFailed("", null).
            if (result != null && (result.code == null || result.code == 0)) {
                listener.onPulled(result);
            } else {
                listener.onPullFailed(result == null ? "" : String.valueOf(result.code), result == null ? null : result.cause);
            }
        }

        @Override
        public void onException(String code, String reason, Throwable t) {
            listener.onPullFailed(code, reason);
        }
    }

    private static final class OperationCallback extends RequestCallback<ConfOperationModel> {
        private final ResultCallback callback;

        OperationCallback(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLoadSuccess(ConfOperationModel result) {
            // A null callback is allowed; the answer is then ignored.
            if (callback == null) {
                return;
            }
            // Unlike the pull, a null result counts as success here, as does a null or 0 code;
            // code 5 gives onFailed("5", cause).
            if (result == null || result.code == null || result.code == 0) {
                callback.onSuccess();
            } else {
                callback.onFailed(String.valueOf(result.code), result.cause);
            }
        }

        @Override
        public void onException(String code, String reason, Throwable t) {
            // Only the code and reason are passed on; the throwable is dropped.
            if (callback != null) {
                callback.onFailed(code, reason);
            }
        }
    }
}
