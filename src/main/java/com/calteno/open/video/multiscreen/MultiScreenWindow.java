/*
 * Shows a bottom-anchored dialog for picking a casting device, with a device list above a web page
 * loaded from the dependent context. setPlayer must be called before show(), because Dialog.show()
 * runs onCreate on first display, and onCreate builds the list adapter from videoEnv. show()
 * registers the four PlayerCallBack listeners and dismiss() removes them again. Device, search and
 * network callbacks update the adapter and the Wi-Fi label, while handleEvent turns panel events
 * into a connection or a new search.
 */
package com.calteno.open.video.multiscreen;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.system.SystemUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IWebAdapter;
import com.calteno.open.video.multiscreen.adapter.MultiScreenWindowAdapter;
import com.calteno.open.video.multiscreen.track.MultiScreenTrack;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

import java.util.List;

/**
 * The dialog is its own observer, click listener and PlayerCallBack listener, so one instance
 * receives panel events, the close click and every device, search and network callback.
 */
public class MultiScreenWindow extends Dialog
        implements IObserver, IProcessor, View.OnClickListener, PlayerCallBack.MultiScreenDevicesListener,
        PlayerCallBack.MultiScreenDeviceConnectListener, PlayerCallBack.MultiScreenDeviceSearchListener,
        PlayerCallBack.MultiScreenNetWorkChangedListener {
    private static final String TAG = MultiScreenWindow.class.getSimpleName();

    private IDependentContext dependentContext;
    private IWebAdapter webAdapter;

    private NestedScrollView scrollView;
    private TextView titleView;
    private TextView wifiTextView;
    private IconFontTextView closeButton;
    private TextView guideTitleView;
    private LinearLayout rootLayout;

    private RecyclerView recyclerView;
    private MultiScreenWindowAdapter deviceAdapter;

    private MultiScreenWebView webView;
    private FrameLayout webContainer;
    private MultiScreenLoadingContainer loadingView;

    private IVideoView videoView;
    private IVideoEnv videoEnv;

    /**
     * Last vertical offset reported by the scroll listener; show() uses it to tell whether the
     * panel was left scrolled.
     */
    private int scrollY;

    public MultiScreenWindow(IDependentContext dependentContext) {
        super(dependentContext.getContext(), R.style.multiScreenDialog);
        AssertUtil.mustNotNull(dependentContext);
        this.dependentContext = dependentContext;
        this.webAdapter = dependentContext.getWebAdapter();
        Logger.d(TAG, "MultiScreenWindow");
    }

    /**
     * Adds the loading view after the web view container, so inside the FrameLayout it draws on
     * top of the page until onPageFinished hides it.
     */
    private void showLoadingView() {
        if (webContainer != null && loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            webContainer.addView(loadingView);
        }
    }

    /**
     * Needs initViews to have run first, since webView and webContainer are created there.
     */
    private void setupWebView() {
        if (webView != null && dependentContext != null) {
            View webViewContainer = webView.getWebViewContainer();
            // Starts at WRAP_CONTENT height; a fixed height is applied only once the page reports
            // its content height.
            webViewContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            if (webContainer != null) {
                webContainer.addView(webViewContainer);
            }

            webView.setWebClient(new IWebAdapter.WebClient() {
                @Override
                public void onPageStart(String url) {
                    Logger.d(TAG, "onPageStarted: " + url);
                }

                @Override
                public void onPageFinished(String url) {
                    if (loadingView != null) {
                        loadingView.setVisibility(View.GONE);
                    }

                    // resize the web container to the page height once layout has settled
                    ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            int webContentHeight = webView.getWebContentHeight();
                            if (webContentHeight > 0) {
                                webViewContainer.setLayoutParams(
                                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                webContentHeight));
                            }
                            Logger.d(TAG, "onPageFinished: " + url + " webContentHeight: " + webContentHeight);
                        }
                    }, 200L);
                }
            });
            // The loading view is added before loadUrl so it covers the container from the start
            // of loading.
            showLoadingView();
            webView.loadUrl(dependentContext.getFagUrl());
        }
    }

    /**
     * Clears the extended state to None, stops playback without a reset, then passes the device
     * with the current media source and player data to MultiScreenService; the click is tracked
     * only when a log proxy is set.
     */
    private void connectDevice(DeviceItem item) {
        videoEnv.getStateManager()
                .switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);

        videoView.stopWithoutReset();
        MultiScreenService.getInstance().startMultiScreen(item, videoEnv.getMediaSource_2(), videoEnv.getPlayerData_2());

        if (MultiScreenService.getInstance().getLogProxy() != null) {
            MultiScreenService.getInstance().getLogProxy()
                    .trackClick(MultiScreenTrack.TrackInfo.SHADOW_RESTART_SEARCH_BTN.getElement(), videoEnv.getMediaSource_2());
        }
    }

    /**
     * Used for the panel's search event and after a network change; tracking happens only when a
     * log proxy exists.
     */
    private void restartSearch() {
        MultiScreenService.getInstance().searchDevice();

        if (MultiScreenService.getInstance().getLogProxy() != null) {
            MultiScreenService.getInstance().getLogProxy()
                    .trackClick(MultiScreenTrack.TrackInfo.SHADOW_RESTART_SEARCH_BTN.getElement(), videoEnv.getMediaSource_2());
        }
    }

    /**
     * Only records the offset; nothing here changes the scroll position.
     */
    private void setScrollListener() {
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                           int oldScrollY) {
                    Logger.d(TAG, "scrollY:" + scrollY + " oldScrollY:" + oldScrollY);
                    MultiScreenWindow.this.scrollY = scrollY;
                }
            });
        }
    }

    /**
     * Must run after setContentView, since every view here is looked up in the inflated layout.
     */
    private void initViews() {
        scrollView = findViewById(R.id.nested_scroll_view);
        rootLayout = findViewById(R.id.ll_root_view);
        titleView = findViewById(R.id.tv_title);
        wifiTextView = findViewById(R.id.current_wifi_tv);
        closeButton = findViewById(R.id.close_btn);

        recyclerView = findViewById(R.id.recycler_view);
        guideTitleView = findViewById(R.id.tv_guide_title);

        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // deviceAdapter exists only when the recycler view was found, which is why each
            // callback checks it for null.
            deviceAdapter = new MultiScreenWindowAdapter(dependentContext.getContext(), this, videoEnv);
            recyclerView.setAdapter(deviceAdapter);
            // Nested scrolling is off so the outer NestedScrollView scrolls the list and the web
            // page as one column.
            recyclerView.setNestedScrollingEnabled(false);
        }

        webView = new MultiScreenWebView(webAdapter);
        webContainer = new FrameLayout(dependentContext.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webContainer.setLayoutParams(layoutParams);

        loadingView = new MultiScreenLoadingContainer(dependentContext.getContext());
        // The web container is appended last, so the page sits below the device list in the root
        // layout.
        rootLayout.addView(webContainer);

        titleView.setTypeface(TypeFaceUtil.createFZTEYS(dependentContext.getContext()));
        wifiTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        guideTitleView.setTypeface(TypeFaceUtil.createFZTEYS(dependentContext.getContext()));

        closeButton.setOnClickListener(this);
    }

    private void setWindowLayout() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null && dependentContext != null) {
            // Example: a screen width of 1080 px gives 1080 × 0.5625 = 607.5, plus a 60 px status
            // bar, cast to 667; with a real height of 2340 px the window is 2340 − 667 = 1673 px
            // tall.
            int toolBarMaxHeight = (int) (SystemInfo.INSTANCE.getScreenWidth(dependentContext.getContext()) * 0.5625
                    + SystemUtil.getStatusBarHeight(dependentContext.getContext()));
            int dy = DisplayUtil.getScreenRealHeight(dependentContext.getContext(), true) - toolBarMaxHeight;
            // Anchored to the bottom, so the space above the window stays free for that computed
            // height.
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dy);
        }
    }

    /**
     * Paired with unregisterListeners in dismiss(); both do nothing while videoEnv or its callback
     * is null, so no callbacks arrive before setPlayer.
     */
    private void registerListeners() {
        if (videoEnv != null && videoEnv.getPlayerCallBack() != null) {
            videoEnv.getPlayerCallBack().registerListener(PlayerCallBack.MultiScreenDevicesListener.class, this);
            videoEnv.getPlayerCallBack()
                    .registerListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, this);
            videoEnv.getPlayerCallBack().registerListener(PlayerCallBack.MultiScreenDeviceSearchListener.class, this);
            videoEnv.getPlayerCallBack().registerListener(PlayerCallBack.MultiScreenNetWorkChangedListener.class, this);
        }
    }

    private void unregisterListeners() {
        if (videoEnv != null && videoEnv.getPlayerCallBack() != null) {
            videoEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.MultiScreenDevicesListener.class, this);
            videoEnv.getPlayerCallBack()
                    .unRegisterListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, this);
            videoEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.MultiScreenDeviceSearchListener.class, this);
            videoEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.MultiScreenNetWorkChangedListener.class, this);
        }
    }


    /**
     * Listeners are removed on every dismissal, including cancel by back press or outside touch,
     * since Dialog.cancel ends in dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Logger.d(TAG, "dismiss");
        unregisterListeners();
    }

    /**
     * Always returns false, whether or not the event id was handled.
     */
    @Override
    public boolean handleEvent(int eventId, EventParams params, EventParams extras) {
        switch (eventId) {
        case 10081: { // a device was selected in the panel
            // The selected item is read from params under the panel key and cast to DeviceItem.
            DeviceItem deviceItem = (DeviceItem) params.get(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED_OBJECT_KEY);
            connectDevice(deviceItem);
            // The dialog closes right after the connection is started.
            dismiss();
            break;
        }
        case 10082: { // search for devices again
            restartSearch();
            break;
        }
        }
        return false;
    }

    /**
     * Matches the reported device against the adapter's list by device UUID and copies only its
     * connected flag; rows with a null item or client are skipped and every matching row is
     * refreshed. Example: if row 2 shares the UUID and connected turns true, row 2 is updated and
     * notifyItemChanged(2) redraws it.
     */
    @Override
    public void notifyMultiScreenDeviceConnectChanged(
            PlayerExtendStateData.MultiScreenConnectStatus oldConnectStatus,
            PlayerExtendStateData.MultiScreenConnectStatus connectStatus,
            DeviceItem deviceItem) {
        // A null device, or one without a client, leaves the list untouched.
        if (deviceItem == null) {
            return;
        }
        if (deviceAdapter != null && deviceItem.client != null) {
            List<DeviceItem> deviceList = deviceAdapter.getDeviceList();
            if (deviceList != null && deviceList.size() > 0) {
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceList.get(i) != null && deviceList.get(i).client != null) {
                        if (deviceList.get(i).client.getDeviceUuid().equals(deviceItem.client.getDeviceUuid())) {
                            deviceList.get(i).connected = deviceItem.connected;
                            deviceAdapter.setData(deviceList);
                            deviceAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void notifyMultiScreenDeviceSearchChanged(boolean isSearchStart) {
        if (deviceAdapter != null) {
            Logger.d(TAG, "notifyMultiScreenDevicesChanged");
            // The search flag goes to the adapter and the whole list is redrawn.
            deviceAdapter.setSearchState(isSearchStart);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyMultiScreenDevicesChanged(List<DeviceItem> deviceItemList) {
        if (deviceAdapter != null) {
            Logger.d(TAG, "notifyMultiScreenDevicesChanged");
            // Replaces the whole device list, then refreshes the Wi-Fi label from the current
            // network name.
            deviceAdapter.setData(deviceItemList);
            deviceAdapter.notifyDataSetChanged();
        }

        if (wifiTextView != null) {
            String wifiName = MultiScreenUtil.findNetWorkName(dependentContext.getContext());
            wifiTextView.setText(wifiName);
        }
    }

    @Override
    public void notifyMultiScreenNetWorkChanged(boolean isWifiOpen, String wifiName) {
        // Ignored while hidden; otherwise the label is read again from MultiScreenUtil rather than
        // from the arguments, and a new search starts.
        if (!isShowing()) {
            return;
        }

        if (wifiTextView != null) {
            String name = MultiScreenUtil.findNetWorkName(dependentContext.getContext());
            wifiTextView.setText(name);
        }

        restartSearch();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.d(TAG, "onAttachedToWindow");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            // Dismisses first, then tracks the close click through the dependent context's log
            // upload when one exists.
            dismiss();

            if (dependentContext != null && dependentContext.getLogUpload() != null) {
                dependentContext.getLogUpload()
                        .trackClick(MultiScreenTrack.TrackInfo.SHADOW_MENU_CLOSE_BTN.getElement(), videoEnv.getMediaSource_2());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");
        // Order matters: content view before window layout and view lookup, and views before the
        // scroll listener and web view setup that use them.
        setContentView(R.layout.multi_screen_portrait_window);
        setWindowLayout();
        initViews();
        setScrollListener();
        setupWebView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d(TAG, "onDetachedFromWindow");
    }

    @Override
    public boolean processCommand(int msgCode, EventParams params, EventParams extras) {
        // Commands are not handled here.
        return false;
    }

    /**
     * Must be called before the first show(), since onCreate and registerListeners read videoEnv.
     */
    public void setPlayer(IVideoView videoView, IVideoEnv videoEnv) {
        this.videoView = videoView;
        this.videoEnv = videoEnv;
    }

    @Override
    public void show() {
        super.show();
        Logger.d(TAG, "show");
        // Registration follows super.show(), which on first display has already run onCreate.
        registerListeners();

        // A panel left scrolled reopens at the top.
        if (scrollY != 0) {
            scrollView.scrollTo(0, 0);
        }

        if (wifiTextView != null) {
            String wifiName = MultiScreenUtil.findNetWorkName(dependentContext.getContext());
            wifiTextView.setText(wifiName);
        }
    }

    /**
     * Sets the extended state to MultiScreen; does nothing until setPlayer has supplied videoEnv.
     */
    public void switchState() {
        if (videoEnv != null) {
            videoEnv.getStateManager()
                    .switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.MultiScreen);
        }
    }
}
