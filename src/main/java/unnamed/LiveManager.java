package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;

/** The live being pushed from this phone: its settings, its preview and whether it pushes. */
public final class LiveManager {

    private static final LiveManager INSTANCE = new LiveManager();

    /** The stream is on air. */
    public boolean isPushing;
    private PreviewView previewView;
    /** The anchor page runs a live (its preview or stream is up). */
    public boolean living;
    /** The slow-frame warning was shown once. */
    public boolean fpsWarningShown;
    /** The co-host being called or linked, as a uid string. */
    public String linkMicPeerId;
    /** 1 calling a co-host, 2 linked, 0 none. */
    public int linkMicStatus;
    /** The small floating view of the live while the anchor page is away, or null. */
    public FrameLayout smallView;

    private LiveManager() {
    }

    public static LiveManager getInstance() {
        return INSTANCE;
    }

    public void setLiveInfo(String liveUuid, LiveInfoObject info) {
        LiveInfoManager.getInstance().setLiveInfo(liveUuid, info);
        LiveInfo.getInstance().set(liveUuid, info);
    }

    /** The anchor's pusher: the one already running (a live moved to the small view) or a new one. */
    public PreviewView obtainLivePusher(boolean hardwareEncode, boolean linkMicEnabled) {
        if (previewView == null) {
            LiveInfoObject info = LiveInfo.getInstance().info;
            previewView = new PreviewView(hardwareEncode, true, info != null && info.isLandscape(), linkMicEnabled);
        }
        return previewView;
    }

    /** Shows the running live's preview in a small window over the app. */
    public void showSmallView() {
        if (previewView == null || smallView != null) {
            return;
        }
        Context context = AppContext.getInstance().getContext();
        smallView = new FrameLayout(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ActivityUtils.dp2px(context, 90.0f), ActivityUtils.dp2px(context, 160.0f),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(smallView, params);
        previewView.startPreview(smallView);
    }

    /** Takes the small window away (the anchor page shows the live again). */
    public void hideSmallView() {
        if (smallView != null) {
            Context context = AppContext.getInstance().getContext();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(smallView);
            smallView = null;
        }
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
        hideSmallView();
        living = false;
        linkMicPeerId = null;
        linkMicStatus = 0;
        if (previewView != null) {
            previewView.release();
            previewView = null;
        }
        isPushing = false;
    }
}
