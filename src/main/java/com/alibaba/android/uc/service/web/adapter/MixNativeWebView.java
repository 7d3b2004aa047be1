/*
 * Hosts a light-app web view inside a DetailScrollView that also holds a native list view, and
 * forwards most web calls, lifecycle calls and events straight to the web view. Its own logic is
 * sizing the web view container from the page's reported content height. That height is multiplied
 * by the web view scale, and the container is set to the smaller of it and a baseline height
 * captured from the first layout. The baseline is shared state: reset, disabling native mode and
 * the multi-window handler all restore or rebuild the container from it. savedWebScrollY links
 * scrollToListView and scrollToWebView, so that returning to the web view goes back to where it
 * was left.
 */
package com.alibaba.android.uc.service.web.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.service.web.util.WebControllerAgua;
import com.alibaba.android.uc.service.web.view.DetailScrollView;
import com.alibaba.android.uc.service.web.view.IDetailListView;
import com.alibaba.android.uc.utils.ScreenUtils;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

public class MixNativeWebView implements IWebViewAdapter {

    private LightAppWebView lightAppWebView = null;
    private DetailScrollView scrollView = null;

    private IDetailListView detailListView = null;


    //蜂巢原生列表相关
    private double firstLayoutWebViewHeight = 0;
    //原始内容高度
    private double originalHeight;
    /**
     * Content height after scaling; zero means no height has been reported since construction or
     * reset, which makes the next notification report a delta of zero.
     */
    private double scaledContentHeight = 0;

    /**
     * Web scroll position captured by scrollToListView and restored by the no-argument
     * scrollToWebView.
     */
    private int savedWebScrollY = 0;

    MixNativeWebView(Context context, String containerId) {
        lightAppWebView = new LightAppWebView(context, containerId);
        scrollView = new DetailScrollView(context);
        // The scroll view needs the web view so it can move between it and the list view set later
        // through setDetailListView.
        scrollView.setWebView(lightAppWebView);
    }

    @Override
    public void setObserver(IObserver observer) {
        scrollView.setObserver(observer);
        lightAppWebView.setObserver(observer);
    }

    @Override
    public void setDetailListView(IDetailListView detailListView) {
        this.detailListView = detailListView;
        scrollView.setListView(detailListView);
    }

    @Override
    public WebViewWrapper getProcessor() {
        return lightAppWebView.getProcessor();
    }

    @Override
    public void dispatchEvent(String event, JSONObject data) {
        lightAppWebView.dispatchEvent(event, data);
    }

    @Override
    public boolean getNativeEnablity() {
        return lightAppWebView.getNativeEnablity();
    }

    @Override
    public void setNativeEnablity(boolean enablity) {
        new StringBuilder().append("setNativeEnablity: ").append(enablity);

        lightAppWebView.setNativeEnablity(enablity);
        // Enabling re-fits the container to the last content height, while disabling restores the
        // baseline height (skipped if none was captured yet) and parks the scroll at the web view
        // bottom.
        if (enablity) {
            autoSetWebViewByContentHeight(scaledContentHeight);
        } else {
            if (!NumberUtil.isZero(firstLayoutWebViewHeight)) {
                setWebViewContainerHeight((int) firstLayoutWebViewHeight);
            }
            scrollView.scrollToWebViewBottom();
        }
    }

    @Override
    public String getWebContainerId() {
        return lightAppWebView.getWebContainerId();
    }

    @Override
    public View getWebViewContainer() {
        return scrollView;
    }

    @Override
    public WebView getWebView() {
        return lightAppWebView.getWebView();
    }

    @Override
    public void loadUrl(String url) {
        lightAppWebView.loadUrl(url);
    }

    @Override
    public void reset() {
        lightAppWebView.reset();

        // Clearing this makes the next height notification count as a first report with delta
        // zero.
        scaledContentHeight = 0;
        if (detailListView != null) {
            detailListView.getListViewContainer().setVisibility(View.GONE);
        }
        if (scrollView != null) {
            scrollView.scrollToTop();
        }
        if( scrollView != null && scrollView.getWebView() != null && scrollView.getWebView().getWebViewContainer() != null){
            // Only restores when a baseline was captured, since setting height zero would collapse
            // the container.
            if(firstLayoutWebViewHeight != 0){
                //复原webview高度
                setWebViewContainerHeight((int) firstLayoutWebViewHeight);
            }
        }
    }

    @Override
    public boolean isTopEdge(int y, int num) {
        return lightAppWebView.isTopEdge(y, num);
    }

    @Override
    public boolean isLeftEdge(int y, int num) {
        // Horizontal edge checks never report an edge here.
        return false;
    }

    @Override
    @Deprecated
    public void handlePostJs(String paramJsonString) {
        lightAppWebView.handlePostJs(paramJsonString);
    }

    @Override
    public void handleCreate() {
        lightAppWebView.handleCreate();
    }

    @Override
    public void handleResume() {
        lightAppWebView.handleResume();
    }

    @Override
    public void handleStart() {
        lightAppWebView.handleStart();
    }

    @Override
    public void handleStop() {
        lightAppWebView.handleStop();
    }

    @Override
    public void handlePause() {
        lightAppWebView.handlePause();
    }

    @Override
    public void handleDestroy() {
        lightAppWebView.handleDestroy();
    }

    @Override
    public boolean shouldIgnoreTouchEvent() {
        return lightAppWebView.shouldIgnoreTouchEvent();
    }

    @Override
    public void notifyHtmlContentHeight(double heightPixel) {
        // In landscape, unless the switch allows it, notifications are dropped entirely, so
        // originalHeight and scaledContentHeight keep their previous values.
        if(!WebControllerAgua.enableWebControllerLandscape() && ScreenUtils.isLandscape()){
            return;
        }
        //原始高度
        originalHeight = heightPixel;
        //加上缩放系数，就是页面实际的高度
        new StringBuilder().append("notifyHtmlContentHeight originalHeight ---->: ").append(heightPixel);
        heightPixel = heightPixel * lightAppWebView.getScale();
        double delta = NumberUtil.isZero(this.scaledContentHeight) ? 0 : heightPixel - this.scaledContentHeight;
        scaledContentHeight = heightPixel;
        new StringBuilder().append("notifyHtmlContentHeight: ").append(scaledContentHeight);

        // Example: baseline 1500, previous scaled height 1600, new 1800 gives delta 200; min(1500,
        // 1800) is 1500, so the container does not grow and the full 200 goes to the scroll view.
        // If the container had grown by 200, the remaining delta would be 0.
        int actualDelta = autoSetWebViewByContentHeight(scaledContentHeight);
        if (actualDelta > 0) {
            delta = (int) delta - actualDelta;
        } else {
            delta = (int) delta;
        }
        scrollView.onWebContentHeightExtend((int) delta);
    }

    /**
     * Rebuilds the sizing after leaving multi-window mode from the unscaled height and the current
     * scale. Unlike the first-layout capture, the baseline is always replaced here, using the
     * larger of the container and parent heights. It returns early when the container has no
     * parent.
     */
    public void onMultiWindowMode2Normal() {
        if (lightAppWebView == null || lightAppWebView.getWebViewContainer() == null || lightAppWebView.getWebViewContainer().getParent() == null)
            return;

        double heightPixel = originalHeight * lightAppWebView.getScale();

        ViewGroup parentView = (ViewGroup) lightAppWebView.getWebViewContainer().getParent();
        double parentHeight = parentView.getHeight();
        double currentWebViewHeight = lightAppWebView.getWebViewContainer().getHeight();
        // 当前webview high
        currentWebViewHeight = Math.max(currentWebViewHeight, parentHeight);
        STFeedsTraceUtils.info("Window2Activity",TOCTrackerMsgBean.builder().setBizType("Window2Activity")
                .setMsg("onMultiWindowMode2Normal  - currentWebViewHeight = "+ currentWebViewHeight+" -- parentHeight = "+parentHeight).build());

        firstLayoutWebViewHeight = currentWebViewHeight;
        // Without a reported content height only the baseline is updated.
        if (NumberUtil.isZero(heightPixel)) return;
        int contentViewHeight = (int) Math.min(firstLayoutWebViewHeight, heightPixel);
        STFeedsTraceUtils.info("Window2Activity",TOCTrackerMsgBean.builder().setBizType("Window2Activity")
                .setMsg("最终赋值 -"+ contentViewHeight+ "  - mFirstLayoutWebViewHeight = "+ firstLayoutWebViewHeight+" -- scaledContentHeight = "+heightPixel).build());

        setWebViewContainerHeight(contentViewHeight);
    }

    @Override
    public void scrollToWebView() {
        // Uses the position saved by scrollToListView, with color 0.
        scrollView.scrollToWeb(savedWebScrollY, 0);
    }

    @Override
    public void scrollToWebView(float offsetY,int color) {
        scrollView.scrollToWeb(offsetY,color);
    }

    @Override
    public void scrollToListView() {
        // Captured before the forced scroll so the web view position can be restored later.
        savedWebScrollY = lightAppWebView.customGetWebScrollY();
        scrollView.forceScrollToListView();
    }

    /**
     * Returns how much the container grew, as computed by setWebViewContainerHeight.
     */
    private int autoSetWebViewByContentHeight(double heightPixel) {
        // 当前webview high
        double currentWebViewHeight = lightAppWebView.getWebViewContainer().getHeight();

        // 刷新缓存的值
        if (NumberUtil.isZero(this.firstLayoutWebViewHeight)) {
            // The baseline is taken only while still zero, so later calls keep the first laid-out
            // height.
            this.firstLayoutWebViewHeight = currentWebViewHeight;
        }

        new StringBuilder().append("autosetWebViewByContentHeight: ").append(firstLayoutWebViewHeight).append(", ").append(currentWebViewHeight).append(", ").append(heightPixel);
        // A zero content height leaves the container unchanged and reports no growth.
        if (NumberUtil.isZero(heightPixel)) return 0;

        // 取min值，赋值给webview container
        int contentViewHeight = (int) Math.min(firstLayoutWebViewHeight, heightPixel);

        new StringBuilder().append("height===>").append(contentViewHeight);
        return setWebViewContainerHeight(contentViewHeight);
    }

    /**
     * @return webview实际增加的高度
     */
    private int setWebViewContainerHeight(int height) {
        new StringBuilder().append("setWebViewContainerHeight: ").append(height);

        // Returns new minus old height only when the old layout height is positive; MATCH_PARENT
        // and WRAP_CONTENT are negative, so they report 0. Example: old 800, new 1000 gives 200.
        // The params are reassigned so the view lays out again.
        ViewGroup.LayoutParams layoutParams = scrollView.getWebView().getWebViewContainer().getLayoutParams();
        int dh = layoutParams.height;
        if (dh > 0) {
            dh = height - dh;
        } else {
            dh = 0;
        }
        layoutParams.height = height;
        scrollView.getWebView().getWebViewContainer().setLayoutParams(layoutParams);
        return dh;
    }
}
