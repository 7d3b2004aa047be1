package unnamed;

import com.alibaba.android.ding.widget.VoicePlayView;

/**
 * The one listener the ding cards give their voice views: it knows whether a ding voice is playing
 * and which one stopped last, and lets the view's screen wake lock go when playing ends.
 */
public final class VoicePlayController extends VoicePlayView.VoicePlayCallback {

    private static final VoicePlayController INSTANCE = new VoicePlayController();

    private volatile boolean playing;
    private volatile String lastStoppedId;

    private VoicePlayController() {
    }

    public static VoicePlayController getInstance() {
        return INSTANCE;
    }

    public static VoicePlayView.VoicePlayCallback getListener() {
        return INSTANCE;
    }

    public static boolean isPlaying() {
        return INSTANCE.playing;
    }

    @Override
    public void onVoicePlayStart() {
        playing = true;
    }

    @Override
    public void onVoicePlayStop(String dingMsgId) {
        playing = false;
        lastStoppedId = dingMsgId;
        super.onVoicePlayStop(dingMsgId);
    }

    @Override
    public void onVoicePlayComplete(String dingMsgId) {
        playing = false;
        lastStoppedId = dingMsgId;
        super.onVoicePlayComplete(dingMsgId);
    }
}
