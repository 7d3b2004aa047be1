package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;

/**
 * The controls over a replay's video: a bar (R.id.video_controller_layout, which the page slides
 * away) whose button starts playback; mode 2 is the replay mode.
 */
public class PlayerController {
    private final Activity activity;
    private TaoLiveVideoView videoView;
    private int mode;

    public PlayerController(Activity activity, TaoLiveVideoView videoView) {
        this.activity = activity;
        this.videoView = videoView;
    }

    public void init() {
        TextView bar = new TextView(activity);
        bar.setId(R.id.video_controller_layout);
        bar.setText(R.string.dt_lv_view_playback);
        bar.setOnClickListener(v -> {
            if (this.videoView != null) {
                this.videoView.a();
            }
        });
        videoView.addView(bar);
    }

    public void setMode(int mode) {
        this.mode = mode;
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
