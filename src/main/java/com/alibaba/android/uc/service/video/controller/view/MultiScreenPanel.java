/*
 * Builds a full-size black panel with three rows: a title bar with a close button, a device list
 * that fills the leftover height, and a bottom bar with the current network name and a help link.
 * Visibility comes from the state table in initPlayerStateData, and its listener shows or hides
 * the root layout. When the panel goes from shown to hidden, the listener logs a stage track, and
 * each time the panel is shown it refreshes the network name. Player callbacks, registered once in
 * the constructor, keep the shared adapter's device list, connection flags and search flag in step
 * with MultiScreenService. Clicks are forwarded to the observer as numeric event codes.
 */
package com.alibaba.android.uc.service.video.controller.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.MulDimensionStateData;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.multiscreen.MultiScreenService;
import com.calteno.open.video.multiscreen.util.MultiScreenMonitorHelper;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;
import com.calteno.open.video.widget.TextView;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

import java.util.List;

public class MultiScreenPanel extends AbstractViewController<MultiScreenPanel.PanelState> implements PlayerCallBack.MultiScreenDevicesListener,
        PlayerCallBack.MultiScreenDeviceConnectListener, PlayerCallBack.MultiScreenDeviceSearchListener, PlayerCallBack.MultiScreenNetWorkChangedListener {

    /**
     * Value bound to each state combination. Only visible is read below, where it decides whether
     * rootLayout is VISIBLE or GONE; every binding here passes null for value.
     */
    static class PanelState {
        boolean visible;
        Integer value;

        PanelState(boolean visible, Integer value) {
            this.value = value;
            this.visible = visible;
        }


    }

    /**
     * Returned by getView. Its visibility is the panel's visibility and is checked by the network
     * callback and by the hide-logging branch.
     */
    private LinearLayout rootLayout;

    private LinearLayout guideBar;
    //面板标题栏
    private LinearLayout titleBar;
    //已搜索到的设备列表
    private RecyclerView deviceRecycler;
    /**
     * Holds the device list shared by the search, device-list and connect callbacks and by the
     * hide-logging check. Every use guards against null.
     */
    private MultiScreenPanelAdapter adapter;

    //网络名称
    private TextView networkNameView;

    //投屏帮助
    private TextView guideText;
    private IconFontTextView guideButton;

    /**
     * initView runs before registerListeners, so the adapter and text views already exist when the
     * first callback arrives.
     */
    public MultiScreenPanel(Context context, IObserver observer, IVideoEnv playerEnv) {
        super(context, observer, playerEnv);
        initView();
        registerListeners();
    }

    /**
     * Registers this one instance under four listener interfaces of the environment's
     * PlayerCallBack. The four notify methods below are the matching entry points.
     */
    private void registerListeners() {
        mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.MultiScreenDevicesListener.class, this);
        mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, this);
        mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.MultiScreenDeviceSearchListener.class, this);
        mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.MultiScreenNetWorkChangedListener.class, this);
    }

    /**
     * Assembles the whole view tree in code: the title bar, then the device list, then the guide
     * bar, added to rootLayout in that top-to-bottom order.
     */
    private void initView() {
        rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(ResHelper.getColor(R.color.common_default_black_color));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(layoutParams);
        //初始化标题栏
        titleBar = new LinearLayout(mContext);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams tbparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
        tbparams.gravity = Gravity.TOP;
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        tbparams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        tbparams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        titleBar.setLayoutParams(tbparams);
        //面板标题
        TextView btn = new TextView(mContext);
        // Width 0 with weight 1 lets the title take all horizontal space the close button leaves,
        // which pushes the close button to the right end.
        LinearLayout.LayoutParams btnparams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_0),
                ViewGroup.LayoutParams.MATCH_PARENT);
        btnparams.gravity = Gravity.CENTER_VERTICAL;
        btnparams.weight = 1;
        btn.setGravity(Gravity.CENTER_VERTICAL);
        btn.setId(PlayerViewId.MULTI_SCREEN_PANEL_TITLE_BTN);
        // onSafeClick has no branch for the title id, so a click on the title raises no event
        // there.
        btn.setOnClickListener(this);
        btn.setLayoutParams(btnparams);
        btn.setText(ResHelper.getString(R.string.st_multi_screen_select_device));
        btn.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        btn.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        // Size is given in pixels taken from a dimension resource, so the resource value is used
        // without further scaling.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        titleBar.addView(btn);
        //关闭按钮
        IconFontTextView closebtn = new IconFontTextView(mContext);
        closebtn.setId(PlayerViewId.MULTI_SCREEN_PANEL_CLOSE_BTN);
        closebtn.setOnClickListener(this);
        closebtn.setText(ResHelper.getString(R.string.icon_Y_close));
        closebtn.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        closebtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        hp.gravity = Gravity.CENTER_VERTICAL;
        closebtn.setGravity(Gravity.CENTER_VERTICAL);
        closebtn.setLayoutParams(hp);
        titleBar.addView(closebtn);
        rootLayout.addView(titleBar);

        //已探测到的设备列表
        deviceRecycler = new RecyclerView(mContext);
        adapter = new MultiScreenPanelAdapter(mContext, mObserver, mPlayerEnv);
        deviceRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Height WRAP_CONTENT with weight 1 lets the list take the vertical space left between the
        // fixed-height title and guide bars. It scrolls vertically through a LinearLayoutManager.
        LinearLayout.LayoutParams rcparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rcparams.weight = 1;
        deviceRecycler.setLayoutParams(rcparams);
        deviceRecycler.setAdapter(adapter);
        rootLayout.addView(deviceRecycler);

        guideBar = new LinearLayout(mContext);
        guideBar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams guideparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
        guideparams.gravity = Gravity.BOTTOM;
        guideparams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        guideparams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        guideBar.setLayoutParams(guideparams);
        //网络名称
        networkNameView = new TextView(mContext);
        LinearLayout.LayoutParams netparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the network name fill the row and push the help text and arrow to the
        // right. Long names stay on one line and are cut with an ellipsis at the end.
        netparams.weight = 1;
        netparams.gravity = Gravity.CENTER_VERTICAL;
        networkNameView.setLayoutParams(netparams);
        networkNameView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        networkNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        networkNameView.setSingleLine(true);
        networkNameView.setEllipsize(TextUtils.TruncateAt.END);
        networkNameView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        //投屏帮助引导
        guideText = new TextView(mContext);
        guideText.setId(PlayerViewId.MULTI_SCREEN_PANEL_GUIDE_TEXT);
        guideText.setOnClickListener(this);
        LinearLayout.LayoutParams guideTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        guideTextParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        guideTextParams.gravity = Gravity.CENTER_VERTICAL;
        guideText.setLayoutParams(guideTextParams);
        guideText.setGravity(Gravity.CENTER);
        guideText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        guideText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        guideText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        guideText.setText(ResHelper.getString(R.string.st_multi_screen_guide_title));

        guideButton = new IconFontTextView(mContext);
        guideButton.setId(PlayerViewId.MULTI_SCREEN_PANEL_GUIDE_BTN);
        guideButton.setOnClickListener(this);
        LinearLayout.LayoutParams guideButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guideButtonParams.gravity = Gravity.CENTER_VERTICAL;
        guideButtonParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_5);
        guideButton.setLayoutParams(guideButtonParams);
        guideButton.setText(ResHelper.getString(R.string.icon_next_arrow));
        guideButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        guideButton.setTextColor(ResHelper.getColor(R.color.common_default_white_color));

        // Add order fixes the left-to-right order: network name, help text, arrow.
        guideBar.addView(networkNameView);
        guideBar.addView(guideText);
        guideBar.addView(guideButton);
        rootLayout.addView(guideBar);

    }


    @Override
    public View getView() {
        return rootLayout;
    }

    /**
     * Declares the five state dimensions the panel depends on. The five arguments of each
     * condition() call below follow this same order: display, hover, lock, extend, play.
     */
    @Override
    protected void initConcernedState(List<Class<? extends IState>> concernedStates) {
        concernedStates.add(PlayerExtendStateData.DisplayStatus.class);
        concernedStates.add(PlayerExtendStateData.HoverStatus.class);
        concernedStates.add(PlayerExtendStateData.LockStatus.class);
        concernedStates.add(PlayerExtendStateData.ExtendStatus.class);
        concernedStates.add(PlayerStateData.PlayStatus.class);

    }

    @Override
    protected void initPlayerStateData(PlayerStateData<PanelState> stateData) {
        // The panel is visible only in full screen, unlocked, with the multi-screen extension
        // active and while Playing, Paused or Stopped. Mini screen, full screen in Completed or
        // Error, and unlocked full screen with no extension all bind hidden. For example,
        // FullScreen + UnLock + MultiScreen + Paused binds PanelState(true, null), so the panel
        // shows. If Paused switches to Error, the Error row binds false and the panel hides.
        // Combinations not listed, such as a locked full screen with MultiScreen while playing,
        // are not bound in this table.
        PlayerStateData<MultiScreenPanel.PanelState> viewStateData = stateData.attachView(PlayerViewId.MULTI_SCREEN_PANEL);
        viewStateData
                //小屏0
                .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                        PlayerExtendStateData.HoverStatus.ALL,
                        PlayerExtendStateData.LockStatus.ALL,
                        PlayerExtendStateData.ExtendStatus.MultiScreen.value(),
                        PlayerStateData.PlayStatus.ALL)
                .bindStateInfo(new MultiScreenPanel.PanelState(false, null))
                //全屏0
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerExtendStateData.HoverStatus.ALL,
                        PlayerExtendStateData.LockStatus.ALL,
                        PlayerExtendStateData.ExtendStatus.MultiScreen.value(),
                        PlayerStateData.PlayStatus.Completed.value()
                        )
                .bindStateInfo(new MultiScreenPanel.PanelState(false, null))
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerExtendStateData.HoverStatus.ALL,
                        PlayerExtendStateData.LockStatus.ALL,
                        PlayerExtendStateData.ExtendStatus.MultiScreen.value(),
                        PlayerStateData.PlayStatus.Error.value())
                .bindStateInfo(new MultiScreenPanel.PanelState(false, null))
                //全屏未锁屏0
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerExtendStateData.HoverStatus.ALL,
                        PlayerExtendStateData.LockStatus.UnLock.value(),
                        PlayerExtendStateData.ExtendStatus.None.value(),
                        PlayerStateData.PlayStatus.ALL)
                .bindStateInfo(new MultiScreenPanel.PanelState(false, null))
                //全屏非lock 且是播放/暂停/stop状态,可见
                //全屏
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerExtendStateData.HoverStatus.ALL,
                        PlayerExtendStateData.LockStatus.UnLock.value(),
                        PlayerExtendStateData.ExtendStatus.MultiScreen.value(),
                        PlayerStateData.PlayStatus.Playing.value())
                .bindStateInfo(new MultiScreenPanel.PanelState(true, null))
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerExtendStateData.HoverStatus.ALL,
                        PlayerExtendStateData.LockStatus.UnLock.value(),
                        PlayerExtendStateData.ExtendStatus.MultiScreen.value(),
                        PlayerStateData.PlayStatus.Paused.value())
                .bindStateInfo(new MultiScreenPanel.PanelState(true, null))
                .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                        PlayerExtendStateData.HoverStatus.ALL,
                        PlayerExtendStateData.LockStatus.UnLock.value(),
                        PlayerExtendStateData.ExtendStatus.MultiScreen.value(),
                        PlayerStateData.PlayStatus.Stopped.value())
                .bindStateInfo(new MultiScreenPanel.PanelState(true, null));
        // Ignores null values and any view id other than this panel's own.
        stateData.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<PanelState>() {
            @Override
            public void notifyStateChanged(int viewId, MultiScreenPanel.PanelState newValue) {
                if (newValue == null) {
                    return;
                }
                if (viewId == PlayerViewId.MULTI_SCREEN_PANEL) {
                    if (rootLayout == null) {
                        return;
                    }
                    // The stage track is logged only on a transition from VISIBLE to hidden, not
                    // when an already hidden panel is told again to hide. hasDevice becomes "1" if
                    // the adapter holds a non-empty device list and stays "0" otherwise.
                    if (!newValue.visible) {
                        if (rootLayout.getVisibility() == View.VISIBLE) {
                            //如果从可见 到不可见,监控关闭面板
                            String hasDevice = "0";
                            if (adapter != null) {
                                List<DeviceItem> list = adapter.getDeviceList();
                                if (!CollectionUtil.isEmpty(list)) {
                                    hasDevice = "1";
                                }
                            }
                            // When a device is playing, its playEntranceType is set to "3" if the
                            // panel was entered by switching devices and to "1" otherwise, and the
                            // device is attached to the log. With no playing device, the shorter
                            // overload logs without one.
                            DeviceItem item = MultiScreenService.getInstance().getPlayingDeviceItem();
                            if (item != null) {
                                item.playEntranceType = MultiScreenMonitorHelper.isEnterMultiscreenFromSwitchDevices() ?
                                        "3" : "1";
                                MultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(mPlayerEnv, "stage", "1",
                                        hasDevice, "", item);
                            } else {
                                MultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(mPlayerEnv, "stage",
                                        "1",
                                        hasDevice, "");
                            }
                        }
                    }
                    // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
                    rootLayout.setVisibility(newValue.visible ? View.VISIBLE : View.GONE);
                    // Re-reads the network name on every show, because it may have changed while
                    // the panel was hidden.
                    if (newValue.visible && mContext != null && networkNameView != null) {
                        String ssid = MultiScreenUtil.findNetWorkName(mContext);
                        networkNameView.setText(ssid);
                    }
                }
            }
        });
    }

    @Override
    public boolean handleEvent(int event, EventParams params, EventParams extra) {
        return false;
    }

    /**
     * Finds list entries whose client has the same device uuid as the reported item and copies its
     * connected flag onto them. Only the matching row is redrawn. The loop does not stop at a
     * match, so every entry with that uuid is updated. Nothing happens if the item or its client
     * is null.
     */
    @Override
    public void notifyMultiScreenDeviceConnectChanged(PlayerExtendStateData.MultiScreenConnectStatus state,
                                                      PlayerExtendStateData.MultiScreenConnectStatus lastState, DeviceItem item) {
        if (item == null) {
            return;
        }
        if (adapter != null && item.client != null) {
            List<DeviceItem> list = adapter.getDeviceList();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null && list.get(i).client != null && list.get(i).client.getDeviceUuid().equals(item.client.getDeviceUuid())) {
                        list.get(i).connected = item.connected;
                        adapter.setData(list);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Pushes the search flag to the adapter. When a search ends, the list is replaced with
     * MultiScreenService's current devices. The whole list is redrawn in both cases.
     */
    @Override
    public void notifyMultiScreenDeviceSearchChanged(boolean isSearching) {
        if (adapter != null) {
            adapter.setSearchState(isSearching);
            if (!isSearching) {
                List<DeviceItem> data = MultiScreenService.getInstance().getDevices();
                adapter.setData(data);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the whole device list with the result and redraws it, then refreshes the network
     * name shown in the guide bar.
     */
    @Override
    public void notifyMultiScreenDevicesChanged(List<DeviceItem> searchDeviceResult) {
        if (adapter != null) {
            adapter.setData(searchDeviceResult);
            adapter.notifyDataSetChanged();
        }

        if (networkNameView != null) {
            String ssid = MultiScreenUtil.findNetWorkName(mContext);
            networkNameView.setText(ssid);
        }
    }

    /**
     * Acts only while the panel is visible. The shown name is re-read from MultiScreenUtil rather
     * than taken from the ssid argument, and the observer then receives event 10082.
     */
    @Override
    public void notifyMultiScreenNetWorkChanged(boolean hasDialog, String ssid) {
        if (rootLayout != null && rootLayout.getVisibility() == View.VISIBLE) {
            if (networkNameView != null) {
                String ssid_new = MultiScreenUtil.findNetWorkName(mContext);
                networkNameView.setText(ssid_new);
            }
            if (mObserver != null) {
                mObserver.handleEvent(10082, null, null);
            }
        }
    }

    /**
     * Reports every command as not handled.
     */
    @Override
    public boolean processCommand(int command, EventParams params, EventParams extra) {
        return false;
    }

    /**
     * The close button sends event 10078. The help text and its arrow both send 10091, so the two
     * act as one link. Any other id, such as the title, sends nothing.
     */
    @Override
    public void onSafeClick(View v) {
        int id = v.getId();
        if (id == PlayerViewId.MULTI_SCREEN_PANEL_CLOSE_BTN) {
            mObserver.handleEvent(10078, null, null);
        } else if (id == PlayerViewId.MULTI_SCREEN_PANEL_GUIDE_TEXT || id == PlayerViewId.MULTI_SCREEN_PANEL_GUIDE_BTN) {
            mObserver.handleEvent(10091, null, null);
        }
    }
}
