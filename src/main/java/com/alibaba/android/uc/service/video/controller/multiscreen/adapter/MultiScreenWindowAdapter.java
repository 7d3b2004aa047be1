/*
 * Adapter for a RecyclerView that lists cast devices, one row per DeviceItem, followed by a single
 * footer row. The footer shows Wi-Fi or "no device" messages and a search/retry control. Rows are
 * built in code. Each holder finds its child views by the PlayerViewId ids assigned at build time.
 * onBindViewHolder fills rows from the shared deviceList and picks the footer state from Wi-Fi
 * status and the searching flag, spinning one shared rotation animator while a search runs. Taps
 * go out through the IObserver as events 10081 (device chosen) and 10082 (search again). setData
 * and setSearchState only store values, so nothing changes on screen until the list is rebound.
 */
package com.alibaba.android.uc.service.video.controller.multiscreen.adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.multiscreen.MultiScreenService;
import com.calteno.open.video.multiscreen.util.MultiScreenMonitorHelper;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

import java.util.List;

/**
 * Row types come from getItemViewType. Device rows occupy positions 0 to deviceCount-1 and the
 * footer takes the last position.
 */
public class MultiScreenWindowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Hook checked at the top of each method. When AndroidInstantRuntime.support reports the given
     * id for it, the call goes to ipc$dispatch and that result is used instead of the method body.
     */
    private static transient IpChange $ipChange;

    /**
     * getItemViewType and onCreateViewHolder use the literals 1 and 2 rather than these names, so
     * the values must stay in step with them.
     */
    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_FOOTER = 2;

    private Context context;
    /**
     * Held by reference as passed to setData, so later changes to the caller's list show up on the
     * next bind. May be null, which counts as zero devices.
     */
    private List<DeviceItem> deviceList;
    /**
     * Number of trailing rows added to the device count. It starts at 1 and no code in this class
     * changes it, so there is always exactly one footer.
     */
    private int footerCount = 1;
    private IObserver observer;
    private IVideoEnv videoEnv;
    /**
     * Set through setSearchState. When Wi-Fi is on and connected, it decides whether the footer
     * shows the spinning "searching" state or the clickable retry state.
     */
    private boolean searching;
    private ImageView searchIcon;
    /**
     * One animator shared by every footer holder. Its target is set to the holder's search icon
     * right before each start or cancel.
     */
    private ObjectAnimator refreshAnimator;

    public MultiScreenWindowAdapter(Context context, IObserver observer, IVideoEnv videoEnv) {
        this.context = context;
        this.observer = observer;
        this.videoEnv = videoEnv;
        // The animator is set up once here with no target. onBindViewHolder attaches it to a
        // footer icon before starting it.
        initRefreshAnimator();
    }

    /**
     * Returns 0 when the list is null or empty, otherwise its size. getItemCount and
     * getItemViewType both rely on it, so the footer position is always equal to the device count.
     */
    private int getDeviceCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97550")) {
            return ((Integer) ipChange.ipc$dispatch("97550", new Object[]{this})).intValue();
        } else if (CollectionUtil.isEmpty(this.deviceList)) {
            return 0;
        } else {
            return this.deviceList.size();
        }
    }

    /**
     * Builds a vertical wrapper holding one horizontal row of icon-font glyph and device name. The
     * ids set on the two children are what DeviceItemHolder looks up, so changing an id here
     * breaks the holder.
     */
    private View createDeviceView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97554")) {
            return (View) ipChange.ipc$dispatch("97554", new Object[]{this});
        }
        LinearLayout contentContainer = new LinearLayout(this.context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_51)));

        LinearLayout deviceContainer = new LinearLayout(this.context);
        deviceContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams deviceContainerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
        deviceContainerParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        deviceContainerParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        deviceContainer.setLayoutParams(deviceContainerParams);

        // An icon-font view draws its glyph from text, so onBindViewHolder sets a string resource
        // on it rather than a drawable.
        IconFontTextView deviceIcon = new IconFontTextView(this.context);
        deviceIcon.setId(PlayerViewId.MULTI_SCREEN_PANEL_DEVICE_ICON);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        deviceIcon.setLayoutParams(iconParams);
        deviceIcon.setGravity(Gravity.CENTER_VERTICAL);
        // COMPLEX_UNIT_PX is used because getDimenInt already returns pixels, so the glyph size
        // matches the 24-unit box it sits in.
        deviceIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        deviceIcon.setTextColor(ResHelper.getColor(R.color.common_default_black_color));

        com.calteno.open.video.widget.TextView deviceName = new com.calteno.open.video.widget.TextView(this.context);
        deviceName.setId(PlayerViewId.MULTI_SCREEN_PANEL_DEVICE_NAME);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        deviceName.setGravity(Gravity.CENTER_VERTICAL);
        // Single line with an end ellipsis keeps long device names from growing the fixed-height
        // row.
        deviceName.setSingleLine(true);
        deviceName.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        deviceName.setEllipsize(TextUtils.TruncateAt.END);
        deviceName.setLayoutParams(textParams);
        deviceName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        deviceName.setTextColor(ResHelper.getColor(R.color.common_default_black_color));

        deviceContainer.addView(deviceIcon);
        deviceContainer.addView(deviceName);
        contentContainer.addView(deviceContainer);

        return contentContainer;
    }

    /**
     * Configures a full turn from 0 to 360 degrees every 1000 ms at constant speed, repeating
     * until cancelled. That gives 0.36 degrees per millisecond, for example 180 degrees after 500
     * ms.
     */
    private void initRefreshAnimator() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97556")) {
            ipChange.ipc$dispatch("97556", new Object[]{this});
            return;
        }
        this.refreshAnimator = new ObjectAnimator();
        this.refreshAnimator.setPropertyName("rotation");
        this.refreshAnimator.setFloatValues(0.f, 360.f);
        this.refreshAnimator.setDuration(1000L);
        this.refreshAnimator.setRepeatMode(ValueAnimator.RESTART);
        this.refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.refreshAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Builds the footer in two stacked parts: a hidden-or-shown "no device" message row and the
     * search/retry row. All child ids are set so FooterHolder can find them. The colours and texts
     * given here are only initial values; every bind of a FooterHolder overwrites them.
     */
    private View getFooterView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97552")) {
            return (View) ipChange.ipc$dispatch("97552", new Object[]{this});
        }
        LinearLayout footerContainer = new LinearLayout(this.context);
        footerContainer.setId(PlayerViewId.MULTI_SCREEN_PANEL_FOOTER_CONTAINER);
        footerContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        footerContainer.setLayoutParams(footerParams);

        LinearLayout noDeviceContainer = new LinearLayout(this.context);
        noDeviceContainer.setId(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_CONTAINER);
        noDeviceContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams noDeviceParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
        noDeviceParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        noDeviceParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        noDeviceContainer.setLayoutParams(noDeviceParams);

        // Glyph and message start in the "devices not found" form. The Wi-Fi branches in
        // onBindViewHolder swap in other glyphs and messages.
        IconFontTextView noDeviceIcon = new IconFontTextView(this.context);
        noDeviceIcon.setId(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_ICON);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        noDeviceIcon.setGravity(Gravity.CENTER_VERTICAL);
        noDeviceIcon.setLayoutParams(iconParams);
        noDeviceIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        noDeviceIcon.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        noDeviceIcon.setText(R.string.icon_Y_touping_shebei);

        com.calteno.open.video.widget.TextView noDeviceText = new com.calteno.open.video.widget.TextView(this.context);
        noDeviceText.setId(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_TEXT);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        noDeviceText.setGravity(Gravity.CENTER_VERTICAL);
        noDeviceText.setSingleLine(true);
        noDeviceText.setEllipsize(TextUtils.TruncateAt.END);
        noDeviceText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        noDeviceText.setLayoutParams(textParams);
        noDeviceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        noDeviceText.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        noDeviceText.setText(ResHelper.getString(R.string.st_multi_screen_devices_not_found));

        noDeviceContainer.addView(noDeviceIcon);
        noDeviceContainer.addView(noDeviceText);
        footerContainer.addView(noDeviceContainer);

        LinearLayout searchContainer = new LinearLayout(this.context);
        searchContainer.setId(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_CONTAINER);
        searchContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
        searchParams.gravity = Gravity.CENTER_VERTICAL;
        searchParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        searchContainer.setLayoutParams(searchParams);

        // Every new footer replaces this field with its own icon. The animator, however, is
        // targeted through the holder's searchIcon, not this field.
        this.searchIcon = new ImageView(this.context);
        this.searchIcon.setId(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_ICON);
        LinearLayout.LayoutParams searchIconParams = new LinearLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24),
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        searchIconParams.gravity = Gravity.CENTER_VERTICAL;
        searchIconParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        this.searchIcon.setLayoutParams(searchIconParams);
        this.searchIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.st_multi_screen_device_search_refresh_stop));
        // SRC_IN tints the drawable's visible pixels with the given colour, keeping its shape.
        // Bind uses the same call to switch between white, gray, gray50 and black.
        this.searchIcon.setColorFilter(ResHelper.getColor(R.color.common_default_white_color), PorterDuff.Mode.SRC_IN);
        searchContainer.addView(this.searchIcon);

        com.calteno.open.video.widget.TextView searchText = new com.calteno.open.video.widget.TextView(this.context);
        searchText.setId(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_TEXT);
        LinearLayout.LayoutParams searchTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        searchText.setLayoutParams(searchTextParams);
        searchText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        searchText.setGravity(Gravity.CENTER);
        searchText.setText(ResHelper.getString(R.string.st_multi_screen_devices_search_retry));
        searchText.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));

        searchContainer.addView(searchText);
        footerContainer.addView(searchContainer);

        return footerContainer;
    }

    /**
     * Reports a chosen device. Nothing happens, neither the event nor the tracking call, unless
     * both observer and videoEnv are non-null.
     */
    public void deviceItemClick(DeviceItem item, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97549")) {
            ipChange.ipc$dispatch("97549", new Object[]{this, item, Integer.valueOf(position)});
            return;
        }
        if (this.observer != null && this.videoEnv != null) {
            // The selected position and the DeviceItem travel together in one EventParams.
            EventParams params = EventParams.obtain();
            params.put(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED_KEY, Integer.valueOf(position));
            params.put(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED_OBJECT_KEY, item);
            this.observer.handleEvent(10081, params, null);
            // The params are recycled as soon as handleEvent returns, so a handler should read
            // them during the call and not keep them.
            params.recycle();
            // This is set after the event has been handled, so handlers of 10081 still see the
            // item's earlier playEntranceType. The value is "3" when MultiScreenMonitorHelper
            // reports entry from switching devices, otherwise "1".
            item.playEntranceType = MultiScreenMonitorHelper.isEnterMultiscreenFromSwitchDevices() ? "3" : "1";
            // The stage-tracking call receives the item after playEntranceType has been set above.
            MultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(
                    this.videoEnv, "stage", "2", "1", "", item);
        }
    }

    /**
     * Returns the same list object that was passed to setData, or null if none was set.
     */
    public List<DeviceItem> getDeviceList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97551")) {
            return (List) ipChange.ipc$dispatch("97551", new Object[]{this});
        }
        return this.deviceList;
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97553")) {
            return ((Integer) ipChange.ipc$dispatch("97553", new Object[]{this})).intValue();
        }
        // With footerCount fixed at 1, three devices give a count of 4, and an empty or null list
        // gives 1 so the footer always shows.
        return getDeviceCount() + this.footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97555")) {
            return ((Integer) ipChange.ipc$dispatch("97555", new Object[]{this, Integer.valueOf(position)})).intValue();
        } else if (this.footerCount == 0 || position != getDeviceCount()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97557")) {
            ipChange.ipc$dispatch("97557", new Object[]{this, holder, Integer.valueOf(position)});
        } else if (holder instanceof DeviceItemHolder) {
            if (!CollectionUtil.isEmpty(this.deviceList)) {
                DeviceItemHolder itemHolder = (DeviceItemHolder) holder;
                DeviceItem deviceItem = this.deviceList.get(position);
                // A null item or null client skips the update, so a recycled holder keeps the icon
                // and name from its previous binding.
                if (!(deviceItem == null || deviceItem.client == null)) {
                    // The icon glyph is picked from the connected flag: one glyph for connected,
                    // another for not connected.
                    itemHolder.deviceIcon.setText(deviceItem.connected ? ResHelper.getString(R.string.icon_Y_touping_yilianjie) :
                            ResHelper.getString(R.string.icon_Y_touping_shebei));
                    itemHolder.deviceName.setText(deviceItem.client.getName());
                    // Asks for a new measure so the wrap_content name width follows the new text.
                    itemHolder.deviceName.requestLayout();
                }
            }
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            // The first footer state applies when Wi-Fi is off or not connected, and it takes
            // priority over the searching flag. Any running spin is stopped, the message row is
            // shown, and the retry control is grayed out and made non-clickable.
            if (!NetworkUtil.isWifiTurnOn() || !NetworkUtil.isWifiConnected(this.context)) {
                if (this.refreshAnimator != null && this.refreshAnimator.isStarted()) {
                    // The shared animator is pointed at this holder's icon before the cancel so
                    // the stop acts on the footer being bound.
                    this.refreshAnimator.setTarget(footerHolder.searchIcon);
                    this.refreshAnimator.cancel();
                }
                footerHolder.noDeviceContainer.setVisibility(View.VISIBLE);
                footerHolder.searchText.setText(ResHelper.getString(R.string.st_multi_screen_devices_search_retry));
                footerHolder.searchText.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
                footerHolder.searchIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.st_multi_screen_device_search_refresh_stop));
                footerHolder.searchIcon.setColorFilter(ResHelper.getColor(R.color.common_default_gray50_color), PorterDuff.Mode.SRC_IN);
                // A non-clickable view ignores taps, so the retry listener set in FooterHolder
                // cannot fire in this state even though it stays attached.
                footerHolder.searchContainer.setClickable(false);
                // Wi-Fi being off gets its own glyph and text. Wi-Fi on but not connected gets the
                // caution glyph and the disconnected text.
                if (!NetworkUtil.isWifiTurnOn()) {
                    footerHolder.noDeviceIcon.setText(ResHelper.getString(R.string.icon_Y_wifi_close));
                    footerHolder.noDeviceText.setText(ResHelper.getString(R.string.st_multi_screen_wifi_should_open));
                } else {
                    footerHolder.noDeviceIcon.setText(ResHelper.getString(R.string.icon_Y_caution));
                    footerHolder.noDeviceText.setText(ResHelper.getString(R.string.st_multi_screen_wifi_disconnected));
                }
            } else if (this.searching) {
                // The animator is started only if it is not already running, so repeated binds
                // during one search do not restart the spin from 0.
                if (this.refreshAnimator != null && !this.refreshAnimator.isStarted()) {
                    this.refreshAnimator.setTarget(footerHolder.searchIcon);
                    this.refreshAnimator.start();
                }
                footerHolder.noDeviceContainer.setVisibility(View.GONE);
                footerHolder.searchText.setText(ResHelper.getString(R.string.st_multi_screen_devices_searching));
                footerHolder.searchText.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
                footerHolder.searchIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.st_multi_screen_device_search_refresh_start));
                // Retry is disabled while a search is in progress.
                footerHolder.searchContainer.setClickable(false);
                footerHolder.searchIcon.setColorFilter(ResHelper.getColor(R.color.common_default_gray_color), PorterDuff.Mode.SRC_IN);
            } else {
                // The third state is an idle search on connected Wi-Fi. Any spin is stopped and
                // retry becomes available.
                if (this.refreshAnimator != null && this.refreshAnimator.isStarted()) {
                    this.refreshAnimator.setTarget(footerHolder.searchIcon);
                    this.refreshAnimator.cancel();
                }
                // "Not found" is shown only when there are no devices. With one or more devices
                // above the footer, the message row is hidden.
                if (CollectionUtil.isEmpty(this.deviceList)) {
                    footerHolder.noDeviceContainer.setVisibility(View.VISIBLE);
                    footerHolder.noDeviceIcon.setText(ResHelper.getString(R.string.icon_Y_touping_shebei));
                    footerHolder.noDeviceText.setText(ResHelper.getString(R.string.st_multi_screen_devices_not_found));
                } else {
                    footerHolder.noDeviceContainer.setVisibility(View.GONE);
                }
                footerHolder.searchText.setText(ResHelper.getString(R.string.st_multi_screen_devices_search_retry));
                footerHolder.searchText.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
                footerHolder.searchIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.st_multi_screen_device_search_refresh_stop));
                footerHolder.searchIcon.setColorFilter(ResHelper.getColor(R.color.common_default_black_color), PorterDuff.Mode.SRC_IN);
                // Only this idle state makes the search row tappable, which routes to
                // researchDevicesClick.
                footerHolder.searchContainer.setClickable(true);
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97558")) {
            return (RecyclerView.ViewHolder) ipChange.ipc$dispatch("97558", new Object[]{this, viewGroup, Integer.valueOf(viewType)});
        } else if (viewType == 1) {
            return new DeviceItemHolder(createDeviceView());
        } else {
            return new FooterHolder(getFooterView());
        }
    }

    /**
     * Asks for a new device search by sending event 10082 with no params. Nothing happens when
     * observer is null. It does not set searching itself; the footer changes only after
     * setSearchState and a rebind.
     */
    public void researchDevicesClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97559")) {
            ipChange.ipc$dispatch("97559", new Object[]{this});
        } else if (this.observer != null) {
            this.observer.handleEvent(10082, null, null);
        }
    }

    public void setData(List<DeviceItem> datas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97560")) {
            ipChange.ipc$dispatch("97560", new Object[]{this, datas});
            return;
        }
        // Only stores the reference; the caller must notify the adapter for rows to be added,
        // removed or rebound.
        this.deviceList = datas;
    }

    /**
     * Only stores the flag; the footer reflects it the next time it is bound.
     */
    public void setSearchState(boolean searching) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97561")) {
            ipChange.ipc$dispatch("97561", new Object[]{this, Boolean.valueOf(searching)});
            return;
        }
        this.searching = searching;
    }

    /**
     * Holds a device row's icon and name views and forwards row taps to deviceItemClick.
     */
    public class DeviceItemHolder extends RecyclerView.ViewHolder {

        private IconFontTextView deviceIcon;
        private com.calteno.open.video.widget.TextView deviceName;

        public DeviceItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {

                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "97547")) {
                        ipChange.ipc$dispatch("97547", new Object[]{this, v});
                    } else if (!CollectionUtil.isEmpty(MultiScreenWindowAdapter.this.deviceList)) {
                        // getAdapterPosition returns -1 when the holder is no longer bound to a
                        // position. The range check drops that case and any position beyond the
                        // current list, such as a stale tap after the list shrank.
                        int position = DeviceItemHolder.this.getAdapterPosition();
                        if (position >= 0 && position < MultiScreenWindowAdapter.this.deviceList.size()) {
                            MultiScreenWindowAdapter.this.deviceItemClick(MultiScreenWindowAdapter.this.deviceList.get(position), position);
                        }
                    }
                }
            });
            // These lookups depend on the ids assigned in createDeviceView. A mismatch leaves the
            // fields null and onBindViewHolder would then fail on them.
            this.deviceIcon = (IconFontTextView) itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_DEVICE_ICON);
            this.deviceName = (com.calteno.open.video.widget.TextView) itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_DEVICE_NAME);
        }
    }

    /**
     * Caches every footer child found by the ids set in getFooterView. onBindViewHolder switches
     * them between the three footer states.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {

        private LinearLayout footerContainer;
        private LinearLayout noDeviceContainer;
        private IconFontTextView noDeviceIcon;
        private com.calteno.open.video.widget.TextView noDeviceText;
        private LinearLayout searchContainer;
        private ImageView searchIcon;
        private com.calteno.open.video.widget.TextView searchText;

        public FooterHolder(View itemView) {
            super(itemView);
            this.footerContainer = (LinearLayout) itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_FOOTER_CONTAINER);
            this.noDeviceContainer = (LinearLayout) itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_CONTAINER);
            this.noDeviceIcon = (IconFontTextView) itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_ICON);
            this.noDeviceText = (com.calteno.open.video.widget.TextView) itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_TEXT);
            this.searchContainer = (LinearLayout) itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_CONTAINER);
            this.searchIcon = (ImageView) itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_ICON);
            this.searchText = (com.calteno.open.video.widget.TextView) itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_TEXT);
            // Setting a listener makes the view clickable. onBindViewHolder then sets clickable
            // per state, which decides whether taps reach this listener.
            this.searchContainer.setOnClickListener(new View.OnClickListener() {

                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "97548")) {
                        ipChange.ipc$dispatch("97548", new Object[]{this, v});
                    } else {
                        // Delegates to the adapter so the observer null check and the event id
                        // stay in one place.
                        MultiScreenWindowAdapter.this.researchDevicesClick();
                    }
                }
            });
        }
    }
}
