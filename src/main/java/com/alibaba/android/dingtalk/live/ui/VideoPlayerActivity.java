/*
 * Plays a live replay stream in a TaoLiveVideoView created at runtime. onCreate reads the intent
 * extras and wires the header and click handlers. Once SessionHelper.ensureSession succeeds, it
 * either calls startPlayback directly or first fetches live info with LiveService to refill
 * playUrl, liveKey and title. startPlayback builds the player config, registers four listeners,
 * inserts the view behind the overlay, attaches a PlayerController and sets an authenticated URL.
 * The listener in preparedListener reports a replay start with a fresh recordId, and the listener
 * in playStateListener reports the matching stop. onPause, onResume and onDestroy pause, resume
 * and tear down whatever view exists.
 */
package com.alibaba.android.dingtalk.live.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.wukong.Callback;
import com.pnf.dex2jar8;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.taobao.taolive.sdk.utils.DingTalkUtils;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.ActivityUtils;
import unnamed.BackButtonHelper;
import unnamed.CallbackProxy;
import unnamed.HeaderHelper;
import unnamed.IntentUtils;
import unnamed.LiveService;
import unnamed.LogAdapter;
import unnamed.LogUtils;
import unnamed.PlayerController;
import unnamed.R;
import unnamed.ReplayStartRequest;
import unnamed.ReplayStopRequest;
import unnamed.ReportUtils;
import unnamed.SessionHelper;
import unnamed.StringUtils;
import unnamed.TimeUtils;
import unnamed.VideoConfig;

public class VideoPlayerActivity extends DingtalkBaseActivity implements View.OnClickListener, LogAdapter {
    /**
     * Read from "intent_key_live_record_check" with a default of false. When true, live info is
     * fetched even if the intent already supplied playUrl, liveKey and title.
     */
    private boolean needRecordCheck;
    String cid;
    String liveUuid;
    String title;
    String liveKey;
    /**
     * Set to a timestamp string when the replay start is reported. The same value goes into the
     * stop report so the two requests share one id.
     */
    String recordId;
    String playUrl;
    /**
     * Set once preparedListener fires. A stop is reported only after this is true, so no stop goes
     * out for a replay whose start was never reported.
     */
    boolean replayStarted;
    TaoLiveVideoView videoView;

    /**
     * Captured in onPause from videoView.d(). onResume calls videoView.a() only when this is true.
     */
    private boolean wasPlaying;
    private ViewGroup rootLayout;
    View playView;
    private View layerView;
    private View headerView;
    private View controllerLayout;
    private PlayerController controller;
    private IMediaPlayer.OnErrorListener errorListener;
    private TaoLiveVideoView.b preparedListener;
    private TaoLiveVideoView.a_2 playStateListener;
    private IMediaPlayer.OnCompletionListener completionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_video_player_layout);

        playUrl = IntentUtils.getString(getIntent(), "intent_extra_play_url");
        liveUuid = IntentUtils.getString(getIntent(), "intent_extra_live_uuid");
        liveKey = IntentUtils.getString(getIntent(), "intent_extra_live_key");
        cid = IntentUtils.getString(getIntent(), "cid");
        title = IntentUtils.getString(getIntent(), "title");
        needRecordCheck = IntentUtils.getBoolean(getIntent(), "intent_key_live_record_check", false);

        playView = findViewById(R.id.tv_play);
        layerView = findViewById(R.id.view_layer);
        headerView = findViewById(R.id.layout_header);
        rootLayout = (ViewGroup) findViewById(R.id.root);
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        TextView titleView = (TextView) findViewById(R.id.tv_title);

        BackButtonHelper.setup(this, backView);
        HeaderHelper.setup(this, headerView);

        titleView.setText(title);

        findViewById(R.id.root).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_play).setOnClickListener(this);

        SessionHelper.ensureSession(this, new SessionHelper.SessionListener() {
            @Override
            public void onSuccess(Object obj) {
                // Three cases are possible. Without both a cid and a uuid there is nothing to
                // fetch, so playback starts with the intent values. A record check, or any of
                // playUrl, liveKey or title being empty, triggers a fetch. Otherwise playback
                // starts at once.
                if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(liveUuid)) {
                    // cid or uuid missing, play directly
                    startPlayback();
                } else if (needRecordCheck || TextUtils.isEmpty(playUrl)
                        || TextUtils.isEmpty(liveKey) || TextUtils.isEmpty(title)) {
                    // fetch the latest live info when a record check is needed,
                    // or when playUrl, liveKey and title are not all provided
                    showLoadingDialog();
                    Callback<LiveInfoObject> callback = new Callback<LiveInfoObject>() {
                        @Override
                        public void onProgress(LiveInfoObject data, int progress) {
                            // no progress report
                        }

                        @Override
                        public void onSuccess(LiveInfoObject data) {
                            dex2jar8.b(dex2jar8.a() ? 1 : 0);
                            // If the activity no longer passes the liveness check, the result is
                            // dropped entirely: the dialog is not dismissed and playback does not
                            // start.
                            if (ActivityUtils.isAlive(VideoPlayerActivity.this)) {
                                dismissLoadingDialog();
                                // A null result keeps the values that came from the intent.
                                if (data != null) {
                                    playUrl = data.playUrl;
                                    liveKey = data.token;
                                    title = data.title;
                                }
                                startPlayback();
                            }
                        }

                        @Override
                        public void onException(String code, String reason) {
                            dex2jar8.b(dex2jar8.a() ? 1 : 0);
                            if (ActivityUtils.isAlive(VideoPlayerActivity.this)) {
                                dismissLoadingDialog();
                                // Playback is still attempted with the intent values. If playUrl
                                // is empty, startPlayback creates the view but sets no path.
                                startPlayback();
                                ActivityUtils.showError(code, reason);
                                LogUtils.log("live", null, StringUtils.concat("fetchLiveInfo failed, code=", code, ", reason=",
                                        reason));
                            }
                        }
                    };
                    callback = CallbackProxy.wrap(callback, Callback.class, VideoPlayerActivity.this);
                    LiveService.getInstance().fetchLiveInfo(cid, liveUuid, callback);
                } else {
                    // all live info provided, play directly
                    startPlayback();
                }
            }
        });
    }

    @Override
    public boolean isFixedOrientation() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // videoView stays null until startPlayback runs, which only happens after the session
        // callback. Pauses and resumes before that point do nothing.
        if (videoView != null && wasPlaying) {
            videoView.a();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            wasPlaying = videoView.d();
            videoView.b();
        }
    }

    @Override
    protected void onDestroy() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        super.onDestroy();
        // The four listeners are detached and their fields cleared before the controller is
        // destroyed and videoView.c() is called. After teardown, every player field is null.
        if (videoView != null) {
            if (errorListener != null) {
                videoView.b(errorListener);
                errorListener = null;
            }
            if (preparedListener != null) {
                videoView.b(preparedListener);
                preparedListener = null;
            }
            if (playStateListener != null) {
                videoView.b(playStateListener);
                playStateListener = null;
            }
            if (completionListener != null) {
                videoView.b(completionListener);
                completionListener = null;
            }
        }
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        if (videoView != null) {
            videoView.c();
            videoView = null;
        }
    }

    final void startPlayback() {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        // These config values are fixed for every playback. Only liveId varies, taken from the
        // uuid extra or left null when it is missing.
        VideoConfig config = new VideoConfig("dingtalk_lv", "");
        config.decoderTypeH265 = 2;
        config.decoderTypeH264 = 2;
        config.playerType = 1;
        config.fullscreenMode = 0;
        config.subBusinessType = "dingtalk_liveReplay";
        config.liveId = liveUuid;

        // A new video view is created on each call. The listener fields below are built and
        // registered only while they are still null.
        videoView = new TaoLiveVideoView(this);
        videoView.a(config);
        videoView.setLogAdapter(this);

        if (videoView != null) {
            if (errorListener == null) {
                errorListener = new IMediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(IMediaPlayer mp, int what, int extra) {
                        dex2jar8.b(dex2jar8.a() ? 1 : 0);
                        // what and extra are sent as strings under report id 6002, along with the
                        // current uuid and play URL. For example, what=-404 and extra=0 give code
                        // "-404" and reason "0", and that code also shows the replay-failed toast.
                        String code = String.valueOf(what);
                        String reason = String.valueOf(extra);
                        String uuid = liveUuid;
                        String liveUrl = playUrl;
                        HashMap<String, String> args = new HashMap<String, String>();
                        args.put("code", code);
                        args.put("reason", reason);
                        args.put("uuid", uuid);
                        args.put("liveUrl", liveUrl);
                        ReportUtils.report(6002, "Live Replay Failed", args);

                        LogUtils.log("live", null, StringUtils.concat("Play error, what=", String.valueOf(what),
                                "extra=", String.valueOf(extra)));
                        // The play button is shown again on any error, so the user can retry
                        // through the tv_play click.
                        playView.setVisibility(View.VISIBLE);
                        if (what == -404) {
                            ActivityUtils.showToast(R.string.dt_lv_replay_failed);
                        }
                        return false;
                    }
                };
                videoView.a(errorListener);
            }
            if (preparedListener == null) {
                preparedListener = new TaoLiveVideoView.b() {
                    @Override
                    public void a_(IMediaPlayer iMediaPlayer) {
                        dex2jar8.b(dex2jar8.a() ? 1 : 0);
                        videoView.setKeepScreenOn(true);
                        // The play button is hidden while media is prepared. The stop, completion
                        // and error listeners make it visible again.
                        playView.setVisibility(View.INVISIBLE);

                        replayStarted = true;
                        ReplayStartRequest request = new ReplayStartRequest();
                        request.cid = cid;
                        request.uuid = liveUuid;
                        request.type = 2;
                        // The id is the current time as a decimal string. For example, a time of
                        // 1234567890123 becomes "1234567890123".
                        recordId = String.valueOf(TimeUtils.currentTime());
                        request.recordId = recordId;
                        // The null callback means the result of the start report is ignored.
                        LiveService.getInstance().reportReplayStart(request, null);
                    }
                };
                videoView.a(preparedListener);
            }
            if (playStateListener == null) {
                playStateListener = new TaoLiveVideoView.a_2() {
                    @Override
                    public void a(IMediaPlayer iMediaPlayer) {
                        dex2jar8.b(dex2jar8.a() ? 1 : 0);
                        videoView.setKeepScreenOn(false);
                        playView.setVisibility(View.VISIBLE);

                        // Without this guard, a stop could be reported with a null recordId before
                        // any start was sent.
                        if (replayStarted) {
                            ReplayStopRequest request = new ReplayStopRequest();
                            request.cid = cid;
                            request.uuid = liveUuid;
                            request.type = 2;
                            request.recordId = recordId;
                            LiveService.getInstance().reportReplayStop(request, null);
                        }
                    }
                };
                videoView.a(playStateListener);
            }
            if (completionListener == null) {
                completionListener = new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer mp) {
                        dex2jar8.b(dex2jar8.a() ? 1 : 0);
                        videoView.setKeepScreenOn(false);
                        playView.setVisibility(View.VISIBLE);
                    }
                };
                videoView.a(completionListener);
            }
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The video view is inserted at index 0 so that the root's existing children, such as the
        // header, layer and play button, draw on top of it.
        rootLayout.addView(videoView, 0, layoutParams);

        controller = new PlayerController(this, videoView);
        controller.init();
        controller.setMode(2);
        // This layout is looked up inside the video view and may be null, which is why onClick
        // checks it before animating.
        controllerLayout = videoView.findViewById(R.id.video_controller_layout);

        // With an empty URL, no path is set and playback is not started here.
        if(!TextUtils.isEmpty(playUrl)){
            // The authenticated URL is built from the play URL, uuid, liveKey and cid, so a
            // refreshed liveKey from the fetch takes effect here.
            String url = DingTalkUtils.getAuthUrl(playUrl,liveUuid,liveKey,cid);
            videoView.setVideoPath(url);
            videoView.a();
        }
    }

    @Override
    public void onClick(View v) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.root) {
            // An alpha of 0 on the play button marks the overlay as hidden, so each tap on the
            // root toggles it. Each tap animates over 300 ms: the header, layer and play button
            // fade, and the controller slides down by its own height or back to 0.
            boolean showLayer = playView.getAlpha() == 0f;
            if (showLayer) {
                playView.animate().alpha(1f).setDuration(300).start();
                headerView.animate().alpha(1f).setDuration(300).start();
                layerView.animate().alpha(1f).setDuration(300).start();
                if (controllerLayout != null) {
                    controllerLayout.animate().translationY(0f).setDuration(300).start();
                }
            } else {
                playView.animate().alpha(0f).setDuration(300).start();
                headerView.animate().alpha(0f).setDuration(300).start();
                layerView.animate().alpha(0f).setDuration(300).start();
                if (controllerLayout != null) {
                    controllerLayout.animate().translationY(controllerLayout.getHeight()).setDuration(300).start();
                }
            }
        } else if (id == R.id.tv_play) {
            if (videoView != null) {
                // This reuses the same videoView.a() call that onResume makes, so tapping play is
                // ignored until startPlayback has created a view.
                videoView.a();
            }
        }
    }

    @Override
    public final void log(String key, String message) {
        // Every player log line goes under the "live" tag, with the player's key passed through as
        // given.
        LogUtils.log("live", key, message);
    }
}
