/*
 * Shows a light-app web page on top of a live video player and wires the two together. onCreate
 * takes the URL from the intent data, loads it through a RuntimeEntry and wraps the page view in a
 * DWPenetrateFrameLayout added over rootLayout. It also registers the activity as the
 * LivePlayerHandler, so openLiveStream and the playback calls come in through that interface.
 * openLiveStream builds the TaoLiveVideoView at index 0, behind the web layer, together with its
 * poster, play button and PlayerController. Player events are sent back to the page as JavaScript
 * calls, and lifecycle callbacks are forwarded to the runtime entry. Fullscreen moves the video
 * view between rootLayout and the window decor view.
 */
package com.alibaba.android.dingtalk.live.ui.largelive;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.ActivityUtils;
import unnamed.ColorResolver;
import unnamed.IconFontDrawable;
import unnamed.LiveLogger;
import unnamed.LivePlayerHandler;
import unnamed.LivePlayerHandlerRegistry;
import unnamed.LiveStatistics;
import unnamed.PlayerConfig;
import unnamed.PlayerController;
import unnamed.PlayerLoader;
import unnamed.PlayerLogAdapter;
import unnamed.R;
import unnamed.RuntimeEntry;
import unnamed.StringUtils;

public class LargeLiveActivity extends DingtalkBaseActivity implements View.OnClickListener, LivePlayerHandler, TaoLiveVideoView.a_2, TaoLiveVideoView.b, PlayerLogAdapter, PlayerController.Callback,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {
    private DWPenetrateFrameLayout penetrateLayout;
    ViewGroup rootLayout;
    TaoLiveVideoView videoView;
    PlayerController playerController;
    RelativeLayout.LayoutParams videoLayoutParams;
    ImageView posterView;
    ProgressBar progressBar;
    IconFontTextView playButton;
    /**
     * Set from openLiveStream's visitAuth argument. When true, tapping the play button reloads the
     * page instead of playing.
     */
    boolean visitAuthRequired;
    private IShareManager shareManager;
    private ViewGroup decorView;

    private RuntimeEntry runtimeEntry;
    WebView webView;

    String liveUrl;

    /**
     * Holds what videoView.d() returned in onPause. onResume calls videoView.a() only when this is
     * true.
     */
    private boolean resumePlayback;
    /**
     * True from a completed enterFullscreen until exitFullscreen moves the view back.
     * stopPlayback, releasePlayer and onBackPressed all read it.
     */
    private boolean fullscreen;
    /**
     * Zero means the time has not been recorded yet. Each timestamp is set once, and their
     * difference is committed as the page load time.
     */
    long pageStartTime;
    long pageFinishTime;
    /**
     * Status bar color saved by enterFullscreen and restored by exitFullscreen.
     */
    private int savedStatusBarColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured here so enterFullscreen can use the decor view as the parent of the full-window
        // video.
        decorView = (ViewGroup) getWindow().getDecorView();

        setContentView(R.layout.activity_live_large);

        LiveStatistics.init();
        // Publishes this activity as the registry's player handler. onDestroy sets it back to
        // null.
        LivePlayerHandlerRegistry.getInstance().handler = this;
        rootLayout = (ViewGroup) this.findViewById(R.id.root);
        final Intent intent = getIntent();
        String scheme = null;
        if (intent != null) {
            scheme = intent.getDataString();
        }


        // With no URL the activity finishes. The else branch skips all setup, so no runtime entry
        // or player is ever created.
        if (TextUtils.isEmpty(scheme)) {
            LiveLogger.log("live", null, "Finish when get intent data is empty");
            finish();
        } else {
            liveUrl = scheme;
            // RuntimeEntry.of can yield null, and in that case the activity finishes instead of
            // adding a page.
            runtimeEntry = RuntimeEntry.of(LightAppRuntimeReverseInterface.getInterfaceImpl().createRuntimeEntry(this));
            if (runtimeEntry == null) {
                LiveLogger.log("live", null, "Finish when get runtime entry is null");
                finish();
            } else {
                runtimeEntry.setClient(new RuntimeEntry.Client() {
                    @Override
                    public void onPageStart(String url) {
                    }

                    @Override
                    public boolean shouldOverrideUrl(final String url) {
                        return false;
                    }

                    @Override
                    public void onWebViewCreated(WebView webView, String loadedURL) {

                        // Web callbacks can arrive after the activity is gone. Each callback
                        // checks validity first so it never touches a dead activity.
                        if (!ActivityUtils.isActivityValid(LargeLiveActivity.this)) {
                            return;
                        }

                        if (webView == null) {
                            return;
                        }


                        // Only the first created web view sets the start time, so repeated calls
                        // keep the earliest value.
                        if (pageStartTime == 0) {
                            pageStartTime = System.currentTimeMillis();
                        }

                        LargeLiveActivity.this.webView = webView;
                        // Both the color and the background alpha are cleared so the video behind
                        // shows through. DWPenetrateFrameLayout then reads these transparent
                        // pixels to decide where touches go.
                        LargeLiveActivity.this.webView.setBackgroundColor(Color.TRANSPARENT);
                        LargeLiveActivity.this.webView.getBackground().setAlpha(0);

                        LargeLiveActivity.this.webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                if (!ActivityUtils.isActivityValid(LargeLiveActivity.this)) {
                                    return;
                                }

                                if (view == null) {
                                    return;
                                }

                                // The load time is committed once. For example, a start of 1000 ms
                                // and a finish of 1800 ms report 800. Later page loads are not
                                // measured.
                                if (pageFinishTime == 0) {
                                    pageFinishTime = System.currentTimeMillis();

                                    long duration = pageFinishTime - pageStartTime;
                                    LiveStatistics.commitPageLoadTime(liveUrl, duration);
                                }

                                if (LargeLiveActivity.this.webView != null) {
                                    // A fresh chrome client is installed on each page finish. It
                                    // keeps the action bar title in step with later title changes.
                                    LargeLiveActivity.this.webView.setWebChromeClient(new WebChromeClient() {
                                        @Override
                                        public void onReceivedTitle(WebView view, String title) {
                                            if (!ActivityUtils.isActivityValid(LargeLiveActivity.this)) {
                                                return;
                                            }

                                            if (view == null) {
                                                return;
                                            }

                                            if (mActionBar != null && LargeLiveActivity.this.webView != null) {
                                                String newTitle = LargeLiveActivity.this.webView.getTitle();
                                                if (!TextUtils.isEmpty(newTitle)) {
                                                    mActionBar.setTitle(newTitle);
                                                }
                                            }
                                        }
                                    });
                                }


                                // Sets the title right away, because onReceivedTitle may already
                                // have fired before the chrome client existed.
                                if (mActionBar != null && LargeLiveActivity.this.webView != null) {
                                    String title = LargeLiveActivity.this.webView.getTitle();
                                    if (!TextUtils.isEmpty(title)) {
                                        mActionBar.setTitle(title);
                                    }
                                }
                            }

                            @Override
                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                if (!ActivityUtils.isActivityValid(LargeLiveActivity.this)) {
                                    return;
                                }

                                if (view == null) {
                                    return;
                                }

                                // Every load error is reported, not only the first one.
                                LiveStatistics.commitPageLoadError(liveUrl, description, failingUrl);
                            }


                        });
                    }
                });
                runtimeEntry.loadUrl(liveUrl);
                runtimeEntry.handleCreate();

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                final View view = runtimeEntry.getView();
                view.setBackgroundColor(Color.TRANSPARENT);
                view.getBackground().setAlpha(0);
                // The page view goes inside the penetrate layout, so touches on its transparent
                // pixels are not intercepted by the layout. The layout is added last, which keeps
                // it above the video inserted at index 0.
                penetrateLayout = new DWPenetrateFrameLayout(this);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                penetrateLayout.addView(view, params1);
                rootLayout.addView(penetrateLayout, params);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts only if resumePlayback was recorded as true in onPause.
        if (videoView != null && resumePlayback) {
            videoView.a();
        }

        if (runtimeEntry != null) {
            runtimeEntry.handleResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (runtimeEntry != null) {
            runtimeEntry.handleStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (runtimeEntry != null) {
            runtimeEntry.handleStop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (videoView != null) {
            // The flag is read before videoView.b() runs.
            resumePlayback = videoView.d();
            videoView.b();
        }
        if (runtimeEntry != null) {
            runtimeEntry.handlePause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clients are detached before handleDestroy so late page callbacks stop reaching this
        // activity. The player is then released and the registry entry cleared.
        if (webView != null) {
            webView.setWebChromeClient(null);
        }

        if (runtimeEntry != null) {
            runtimeEntry.setClient(null);
            runtimeEntry.handleDestroy();
        }

        releasePlayer();
        LivePlayerHandlerRegistry.getInstance().handler = null;
    }


    @Override
    public final void openLiveStream(final String liveUrl, final int playerType, final int width, final int height,
                                     int landscape, final int visitAuth, final String poster, final int playerContentMode,
                                     final com.alibaba.wukong.Callback<Void> callback) {

        // The player is set up only once PlayerLoader.load reports success. The callback passed in
        // is answered from inside that success path.
        PlayerLoader.load(this, new PlayerLoader.Callback() {
            @Override
            public void onSuccess(Object data) {
                // When a video view already exists it is reused, with only the path changed.
                // Width, height, poster, visitAuth, player type and content mode are ignored on
                // this path.
                if (videoView != null) {
                    videoView.c();
                    videoView.setVideoPath(liveUrl);

                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                    return;
                }

                // 设置状态
                visitAuthRequired = visitAuth != 0;

                // url为空时回调异常
                if (TextUtils.isEmpty(liveUrl) && callback != null) {
                    callback.onException("url null", "");
                    return;
                }

                int realWidth = width;
                int realHeight = height;

                int screenWidth = ActivityUtils.getScreenWidth(LargeLiveActivity.this);

                // 处理非法宽高问题
                if (realWidth <= 0 || realWidth > screenWidth) {
                    // 宽度非法或超过屏幕宽度，全屏
                    realWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
                }

                // A missing height defaults to 16:9 of the screen width. With 1080 this is 1080 *
                // 9 / 16, which integer division gives as 607.
                if (realHeight <= 0) {
                    realHeight = ActivityUtils.getScreenWidth(LargeLiveActivity.this) * 9 / 16;
                }

                PlayerConfig partnerExtraEntity = new PlayerConfig("dingtalk_lv", "");
                partnerExtraEntity.subBusinessType = "dingtalk_largeLive";

                // Only playerType 1 maps to config value 2. Every other input maps to 0.
                if (playerType == 1) {
                    partnerExtraEntity.playerType = 2;
                } else {
                    partnerExtraEntity.playerType = 0;
                }

                partnerExtraEntity.decoderType = 2;
                partnerExtraEntity.scenarioType = 1;
                // Content modes 2 and 3 map to scale types 1 and 3. Any other value, including 0
                // and 1, maps to 0.
                switch (playerContentMode) {
                    case 2:
                        partnerExtraEntity.scaleType = 1;
                        break;
                    case 3:
                        partnerExtraEntity.scaleType = 3;
                        break;
                    default:
                        partnerExtraEntity.scaleType = 0;
                        break;
                }

                videoView = new TaoLiveVideoView(LargeLiveActivity.this);
                videoView.a(partnerExtraEntity);
                videoView.setLogAdapter(LargeLiveActivity.this);

                // 播放
                videoView.setVideoPath(liveUrl);

                // 设置封面
                if (!TextUtils.isEmpty(poster)) {
                    String posterUrl = poster;
                    // A protocol-relative poster URL such as "//host/img" is given an https:
                    // scheme before loading.
                    if (posterUrl.startsWith("//")) {
                        posterUrl = "https:" + posterUrl;
                    }
                    posterView = new ImageView(LargeLiveActivity.this);
                    FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(posterView, posterUrl, null);
                    // The poster is a child of the video view, so it covers the video until a_
                    // hides it.
                    videoView.addView(posterView, frameLayoutParams);
                }

                // 设置监听
                if (videoView != null) {
                    videoView.a((IMediaPlayer.OnErrorListener) LargeLiveActivity.this);
                    videoView.a((TaoLiveVideoView.b) LargeLiveActivity.this);
                    videoView.a((TaoLiveVideoView.a_2) LargeLiveActivity.this);
                    videoView.a((IMediaPlayer.OnCompletionListener) LargeLiveActivity.this);
                }


                videoLayoutParams = new RelativeLayout.LayoutParams(realWidth, realHeight);
                // Index 0 places the video under the penetrate layout added in onCreate.
                rootLayout.addView(videoView, 0, videoLayoutParams);
                // 添加播放按钮
                LayoutInflater.from(LargeLiveActivity.this).inflate(R.layout.layout_button_play, videoView, true);
                playButton = (IconFontTextView) LargeLiveActivity.this.findViewById(R.id.largelive_play_button);
                progressBar = (ProgressBar) LargeLiveActivity.this.findViewById(R.id.largelive_progress);
                playButton.setOnClickListener(LargeLiveActivity.this);

                // The progress bar stays hidden until startPlayback shows it.
                hideView(progressBar);
                // 设置控制器
                playerController = new PlayerController(LargeLiveActivity.this, videoView);
                playerController.init();
                // Player type 1 hides the play button and starts the controller in state 1. Other
                // types keep the button visible with state 3.
                if (playerType == 1) {
                    hideView(playButton);
                    playerController.setPlayState(1);
                } else {
                    playerController.setPlayState(3);
                }
                // The callback is assigned before refresh, so that refresh already sees it.
                playerController.callback = LargeLiveActivity.this;
                playerController.refresh();

                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }


    @Override
    public final void startPlayback() {
        // The progress bar shown here stays up until a_ or onError hides it.
        showView(videoView);
        hideView(playButton);
        showView(progressBar);
        if (videoView != null) {
            videoView.a();
        }
    }

    @Override
    public final void pausePlayback() {
        if (videoView != null) {
            videoView.b();
        }
    }

    @Override
    public final void stopPlayback() {
        // Fullscreen is left first so the view is back in rootLayout before it is hidden.
        if (fullscreen) {
            exitFullscreen();
        }
        if (videoView != null) {
            videoView.c();
        }
        hideView(videoView);
    }

    @Override
    public final void retryPlayback() {
        startPlayback();
    }

    @Override
    public final void releasePlayer() {
        // Fullscreen is left first. Otherwise the view would still sit in the decor view, where
        // rootLayout.removeView cannot reach it, and the window flags and orientation would not be
        // restored. Every step checks for null and the fields end up null, so a second call, for
        // example from onClick and then onDestroy, does nothing.
        if (fullscreen) {
            exitFullscreen();
        }
        if (videoView != null && rootLayout != null) {
            rootLayout.removeView(videoView);
        }

        if (videoView != null) {
            videoView.b((IMediaPlayer.OnErrorListener) LargeLiveActivity.this);
            videoView.b((TaoLiveVideoView.b) LargeLiveActivity.this);
            videoView.b((TaoLiveVideoView.a_2) LargeLiveActivity.this);
            videoView.b((IMediaPlayer.OnCompletionListener) LargeLiveActivity.this);
        }

        if (playerController != null) {
            playerController.release();
            playerController = null;
        }

        if (videoView != null) {
            videoView.c();
            videoView = null;
        }
    }

    @Override
    public final void markPenetrateDirty() {
        if (penetrateLayout != null) {
            // Marks the penetrate layout's cache as stale so its next ACTION_DOWN rebuilds it.
            penetrateLayout.drawCached = true;
        }
    }

    @Override
    public final boolean enterFullscreen() {
        // Proceeds only when the view is currently in rootLayout, so a repeated call changes
        // nothing. It returns true in every case.
        if (videoView == null || rootLayout == null || decorView == null || videoView.getParent() != rootLayout) {
            return true;
        }

        rootLayout.removeView(videoView);
        // The screen height becomes the width because the orientation is switched to landscape.
        // For example, a 1080x1920 portrait screen gives 1920x1080.
        int width = ActivityUtils.getScreenHeight(this);
        int height = ActivityUtils.getScreenWidth(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        decorView.addView(videoView, 0, layoutParams);
        hideToolbar();
        // Saved before the color is changed so exitFullscreen can restore it.
        savedStatusBarColor = getImmersiveStatusBarPlaceholderColor();
        setImmersiveStatusBarBackgroundColor(Color.TRANSPARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fullscreen = true;
        return true;
    }

    @Override
    public final boolean exitFullscreen() {
        // Proceeds only when the view is in the decor view. The view is put back with the layout
        // params saved by openLiveStream.
        if (videoView == null || rootLayout == null || decorView == null || videoView.getParent() != decorView) {
            return true;
        }

        decorView.removeView(videoView);
        rootLayout.addView(videoView, 0, videoLayoutParams);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showToolbar();
        setImmersiveStatusBarBackgroundColor(savedStatusBarColor);
        fullscreen = false;
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back leaves fullscreen only while a controller exists, and the controller's own
        // fullscreen flag is updated to match. Otherwise back behaves normally.
        if (fullscreen && playerController != null) {
            exitFullscreen();
            playerController.fullscreen = false;
            playerController.updateFullscreenState();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clears keep-screen-on and sends livePlayerEventPause to the page.
     */
    @Override
    public final void a(IMediaPlayer iMediaPlayer) {
        if (videoView != null) {
            videoView.setKeepScreenOn(false);
        }

        evaluateScript("livePlayerEventPause");
    }

    /**
     * Keeps the screen on, hides the poster and the progress bar, refreshes the controller and
     * sends livePlayerEventPlay.
     */
    @Override
    public final void a_(IMediaPlayer iMediaPlayer) {
        if (videoView != null) {
            videoView.setKeepScreenOn(true);
        }
        hideView(posterView);
        hideView(progressBar);
        if (playerController != null) {
            playerController.refresh();
        }

        evaluateScript("livePlayerEventPlay");
    }

    private static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only on a visible, non-null view. posterView is handed to TaoLiveVideoView.a rather
     * than being set to GONE.
     */
    void hideView(View view) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            if (view == posterView) {
                TaoLiveVideoView.a(view);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        // 播放错误，停止播放，显示浮层（播放按钮）
        LiveLogger.log("live", null, StringUtils.concat("Play error, i=", String.valueOf(i), "i1=", String.valueOf(i1)));
        // Shows the play button again so the user can retry, and sends livePlayerEventError to the
        // page.
        showView(playButton);
        hideView(progressBar);
        if (playerController != null) {
            playerController.showError();
        }
        if (videoView != null) {
            videoView.c();
        }
        evaluateScript("livePlayerEventError");
        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // Shows the poster again once the stream ends. onError does not do this.
        showView(posterView);
        if (videoView != null) {
            videoView.setKeepScreenOn(false);
        }
        evaluateScript("livePlayerEventEnded");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String fontIcon = getString(R.string.icon_more);

        // The icon is 24dp square and drawn in the theme text color.
        int iconSize = ActivityUtils.dpToPx(this, 24.0F);
        int iconColor = ColorResolver.getColor(this, R.color.ui_common_theme_text_color);

        IconFontDrawable drawable = new IconFontDrawable(fontIcon, iconColor);
        drawable.height = iconSize;
        drawable.width = iconSize;

        // Item id 1 is the id handled by case 1 in onOptionsItemSelected.
        MenuItem add = menu.add(0, 1, 1, R.string.more);
        add.setIcon(drawable);
        add.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 1: {
                // 弹出分享面板
                if (shareManager == null) {
                    // The share manager is created on the first tap and then reused. It is built
                    // with whatever webView holds at that moment.
                    shareManager = ShareReverseInterface.getInterfaceImpl().newShareManager(this, webView);
                }

                String url = null;
                if (webView != null) {
                    url = webView.getUrl();
                }

                // Falls back to the launch URL when the web view is missing or has no URL.
                if (TextUtils.isEmpty(url)) {
                    url = liveUrl;
                }

                shareManager.share(url, null);
            }
            break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Returns true for every item, including ones not handled here.
        return true;
    }

    private void evaluateScript(String script) {
        if (webView != null) {
            // On API 19 and above evaluateJavascript is tried first, and loadUrl is used if it
            // throws. Older versions go straight to loadUrl. Any remaining error is only logged.
            // Nothing is sent when webView is null.
            String js = StringUtils.concat("javascript:", script);
            try {
                if (android.os.Build.VERSION.SDK_INT >= 19) {
                    try {
                        webView.evaluateJavascript(js, null);
                    } catch (Throwable t) {
                        webView.loadUrl(js);
                    }
                } else {
                    webView.loadUrl(js);
                }
            } catch (Throwable t) {
                LiveLogger.log("live", null, StringUtils.concat("evaluateJavascript failed, error=", t.getMessage()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.largelive_play_button) {
            // 需要访问鉴权时释放播放器并重新加载页面，否则直接尝试播放
            if (visitAuthRequired && webView != null) {
                releasePlayer();
                webView.reload();
            } else {
                startPlayback();
            }
        }
    }

    @Override
    public final void logEvent(String name, String content) {
        // Logs under the "live" tag, the same tag this activity uses for all its own logging.
        LiveLogger.log("live", name, content);
    }
}
