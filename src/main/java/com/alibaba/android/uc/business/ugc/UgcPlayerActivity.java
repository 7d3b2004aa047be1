/*
 * Plays one UGC video full screen from an article passed as JSON in the launching intent. The
 * static play and playCommon methods check their input and start the activity on the main thread.
 * onCreate parses the Article, tells any other open player to close through a local broadcast,
 * then attaches a touch-handling VideoAnchor and asks a ChannelVideoManager to play into it.
 * Single taps drive pause, replay and resume, and double taps trigger a like on the control
 * overlay. Back, onDestroy and the finish broadcast all go through releasePlayer, whose null
 * checks let it run more than once.
 */
package com.alibaba.android.uc.business.ugc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.video.ICardVideoAnchor;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.ChannelVideoManager;
import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.android.uc.business.ugc.video.UgcVideoFgControlView;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.audio.service.IAudioFloatingService;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.mediacore.AbstractMediaPlayer;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.seer.annotation.Page;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.VideoView;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UGC视频全屏播放界面
 */
@Page(priority = -100)
public class UgcPlayerActivity extends DingtalkBaseActivity {

    /**
     * Container that the video manager binds its player view into; it also routes every touch on
     * itself to the activity's gesture listener.
     */
    public static class VideoAnchor extends FrameLayout implements ICardVideoAnchor {

        /**
         * Must be set through setVideoManager before a player is bound, because onBindPlayer reads
         * its provider and article.
         */
        private ChannelVideoManager videoManager;
        /**
         * Created on each bind; the activity's tap handlers read it directly, so it stays null
         * until the first bind.
         */
        private UgcVideoFgControlView controlView;
        private GestureDetector gestureDetector;

        public VideoAnchor(@NonNull Context context, GestureDetector.OnGestureListener gestureListener) {
            super(context);

            gestureDetector = new GestureDetector(context, gestureListener);
        }

        @Override
        public boolean isVideoViewAttached() {
            // A child means a bound player view, since only onBindPlayer adds children and unbind
            // and remove clear them all.
            return getChildCount() > 0;
        }

        @Override
        public void onBindPlayer(VideoView videoView) {
            // Custom views already on the player are cleared before it is re-added, so earlier
            // overlays do not stack with the new control view.
            View view = videoView.getVideoView();
            if (view instanceof AbstractMediaPlayer) {
                ((AbstractMediaPlayer) view).clearCustomView();
            }
            addView(videoView.getVideoView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The control view takes the provider and article of whichever manager was set last.
            controlView = new UgcVideoFgControlView(getContext(), videoManager.getVideoProvider());
            controlView.setArticle(videoManager.getArticle());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            videoView.addCustomView(CustomLayer.Foreground, controlView, lp);
            // The player switches to full screen only when it is not already in that state.
            if (videoView.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class) != PlayerExtendStateData.DisplayStatus.FullScreen) {
                videoView.getStateManager().switchState(PlayerExtendStateData.DisplayStatus.class, PlayerExtendStateData.DisplayStatus.FullScreen);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Returning the detector's result lets onDown's true reach the framework, which keeps
            // later events of the gesture coming here.
            return gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onUnBindPlayer(VideoView videoView) {
            // Unbinding drops the player view and overlay together; the next single tap then sees
            // zero children and calls startPlayback.
            removeAllViews();
        }

        @Override
        public void removeVideoView() {
            removeAllViews();
        }

        public void setVideoManager(ChannelVideoManager videoManager) {
            this.videoManager = videoManager;
        }

        @Override
        public void reportScrollViewId(int viewId) {

        }

        @Override
        public int getVideoViewBottom() {
            return 0;
        }
    }

    /**
     * Intent extra key for the article serialized as a JSON string; launchActivity writes it and
     * initArticle reads it.
     */
    private static final String EXTRA_ARTICLE = "article";

    private ChannelVideoManager videoManager;
    private Article article;
    /**
     * Non-null only while registered, so repeated unregister calls do nothing.
     */
    private FinisReceiver finishReceiver;
    private VideoAnchor videoAnchor;

    /**
     * Builds a fresh manager on every call, so a tap after the player view was removed starts over
     * rather than resuming. After play, the view is unmuted only when both provider and view
     * exist.
     */
    private void startPlayback() {
        videoManager = new ChannelVideoManager();
        videoAnchor.setVideoManager(videoManager);

        videoManager.play(this, videoAnchor, article, false,
                VideoSource.BizType.BIZ_TYPE_UGC_SHORT_VIDEO);
        if (videoManager.getVideoProvider() != null
                && videoManager.getVideoProvider().getVideoView() != null) {
            videoManager.getVideoProvider().getVideoView().setMuted(false);
        }
    }

    /**
     * 初始化数据
     *
     * @return 成功/失败
     */
    private boolean initArticle() {
        // Stays false when parsing throws, which makes onCreate finish the activity.
        boolean result = false;

        String articleJson = getIntent().getStringExtra(EXTRA_ARTICLE);
        try {
            JSONObject dataJson = new JSONObject(articleJson);
            ArticleItem articleItem = new ArticleItem();
            articleItem.parseFrom(dataJson);
            //清空作者及展示信息字段
            articleItem.authorInfo = null;
            articleItem.wmAuthors = null;
            articleItem.display_info = null;
            //状态文案取自 ugc_video_state_message，写入 op_mark
            articleItem.op_mark = dataJson.optString("ugc_video_state_message");

            article = new Article(articleItem);
            result = true;
        } catch (JSONException e) {
            // Parse failures are reported with the raw JSON string as the call argument, and false
            // is returned.
            UgcFireTrace.error(
                    TOCTrackerMsgBean.builder()
                            .setInvokeInfo("UgcPlayerActivity", "initData")
                            .addInvokeArgs("article", articleJson)
                            .setMsg(e.getLocalizedMessage())
                            .build());
        }

        return result;
    }

    public static final void play(final Context context, final JSONObject articleJson) {

        // A null context, null JSON or a JSON object with no keys fails the assertion and launches
        // nothing.
        if (context == null || articleJson == null || articleJson.length() <= 0) {
            AssertUtil.mustOk(false);
            return;
        }

        // The activity is started on the main thread; from other threads the launch is posted
        // through ThreadManager with the same arguments.
        if (ThreadManager.isMainThread()) {
            launchActivity(context, articleJson);
        } else {
            ThreadManager.post(2, new Runnable() {

                @Override
                public void run() {
                    launchActivity(context, articleJson);
                }
            });
        }
    }

    /**
     * Wraps a bare video URL into a minimal Article with one Video and hands its serialized form
     * to play. For example, params {"url": "u"} give an article whose videos list holds one entry
     * with url "u".
     */
    public static final void playCommon(final Context context, JSONObject params) {
        String url = params == null ? null : params.optString("url");
        // A null params object or an empty url asserts, logs the params text and returns without
        // launching.
        if (StringUtil.isEmpty(url)) {
            String errorMsg = "url is empty >>>> " + (params == null ? "" : params.toString());
            AssertUtil.fail("UgcPlayerActivity playCommon " + errorMsg);
            STFeedsTraceUtils.error("UgcPlayerActivity", "playCommon " + errorMsg);
            return;
        }

        ArticleItem articleItem = new ArticleItem();
        articleItem.videos = new ArrayList<Video>();

        Video video = new Video();
        video.url = url;

        articleItem.videos.add(video);
        AbstractCardData<ArticleItem> article = new Article(articleItem);
        try {
            // Exceptions from serializeTo are logged and asserted, so play is never reached for
            // that article.
            play(context, article.serializeTo());
        } catch (Exception ex) {
            STFeedsTraceUtils.error("UgcPlayerActivity", "playCommon " + ex.getLocalizedMessage());
            AssertUtil.fail(ex);
        }
    }

    /**
     * Every other registered player instance releases its player and finishes on this action,
     * leaving one UGC player open.
     */
    private void sendFinishOtherPlayersBroadcast() {
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("action_finish_other_ugc_player"));
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(R.anim.anim_none, R.anim.alpha_out);

        //显示音频浮动按钮
        Services.get(IAudioFloatingService.class).show();
    }

    private static final void launchActivity(Context context, JSONObject articleJson) {

        Intent intent = new Intent(context, UgcPlayerActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory("com.alibaba.android.category.XUEXI");
        // The article travels as a JSON string, which initArticle parses back.
        intent.putExtra(EXTRA_ARTICLE, articleJson.toString());
        context.startActivity(intent);
    }

    private void registerFinishReceiver() {

        // The guard keeps the receiver from being registered twice.
        if (finishReceiver == null) {
            finishReceiver = new FinisReceiver();
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(finishReceiver, new IntentFilter(
                            "action_finish_other_ugc_player"));
        }
    }

    /**
     * Destroys the manager, then unregisters the receiver. Both steps null their fields, so calls
     * from onBackPressed, onDestroy and the receiver can repeat without effect.
     */
    private void releasePlayer() {

        destroyVideoManager();
        unregisterFinishReceiver();
    }

    private void destroyVideoManager() {

        if (videoManager != null) {
            videoManager.destroy();
            videoManager = null;
        }

        // Clearing the anchor makes the gesture handlers' null checks return early after release.
        videoAnchor = null;
    }

    private void unregisterFinishReceiver() {

        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Release runs after super; onDestroy later calls releasePlayer again and finds nothing
        // left.
        releasePlayer();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        releasePlayer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The enter transition is set before super.onCreate.
        overridePendingTransition(R.anim.alpha_in, R.anim.anim_none);

        super.onCreate(savedInstanceState);

        //隐藏音频浮动按钮
        Services.get(IAudioFloatingService.class).hide();

        setContentView(R.layout.activity_ugc_player_layout);
        setImmersiveStatusBarBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));

        // Without a parsed article there is nothing to play, so the activity finishes before any
        // player or receiver exists.
        if (!initArticle()) {
            finish();
            return;
        }

        // Sent before this instance registers its own receiver at the end of onCreate, so the
        // broadcast closes only older players and not this one.
        sendFinishOtherPlayersBroadcast();

        videoAnchor = new VideoAnchor(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // With no connection a double tap only shows a toast, and no like is triggered.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
                    return true;
                }

                // The control view exists only after a player was bound, so a double tap before
                // that does nothing.
                if (videoAnchor != null && videoAnchor.controlView != null) {
                    videoAnchor.controlView.triggerLike(videoAnchor, new Point((int) e.getX(), (int) e.getY()));
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // After releasePlayer both fields are null, so late taps are ignored.
                if (videoManager == null || videoAnchor == null) {
                    return true;
                }

                // When isPrePlaying is true the control view is dimmed and playback paused. When
                // playback has completed it replays. Otherwise it resumes the bound player, or
                // calls startPlayback if the anchor has no child, as after onUnBindPlayer emptied
                // it.
                if (videoManager.isPrePlaying()) {
                    videoAnchor.controlView.lightView(false);

                    videoManager.pause();
                } else if (videoManager.hasCompleted()) {
                    videoManager.replay();
                } else {
                    if (videoAnchor.getChildCount() > 0) {
                        videoManager.start();
                    } else {
                        startPlayback();
                    }
                }

                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what lets GestureDetector go on to report single
                // and double taps.
                return true;
            }

            // Long presses are consumed with no action.
            @Override
            public void onLongPress(MotionEvent e) {
            }
        });
        //视频锚点铺满视频容器
        ((FrameLayout) findViewById(R.id.video_container)).addView(videoAnchor, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The back icon is tinted at runtime. Its throttled click goes through onBackPressed, so
        // it releases the player the same way as the hardware back key.
        ImageView backBtn = findViewById(R.id.back_btn);
        backBtn.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.st_web_container_back, ResHelper.getColor(R.color.common_default_white_color)));
        backBtn.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                onBackPressed();
            }
        });

        // Playback and receiver registration come last, after the anchor is in the layout and the
        // finish broadcast has been sent.
        startPlayback();
        registerFinishReceiver();
    }

    /**
     * Handles the finish action sent by newer player instances; on receipt it releases the player
     * and closes this screen.
     */
    public class FinisReceiver extends BroadcastReceiver {

        /**
         * The private constructor leaves registerFinishReceiver as the place that creates it.
         */
        private FinisReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            releasePlayer();

            finish();
        }
    }
}
