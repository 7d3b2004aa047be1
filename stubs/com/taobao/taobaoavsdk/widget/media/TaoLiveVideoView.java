// Stand-in for the live player SDK's video view (a host: the media player engine is not rebuilt).
// Its members keep the SDK's short names as the app calls them. No engine is shipped, so starting
// playback reports the engine missing to the error listeners; nothing is decoded or drawn.
package com.taobao.taobaoavsdk.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import unnamed.LogAdapter;
import unnamed.VideoConfig;

public class TaoLiveVideoView extends FrameLayout {

    /** What the engine reports when it cannot open a stream (here: no engine). */
    public static final int MEDIA_ERROR_ENGINE_MISSING = -10000;

    /** Told when the stream is prepared and plays. */
    public interface b {
        void a_(IMediaPlayer mp);
    }

    /** Told when playback pauses or stops. */
    public interface a_2 {
        void a(IMediaPlayer mp);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IMediaPlayer.OnErrorListener> errorListeners = new ArrayList<>();
    private final List<b> preparedListeners = new ArrayList<>();
    private final List<a_2> pauseListeners = new ArrayList<>();
    private final List<IMediaPlayer.OnCompletionListener> completionListeners = new ArrayList<>();
    private VideoConfig config;
    private LogAdapter logAdapter;
    private String videoPath;

    public TaoLiveVideoView(Context context) {
        super(context);
    }

    /** The player configuration. */
    public void a(VideoConfig config) {
        this.config = config;
    }

    public void setLogAdapter(LogAdapter adapter) {
        this.logAdapter = adapter;
    }

    public void a(IMediaPlayer.OnErrorListener l) {
        errorListeners.add(l);
    }

    public void b(IMediaPlayer.OnErrorListener l) {
        errorListeners.remove(l);
    }

    public void a(b l) {
        preparedListeners.add(l);
    }

    public void b(b l) {
        preparedListeners.remove(l);
    }

    public void a(a_2 l) {
        pauseListeners.add(l);
    }

    public void b(a_2 l) {
        pauseListeners.remove(l);
    }

    public void a(IMediaPlayer.OnCompletionListener l) {
        completionListeners.add(l);
    }

    public void b(IMediaPlayer.OnCompletionListener l) {
        completionListeners.remove(l);
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** Starts playback: with no engine, the error listeners hear of it (after this call returns). */
    public void a() {
        if (logAdapter != null) {
            logAdapter.log("player", "start " + videoPath + ": no media engine");
        }
        handler.post(() -> {
            for (IMediaPlayer.OnErrorListener l : new ArrayList<>(errorListeners)) {
                l.onError(null, MEDIA_ERROR_ENGINE_MISSING, 0);
            }
        });
    }

    /** Hides a view laid over the video (the cover, once the video shows). */
    public static void a(android.view.View view) {
        if (view != null) {
            view.setVisibility(GONE);
        }
    }

    /** Pauses: nothing plays. */
    public void b() {
    }

    /** Releases the player. */
    public void c() {
        errorListeners.clear();
        preparedListeners.clear();
        pauseListeners.clear();
        completionListeners.clear();
    }

    /** Whether it plays: never. */
    public boolean d() {
        return false;
    }

    /** The player's state (4 is paused): with no engine it stays idle (0). */
    public int getCurrentState() {
        return 0;
    }
}
