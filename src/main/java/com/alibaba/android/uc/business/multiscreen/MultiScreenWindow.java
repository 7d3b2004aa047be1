/*
 * Shows a bottom-anchored dialog that lists devices for casting the current video, along with the
 * current network name and a web page placed below the list. onCreate sizes the window, builds the
 * views, attaches the device adapter and loads the page. show registers the window with the player
 * callback for connect, device, network and search events, resets the scroll and refreshes the
 * network name; dismiss removes those listeners. Device lists, connection changes and searching
 * flags coming from those events flow into the shared DeviceAdapter, and the connect and re-search
 * commands arrive through onControlCommand. playerManager and videoView are assigned from outside:
 * the adapter captures playerManager when onCreate runs, and connect requires both to be set.
 */
package com.alibaba.android.uc.business.multiscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.video.mediaplayer.interfaces.IVideoView;
import com.alibaba.android.uc.service.video.mediaplayer.player.playercontrol.state.PlayerStateData;
import com.alibaba.android.uc.service.video.mediaplayer.player.playercontrol.view.bean.DeviceItem;
import com.alibaba.android.uc.service.web.extrabiz.videolanding.stat.MultiScreenTrack;
import com.calteno.open.foundation.utils.system.SystemUtil;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.util.List;

import unnamed.CommandHandler;
import unnamed.CommandKeys;
import unnamed.ConnectStatusListener;
import unnamed.DeviceAdapter;
import unnamed.LoadingView;
import unnamed.MultiScreenHelper;
import unnamed.MultiScreenListener;
import unnamed.MultiScreenService;
import unnamed.MultiScreenWebContainer;
import unnamed.ParamBundle;
import unnamed.PlayerEvents;
import unnamed.PlayerManager;
import unnamed.R;
import unnamed.ScreenInfo;
import unnamed.ServiceManager;
import unnamed.TraceLog;
import unnamed.ViewUtils;
import unnamed.WebContainer;
import unnamed.FontHelper;
import unnamed.TypefaceHelper;

public class MultiScreenWindow extends DDDialog implements
        View.OnClickListener,
        MultiScreenListener,
        ConnectStatusListener,
        CommandHandler,
        PlayerEvents.DeviceEventListener,
        PlayerEvents.NetworkEventListener,
        PlayerEvents.ConnectEventListener,
        PlayerEvents.SearchEventListener {

    /**
     * Read when onCreate builds the adapter, so it should be set first; show and dismiss skip
     * listener changes when it or its callback is null.
     */
    public PlayerManager playerManager;

    /**
     * Paused by connect before casting starts, so it must be non-null by then.
     */
    public IVideoView videoView;

    private Context context;

    private NestedScrollView scrollView;

    private LinearLayout rootLayout;

    private TextView titleView;

    private TextView wifiTextView;

    private IconFontTextView closeButton;

    private RecyclerView recyclerView;

    private TextView guideTitleView;

    private MultiScreenWebContainer webContainer;

    private FrameLayout contentLayout;

    /**
     * Added on top of the web content in onCreate and hidden once a page finishes loading.
     */
    LoadingView loadingView;

    private DeviceAdapter deviceAdapter;

    static final String logTag = MultiScreenWindow.class.getSimpleName();

    /**
     * Last vertical offset of scrollView, written by its scroll listener; show scrolls back to the
     * top when it is non-zero.
     */
    int scrollY;

    public MultiScreenWindow(Context context) {
        super(context, R.style.multiScreenDialog);
        this.context = context;
        TraceLog.write(Log.DEBUG, logTag, "MultiScreenWindow");
    }

    @Override
    public void setData(Bundle bundle) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TraceLog.write(Log.DEBUG, logTag, "onCreate");
        setContentView(R.layout.multi_screen_portrait_window);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // The top of the window starts below a 16:9 video area (0.5625 is 9/16 of the screen
        // width) plus the status bar. Example: width 1080 and status bar 63 give 607.5 + 63 =
        // 670.5, which the cast makes 670; a content height of 2000 then gives a 1330-pixel window
        // pinned to the bottom.
        if (getWindow() != null) {
            // 顶部留出 16:9 视频区域和状态栏的高度
            int topOffset = (int) ((context != null ? ScreenInfo.instance.getScreenWidth(context) * 0.5625 : 0.0)
                    + SystemUtil.getStatusBarHeight(context));
            if (context != null) {
                int height = ViewUtils.getContentHeight(context, true) - topOffset;
                getWindow().setGravity(Gravity.BOTTOM);
                getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }
        }

        //获取控件
        scrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root_view);
        titleView = (TextView) findViewById(R.id.tv_title);
        wifiTextView = (TextView) findViewById(R.id.current_wifi_tv);
        closeButton = (IconFontTextView) findViewById(R.id.close_btn);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        guideTitleView = (TextView) findViewById(R.id.tv_guide_title);

        //初始化数据
        if (recyclerView != null) {
            // The adapter receives this window and the playerManager as they stand now. Nested
            // scrolling is turned off so the list moves with the outer NestedScrollView instead of
            // scrolling on its own.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            deviceAdapter = new DeviceAdapter(context, this, playerManager);
            recyclerView.setAdapter(deviceAdapter);
            recyclerView.setNestedScrollingEnabled(false);
        }

        // contentLayout fills the remaining space and will hold the web page and, above it, the
        // loading view.
        webContainer = new MultiScreenWebContainer(context);

        contentLayout = new FrameLayout(context);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(layoutParam);

        loadingView = new LoadingView(context);

        rootLayout.addView(contentLayout);

        //初始化字体
        titleView.setTypeface(FontHelper.getTypeface(context));
        wifiTextView.setTypeface(TypefaceHelper.get("DEFAULT"));
        guideTitleView.setTypeface(FontHelper.getTypeface(context));

        //设置监听
        closeButton.setOnClickListener(this);

        if (scrollView != null) {
            // Records the offset so that show can tell whether the list was left scrolled.
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    TraceLog.write(Log.DEBUG, logTag, "scrollY:" + scrollY + " oldScrollY:" + oldScrollY);
                    MultiScreenWindow.this.scrollY = scrollY;
                }
            });
        }
        //初始化WebView
        final WebContainer container = webContainer;
        if (container != null) {
            container.getView().setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            if (contentLayout != null) {
                contentLayout.addView(container.getView());
            }
            if (container.getWebView() != null) {
                // The client only logs page starts and hides the loading view when a page
                // finishes. It is installed before loadUrl so that the first page's finish is
                // caught.
                container.getWebView().setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                        super.onPageStarted(webView, s, bitmap);
                        TraceLog.write(Log.DEBUG, logTag, "onPageStarted: " + s);
                    }

                    @Override
                    public void onPageFinished(WebView webView, String s) {
                        super.onPageFinished(webView, s);
                        TraceLog.write(Log.DEBUG, logTag, "onPageFinished: " + s);
                        // 页面加载完成后隐藏Loading
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
            }
            // Added after the web view, so as a later FrameLayout child it is drawn over the page
            // until onPageFinished hides it.
            if (contentLayout != null && loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
                contentLayout.addView(loadingView);
            }
            // The page loads only here; showing the dialog again does not reload it.
            container.loadUrl(MultiScreenHelper.getPageUrl());
        }
    }

    @Override
    public void show() {
        super.show();
        TraceLog.write(Log.DEBUG, logTag, "show");
        // Registration on each show and removal on each dismiss limit event delivery to the time
        // the window is visible.
        if (playerManager != null && playerManager.getPlayerCallBack() != null) {
            playerManager.getPlayerCallBack().addListener(PlayerEvents.ConnectEventListener.class, this);
            playerManager.getPlayerCallBack().addListener(PlayerEvents.DeviceEventListener.class, this);
            playerManager.getPlayerCallBack().addListener(PlayerEvents.NetworkEventListener.class, this);
            playerManager.getPlayerCallBack().addListener(PlayerEvents.SearchEventListener.class, this);
        }
        // Returns the list to the top each time the dialog reopens after it was scrolled.
        if(scrollY != 0) {
            scrollView.scrollTo(0, 0);
        }
        if (wifiTextView != null) {
            String name = MultiScreenHelper.getNetworkName(context);
            wifiTextView.setText(name);
        }
    }

    @Override
    public void dismiss() {
        // connect and the close button both end here, so those paths unregister the listeners too.
        super.dismiss();
        TraceLog.write(Log.DEBUG, logTag, "dismiss");
        if (playerManager != null && playerManager.getPlayerCallBack() != null) {
            playerManager.getPlayerCallBack().removeListener(PlayerEvents.ConnectEventListener.class, this);
            playerManager.getPlayerCallBack().removeListener(PlayerEvents.DeviceEventListener.class, this);
            playerManager.getPlayerCallBack().removeListener(PlayerEvents.NetworkEventListener.class, this);
            playerManager.getPlayerCallBack().removeListener(PlayerEvents.SearchEventListener.class, this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        TraceLog.write(Log.DEBUG, logTag, "onAttachedToWindow");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TraceLog.write(Log.DEBUG, logTag, "onDetachedFromWindow");
    }

    /**
     * Acts on the two codes below and ignores every other code; it always returns false and never
     * writes to out.
     */
    @Override
    public final boolean onControlCommand(int command, ParamBundle in, ParamBundle out) {

        switch (command) {
            case 10081: // 连接设备
                // The cast expects a DeviceItem under DEVICE_ITEM; a null item is passed on to
                // connect unchanged.
                connect((DeviceItem) in.get(CommandKeys.DEVICE_ITEM));
                break;
            case 10082: // 重新搜索
                restartSearch();
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Answers no queries and leaves out untouched.
     */
    @Override
    public final boolean onQueryCommand(int command, ParamBundle in, ParamBundle out) {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tracking event is recorded after dismiss has already removed the listeners.
        if (id == R.id.close_btn) {
            dismiss();
            MultiScreenTrack.track(MultiScreenTrack.TrackInfo.SHADOW_MENU_CLOSE_BTN);
        }
    }

    /**
     * Order: clear the player's extended status, pause local playback, hand the item together with
     * the current video source and player data to MultiScreenService, track, then dismiss. Both
     * playerManager and videoView must be set.
     */
    private void connect(DeviceItem item) {
        playerManager.getStateManager().setState(PlayerStateData.ExtendStatus.class, PlayerStateData.ExtendStatus.None);
        videoView.pause();
        ServiceManager.get(MultiScreenService.class).connect(item, playerManager.getVideoSource(), playerManager.getPlayerData());
        MultiScreenTrack.track(MultiScreenTrack.TrackInfo.SHADOW_MINI_DEVICE_BTN);
        dismiss();
    }

    /**
     * Static because it needs only the service lookup and tracking; shared by the re-search
     * command and onNetworkChanged.
     */
    private static void restartSearch() {
        ServiceManager.get(MultiScreenService.class).search();
        MultiScreenTrack.track(MultiScreenTrack.TrackInfo.SHADOW_RESTART_SEARCH_BTN);
    }

    @Override
    public final void updateDevices(List<DeviceItem> oldValues) {
        if (deviceAdapter != null) {
            TraceLog.write(Log.DEBUG, logTag, "notifyMultiScreenDevicesChanged");
            // The adapter takes the list reference as given and rebinds every row; the network
            // name is refreshed along with it.
            deviceAdapter.devices = oldValues;
            deviceAdapter.notifyDataSetChanged();
        }
        if (wifiTextView != null) {
            String name = MultiScreenHelper.getNetworkName(context);
            wifiTextView.setText(name);
        }
    }

    @Override
    public final void updateConnectStatus(PlayerStateData.MultiScreenConnectStatus status, DeviceItem item) {
        // Matches rows by device UUID and copies only the connected flag, redrawing just that row;
        // items or rows without a client are skipped. Example: if the row at index 1 of three has
        // the same UUID, its connected flag is copied and notifyItemChanged(1) runs. The loop does
        // not stop at the first match, so every duplicate is updated.
        if (item != null && deviceAdapter != null && item.client != null) {
            List<DeviceItem> list = deviceAdapter.devices;
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null && list.get(i).client != null &&
                            list.get(i).client.getDeviceUuid().equals(item.client.getDeviceUuid())) {
                        list.get(i).connected = item.connected;
                        deviceAdapter.devices = list;
                        deviceAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @Override
    public final void setSearching(boolean status) {
        if (deviceAdapter != null) {
            TraceLog.write(Log.DEBUG, logTag, "notifyMultiScreenDevicesChanged");
            // Stores the flag on the adapter and rebinds all rows.
            deviceAdapter.searching = status;
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onNetworkChanged() {
        // Network changes are ignored while the dialog is hidden; while it is shown, the name is
        // refreshed and a new device search is started.
        if(isShowing()) {
            if(wifiTextView != null) {
                String name = MultiScreenHelper.getNetworkName(context);
                wifiTextView.setText(name);
            }
            restartSearch();
        }
    }
}
