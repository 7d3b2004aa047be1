package unnamed;

import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;

/** The live being pushed from this phone: its settings, its preview and whether it pushes. */
public final class LiveManager {

    private static final LiveManager INSTANCE = new LiveManager();

    /** The stream is on air. */
    public boolean isPushing;
    private PreviewView previewView;

    private LiveManager() {
    }

    public static LiveManager getInstance() {
        return INSTANCE;
    }

    public void setLiveInfo(String liveUuid, LiveInfoObject info) {
        LiveInfoManager.getInstance().setLiveInfo(liveUuid, info);
    }

    /** The camera preview of the push engine for a new stream. */
    public PreviewView createPreviewView(boolean hardwareEncode, boolean frontCamera) {
        LiveInfoObject info = LiveInfoManager.getInstance().getLiveInfo("");
        previewView = new PreviewView(hardwareEncode, frontCamera, info != null && info.isLandscape());
        previewView.setPreviewEnabled(true);
        return previewView;
    }

    /** Ends the stream and its preview. */
    public void release() {
        if (previewView != null) {
            previewView.release();
            previewView = null;
        }
        isPushing = false;
    }
}
