/*
 * Hosts an embedded video inside a WebView page. onGetView lazily builds a widget (mall, floating
 * or plain, chosen from the embed parameters) and registers the WebView with
 * VideoEmbedPlayManager. onAttachedToWebView then fills the widget from a VideoConfig, may request
 * auto-play, and for article videos tells the page that a mix video was mounted. For floating
 * widgets, a fullscreen listener saves the page scroll position on entering fullscreen and
 * restores it on exit. Visibility changes go to the widget, and onDestroy releases the manager
 * entry before the widget.
 */
package com.alibaba.android.uc.service.web.embed.video;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.alibaba.android.uc.service.web.embed.AbsWebEmbedView;
import com.alibaba.android.uc.service.web.embed.util.EmbedVideoConfig;
import com.alibaba.android.uc.service.web.embed.video.embedviewentiy.ArticleVideoInfo;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.WebViewToEmbedViewCallBack;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedViewContainer;

import org.json.JSONObject;

/**
 * @Description 网页内嵌视频视图
 */
public class VideoEmbedView extends AbsWebEmbedView {

    /**
     * Created only in onGetView; the lifecycle methods skip their work while it is still null.
     */
    private VideoEmbedWidget widget;
    /**
     * Stays null when the three-argument constructor is used, and is handed to whichever widget is
     * created.
     */
    private WebViewToEmbedViewCallBack callBack;

    private IVideoScreenChangeListener screenChangeListener;

    public VideoEmbedView(WebView webView, EmbedViewConfig embedViewConfig, IEmbedViewContainer container) {
        super(webView, embedViewConfig, container);
    }

    public VideoEmbedView(WebView webView, EmbedViewConfig embedViewConfig, IEmbedViewContainer container,
                          WebViewToEmbedViewCallBack callBack) {
        super(webView, embedViewConfig, container);
        this.callBack = callBack;
    }

    /**
     * The mall type wins regardless of enable_float; otherwise enable_float "1" selects the
     * floating widget with a screen listener, and anything else selects the plain widget.
     */
    private VideoEmbedWidget createWidget(Context context) {
        if (getVideoType() == VideoEmbedType.VIDEO_TYPE_MALL) {
            return new MallVideoEmbedWidget(context, callBack);
        }
        return isFloatEnabled() ?
                new SuspendVideoEmbedWidget(context, mEmbedViewConfig, callBack, getScreenChangeListener()) :
                new VideoEmbedWidget(context, callBack);
    }

    private boolean isFloatEnabled() {
        if (mEmbedViewConfig == null || mEmbedViewConfig.mObjectParam == null) {
            return false;
        }
        // A missing enable_float key counts as "0", so floating stays off.
        return "1".equals(VideoConfig.getStrFromMap(mEmbedViewConfig.mObjectParam, "enable_float", "0"));
    }

    private IVideoScreenChangeListener getScreenChangeListener() {
        // Created once and reused, so every floating widget from this view reports to the same
        // listener.
        if (screenChangeListener == null) {
            screenChangeListener = new IVideoScreenChangeListener() {
                @Override
                public void onScreenChange(boolean isFullScreen) {
                    handleScreenChange(isFullScreen);
                }
            };
        }
        return screenChangeListener;
    }

    private int getVideoType() {
        if (mEmbedViewConfig == null || mEmbedViewConfig.mObjectParam == null) {
            VideoFireTrace.info(TOCTrackerMsgBean.builder().setBizType("VideoEmbedView")
                    .setMsg("getVideoEmbedType videoType=VideoEmbedType.VIDEO_TYPE_NORMAL").build());
            return VideoEmbedType.VIDEO_TYPE_NORMAL;
        }
        // A missing video_business_type counts as "0" and maps to the normal type.
        String videoType = VideoConfig.getStrFromMap(mEmbedViewConfig.mObjectParam, "video_business_type", "0");
        VideoFireTrace.info(TOCTrackerMsgBean.builder().setBizType("VideoEmbedView")
                .setInvokeInfo("getVideoEmbedType videoType=", videoType).build());
        return VideoEmbedUtil.getVideoEmbedType(videoType);
    }

    /**
     * Page scroll position captured on entering fullscreen; 0 means there is nothing to restore.
     */
    int scrollOffset = 0;

    private void handleScreenChange(boolean isFullScreen) {
        try {
            if (mWebView == null) {
                return;
            }
            if (!EmbedVideoConfig.getEmbedVideoConfig().isEnableRecordFullScreenPoint()) {
                return;
            }
            if (isFullScreen) {
                // The result arrives asynchronously as a number string, for example "350.5", which
                // is parsed and truncated to 350; if exit comes before the callback, scrollOffset
                // is still 0 and nothing is restored.
                mWebView.evaluateJavascript("document.documentElement.scrollTop;", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        scrollOffset = (int) Double.parseDouble(value);
                    }
                });
            } else {
                // Resetting to 0 after restoring keeps a second exit event from scrolling the page
                // again.
                if (scrollOffset > 0) {
                    VideoFireTrace.info(TOCTrackerMsgBean.builder().setBizType("VideoEmbedView")
                            .setInvokeInfo("exit full screen, webView will scroll to  " + scrollOffset).build());
                    mWebView.evaluateJavascript("document.documentElement.scrollTop=" + scrollOffset, null);
                    scrollOffset = 0;
                }
            }
        } catch (Throwable throwable) {
            // Also catches parse failures from the JavaScript result, so a screen change never
            // throws out of the listener.
            AssertUtil.fail(throwable);
            VideoFireTrace.info(TOCTrackerMsgBean.builder().setBizType("VideoEmbedView")
                    .setInvokeInfo("sendScreenChangeEvent error=", throwable.toString()).build());
        }
    }

    /**
     * 处理融合视频mount情况
     *
     * @param videoData String 视频自定义数据
     */
    public void handleSegmentMixVideoMount(String videoData) {
        try {
            ArticleVideoInfo videoInfo = GsonUtil.parse(videoData, ArticleVideoInfo.class);
            // Unparsable data or a missing video object is logged, and no event is sent.
            if (videoInfo == null || videoInfo.video == null) {
                VideoFireTrace.info(TOCTrackerMsgBean.builder().setBizType("VideoEmbedView")
                        .setMsg("handleSegmentMixVideoMount videoInfo is null").build());
                return;
            }

            LightAppRuntimeReverseInterface lightAppRuntimeReverseInterface = LightAppRuntimeReverseInterface.getInterfaceImpl();
            JSONObject dispatchObj = new JSONObject();
            dispatchObj.put("ums_id", videoInfo.video.umsId);
            if (lightAppRuntimeReverseInterface == null) {
                VideoFireTrace.info(TOCTrackerMsgBean.builder().setBizType("VideoEmbedView")
                        .setMsg("handleSegmentMixVideoMount lightAppRuntimeReverseInterface is null").build());
                return;
            }

            // Sends the video's ums_id to the page as the mix_video_mount event.
            lightAppRuntimeReverseInterface.dispatchEvent(mWebView, "mix_video_mount", dispatchObj);

        } catch (Throwable throwable) {
            AssertUtil.fail(throwable);
            VideoFireTrace.info(TOCTrackerMsgBean.builder().setBizType("VideoEmbedView")
                    .setInvokeInfo("handleSegmentMixVideoMount error=",
                            throwable.toString()).build());
        }
    }

    @Override
    public void onAttachedToWebView() {
        if (widget == null) {
            return;
        }
        // The config is built from the current page URL together with the embed parameters.
        VideoConfig config = VideoConfig.buildEmbedViewConfig(mWebView.getUrl(), mEmbedViewConfig);
        widget.inflateContent(config);
        // Only the literal "1" requests auto-play, and that request is still subject to the
        // manager's gating and 50 ms debounce.
        if ("1".equals(config.autoPlay)) {
            VideoEmbedPlayManager.getInstance().checkAndPlay(mWebView);
        }

        if (config.isArticleVideoType()) {
            handleSegmentMixVideoMount(config.articleVideoInfo);
        }
    }

    @Override
    protected void onChangeToInvisible() {
        if (widget != null) {
            widget.changeToInvisible();
        }
    }

    @Override
    protected void onChangeToVisible() {
        if (widget != null) {
            widget.changeToVisible();
        }
    }

    @Override
    public void onDestroy() {
        // The manager entry is released first, so its scroll listener is unregistered and any
        // pending check is cleared before the widget is destroyed.
        VideoEmbedPlayManager.getInstance().destroy(mWebView);
        super.onDestroy();

        if (widget != null) {
            widget.destroy();
        }
    }

    @Override
    public View onGetView(Context context) {
        // Later calls return the same widget, and init runs only on first creation; init also
        // ignores a WebView it already tracks.
        if (widget == null) {
            widget = createWidget(context);
            VideoEmbedPlayManager.getInstance().init(mWebView);
            return widget;
        }
        return widget;
    }
}
