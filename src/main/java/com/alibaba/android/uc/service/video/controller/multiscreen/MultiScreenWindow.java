/*
 * Shows a bottom-anchored dialog that lists casting devices, lets the user send the current video
 * to one of them, and shows a web page below the list. The host calls setPlayer, setWindowHeight
 * and setWindowShowFrom before the first show, because onCreate reads all three. onCreate sizes
 * the window, builds the views and loads the web page. show registers the window for four kinds of
 * player callbacks, and those callbacks refresh the adapter and the network label. Device picks
 * and search restarts come back through handleEvent, and dismiss undoes the registration, resets
 * the extended player state and reports a monitor stage.
 */
package com.alibaba.android.uc.service.video.controller.multiscreen;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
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

import com.alibaba.android.uc.service.video.controller.multiscreen.adapter.MultiScreenWindowAdapter;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.system.SystemUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.ILogUpload;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IWebAdapter;
import com.calteno.open.video.multiscreen.MultiScreenLoadingContainer;
import com.calteno.open.video.multiscreen.MultiScreenService;
import com.calteno.open.video.multiscreen.MultiScreenWebView;
import com.calteno.open.video.multiscreen.track.MultiScreenTrack;
import com.calteno.open.video.multiscreen.util.MultiScreenMonitorHelper;
import com.calteno.open.video.multiscreen.util.MultiScreenOneShotHelper;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The dialog passes itself to the device adapter and registers itself as each of the four listener
 * types, so device, connection, search and network changes all arrive as method calls on this
 * instance.
 */
public class MultiScreenWindow extends Dialog implements IObserver,
        IProcessor, View.OnClickListener,
        PlayerCallBack.MultiScreenDevicesListener,
        PlayerCallBack.MultiScreenDeviceConnectListener,
        PlayerCallBack.MultiScreenDeviceSearchListener,
        PlayerCallBack.MultiScreenNetWorkChangedListener {

    private final static String TAG = MultiScreenWindow.class.getSimpleName();
    private NestedScrollView scrollView;
    private LinearLayout rootView;
    private TextView titleView;
    private TextView wifiTextView;
    private IconFontTextView closeButton;
    private RecyclerView deviceRecyclerView;
    private TextView guideTitleView;
    private MultiScreenWindowAdapter adapter;
    private MultiScreenWebView webView;

    private MultiScreenLoadingContainer loadingContainer;

    /**
     * Last vertical offset seen by the scroll listener; show uses it to decide whether the list
     * must be scrolled back to the top.
     */
    private int scrollY;
    /**
     * A value of zero or less means unset, and configureWindow then computes the height from the
     * screen size.
     */
    private int windowHeight = -1;
    private FrameLayout webContainerLayout;

    private FromSource showFrom;

    private IDependentContext dependentContext;
    private IVideoView videoView;
    private IVideoEnv videoEnv;
    private IWebAdapter webAdapter;
    /**
     * The one pending delayed task that sizes the web container; onDetachedFromWindow keeps a
     * reference so it can cancel it.
     */
    private Runnable heightFixRunnable;

    /**
     * The web adapter is captured here because initViews builds the web view from it;
     * onDetachedFromWindow clears it.
     */
    public MultiScreenWindow(IDependentContext dependentContext) {
        super(dependentContext.getContext(), R.style.multiScreenDialog);
        AssertUtil.mustNotNull(dependentContext);
        this.dependentContext = dependentContext;
        this.webAdapter = dependentContext.getWebAdapter();
        Logger.d(TAG,"MultiScreenWindow");
    }

    /**
     * The loading view is added after the web container, and FrameLayout draws later children on
     * top, so it covers the page until the height task hides it.
     */
    private void showLoadingView(){
        if(this.webContainerLayout!=null && this.loadingContainer!=null) {
            loadingContainer.setVisibility(View.VISIBLE);
            this.webContainerLayout.addView(loadingContainer);
        }
    }

    /**
     * The container starts as wrap_content; once a page finishes, a delayed task reads the real
     * content height, corrects it per source and pins the container to that height. The container
     * is detached from any earlier parent first, so that adding it again does not throw.
     */
    private void setupWebView() {
        if (this.webView !=null && dependentContext !=null) {
            View webContainer = this.webView.getWebViewContainer();
            webContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            if (this.webContainerLayout!=null){
                ViewUtils.removeViewFromParent(webContainer);
                this.webContainerLayout.addView(webContainer);
            }

            this.webView.setWebClient(new IWebAdapter.WebClient() {
                @Override
                public void onPageFinished(final String url) {
                    // Each page finish cancels the pending runnable and replaces this field, so
                    // only the newest one is pending and can be cancelled on detach.
                    ThreadManager.removeRunnable(heightFixRunnable);
                    heightFixRunnable = new Runnable() {
                        @Override
                        public void run() {
                            int webContentHeight =
                                    MultiScreenWindow.this.webView.getWebContentHeight();
                            if (webContentHeight>0){
                                // The fix is keyed by the enum name of the show source, with an
                                // empty string when no source was set.
                                webContentHeight=WebContentHeightFix.getFixHeight(showFrom==null ? "" : showFrom.name(),webContentHeight);
                                webContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,webContentHeight));
                            }

                            // The loading view is hidden even when the measured height is zero, so
                            // a page that reports no height still stops showing the spinner.
                            if(loadingContainer!=null){
                                loadingContainer.setVisibility(View.GONE);
                            }

                            Logger.d(TAG,"onPageFinished: "+url
                                    + " webContentHeight: "+webContentHeight);
                        }
                    };
                    // Waits 200 ms after page finish before the web view is measured for its
                    // content height.
                    ThreadManager.postDelayed(2,heightFixRunnable,200L);

                }

                @Override
                public void onPageStart(String url) {
                    Logger.d(TAG, "onPageStarted: " + url);
                }
            });

            showLoadingView();

            // The page URL comes from the dependent context; loading starts only after the client
            // is set, so the first page finish is not missed.
            this.webView.loadUrl(dependentContext.getFagUrl());
        }
    }

    /**
     * Only the mini TV and mini live room sources map to a page module; every other source,
     * including null, gives null, and callers then fall back to plain click tracking.
     */
    @Nullable
    private String getPageModule(FromSource from) {
        String pageModule = null;
        if (from == FromSource.miniTv ||
                from ==
                        FromSource.minLiveRoom) {
            pageModule = "page_popup_mdl";
        }

        return pageModule;
    }


    /**
     * Switches casting to the given device, then records the click. If that device is already
     * playing this same source, nothing happens.
     */
    private void playOnDevice(DeviceItem item) {

        if (MultiScreenUtil.isCurrentPlayerDevice(item) && videoEnv != null &&
                MultiScreenUtil.isSameMultiVideoSource(videoEnv.getMediaSource_2())) {
            //正在当前设备上播放,忽略切换请求
            return;
        }

        // The auto-play setting is read before the session is stopped and written back afterwards,
        // so the value in effect before the switch carries into the new session.
        boolean autoPlay = MultiScreenOneShotHelper.getPlayerSettingMultiScreenAutoPlay(videoEnv);

        MultiScreenUtil.stopMultiScreen(videoEnv);

        // Resets the extended player state before the local player stops, so the controller leaves
        // multi-screen mode before casting restarts.
        videoEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class,
                PlayerExtendStateData.ExtendStatus.None);

        if (videoView != null) {
            videoView.stopWithoutReset();
        }



        MultiScreenOneShotHelper.setPlayerSettingMultiScreenAutoPlay(videoEnv, autoPlay);

        // Casting starts with the current media source and player data, both read after the local
        // stop.
        MultiScreenService.getInstance()
                .startMultiScreen(item, videoEnv.getMediaSource_2(), videoEnv.getPlayerData_2());

        if (MultiScreenService.getInstance()
                .getLogProxy() != null) {
            String pageModule = getPageModule(showFrom);
            if (!StringUtil.isEmpty(pageModule)) {
                dependentContext.getLogUpload()
                        .trackClickWithModule(pageModule,
                                MultiScreenTrack.TrackInfo.SHADOW_MINI_DEVICE_BTN
                                        .getElement(),
                                videoEnv.getMediaSource_2());
            } else {
                MultiScreenService.getInstance()
                        .getLogProxy()
                        .trackClick(MultiScreenTrack.TrackInfo.SHADOW_MINI_DEVICE_BTN.getElement(),
                                videoEnv.getMediaSource_2());
            }
        }
    }

    /**
     * The new search results come back through notifyMultiScreenDeviceSearchChanged; this method
     * only starts the search and records the click.
     */
    private void restartSearch() {
        MultiScreenService.getInstance()
                .searchDevice();
        if (MultiScreenService.getInstance()
                .getLogProxy() != null) {
            String pageModule = getPageModule(showFrom);
            if (!StringUtil.isEmpty(pageModule)) {
                dependentContext.getLogUpload()
                        .trackClickWithModule(pageModule,
                                MultiScreenTrack.TrackInfo.SHADOW_RESTART_SEARCH_BTN.getElement(),
                                videoEnv.getMediaSource_2());
            } else {
                MultiScreenService.getInstance()
                        .getLogProxy()
                        .trackClick(MultiScreenTrack.TrackInfo.SHADOW_RESTART_SEARCH_BTN.getElement(),
                                videoEnv.getMediaSource_2());
            }
        }
    }

    /**
     * Only records the offset; nothing here changes scrolling.
     */
    private void setScrollListener() {
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                           int oldScrollX, int oldScrollY) {
                    Logger.d(TAG,
                            "scrollY:" + scrollY + " oldScrollY:" + oldScrollY);
                    MultiScreenWindow.this.scrollY = scrollY;
                }
            });
        }
    }

    /**
     * Must run after setContentView, because every lookup reads the inflated layout. The adapter
     * gets whatever videoEnv is set at this moment.
     */
    private void initViews() {
        scrollView = findViewById(R.id.nested_scroll_view);
        rootView = findViewById(R.id.ll_root_view);
        titleView = findViewById(R.id.tv_title);
        wifiTextView = findViewById(R.id.current_wifi_tv);
        closeButton = findViewById(R.id.close_btn);
        deviceRecyclerView = findViewById(R.id.live_recycler_view);
        guideTitleView = findViewById(R.id.tv_guide_title);

        if (this.deviceRecyclerView != null) {
            this.deviceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            this.adapter = new MultiScreenWindowAdapter(dependentContext.getContext(),this,
                    this.videoEnv);
            this.deviceRecyclerView.setAdapter(adapter);
            this.deviceRecyclerView.setNestedScrollingEnabled(false);
        }

        // The web container is appended last to the vertical root layout, so the page sits below
        // the device list inside the scroll view.
        this.webView = new MultiScreenWebView(webAdapter);
        this.webContainerLayout = new FrameLayout(dependentContext.getContext());
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        this.webContainerLayout.setLayoutParams(layoutParams);

        this.loadingContainer=new MultiScreenLoadingContainer(dependentContext.getContext());
        this.rootView.addView(webContainerLayout);

        this.titleView.setTypeface(TypeFaceUtil.createFZTEYS(dependentContext.getContext()));
        this.wifiTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        this.guideTitleView.setTypeface(TypeFaceUtil.createFZTEYS(dependentContext.getContext()));
        this.closeButton.setOnClickListener(this);
    }

    /**
     * Sizes the window to the screen area below a 16:9 player strip plus the status bar. Example:
     * width 1080 gives 607.5, plus a status bar of 72 makes 679.5, truncated to 679; a real height
     * of 2340 then leaves 1661. A positive windowHeight set by the caller overrides this.
     */
    private void configureWindow() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            int armFlagHeight =
                    (int) ((dependentContext != null
                            ? SystemInfo.INSTANCE.getScreenWidth(dependentContext.getContext()) * 9 / 16d : 0) +
                            SystemUtil.getStatusBarHeight(dependentContext.getContext()));

            if (dependentContext != null) {
                int currentScreenHeight = DisplayUtil.getScreenRealHeight(dependentContext.getContext(), true) -
                        armFlagHeight;

                // This local value shadows the field of the same name; the field wins only when it
                // is positive.
                int windowHeight = this.windowHeight > 0 ? this.windowHeight : currentScreenHeight;
                getWindow().setGravity(Gravity.BOTTOM);

                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);

                // A transparent background lets the layout draw its own shape instead of the
                // default dialog frame.
                getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
        }
    }

    /**
     * Called from show and paired with unregisterListeners in dismiss, so callbacks arrive only
     * while the window is showing.
     */
    private void registerListeners() {
        if (this.videoEnv != null && this.videoEnv.getPlayerCallBack() != null) {
            videoEnv.getPlayerCallBack().registerListener(PlayerCallBack.MultiScreenDevicesListener.class, this);
            videoEnv.getPlayerCallBack().registerListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, this);
            videoEnv.getPlayerCallBack().registerListener(PlayerCallBack.MultiScreenDeviceSearchListener.class, this);
            videoEnv.getPlayerCallBack().registerListener(PlayerCallBack.MultiScreenNetWorkChangedListener.class, this);
        }
    }

    private void unregisterListeners() {
        if (this.videoEnv != null && this.videoEnv.getPlayerCallBack() != null) {
            videoEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.MultiScreenDevicesListener.class, this);
            videoEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, this);
            videoEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.MultiScreenDeviceSearchListener.class,this);
            videoEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.MultiScreenNetWorkChangedListener.class, this);
        }
    }

    /**
     * The platform dismiss runs only while showing, and its exceptions are logged and swallowed.
     * Every step after that runs even when the dialog was already hidden.
     */
    @Override
    public void dismiss() {
        try {
            if (isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            Logger.i(TAG,
                    "dismiss error may be context is destroy or not show");
        }

        if (this.videoEnv != null && this.videoEnv.getStateManager() != null){
            this.videoEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class,
                    PlayerExtendStateData.ExtendStatus.None);
        }

        Logger.d(TAG,"dismiss");

        unregisterListeners();

        // The stage is reported as searched ("1") when the adapter holds at least one device;
        // otherwise it is reported as "0".
        boolean isSearched = adapter != null && !CollectionUtil.isEmpty(adapter.getDeviceList()) ? true : false;

        DeviceItem deviceItem = MultiScreenService.getInstance().getPlayingDeviceItem();

        if (deviceItem !=null){
            // Tags the playing device with entrance type "3" when multi-screen was entered from
            // the switch-devices path, and "1" otherwise.
            deviceItem.playEntranceType = MultiScreenMonitorHelper.isEnterMultiscreenFromSwitchDevices() ?
                    "3" : "1";
        }

        ILogUpload logUpload = MultiScreenService.getInstance().getLogProxy();

        if (logUpload !=null){
            logUpload.monitorMultiScreenStageTrack(videoEnv,"stage","1",
                    isSearched ? "1" : "0",
                    "", deviceItem);
        }
    }

    public FromSource getWindowShowFrom() {
        return showFrom;
    }

    /**
     * Event 10081 carries the selected device; it casts to that device and closes the window.
     * Event 10082 restarts the device search. The method returns false in every case.
     */
    @Override
    public boolean handleEvent(int eventId, EventParams paramsIn, EventParams paramsOut) {
        switch (eventId) {
            case 10081:
                DeviceItem deviceItem = (DeviceItem) paramsIn.get(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED_OBJECT_KEY);
                playOnDevice(deviceItem);
                this.dismiss();
                break;
            case 10082:
                this.restartSearch();
                break;
        }
        return false;
    }

    /**
     * The order matters: initViews needs the inflated content, and setScrollListener and
     * setupWebView need the views and web container that initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d(TAG,"onCreate");

        setContentView(R.layout.feed_multi_screen_portrait_window);
        configureWindow();
        initViews();
        setScrollListener();
        setupWebView();

    }

    /**
     * Finds list rows by device UUID, copies the connected flag from the reported device and
     * refreshes each matching row.
     */
    @Override
    public void notifyMultiScreenDeviceConnectChanged(PlayerExtendStateData.MultiScreenConnectStatus oldStatus,
                                                      PlayerExtendStateData.MultiScreenConnectStatus newStatus,
                                                      DeviceItem currentDevice) {

        // With no current device there is no UUID to match, so nothing is updated.
        if (currentDevice ==null){
            return;
        }
        if (adapter!=null && currentDevice.client !=null) {
           List<DeviceItem> listData = adapter.getDeviceList();
            if (listData !=null && listData.size()>0){
                for (int i=0;i<listData.size();i++){
                    if (listData.get(i)!=null && listData.get(i).client !=null
                            && listData.get(i).client.getDeviceUuid().equals(currentDevice.client.getDeviceUuid())){
                        listData.get(i).connected=currentDevice.connected;
                        adapter.setData(listData);
                        adapter.notifyItemChanged(i);
                    }
                }
            }

        }

    }

    /**
     * While a search runs, only the search flag changes. When it ends, the list is replaced with
     * the devices the service has found. Either way the whole list is redrawn.
     */
    @Override
    public void notifyMultiScreenDeviceSearchChanged(boolean isSearching) {
        if (adapter == null) {
            return;
        }
        Logger.d(TAG,"notifyMultiScreenDevicesChanged");
        adapter.setSearchState(isSearching);
        if (!isSearching) {
            List<DeviceItem> deviceItems =
                    MultiScreenService.getInstance().getDevices();
            adapter.setData(deviceItems);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Each device update also refreshes the network name, because the list is only meaningful for
     * the network shown.
     */
    @Override
    public void notifyMultiScreenDevicesChanged(List<DeviceItem> deviceItems) {

        if (adapter != null) {
            Logger.d(TAG,"notifyMultiScreenDevicesChanged");
            adapter.setData(deviceItems);
            adapter.notifyDataSetChanged();
        }

        if (wifiTextView!=null) {
            String networkName = MultiScreenUtil.findNetWorkName(dependentContext.getContext());

            wifiTextView.setText(networkName);
        }
    }

    /**
     * Ignored while hidden. The network name is read again from the system rather than taken from
     * the argument, and the search restarts, which also records a restart click.
     */
    @Override
    public void notifyMultiScreenNetWorkChanged(boolean isConnected, String networkName) {
        if (!isShowing()){
            return;
        }

        if (wifiTextView!=null) {
            String currentNetWorkName = MultiScreenUtil.findNetWorkName(dependentContext.getContext());
            wifiTextView.setText(currentNetWorkName);
        }

        restartSearch();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Logger.d(TAG,
                "onAttachedToWindow");

    }

    /**
     * The window is dismissed before the close click is tracked, so the state reset and listener
     * removal happen even if tracking fails.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_btn) {
            dismiss();

            if (this.dependentContext!=null && this.dependentContext.getLogUpload()!=null) {
                String pageModule = getPageModule(showFrom);
                if (!StringUtil.isEmpty(pageModule)) {
                    this.dependentContext.getLogUpload()
                            .trackClickWithModule(pageModule,
                                    MultiScreenTrack.TrackInfo.SHADOW_MENU_CLOSE_BTN
                                            .getElement(), videoEnv.getMediaSource_2());
                } else {
                    this.dependentContext.getLogUpload()
                            .trackClick(MultiScreenTrack.TrackInfo.SHADOW_MENU_CLOSE_BTN.getElement(),videoEnv.getMediaSource_2());
                }
            }

        }
    }

    /**
     * Cancelling the height task matters because its body reads this.webView, which is set to null
     * just below.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ThreadManager.removeRunnable(heightFixRunnable);
        this.heightFixRunnable=null;

        // the web view is released on the first detach; a later detach of a reused dialog finds it null
        if (this.webView !=null) {
            this.webView.setWebClient(null);
        }
        this.webAdapter = null;
        this.webView = null;

        Logger.d(TAG,"onDetachedFromWindow");
    }

    /**
     * Must be called before the first show: initViews hands videoEnv to the adapter, and
     * registerListeners needs its player callback.
     */
    public void setPlayer(IVideoView videoView, IVideoEnv videoEnv) {
        this.videoView = videoView;
        this.videoEnv = videoEnv;
    }

    /**
     * Read only in configureWindow during onCreate, which runs once per dialog, so calling this
     * after the first show does not resize the window.
     */
    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    /**
     * The source decides which page module click tracking uses and which height fix the web page
     * gets.
     */
    public void setWindowShowFrom(FromSource from) {
        this.showFrom = from;
    }

    /**
     * super.show runs onCreate on first use, so the views exist before listeners are registered
     * and the scroll is reset.
     */
    @Override
    public void show() {
        super.show();
        Logger.d(TAG,"show");
        registerListeners();
        // Returns a reused dialog to the top of the list if the user had scrolled it before.
        if (scrollY != 0) {
            scrollView.scrollTo(0, 0);
        }

        if (wifiTextView!=null) {
            String currentNetWorkName = MultiScreenUtil.findNetWorkName(dependentContext.getContext());
            wifiTextView.setText(currentNetWorkName);
        }
    }

    /**
     * Marks the player as being in multi-screen mode; dismiss and playOnDevice set it back to
     * None.
     */
    public void switchState() {
        if (videoEnv != null) {
            videoEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class,
                    PlayerExtendStateData.ExtendStatus.MultiScreen);
        }
    }

    /**
     * No commands are handled here; false is always returned.
     */
    @Override
    public boolean processCommand(int controlId, EventParams paramsIn, EventParams paramsOut) {
        return false;
    }

    /**
     * Where the window was opened from; name() of each constant keys the web height fix.
     */
    public enum FromSource {
        minLiveRoom, miniTv, switchDevice,article;
    }
}
