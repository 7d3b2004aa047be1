/*
 * Shows a bottom-anchored dialog that lists the cast target devices found on the local network,
 * shows the current network name, and embeds a help page below the list. On creation it sizes the
 * window to the space left under a 16:9 player, binds the views, starts the shared service and the
 * network listener, starts a device search and loads the page. Device and search updates arrive as
 * numbered events through the shared event manager and are pushed into the list adapter. Picking a
 * device closes the dialog and starts the casting activity with the data given to
 * setPlayerDataSource, so that call must come before the first show.
 */
package com.alibaba.android.uc.service.video.controller.multiscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.multiscreen.MultiscreenActivity;
import com.alibaba.android.uc.business.multiscreen.PlayerInfoData;
import com.alibaba.android.uc.service.video.controller.multiscreen.adapter.FullscreenMultiScreenWindowAdapter;
import com.alibaba.android.uc.service.video.proxy.AuthUrlProxy;
import com.alibaba.android.uc.service.video.proxy.LogUploadProxy;
import com.alibaba.android.uc.service.video.proxy.MultiScreenWebViewProxy;
import com.alibaba.android.uc.service.video.util.MultiScreenUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkState;
import com.calteno.open.foundation.utils.net.NetworkStateChangeReceiver;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.system.SystemUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.interfaces.ILogUpload;
import com.calteno.open.video.interfaces.IWebAdapter;
import com.calteno.open.video.multiscreen.FullscreenMultiScreenService;
import com.calteno.open.video.multiscreen.FullscreenMultiscreenEventManager;
import com.calteno.open.video.multiscreen.IMultiScreenEventCallback;
import com.calteno.open.video.multiscreen.MultiScreenLoadingContainer;
import com.calteno.open.video.multiscreen.MultiScreenWebView;
import com.calteno.open.video.multiscreen.track.MultiScreenTrack;
import com.calteno.open.video.multiscreen.util.MultiScreenMonitorHelper;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

import java.util.List;

// 全屏多屏投界面小窗
public class FullscreenMultiScreenWindow extends Dialog implements View.OnClickListener, IMultiScreenEventCallback {

    private static final String TAG = FullscreenMultiScreenWindow.class.getSimpleName();

    /**
     * Delayed task that resizes the page container once loading finishes. It is kept so
     * onDetachedFromWindow can remove it before it reads views that are then released.
     */
    private Runnable pageFinishedTask;

    private LinearLayout rootView;
    private NestedScrollView scrollView;
    private TextView titleView;
    private TextView wifiNameView;
    private IconFontTextView closeButton;
    private RecyclerView deviceRecyclerView;
    private TextView guideTitleView;
    private FullscreenMultiScreenWindowAdapter deviceAdapter;
    private MultiScreenWebView webView;
    private FrameLayout webContainer;
    /**
     * Last vertical offset reported by the scroll view. show() uses it to scroll back to the top
     * when the dialog was closed while scrolled.
     */
    private int scrollY;
    private MultiScreenLoadingContainer loadingContainer;

    private VideoSource videoSource;
    /**
     * Context passed to the constructor, as opposed to the themed one from getContext(). It is
     * used for the Activity check, the screen metrics and the network-name lookups.
     */
    private Context context;
    private Article article;
    private PlayerInfoData playerInfo;

    private IWebAdapter webAdapter;

    private OnEnterMultiScreenListener enterListener;

    private boolean defaultEnabled = true;

    /**
     * Reacts to any connectivity change. notifyMultiScreenNetWorkChanged does nothing while the
     * dialog is hidden.
     */
    private NetworkStateChangeReceiver.INetworkStateChangedListener networkStateChangedListener = new NetworkStateChangeReceiver.INetworkStateChangedListener() {
        @Override
        public void onStateChanged(NetworkState state) {
            notifyMultiScreenNetWorkChanged();
        }
    };

    public FullscreenMultiScreenWindow(Context context) {
        super(context, R.style.multiScreenDialog);
        AssertUtil.mustNotNull(context);
        this.context = context;

        // Only an Activity context gets a web adapter. Otherwise webAdapter stays null, and
        // bindViews passes null into the web view wrapper.
        if (context instanceof Activity) {
            webAdapter = new MultiScreenWebViewProxy((Activity) context);
        }
        Logger.d(TAG, "MultiScreenWindow");
    }

    /**
     * Adds the loading overlay into the page container. The delayed page-finished task later hides
     * it with GONE rather than removing it.
     */
    private void showLoadingContainer() {
        if (webContainer == null || loadingContainer == null) {
            return;
        }
        loadingContainer.setVisibility(View.VISIBLE);
        webContainer.addView(loadingContainer);
    }

    private void loadFaqPage() {
        if (webView == null || context == null) {
            return;
        }

        // Starts at wrap-content height. It moves the web view container into this dialog's page
        // container after detaching it from any earlier parent, because addView throws for a child
        // that already has one.
        final View webViewContainer = webView.getWebViewContainer();
        webViewContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        if (webContainer != null) {
            ViewUtils.removeViewFromParent(webViewContainer);
            webContainer.addView(webViewContainer);
        }

        webView.setWebClient(new IWebAdapter.WebClient() {
            @Override
            public void onPageStart(String url) {
                Logger.d(TAG, "onPageStarted: " + url);
            }

            @Override
            public void onPageFinished(final String url) {
                // The content height is read 200 ms after the finish callback rather than at once,
                // giving the page time to lay out. A height of 0 or less keeps the wrap-content
                // size; a positive height fixes the container to it, so the page takes its full
                // height inside the scroll view.
                pageFinishedTask = new Runnable() {
                    @Override
                    public void run() {
                        int webContentHeight = webView.getWebContentHeight();
                        if (webContentHeight > 0) {
                            webViewContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, webContentHeight));
                        }
                        if (loadingContainer != null) {
                            loadingContainer.setVisibility(View.GONE);
                        }
                        Logger.d(TAG, "onPageFinished: " + url + " webContentHeight: " + webContentHeight);
                    }
                };
                // Each finish callback replaces the field, so only the latest task can be
                // cancelled on detach.
                ThreadManager.postDelayed(2, pageFinishedTask, 200);

            }
        });

        showLoadingContainer();
        webView.loadUrl(MultiScreenUtils.getFaqUrl());
    }

    /**
     * Used for the re-search after a network change and for the retry event. When a log proxy
     * exists, each call also logs a restart-search click.
     */
    private void searchDevices() {
        FullscreenMultiScreenService.getInstance().searchDevice();
        if (FullscreenMultiScreenService.getInstance().getLogProxy() != null) {
            FullscreenMultiScreenService.getInstance().getLogProxy().trackClick(MultiScreenTrack.TrackInfo.SHADOW_RESTART_SEARCH_BTN.getElement(), videoSource);
        }
    }

    /**
     * Records the scroll position, initialises the shared service with new log and auth proxies,
     * and registers for network changes. The matching unregister happens in onDetachedFromWindow.
     */
    private void initServices() {

        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Logger.d(TAG, "scrollY:" + scrollY + " oldScrollY:" + oldScrollY);
                    FullscreenMultiScreenWindow.this.scrollY = scrollY;
                }
            });
        }

        FullscreenMultiScreenService.getInstance().init(new LogUploadProxy(), new AuthUrlProxy());
        NetworkStateChangeReceiver.getInstance().registerNetworkStateChangedListener(networkStateChangedListener);
    }

    /**
     * Registers for events before searching, so events raised by the search reach this dialog. It
     * then shows any devices the service already holds, without waiting for the first event.
     */
    private void initDeviceList() {
        FullscreenMultiscreenEventManager.getInstance().registerCallback(this);
        FullscreenMultiScreenService.getInstance().registerDeviceListener();
        FullscreenMultiScreenService.getInstance().searchDevice();

        List<DeviceItem> devices = FullscreenMultiScreenService.getInstance().getDevices();
        if (devices != null) {
            notifyMultiScreenDevicesChanged(devices);
        }
    }

    private void bindViews() {
        scrollView = findViewById(R.id.nested_scroll_view);
        rootView = findViewById(R.id.ll_root_view);
        titleView = findViewById(R.id.tv_title);
        wifiNameView = findViewById(R.id.current_wifi_tv);
        closeButton = findViewById(R.id.close_btn);
        deviceRecyclerView = findViewById(R.id.live_recycler_view);
        guideTitleView = findViewById(R.id.tv_guide_title);

        // The adapter receives videoSource as it is at this moment, which is why
        // setPlayerDataSource has to run before show(). Nested scrolling is off so the list
        // scrolls together with the outer NestedScrollView and the page beneath it.
        if (deviceRecyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            deviceRecyclerView.setLayoutManager(layoutManager);
            deviceAdapter = new FullscreenMultiScreenWindowAdapter(context, this, videoSource);
            deviceRecyclerView.setAdapter(deviceAdapter);
            deviceRecyclerView.setNestedScrollingEnabled(false);
        }

        // The web view and its container are built in code and appended after the views from the
        // XML layout. The loading overlay is created here but only attached in loadFaqPage.
        webView = new MultiScreenWebView(webAdapter);
        webContainer = new FrameLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webContainer.setLayoutParams(params);
        loadingContainer = new MultiScreenLoadingContainer(context);
        rootView.addView(webContainer);

        titleView.setTypeface(TypeFaceUtil.createFZTEYS(context));
        wifiNameView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        guideTitleView.setTypeface(TypeFaceUtil.createFZTEYS(context));
        closeButton.setOnClickListener(this);
    }

    private void setupWindow() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            {
                // 计算播放器高度
                int playerHeight = 0;
                // Player height is the screen width times 0.5625 (a 16:9 frame) plus the status
                // bar. For a 1080-pixel-wide screen with a 72-pixel status bar this is 607.5 + 72
                // = 679.5, truncated to 679. With a real height of 2340 pixels the window becomes
                // 2340 - 679 = 1661 pixels tall, anchored to the bottom, so the area above it
                // stays uncovered.
                playerHeight = (int) ((context != null ? SystemInfo.INSTANCE.getScreenWidth(context) * 0.5625 : 0.0) + SystemUtil.getStatusBarHeight(context));
                int height = 0;
                if (context != null) {
                    height = DisplayUtil.getScreenRealHeight(context, true)
                            - playerHeight;
                    getWindow().setGravity(Gravity.BOTTOM);
                    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
                    // A colour of 0 is fully transparent, so only the layout's own background
                    // shows.
                    getWindow().setBackgroundDrawable(new ColorDrawable(0));
                }
            }

        }
    }

    /**
     * Besides closing, each call reports a stage event. The list flag is "1" when the adapter
     * holds at least one device and "0" otherwise. Any device now playing gets an entrance type of
     * "3" when casting began from a device switch, or "1" otherwise.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Logger.d(TAG, "dismiss");
        String panelShowDeviceList = "0";
        if (deviceAdapter != null && !CollectionUtil.isEmpty(deviceAdapter.getDeviceList())) {
            panelShowDeviceList = "1";
        }
        DeviceItem deviceItem = FullscreenMultiScreenService.getInstance().getPlayingDeviceItem();
        if (deviceItem != null) {
            deviceItem.playEntranceType = MultiScreenMonitorHelper.isEnterMultiscreenFromSwitchDevices() ? "3" : "1";
        }
        ILogUpload logProxy = FullscreenMultiScreenService.getInstance().getLogProxy();
        if (logProxy != null) {
            logProxy.monitorMultiScreenStageTrack(videoSource, "stage", "1", panelShowDeviceList, "", deviceItem);
        }
    }

    /**
     * Handles search-status changes by making the adapter's search indicator follow the flag. When
     * a search stops, the list is reloaded from the service, because devices may have been found
     * during the search.
     */
    public void notifyMultiScreenDeviceSearchChanged(boolean isSearching) {

        if (deviceAdapter != null) {
            Logger.d(TAG, "notifyMultiScreenDevicesChanged");
            deviceAdapter.setSearchState(isSearching);

            if (!isSearching) {
                //搜索结束后，刷新设备列表
                List<DeviceItem> devices = FullscreenMultiScreenService.getInstance().getDevices();
                deviceAdapter.setData(devices);
            }
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the whole list and redraws it, refreshing the shown network name at the same time.
     */
    public void notifyMultiScreenDevicesChanged(List<DeviceItem> devicesList) {

        if (deviceAdapter != null) {
            Logger.d(TAG, "notifyMultiScreenDevicesChanged");
            deviceAdapter.setData(devicesList);
            deviceAdapter.notifyDataSetChanged();
        }

        if (wifiNameView != null) {
            String wifiName = MultiScreenUtil.findNetWorkName(context);
            wifiNameView.setText(wifiName);
        }
    }

    public void notifyMultiScreenNetWorkChanged() {
        // 未展示就不处理
        if (!this.isShowing()) {
            return;
        }
        if (wifiNameView != null) {
            String wifiName = MultiScreenUtil.findNetWorkName(context);
            wifiNameView.setText(wifiName);
        }
        searchDevices();
    }

    /**
     * webView is set in onCreate and nulled on detach, so null here means the dialog is shown
     * again after a detach. onCreate does not run a second time, so the event callback and network
     * listener removed on detach are registered again here. On the first attach they are already
     * registered from onCreate.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (webView == null) {
            FullscreenMultiscreenEventManager.getInstance().registerCallback(this);
            NetworkStateChangeReceiver.getInstance().registerNetworkStateChangedListener(networkStateChangedListener);
        }
        Logger.d(TAG, "onAttachedToWindow");
    }

    @Override
    public void onClick(View v) {

        // Dismisses first, which reports the stage event, and then logs the close click.
        if (v.getId() == R.id.close_btn) {
            this.dismiss();
            if (context != null) {
                FullscreenMultiScreenService.getInstance().getLogProxy().trackClick(MultiScreenTrack.TrackInfo.SHADOW_MENU_CLOSE_BTN.getElement(), videoSource);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        setContentView(R.layout.feed_multi_screen_portrait_window);

        // Order matters. The window is sized first, and views are bound before the services and
        // device list write into them. The page is loaded last, into the container that bindViews
        // created.
        setupWindow();
        bindViews();
        initServices();
        initDeviceList();
        loadFaqPage();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending resize before dropping webView, since the task reads it. The web
        // client is cleared and both web references are nulled; the null webView is also the
        // signal onAttachedToWindow uses to re-register.
        ThreadManager.removeRunnable(pageFinishedTask);
        FullscreenMultiscreenEventManager.getInstance().unRegisterCallback(this);
        pageFinishedTask = null;
        NetworkStateChangeReceiver.getInstance().unregisterNetworkStateChangedListener(networkStateChangedListener);
        if (webView != null) {
            webView.setWebClient(null);
        }
        webAdapter = null;
        webView = null;
        Logger.d(TAG, "onDetachedFromWindow");
    }

    @Override
    public void onMultiScreenEvent(int eventId, EventParams eventParams) {
        // Event ids are matched as raw numbers, and any id not listed here is ignored.
        switch (eventId) {
            case 10083:

                // Search-status event. A missing flag counts as not searching, which also triggers
                // a list reload.
                boolean isSearching = eventParams.get(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_SEARCH_STATUS_KEY, false);
                notifyMultiScreenDeviceSearchChanged(isSearching);
                break;
            case 10079:
                // Device-list event. A null list is ignored and the current list stays.
                List<DeviceItem> devicesList = (List<DeviceItem>) eventParams.get(EventParamsKey.MULTI_SCREEN_DEVICES_LIST_KEY);
                if (devicesList != null) {
                    notifyMultiScreenDevicesChanged(devicesList);
                }
                break;
            case 10082:
                // Retry request: starts a new search and logs it as a restart-search click.
                searchDevices();
                break;

            case 10081:
                // Device-selected event. The listener hears first, then the dialog closes and
                // reports its stage event. After that the casting activity starts with the stored
                // article, video source and player info.
                DeviceItem object = (DeviceItem) eventParams.get(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED_OBJECT_KEY);

                if (enterListener != null) {
                    enterListener.onEnterMultiScreen(object);
                }
                dismiss();

                MultiscreenActivity.startMultiscreenActivity(getContext(), article, videoSource, playerInfo, object);
                break;
            default:

                break;
        }
    }

    public interface OnEnterMultiScreenListener {
        void onEnterMultiScreen(DeviceItem deviceItem);
    }

    public void setOnEnterMultiScreenListener(OnEnterMultiScreenListener enterListener) {
        this.enterListener = enterListener;
    }

    /**
     * Stores the data forwarded to the casting activity when a device is selected. videoSource is
     * also used for click logging and is handed to the list adapter in onCreate.
     */
    public void setPlayerDataSource(Article article, VideoSource videoSource, PlayerInfoData playerInfo) {
        this.article = article;
        this.videoSource = videoSource;
        this.playerInfo = playerInfo;
    }

    /**
     * After super.show() the content exists. A non-zero saved offset means the dialog was left
     * scrolled, so it returns to the top. The network name is refreshed because it may have
     * changed while the dialog was hidden.
     */
    @Override
    public void show() {
        super.show();
        Logger.d(TAG, "show");
        if (scrollY != 0) {
            scrollView.scrollTo(0, 0);
        }

        if (wifiNameView != null) {
            String wifiName = MultiScreenUtil.findNetWorkName(context);
            wifiNameView.setText(wifiName);
        }
    }
}
