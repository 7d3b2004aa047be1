/*
 * Shows a list of cast target devices in a RecyclerView, followed by one footer row for device
 * search, and forwards row taps to an IObserver. Every row view is built in code; the holders then
 * find its children by the ids in PlayerViewId, so the builder methods and holder constructors
 * must use the same ids. Binding reads shared adapter state: deviceList chooses what each device
 * row shows, while the searching flag and the current Wi-Fi state choose the footer's look. One
 * rotateAnimator is shared and pointed at the footer's icon while it binds. setData and
 * setSearchState only store values and never notify the RecyclerView, so the caller must ask for a
 * rebind before changes show.
 */
package com.alibaba.android.uc.service.video.controller.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.multiscreen.MultiScreenService;
import com.calteno.open.video.multiscreen.util.MultiScreenMonitorHelper;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

import java.util.List;

public class MultiScreenPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_TYPE_CONTENT = 1; // 正常的设备item
    /**
     * Hook checked at the top of most methods: when AndroidInstantRuntime.support accepts it for
     * the method's key, the call goes to ipc$dispatch and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Returned only for the position just past the last device, which is where the footer sits.
     */
    public static final int ITEM_TYPE_FOOTER = 2; // 搜索设备

    /**
     * Stays at 1 in this code; getItemCount adds it to the device count, and getItemViewType looks
     * for a footer only while it is non-zero.
     */
    private int footerCount = 1;// 只有最下面一个搜索的脚部

    private Context context;
    /**
     * Stored as given by setData and may be null; bind and click code read it at the time they
     * run, not a copy.
     */
    private List<DeviceItem> deviceList;
    /**
     * Gets the device-selected event from device rows and the re-search event from the footer.
     */
    private IObserver observer;
    /**
     * Built once in the constructor without a target; bind points it at the footer's icon before
     * each start or cancel.
     */
    private ObjectAnimator rotateAnimator; // 搜索设备的旋转动画
    /**
     * Reassigned each time a footer view is built; bind uses the holder's own searchIconView
     * instead.
     */
    private ImageView searchIcon; // 设备搜索的图标

    /**
     * Defaults to false and is read only when the footer binds with Wi-Fi both on and connected.
     */
    private boolean searching;

    /**
     * Passed through to the monitor log call when a device row is tapped.
     */
    private IVideoEnv videoEnv;


    /**
     * deviceList starts null, so until setData is called the adapter has one item: the footer.
     */
    public MultiScreenPanelAdapter(Context context, IObserver observer, IVideoEnv videoEnv) {
        this.context = context;
        this.observer = observer;
        this.videoEnv = videoEnv;
        initRotateAnimator();
    }

    /**
     * Treats a null or empty list as zero devices. getItemCount and getItemViewType both use it,
     * so they agree on where the footer is.
     */
    private int getDeviceCount() {
        int count = 0;

        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97678")) {
            return ((Integer) change.ipc$dispatch("97678", new Object[]{this}));
        }

        if (!CollectionUtil.isEmpty(this.deviceList)) {
            count = this.deviceList.size();
        }

        return count;
    }

    /**
     * Builds one device row: icon, name and status placed left to right. DeviceItemHolder finds
     * them again by these ids.
     */
    private View createDeviceItemView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97682")) {
            return ((View) change.ipc$dispatch("97682", new Object[]{this}));
        }

        // container
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);

        // Row height and side margins come from dimension resources as pixel ints, so every device
        // row has the same fixed height.
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
        containerLayoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        containerLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        container.setLayoutParams(containerLayoutParams);

        IconFontTextView deviceIcon = new IconFontTextView(context);
        deviceIcon.setId(PlayerViewId.MULTI_SCREEN_PANEL_DEVICE_ICON);
        LinearLayout.LayoutParams deviceIconLayoutParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        deviceIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        deviceIconLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        deviceIcon.setLayoutParams(deviceIconLayoutParams);
        deviceIcon.setGravity(Gravity.CENTER_VERTICAL);
        // Size is given in raw pixels because ResHelper returns pixel ints; the icon-font glyph
        // matches its 24-dimen box.
        deviceIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        deviceIcon.setTextColor(ResHelper.getColor(R.color.common_default_white_color));

        com.calteno.open.video.widget.TextView deviceName = new com.calteno.open.video.widget.TextView(context);
        deviceName.setId(PlayerViewId.MULTI_SCREEN_PANEL_DEVICE_NAME);
        // Zero width with weight 1 lets the name take all space left over by the icon and status,
        // so a long name is cut with an ellipsis at the end and does not push the status off the
        // row.
        LinearLayout.LayoutParams deviceNameLayoutParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_0), ViewGroup.LayoutParams.MATCH_PARENT);
        deviceNameLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        deviceNameLayoutParams.weight = 1;
        deviceName.setGravity(Gravity.CENTER_VERTICAL);
        deviceName.setSingleLine(true);
        deviceName.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        deviceName.setEllipsize(TextUtils.TruncateAt.END);
        deviceName.setLayoutParams(deviceNameLayoutParams);
        deviceName.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        deviceName.setTextColor(ResHelper.getColor(R.color.common_default_white_color));


        // Status is wrap_content and gray; bind sets it to the connected text or to empty.
        com.calteno.open.video.widget.TextView deviceStatus = new com.calteno.open.video.widget.TextView(context);
        deviceStatus.setId(PlayerViewId.MULTI_SCREEN_PANEL_DEVICE_STATUS);
        LinearLayout.LayoutParams deviceStatusLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        deviceStatusLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        deviceStatus.setLayoutParams(deviceStatusLayoutParams);
        deviceStatus.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        deviceStatus.setGravity(Gravity.CENTER_VERTICAL);
        deviceStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        deviceStatus.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));


        container.addView(deviceIcon);
        container.addView(deviceName);
        container.addView(deviceStatus);

        return container;
    }

    /**
     * Sets up a full turn (0 to 360 degrees on the rotation property) every 1000 ms, repeated
     * without end. The linear interpolator keeps the speed constant, so the restart at 360 shows
     * no visible jump.
     */
    private void initRotateAnimator() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97684")) {
            change.ipc$dispatch("97684", new Object[]{this});
            return;
        }

        rotateAnimator = new ObjectAnimator();
        rotateAnimator.setPropertyName("rotation");
        rotateAnimator.setFloatValues(0.0F, 360.0F);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Builds the footer as a vertical stack: a "no devices" row above a search row. The texts set
     * here are only the first state; onBindViewHolder overwrites icons, texts, colors, visibility
     * and clickability on every bind.
     */
    private View getFooterView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97680")) {
            return ((View) change.ipc$dispatch("97680", new Object[]{this}));
        }

        // container
        LinearLayout footerContainer = new LinearLayout(context);
        footerContainer.setId(PlayerViewId.MULTI_SCREEN_PANEL_FOOTER_CONTAINER);
        footerContainer.setOrientation(LinearLayout.VERTICAL);
        footerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // no devices container
        LinearLayout noDeviceContainer = new LinearLayout(context);
        noDeviceContainer.setId(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_CONTAINER);
        noDeviceContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Same 50-dimen height and 18-dimen side margins as a device row, so the message lines up
        // with device entries.
        LinearLayout.LayoutParams noDeviceContainerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
        noDeviceContainerLayoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        noDeviceContainerLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        noDeviceContainer.setLayoutParams(noDeviceContainerLayoutParams);
        // no-device-icon
        IconFontTextView noDeviceIcon = new IconFontTextView(context);
        noDeviceIcon.setId(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_ICON);
        LinearLayout.LayoutParams noDeviceIconLayoutParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        noDeviceIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        noDeviceIconLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        noDeviceIcon.setGravity(Gravity.CENTER_VERTICAL);
        noDeviceIcon.setLayoutParams(noDeviceIconLayoutParams);
        noDeviceIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        noDeviceIcon.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        // Takes the string resource id directly; bind later replaces this with a Wi-Fi message
        // when Wi-Fi is off or not connected.
        noDeviceIcon.setText(R.string.icon_Y_touping_shebei);
        // no-device-text
        com.calteno.open.video.widget.TextView noDeviceText = new com.calteno.open.video.widget.TextView(context);
        noDeviceText.setId(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_TEXT);
        LinearLayout.LayoutParams noDeviceTextLayoutParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_0), ViewGroup.LayoutParams.MATCH_PARENT);
        noDeviceTextLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        noDeviceTextLayoutParams.weight = 1;
        noDeviceText.setGravity(Gravity.CENTER_VERTICAL);
        noDeviceText.setSingleLine(true);
        noDeviceText.setEllipsize(TextUtils.TruncateAt.END);
        noDeviceText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        noDeviceText.setLayoutParams(noDeviceTextLayoutParams);
        noDeviceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        noDeviceText.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        noDeviceText.setText(ResHelper.getString(R.string.st_multi_screen_devices_not_found));


        noDeviceContainer.addView(noDeviceIcon);
        noDeviceContainer.addView(noDeviceText);
        // search container
        LinearLayout searchContainer = new LinearLayout(context);
        searchContainer.setId(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_CONTAINER);
        searchContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams searchContainerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
        searchContainerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        searchContainerLayoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        // Only a left margin is set, so the search row lines up with the rows' left edge but keeps
        // no matching right inset.
        searchContainer.setLayoutParams(searchContainerLayoutParams);
        // 设备搜索图标
        searchIcon = new ImageView(context);
        searchIcon.setId(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_ICON);
        LinearLayout.LayoutParams searchIconLayoutParams = new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        searchIconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        searchIconLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        searchIcon.setLayoutParams(searchIconLayoutParams);
        searchIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.st_multi_screen_device_search_refresh_stop));
        // SRC_IN tints the drawable with one color; bind switches this tint between white (can be
        // tapped) and gray (disabled).
        searchIcon.setColorFilter(ResHelper.getColor(R.color.common_default_white_color), PorterDuff.Mode.SRC_IN);
        searchContainer.addView(searchIcon);
        // 设备搜索文案
        com.calteno.open.video.widget.TextView searchText = new com.calteno.open.video.widget.TextView(context);
        searchText.setId(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_TEXT);
        searchText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        searchText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        searchText.setGravity(Gravity.CENTER);
        searchText.setText(ResHelper.getString(R.string.st_multi_screen_devices_search_retry));
        searchText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        searchContainer.addView(searchText);

        footerContainer.addView(noDeviceContainer);
        footerContainer.addView(searchContainer);

        return footerContainer;
    }

    /**
     * Returns the same reference given to setData, which may be null.
     */
    public List<DeviceItem> getDeviceList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97679")) {
            return ((List<DeviceItem>) change.ipc$dispatch("97679", new Object[]{this}));
        }
        return deviceList;
    }

    @Override
    public int getItemCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97681")) {
            return ((Integer) change.ipc$dispatch("97681", new Object[]{this}));
        }
        return getDeviceCount() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97683")) {
            return ((Integer) change.ipc$dispatch("97683", new Object[]{this, position}));
        }

        if (footerCount != 0) {
            if (position == getDeviceCount()) {
                return ITEM_TYPE_FOOTER;
            }
        }

        return ITEM_TYPE_CONTENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97685")) {
            change.ipc$dispatch("97685", new Object[]{this, holder, position});
            return;
        }

        if (holder instanceof DeviceItemHolder) {
            // Guards against a list cleared by setData after the RecyclerView last counted its
            // items.
            if (CollectionUtil.isEmpty(deviceList)) {
                return;
            }

            DeviceItemHolder deviceItemHolder = (DeviceItemHolder) holder;

            // Position doubles as the list index because the footer comes after every device row.
            DeviceItem deviceItem = deviceList.get(position);
            // A null item or client ends the bind without touching the row's views.
            if (deviceItem == null || deviceItem.client == null) {
                return;
            }

            // The icon glyph depends on the connected flag. Below, the status becomes empty when
            // not connected, so a reused row does not keep an earlier "connected" label.
            if (deviceItem.connected) {
                deviceItemHolder.deviceIcon.setText(ResHelper.getString(R.string.icon_Y_touping_yilianjie));
            } else {
                deviceItemHolder.deviceIcon.setText(ResHelper.getString(R.string.icon_Y_touping_shebei));
            }

            deviceItemHolder.deviceName.setText(deviceItem.client.getName());

            if (deviceItem.connected) {
                deviceItemHolder.deviceStatus.setText(ResHelper.getString(R.string.st_multi_screen_device_connected));
            } else {
                deviceItemHolder.deviceStatus.setText("");
            }
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            // Search is offered only when Wi-Fi is both turned on and connected; any other case
            // goes to the disabled branch below.
            if (NetworkUtil.isWifiTurnOn() && NetworkUtil.isWifiConnected(context)) {
                if (searching) {
                    // Starts only if not already running, so a rebind during a search does not
                    // restart the spin from 0.
                    if (rotateAnimator != null && !rotateAnimator.isStarted()) {
                        rotateAnimator.setTarget(footerHolder.searchIconView);
                        rotateAnimator.start();
                    }
                    // While searching, the "no devices" message is hidden and the search row is
                    // grayed and made unclickable, so a tap cannot start a second search.
                    footerHolder.noDeviceContainer.setVisibility(View.GONE);

                    footerHolder.searchText.setText(ResHelper.getString(R.string.st_multi_screen_devices_searching));
                    footerHolder.searchText.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
                    footerHolder.searchIconView.setImageDrawable(ResHelper.getDrawable(R.drawable.st_multi_screen_device_search_refresh_start));
                    footerHolder.searchContainer.setClickable(false);
                    footerHolder.searchIconView.setColorFilter(ResHelper.getColor(R.color.common_default_gray50_color), PorterDuff.Mode.SRC_IN);
                } else {
                    // Canceling leaves the icon at whatever angle it reached, so its rotation is
                    // reset to 0 to show it upright again.
                    if (rotateAnimator != null && rotateAnimator.isStarted()) {
                        rotateAnimator.setTarget(footerHolder.searchIconView);
                        rotateAnimator.cancel();
                        footerHolder.searchIconView.setRotation(0.0F);
                    }

                    // When not searching and Wi-Fi is fine, the "no devices" message shows only if
                    // the list is null or empty.
                    if (CollectionUtil.isEmpty(deviceList)) {
                        footerHolder.noDeviceContainer.setVisibility(View.VISIBLE);
                        footerHolder.noDeviceIcon.setText(ResHelper.getString(R.string.icon_Y_touping_shebei));
                        footerHolder.noDeviceText.setText(ResHelper.getString(R.string.st_multi_screen_devices_not_found));
                    } else {
                        footerHolder.noDeviceContainer.setVisibility(View.GONE);
                    }

                    // Back to the retry state: white text and icon, and clickable again so the tap
                    // handler in FooterHolder can fire.
                    footerHolder.searchText.setText(ResHelper.getString(R.string.st_multi_screen_devices_search_retry));
                    footerHolder.searchText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
                    footerHolder.searchIconView.setImageDrawable(ResHelper.getDrawable(R.drawable.st_multi_screen_device_search_refresh_stop));
                    footerHolder.searchIconView.setColorFilter(ResHelper.getColor(R.color.common_default_white_color), PorterDuff.Mode.SRC_IN);
                    footerHolder.searchContainer.setClickable(true);
                }
            } else {
                // Without usable Wi-Fi the spin is stopped, the message row is always shown and
                // the search row is grayed and unclickable.
                if (rotateAnimator != null && rotateAnimator.isStarted()) {
                    rotateAnimator.setTarget(footerHolder.searchIconView);
                    rotateAnimator.cancel();
                }
                footerHolder.noDeviceContainer.setVisibility(View.VISIBLE);
                footerHolder.searchText.setText(ResHelper.getString(R.string.st_multi_screen_devices_search_retry));
                footerHolder.searchText.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
                footerHolder.searchIconView.setImageDrawable(ResHelper.getDrawable(R.drawable.st_multi_screen_device_search_refresh_stop));
                footerHolder.searchIconView.setColorFilter(ResHelper.getColor(R.color.common_default_gray50_color), PorterDuff.Mode.SRC_IN);
                footerHolder.searchContainer.setClickable(false);
                // Wi-Fi turned off gets the "open Wi-Fi" message; Wi-Fi on but not connected gets
                // the "disconnected" message.
                if (!NetworkUtil.isWifiTurnOn()) {
                    footerHolder.noDeviceIcon.setText(ResHelper.getString(R.string.icon_Y_wifi_close));
                    footerHolder.noDeviceText.setText(ResHelper.getString(R.string.st_multi_screen_wifi_should_open));
                } else {
                    footerHolder.noDeviceIcon.setText(ResHelper.getString(R.string.icon_Y_caution));
                    footerHolder.noDeviceText.setText(ResHelper.getString(R.string.st_multi_screen_wifi_disconnected));
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97686")) {
            return ((RecyclerView.ViewHolder) change.ipc$dispatch("97686", new Object[]{this, parent, viewType}));
        }


        if (viewType == ITEM_TYPE_CONTENT) {
            View itemView = createDeviceItemView();

            return new DeviceItemHolder(itemView);
        }

        View footView = getFooterView();

        return new FooterHolder(footView);
    }

    /**
     * Stores the reference only; the caller must notify the RecyclerView, and later changes the
     * caller makes to the same list are seen on the next bind.
     */
    public void setData(List<DeviceItem> list) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97687")) {
            change.ipc$dispatch("97687", new Object[]{this, list});
            return;
        }
        this.deviceList = list;
    }

    /**
     * Takes effect only the next time the footer is bound; this method does not trigger that bind.
     */
    public void setSearchState(boolean searching) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97688")) {
            change.ipc$dispatch("97688", new Object[]{this, searching});
            return;
        }
        this.searching = searching;
    }

    /**
     * Holds one device row's views and sends the tapped device to the observer.
     */
    public class DeviceItemHolder extends RecyclerView.ViewHolder {
        private IconFontTextView deviceIcon;//设备icon
        private com.calteno.open.video.widget.TextView deviceName; //设备名称
        private com.calteno.open.video.widget.TextView deviceStatus; //设备连接状态（已连接）

        public DeviceItemHolder(View itemView) {
            super(itemView);

            // 设备item点击响应
            itemView.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "97676")) {
                        change.ipc$dispatch("97676", new Object[]{this, v});
                        return;
                    }
                    // Reads deviceList at tap time, so the guard covers a list cleared after the
                    // row was bound.
                    if (CollectionUtil.isEmpty(deviceList)) {
                        return;
                    }

                    // getAdapterPosition can be negative while the holder is being removed, and
                    // the upper bound keeps out any position past the list. With 2 devices only 0
                    // and 1 pass.
                    if (getAdapterPosition() >= 0 && getAdapterPosition() < deviceList.size() && deviceList.get(getAdapterPosition()) != null) {
                        // The params carry both the position and the DeviceItem; recycle is called
                        // right after handleEvent returns.
                        EventParams eventParams = EventParams.obtain();
                        eventParams.put(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED_KEY, getAdapterPosition());
                        eventParams.put(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED_OBJECT_KEY, deviceList.get(getAdapterPosition()));
                        // 设备被选中
                        observer.handleEvent(10081, eventParams, null);
                        eventParams.recycle();

                        DeviceItem deviceItem = deviceList.get(getAdapterPosition());
                        // The entrance type is set on the item before the monitor call, so the
                        // logged record carries it; the value depends on MultiScreenMonitorHelper.
                        deviceItem.playEntranceType = MultiScreenMonitorHelper.isEnterMultiscreenFromSwitchDevices() ? "3" : "1";
                        MultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(videoEnv, "stage", "2", "1", "", deviceItem);
                    }
                }
            });

            // These ids must match the ones createDeviceItemView sets, or the fields stay null and
            // binding fails.
            deviceIcon = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_DEVICE_ICON);
            deviceName = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_DEVICE_NAME);
            deviceStatus = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_DEVICE_STATUS);
        }
    }

    /**
     * Holds the footer's views. Bind changes their content, and the search row's tap asks the
     * observer to search again.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {
        private LinearLayout footerContainer;
        private LinearLayout noDeviceContainer; //无设备的容器
        private IconFontTextView noDeviceIcon; // 无设备时的icon
        private com.calteno.open.video.widget.TextView noDeviceText; //无设备时的文案
        private LinearLayout searchContainer;// 搜索设备的容器
        private ImageView searchIconView; //设备搜索的icon
        private com.calteno.open.video.widget.TextView searchText; //设备搜索的文案

        public FooterHolder(View itemView) {
            super(itemView);

            // Ids must match those set in getFooterView.
            footerContainer = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_FOOTER_CONTAINER);
            noDeviceContainer = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_CONTAINER);
            noDeviceIcon = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_ICON);
            noDeviceText = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_TEXT);
            searchContainer = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_CONTAINER);
            searchIconView = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_ICON);
            searchText = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_TEXT);


            // 设备搜索
            searchContainer.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "97677")) {
                        change.ipc$dispatch("97677", new Object[]{this, v});
                        return;
                    }

                    // Only sends the request; the searching flag changes only when the caller
                    // calls setSearchState and then rebinds.
                    if (observer != null) {
                        // 重新搜索设备
                        observer.handleEvent(10082, null, null);
                    }
                }
            });
        }
    }
}
