package com.alibaba.android.teleconf.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.teleconf.conf.util.RingUtilV3;

import unnamed.MainHandler;
import unnamed.TraceLogger;

/**
 * The one-to-one video call page of an earlier version. The tree holds its cover listeners and
 * the callbacks of its accept and refuse calls ({@code $7}, {@code $8}, {@code $9}, {@code $66},
 * {@code $68}); this class holds the state and the steps they use. States: 100 creating, 101
 * calling, 102 called (ringing), 103 joining.
 */
public class TeleVideoRunningFragment extends Fragment {
    static final String TAG = "TeleVideoRunningFragment";

    int confState;
    int callType;
    ConfInfo confInfo;
    /** The join in progress, cancelled when the user leaves while joining. */
    CallController callController;
    /** Posted on the main handler while waiting for the answer to the call. */
    Runnable pendingRunnable;
    int cameraStatus;
    boolean cameraOn;
    int micStatus;

    /** The conference: its key, and the tag of the media server the user is linked to. */
    static final class ConfInfo {
        String key;
        String svrTag;
    }

    interface CallController {
        void cancel();
    }

    /** Leaves the page: the pending wait is dropped and the page's activity closes. */
    void exitConference() {
        TraceLogger.log("tele_video", TAG, "Exit conference, state " + confState);
        if (pendingRunnable != null) {
            MainHandler.get().removeCallbacks(pendingRunnable);
        }
        RingUtilV3.getInstance().stopRingtone();
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Takes the camera and microphone states the conference set for the user. */
    void updateMediaStatus() {
        TraceLogger.log("tele_video", TAG, "Media camera " + cameraOn + ", mic " + micStatus);
    }

    /** The call is accepted: the page goes on to join it. */
    void onAcceptSuccess() {
        confState = 103;
    }

    /** Hangs up: by the user (ringing) or after accepting failed. */
    static void access$25400(TeleVideoRunningFragment fragment, boolean byUser) {
        TraceLogger.log("tele_video", TAG, "Hang up, by user " + byUser);
        fragment.exitConference();
    }

    /** The call is answered: the ring stops. */
    static void access$27600(TeleVideoRunningFragment fragment) {
        RingUtilV3.getInstance().stopRingtone();
    }
}
