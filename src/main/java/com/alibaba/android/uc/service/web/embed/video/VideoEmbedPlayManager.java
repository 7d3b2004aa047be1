/*
 * Coordinates auto-play of videos embedded in web pages, across a stack of WebViews. init pushes a
 * WebView and a matching idle-scroll listener onto two parallel stacks; when scrolling settles,
 * that listener asks VideoAutoPlayManager to check and play. checkAndPlay debounces through one
 * shared AutoPlayTask posted 50 ms later on the WebView. destroy removes the WebView and its
 * listener at the same index, re-checks the WebView now on top, and cancels the pending task once
 * no WebView remains. Mute state, current-element recording and stopping are passed straight to
 * other managers.
 */
package com.alibaba.android.uc.service.web.embed.video;

import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.service.video.autoplay.VideoAutoPlayManager;
import com.alibaba.android.uc.service.video.mute.VideoMutePlayManagerImpl;
import com.alibaba.android.uc.service.web.adapter.OnWebScrollListener;
import com.alibaba.android.uc.service.web.adapter.WebScrollListenerManager;
import com.uc.webview.export.WebView;

import java.util.Stack;

/**
 * @Description 页面内嵌视频播放管理类
 */
public class VideoEmbedPlayManager {
    /**
     * A single Runnable reused for every post; its webView field is the target, rewritten by
     * checkAndPlay and cleared by destroy.
     */
    public static class AutoPlayTask implements Runnable {
        private WebView webView;

        private AutoPlayTask() {
        }

        @Override
        public void run() {
            // destroy nulls the field, so a run that still fires afterwards does nothing.
            if (webView != null) {
                VideoAutoPlayManager.getInstance().checkAndPlay(webView);
            }
        }
    }

    /**
     * The two stacks are parallel: the listener at index i was registered for the WebView at index
     * i, so both must always be pushed and removed together.
     */
    private Stack<WebView>            embedWebViews  = new Stack<>();
    private Stack<OnWebScrollListener> scrollListeners = new Stack<>();
    private AutoPlayTask autoPlayTask = new AutoPlayTask();

    private VideoEmbedPlayManager() {
    }

    /**
     * checkAndPlay and init both return at once when the config helper reports the value 2.
     */
    private boolean isAutoPlayEnabled() {
        return STFeedsConfigHelper.instance().autoEmbedPlayEnable() == 2;
    }

    public static VideoEmbedPlayManager getInstance() {
        return SingletonHolder.instance;
    }

    public void checkAndPlay(WebView webView) {
        if (isAutoPlayEnabled()) {
            return;
        }
        autoPlayTask.webView = webView;
        // Removing and then reposting the same task collapses calls made within 50 ms into one run
        // against the latest WebView.
        autoPlayTask.webView.removeCallbacks(autoPlayTask);
        autoPlayTask.webView.postDelayed(autoPlayTask, 50);
    }

    public void destroy(WebView webView) {
        if (!embedWebViews.empty()) {
            if (embedWebViews.contains(webView)) {
                int index = embedWebViews.indexOf(webView);
                // Stack.remove(int) removes by position and returns the listener paired with this
                // WebView, so that listener can be unregistered.
                WebScrollListenerManager.getInstance().unRegister(webView, scrollListeners.remove(index));
                embedWebViews.remove(index);

                if (!embedWebViews.empty()) {
                    // After a WebView leaves, the most recently initialised one that remains gets
                    // a fresh auto-play check.
                    VideoAutoPlayManager.getInstance().checkAndPlay(embedWebViews.peek());
                }
            }
        }

        // This runs even when the WebView was not tracked; once the stack is empty, no posted
        // check should fire.
        if (embedWebViews.isEmpty() && autoPlayTask.webView != null) {
            autoPlayTask.webView.removeCallbacks(autoPlayTask);
            autoPlayTask.webView = null;
        }
    }

    public void init(WebView webView) {
        if (isAutoPlayEnabled()) {
            return;
        }
        if (webView != null) {
            // A repeated init for the same WebView is ignored, so each WebView keeps exactly one
            // listener.
            if (!embedWebViews.contains(webView)) {
                embedWebViews.push(webView);
                scrollListeners.push(new OnWebScrollListener() {
                    @Override
                    public void onScrollStateChangedToIdle(WebView webview) {
                        VideoAutoPlayManager.getInstance().checkAndPlay(webview);
                    }
                });

                WebScrollListenerManager.getInstance().register(webView, scrollListeners.peek());
            }
        }
    }

    /**
     * 获取静音状态
     */
    public boolean isMute() {
        return VideoMutePlayManagerImpl.getInstance().isMute();
    }

    /**
     * 记录当前活跃的视频切片元素
     */
    public void recordCurrentPlaying(String elementId, VideoEmbedWidget widget, boolean isPlaying) {
        VideoAutoPlayManager.getInstance().recordCurPlayingElement(elementId, widget, isPlaying);
    }

    /**
     * 停止当前正在播放的媒体
     */
    public void stopPlaying(String elementId) {
        VideoAutoPlayManager.getInstance().stopCurPlayingElement(elementId);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static final class SingletonHolder {
        private static final VideoEmbedPlayManager instance = new VideoEmbedPlayManager();
    }
}
