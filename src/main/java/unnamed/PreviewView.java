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
        this(hardwareEncode, frontCamera, landscape, false);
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

    /** Starts the preview into {@link #previewContainer} (the anchor page's name) or {@link #container}. */
    public void startPreview() {
        startPreview(previewContainer != null ? previewContainer : container);
    }

    /** Where the anchor page shows the preview; set before each {@link #startPreview()}. */
    public ViewGroup previewContainer;
    /** The engine's push session while a stream is pushed, else null. */
    public Pusher pusher;
    /** The co-host the anchor is calling or linked with. */
    public String linkMicPeerId;
    /** A co-host is linked (the engine has a remote stream). */
    public boolean linkMicConnected;
    public final boolean linkMicEnabled;
    private boolean beautyEnabled;
    private boolean highCodeLevel;
    private ViewGroup remoteContainer;
    private final java.util.List<PushStreamCallback> pushCallbacks = new java.util.ArrayList<>();
    private final java.util.List<LinkMicCallback> linkMicCallbacks = new java.util.ArrayList<>();

    public PreviewView(boolean hardwareEncode, boolean frontCamera, boolean landscape, boolean linkMicEnabled) {
        this.hardwareEncode = hardwareEncode;
        this.frontCamera = frontCamera;
        this.landscape = landscape;
        this.front = frontCamera;
        this.linkMicEnabled = linkMicEnabled;
    }

    /** What the engine reports to the anchor page while it pushes. */
    public interface PushStreamCallback {
        void onPushStreamError();

        void onPushStreamStarted();

        void onPushStreamRetry();

        void onDurationHidden();

        void onDurationChanged(String time);

        void onPushStreamFpsTooSlow();

        void onNetworkStatusChanged(com.taobao.living.api.TBConstants.TBLiveStreamNetworkStauts status);
    }

    /** What the engine reports about a co-host's link. */
    public interface LinkMicCallback {
        void onLinkMicConnected(String peerId);

        void onLinkMicDisconnected(String peerId);

        void onLinkMicEnded(String peerId);

        void onLinkMicReady();
    }

    /**
     * The engine's push session to one address. With no engine nothing is sent: each attempt
     * ends in a push error, and a co-host call never connects.
     */
    public final class Pusher {
        public final String url;
        public final java.util.List<String> linkCalls = new java.util.ArrayList<>();

        Pusher(String url) {
            this.url = url;
        }

        public void reconnectServerAsync() {
            for (PushStreamCallback c : new java.util.ArrayList<>(pushCallbacks)) {
                c.onPushStreamRetry();
            }
            pushFailed();
        }

        public void startLinkLiveWithPeer(String peerId, String extension) {
            linkCalls.add(peerId);
        }
    }

    public void addPushStreamCallback(PushStreamCallback callback) {
        if (callback != null && !pushCallbacks.contains(callback)) {
            pushCallbacks.add(callback);
        }
    }

    public void removePushStreamCallback(PushStreamCallback callback) {
        pushCallbacks.remove(callback);
    }

    public void addLinkMicCallback(LinkMicCallback callback) {
        if (callback != null && !linkMicCallbacks.contains(callback)) {
            linkMicCallbacks.add(callback);
        }
    }

    public void removeLinkMicCallback(LinkMicCallback callback) {
        linkMicCallbacks.remove(callback);
    }

    /** Pushes the live's stream to {@code url} (see {@link Pusher}). */
    public void startPushStream(String url) {
        pusher = new Pusher(url);
        pushUrl = url;
        pushFailed();
    }

    void pushFailed() {
        for (PushStreamCallback c : new java.util.ArrayList<>(pushCallbacks)) {
            c.onPushStreamError();
        }
    }

    /** Ends the link with the co-host. */
    public void stopLinkMic(String peerId, Object extension) {
        linkMicConnected = false;
        linkMicPeerId = null;
        for (LinkMicCallback c : new java.util.ArrayList<>(linkMicCallbacks)) {
            c.onLinkMicEnded(peerId);
        }
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
    }

    public boolean isHighCodeLevel() {
        return highCodeLevel;
    }

    public void setHighCodeLevel(boolean high) {
        highCodeLevel = high;
    }

    /** Where a linked co-host's stream shows (null takes it away). */
    public void setRemoteContainer(ViewGroup container) {
        remoteContainer = container;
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
        pusher = null;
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
