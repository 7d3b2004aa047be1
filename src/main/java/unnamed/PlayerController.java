package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

/**
 * The controls over a replay's video: a bar (R.id.video_controller_layout, which the page slides
 * away) whose button starts playback; mode 2 is the replay mode. A screen that plays a live itself
 * sets a callback: the bar then starts or pauses through it, by the play state (1 playing, 3 not
 * started, 4 error).
 */
public class PlayerController {

    /** The screen that plays: the bar's taps go to it. */
    public interface Callback {
        void startPlayback();

        void pausePlayback();
    }

    public Callback callback;
    public boolean fullscreen;

    private final Activity activity;
    private TaoLiveVideoView videoView;
    private int mode;
    private int playState;

    public PlayerController(Activity activity, TaoLiveVideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    public void init() {
        TextView bar = new TextView(activity);
        bar.setId(R.id.video_controller_layout);
        bar.setText(R.string.dt_lv_view_playback);
        bar.setOnClickListener(v -> {
            if (callback != null) {
                if (playState == 1) {
                    callback.pausePlayback();
                    setPlayState(2);
                } else {
                    callback.startPlayback();
                    setPlayState(1);
                }
                refresh();
            } else if (this.videoView != null) {
                this.videoView.a();
            }
        });
        videoView.addView(bar);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPlayState(int state) {
        this.playState = state;
    }

    /** The bar names what a tap does now. */
    public void refresh() {
        TextView bar = videoView == null ? null : (TextView) videoView.findViewById(R.id.video_controller_layout);
        if (bar != null) {
            bar.setText(playState == 1 ? R.string.dt_lv_live_pause : R.string.dt_lv_view_playback);
        }
    }

    public void showError() {
        setPlayState(4);
        refresh();
    }

    public void updateFullscreenState() {
        refresh();
    }

    public void release() {
        destroy();
    }

    public void destroy() {
        if (videoView != null) {
            View bar = videoView.findViewById(R.id.video_controller_layout);
            if (bar != null) {
                videoView.removeView(bar);
            }
        }
        videoView = null;
    }
}
