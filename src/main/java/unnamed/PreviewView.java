package unnamed;

import android.view.ViewGroup;

/**
 * Stand-in for the live push engine's camera preview (a host: camera and stream pusher). It keeps
 * only the state the screens read: the options it was created with, the container it previews
 * into and whether the preview runs. No camera is opened and nothing is pushed.
 */
public class PreviewView {
    public final boolean hardwareEncode;
    public final boolean frontCamera;
    public final boolean landscape;
    /** Where the preview shows; the live pages set it before the preview starts. */
    public ViewGroup container;
    private boolean previewing;
    private boolean previewEnabled;
    private boolean front;
    private boolean faceBeautyOpen;

    public PreviewView(boolean hardwareEncode, boolean frontCamera, boolean landscape) {
        this.hardwareEncode = hardwareEncode;
        this.frontCamera = frontCamera;
        this.landscape = landscape;
        this.front = frontCamera;
    }

    /** What the push engine reports while it pushes a stream. */
    public interface PushListener {
        void onPushStreamRetry();

        void onPushStreamStarted();

        void onPushStreamError();

        void onPushStreamPaused();

        void onPushStreamEnd();

        void onDurationChanged(String duration);

        void onNetworkStatusChanged(com.taobao.living.api.TBConstants.TBLiveStreamNetworkStauts status);
    }

    private final java.util.List<PushListener> pushListeners = new java.util.ArrayList<>();
    private String pushUrl;

    public void addCallback(PushListener listener) {
        if (listener != null && !pushListeners.contains(listener)) {
            pushListeners.add(listener);
        }
    }

    public void removeCallback(PushListener listener) {
        pushListeners.remove(listener);
    }

    /** Starts the preview into {@link #container}. */
    public void startPreview() {
        startPreview(container);
    }

    /**
     * Pushes the stream to {@code url}: with no push engine nothing can be sent, so the listeners
     * hear that the push failed.
     */
    public void startPush(String liveId, String url) {
        this.pushUrl = url;
        for (PushListener l : new java.util.ArrayList<>(pushListeners)) {
            l.onPushStreamError();
        }
    }

    /** The address the last push was started to. */
    public String getPushUrl() {
        return pushUrl;
    }

    public void setPreviewEnabled(boolean enabled) {
        this.previewEnabled = enabled;
    }

    /** Starts (again) the preview into {@link #container} when previews are enabled. */
    public void resume() {
        if (previewEnabled) {
            startPreview(container);
        }
    }

    public void stop() {
        previewing = false;
    }

    public void release() {
        stopPreview();
    }

    public void switchCamera() {
        front = !front;
    }

    public boolean isFrontCamera() {
        return front;
    }

    public boolean isFaceBeautyOpen() {
        return faceBeautyOpen;
    }

    public void setFaceBeautyOpen(boolean open) {
        this.faceBeautyOpen = open;
    }

    /** Starts the preview into the container; a null container does nothing. */
    public void startPreview(ViewGroup container) {
        if (container == null) {
            return;
        }
        this.container = container;
        this.previewing = true;
    }

    public void stopPreview() {
        this.previewing = false;
        this.container = null;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public ViewGroup getPreviewContainer() {
        return container;
    }
}
