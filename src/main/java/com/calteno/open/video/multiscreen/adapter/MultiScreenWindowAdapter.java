/*
 * Feeds a RecyclerView with one row per DeviceItem followed by one footer row, and builds every
 * row's views in code rather than from layouts. onCreateViewHolder builds a device row or a footer
 * through the view builders, which tag each child with a PlayerViewId id that the holders then
 * look up. onBindViewHolder fills device rows from deviceList and sets the footer's look from
 * Wi-Fi status and the searching flag, driving one shared rotation animator on the refresh icon.
 * Device taps and footer retry taps go to the IObserver as events. setData and setSearchState only
 * store state, so the caller must trigger a rebind for changes to show.
 */
package com.calteno.open.video.multiscreen.adapter;

import android.animation.ObjectAnimator;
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
import com.calteno.open.video.widget.iconfont.IconFontTextView;

import java.util.List;

/**
 * Each method here except the constructors first asks AndroidInstantRuntime.support whether
 * $ipChange handles its id string. If so, the call and its arguments go to ipc$dispatch, and the
 * local body is skipped or the dispatched result is returned instead.
 */
public class MultiScreenWindowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 热修复分发入口，由运行时按名称注入
    private static transient IpChange $ipChange;

    /**
     * View type for device rows; onCreateViewHolder treats every other type as the footer, so only
     * these two values are expected.
     */
    public static final int ITEM_TYPE_CONTENT = 1;
    /**
     * Returned by getItemViewType only for the single position right after the last device row.
     */
    public static final int ITEM_TYPE_FOOTER = 2;

    private IVideoEnv videoEnv;
    /**
     * Used to construct every row view in code and to query the Wi-Fi connection state when the
     * footer is bound.
     */
    private Context context;
    /**
     * Receives event 10081 when a device row is tapped and event 10082 when the footer retry row
     * is tapped.
     */
    private IObserver observer;
    /**
     * May be null until setData is called; stored by reference, so later edits to the caller's
     * list show up on the next bind.
     */
    private List<DeviceItem> deviceList;

    /**
     * A single animator shared by all footer holders; its target is set to a holder's icon right
     * before it is started or cancelled.
     */
    private ObjectAnimator rotateAnimator;
    /**
     * Reassigned each time addSearchView runs, so it refers to the icon of the most recently built
     * footer, not necessarily the one being bound.
     */
    private ImageView searchIcon;

    /**
     * Read only when Wi-Fi is on and connected; otherwise the footer shows the Wi-Fi error state
     * whatever this flag says.
     */
    private boolean searching;
    private int footerCount = 1;// 底部固定显示一个item,用于展示搜索按钮

    /**
     * The animator is built once here, before any holder exists, so the bind methods can retarget
     * it rather than create a new one per bind.
     */
    public MultiScreenWindowAdapter(Context context, IObserver observer, IVideoEnv env) {
        this.context = context;
        this.observer = observer;
        this.videoEnv = env;
        initRotateAnimator();
    }

    /**
     * Its three fields are found by the ids that createDeviceItemView assigns; if either side's id
     * changes, the lookup returns null and binding fails.
     */
    public class DeviceItemHolder extends RecyclerView.ViewHolder {
        private IconFontTextView deviceIcon;// 设备类型的图标
        private com.calteno.open.video.widget.TextView deviceName;// 设备名称
        private com.calteno.open.video.widget.TextView deviceStatus;// 是否已连接

        public DeviceItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                // 设备被点击的事件
                @Override
                public void onClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "44793")) {
                        $ipChange.ipc$dispatch("44793", new Object[]{this, v});
                        return;
                    }
                    // getAdapterPosition can be NO_POSITION while the row is being removed or laid
                    // out. The size check covers a list that was swapped by setData without a
                    // rebind.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || deviceList == null || position >= deviceList.size()) {
                        return;
                    }
                    // The event carries both the index and the DeviceItem itself, so the handler
                    // need not look the device up again.
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED_KEY, Integer.valueOf(position));
                    params.put(EventParamsKey.MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED_OBJECT_KEY, deviceList.get(position));
                    observer.handleEvent(10081, params, null);
                    // params goes back through recycle as soon as handleEvent returns, so the
                    // handler should read its values during the call and not keep the object.
                    params.recycle();
                }
            });
            deviceIcon = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_DEVICE_ICON);
            deviceName = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_DEVICE_NAME);
            deviceStatus = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_DEVICE_STATUS);
        }
    }

    /**
     * Its fields are found by the ids set in getFooterView, addNoDeviceView and addSearchView; the
     * two sides must keep the same ids.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {
        private LinearLayout footerContainer;// 底部容器
        private LinearLayout noDeviceContainer;// 设备未找到显示的view
        private IconFontTextView noDeviceIcon;// 设备未找到时的提示图标
        private com.calteno.open.video.widget.TextView noDeviceText;// 设备未找到时的提示用语

        private LinearLayout searchContainer;// 显示类型：正在搜索 or 下一步操作
        /**
         * The holder's own icon, which is the animator's target during binding; it is separate
         * from the adapter-level searchIcon field.
         */
        private ImageView searchIcon;// 正在搜索的刷新图标
        private com.calteno.open.video.widget.TextView searchText;// 正在搜索的提示用语

        public FooterHolder(View itemView) {
            super(itemView);
            footerContainer = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_FOOTER_CONTAINER);
            noDeviceContainer = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_CONTAINER);
            noDeviceIcon = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_ICON);
            noDeviceText = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_TEXT);
            searchContainer = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_CONTAINER);
            searchIcon = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_ICON);
            searchText = itemView.findViewById(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_TEXT);

            // The listener stays attached to the whole retry row; the bind methods turn retry on
            // or off by toggling clickable rather than removing the listener.
            searchContainer.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                // 底部重试按钮被点击的事件
                @Override
                public void onClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "44838")) {
                        $ipChange.ipc$dispatch("44838", new Object[]{this, v});
                    } else {
                        // Unlike the device-row listener, this one tolerates a null observer and
                        // then does nothing on tap.
                        if (observer != null) {
                            observer.handleEvent(10082, null, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * 利用objectAnimator实现View的旋转动画
     */
    private void initRotateAnimator() {
        if (AndroidInstantRuntime.support($ipChange, "45245")) {
            $ipChange.ipc$dispatch("45245", new Object[]{this});
            return;
        }
        // One full turn from 0 to 360 degrees every 1000 ms, restarted from 0 forever with a
        // linear interpolator, so the icon spins at a constant speed; no target is set until
        // bindSearchState.
        rotateAnimator = new ObjectAnimator();
        rotateAnimator.setPropertyName("rotation");
        rotateAnimator.setFloatValues(0, 360);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * 绑定搜索按钮
     */
    private void bindSearchState(@NonNull FooterHolder holder) {
        if (AndroidInstantRuntime.support($ipChange, "45148")) {
            $ipChange.ipc$dispatch("45148", new Object[]{this, holder});
            return;
        }
        // Searching shows a spinning gray icon with non-clickable searching text; not searching
        // shows a black, clickable retry row, plus the not-found notice if the list has no
        // devices.
        if (searching) {
            // 开始搜索时，启动旋转动画
            if (rotateAnimator != null && !rotateAnimator.isStarted()) {
                rotateAnimator.setTarget(holder.searchIcon);
                rotateAnimator.start();
            }
            // 当前正在搜索时，无需显示设备为空的提示，此时显示刷新图标
            holder.noDeviceContainer.setVisibility(View.GONE);
            // 更改提示用语
            holder.searchText.setText(com.calteno.open.foundation.utils.ui.ResHelper.getString(R.string.st_multi_screen_devices_searching));
            // 设置字体的颜色
            holder.searchText.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
            // 更改刷新图标
            holder.searchIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.st_multi_screen_device_search_refresh_start));
            // 设置是否可点击
            holder.searchContainer.setClickable(false);
            // 设置图标颜色
            holder.searchIcon.setColorFilter(ResHelper.getColor(R.color.common_default_gray50_color), PorterDuff.Mode.SRC_IN);
        } else {
            // The animator is cancelled only if it is running, so a rebind in the idle state does
            // nothing to it.
            if (rotateAnimator != null && rotateAnimator.isStarted()) {
                rotateAnimator.setTarget(holder.searchIcon);
                rotateAnimator.cancel();
            }
            // 搜索结束时，
            // 1. 如果此次结果没有搜索到任何设备，此时需要更新设备为空的提示
            if (CollectionUtil.isEmpty(deviceList)) {
                // 无设备页面显示
                holder.noDeviceContainer.setVisibility(View.VISIBLE);
                // 显示无设备图标
                holder.noDeviceIcon.setText(com.calteno.open.foundation.utils.ui.ResHelper.getString(R.string.icon_Y_touping_shebei));
                // 更改显示文案
                holder.noDeviceText.setText(com.calteno.open.foundation.utils.ui.ResHelper.getString(R.string.st_multi_screen_devices_not_found));
            } else {
                // 2. 如果此次结果搜索到了设备，不显示无设备的提示页
                holder.noDeviceContainer.setVisibility(View.GONE);
            }
            // 显示提示文案
            holder.searchText.setText(ResHelper.getString(R.string.st_multi_screen_devices_search_retry));
            // 设置字体的颜色
            holder.searchText.setTextColor(ResHelper.getColor(R.color.common_default_black_color));
            // 更改刷新图标
            holder.searchIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.st_multi_screen_device_search_refresh_stop));
            // 设置是否可点击
            holder.searchContainer.setClickable(true);
            // 设置图标颜色
            holder.searchIcon.setColorFilter(ResHelper.getColor(R.color.common_default_black_color), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 绑定WIFI未连接时的搜索按钮
     */
    private void bindWifiErrorState(@NonNull FooterHolder holder) {
        // Shown whenever Wi-Fi is off or not connected; it stops any spin and shows a gray,
        // disabled retry row under a notice that explains the Wi-Fi problem.
        if (AndroidInstantRuntime.support($ipChange, "45141")) {
            $ipChange.ipc$dispatch("45141", new Object[]{this, holder});
            return;
        }
        if (rotateAnimator != null && rotateAnimator.isStarted()) {
            rotateAnimator.setTarget(holder.searchIcon);
            rotateAnimator.cancel();
        }
        // 显示WIFI异常的提示
        holder.noDeviceContainer.setVisibility(View.VISIBLE);
        // 更改提示用语
        holder.searchText.setText(com.calteno.open.foundation.utils.ui.ResHelper.getString(R.string.st_multi_screen_devices_search_retry));
        // 设置字体的颜色
        holder.searchText.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        // 更改刷新图标
        holder.searchIcon.setImageDrawable(ResHelper.getDrawable(R.drawable.st_multi_screen_device_search_refresh_stop));
        // 设置图标颜色
        holder.searchIcon.setColorFilter(ResHelper.getColor(R.color.common_default_gray50_color), PorterDuff.Mode.SRC_IN);
        // 设置是否可点击
        holder.searchContainer.setClickable(false);

        // 更改无设备页面信息
        // WIFI没开启,则显示WIFI未开启的提示
        if (!NetworkUtil.isWifiTurnOn()) {
            holder.noDeviceIcon.setText(com.calteno.open.foundation.utils.ui.ResHelper.getString(R.string.icon_Y_wifi_close));
            holder.noDeviceText.setText(ResHelper.getString(R.string.st_multi_screen_wifi_should_open));
        } else {
            // WIFI开了但是没连接上无线网络,则显示无网络的提示
            holder.noDeviceIcon.setText(ResHelper.getString(R.string.icon_Y_caution));
            holder.noDeviceText.setText(ResHelper.getString(R.string.st_multi_screen_wifi_disconnected));
        }
    }

    // 绑定设备
    // 更改设备的图标以及设备连接状态
    private void bindDeviceItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (AndroidInstantRuntime.support($ipChange, "45136")) {
            $ipChange.ipc$dispatch("45136", new Object[]{this, holder, position});
            return;
        }
        if (CollectionUtil.isEmpty(deviceList)) {
            return;
        }
        DeviceItemHolder deviceItemHolder = (DeviceItemHolder) holder;
        DeviceItem item = deviceList.get(position);
        if (item != null && item.client != null) {
            // A connected device gets the connected icon and status text; any other device gets
            // the plain device icon and empty status, which clears leftover text in a recycled
            // row.
            deviceItemHolder.deviceIcon.setText(item.connected ? com.calteno.open.foundation.utils.ui.ResHelper.getString(R.string.icon_Y_touping_yilianjie)
                    : com.calteno.open.foundation.utils.ui.ResHelper.getString(R.string.icon_Y_touping_shebei));
            deviceItemHolder.deviceName.setText(item.client.getName());
            deviceItemHolder.deviceStatus.setText(item.connected ? ResHelper.getString(R.string.st_multi_screen_device_connected) : "");
        }
    }

    /**
     * 底部item
     */
    private View getFooterView() {
        if (AndroidInstantRuntime.support($ipChange, "45168")) {
            return (View) $ipChange.ipc$dispatch("45168", new Object[]{this});
        }
        // 设置列表底部显示的布局
        LinearLayout footer = new LinearLayout(context);
        footer.setId(PlayerViewId.MULTI_SCREEN_PANEL_FOOTER_CONTAINER);
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout noDeviceContainer = new LinearLayout(context);
        noDeviceContainer.setId(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_CONTAINER);
        noDeviceContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Both rows take the full width at the same height resource; the no-device row is inset on
        // both sides, the retry row only on the left.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
        llParams.leftMargin = com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        llParams.rightMargin = com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        noDeviceContainer.setLayoutParams(llParams);
        // The notice's icon and text are filled in here; whether the notice shows and what it says
        // are decided at bind time.
        addNoDeviceView(noDeviceContainer);

        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setId(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_CONTAINER);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
        llParams2.gravity = Gravity.CENTER_VERTICAL;
        llParams2.leftMargin = com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        buttonContainer.setLayoutParams(llParams2);
        addSearchView(buttonContainer);

        // The order here puts the notice above the retry row, and FooterHolder relies only on ids,
        // not on this order.
        footer.addView(noDeviceContainer);
        footer.addView(buttonContainer);
        return footer;
    }

    /**
     * 底部：设备未找到的提示
     */
    private void addNoDeviceView(LinearLayout container) {
        if (AndroidInstantRuntime.support($ipChange, "45123")) {
            $ipChange.ipc$dispatch("45123", new Object[]{this, container});
            return;
        }
        // The icon is an IconFontTextView, so its glyph is set as text from a string resource and
        // sized through setTextSize.
        IconFontTextView icon = new IconFontTextView(context);
        icon.setId(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_ICON);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24),
                com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        icon.setGravity(Gravity.CENTER_VERTICAL);
        icon.setLayoutParams(lp);
        // getDimenInt values are passed with COMPLEX_UNIT_PX, so the resource's pixel size is used
        // as it is and not scaled a second time.
        icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        icon.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        // This default glyph and the text below are only a starting state; both bind methods
        // overwrite them.
        icon.setText(R.string.icon_Y_touping_shebei);

        com.calteno.open.video.widget.TextView text = new com.calteno.open.video.widget.TextView(context);
        text.setId(PlayerViewId.MULTI_SCREEN_PANEL_NO_DEVICE_TEXT);
        // Zero width with weight 1 makes the text take whatever width the icon leaves, and
        // single-line end ellipsis clips long messages.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_0),
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        lp2.weight = 1;
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setSingleLine();
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        text.setLayoutParams(lp2);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        text.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        text.setText(ResHelper.getString(R.string.st_multi_screen_devices_not_found));
        container.addView(icon);
        container.addView(text);
    }

    /**
     * 底部：设备列表刷新图标
     */
    private void addSearchView(LinearLayout container) {
        if (AndroidInstantRuntime.support($ipChange, "45130")) {
            $ipChange.ipc$dispatch("45130", new Object[]{this, container});
            return;
        }
        // Builds the refresh icon and also stores it in the adapter field, replacing any icon from
        // a footer built earlier.
        searchIcon = new ImageView(context);
        searchIcon.setId(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_ICON);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24),
                com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.rightMargin = com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
        searchIcon.setLayoutParams(lp);
        // The white tint and the white retry text set here are the state before binding; both bind
        // methods replace these colours.
        searchIcon.setImageDrawable(com.calteno.open.foundation.utils.ui.ResHelper.getDrawable(R.drawable.st_multi_screen_device_search_refresh_stop));
        searchIcon.setColorFilter(com.calteno.open.foundation.utils.ui.ResHelper.getColor(R.color.common_default_white_color), PorterDuff.Mode.SRC_IN);
        container.addView(searchIcon);

        com.calteno.open.video.widget.TextView button = new com.calteno.open.video.widget.TextView(context);
        button.setId(PlayerViewId.MULTI_SCREEN_PANEL_SEARCH_TEXT);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        button.setLayoutParams(lp2);
        button.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        button.setGravity(Gravity.CENTER);
        button.setText(ResHelper.getString(R.string.st_multi_screen_devices_search_retry));
        button.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        container.addView(button);
    }

    /**
     * 创建设备，显示设备的item
     */
    private View createDeviceItemView() {
        if (AndroidInstantRuntime.support($ipChange, "45182")) {
            return (View) $ipChange.ipc$dispatch("45182", new Object[]{this});
        }
        // The outer vertical layout is taller than the inner row, which leaves room for the
        // divider line added under it.
        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_51)));

        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_50));
        llParams.leftMargin = com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        llParams.rightMargin = com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        itemLayout.setLayoutParams(llParams);

        // The glyph is left empty here and set per device in bindDeviceItem.
        IconFontTextView deviceIcon = new IconFontTextView(context);
        deviceIcon.setId(PlayerViewId.MULTI_SCREEN_PANEL_DEVICE_ICON);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24),
                com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        lp1.gravity = Gravity.CENTER_VERTICAL;
        lp1.rightMargin = com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10);
        deviceIcon.setLayoutParams(lp1);
        deviceIcon.setGravity(Gravity.CENTER_VERTICAL);
        deviceIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24));
        deviceIcon.setTextColor(com.calteno.open.foundation.utils.ui.ResHelper.getColor(R.color.common_default_black_color));

        com.calteno.open.video.widget.TextView deviceName = new com.calteno.open.video.widget.TextView(context);
        deviceName.setId(PlayerViewId.MULTI_SCREEN_PANEL_DEVICE_NAME);
        // Zero width with weight 1 lets the name fill the middle and ellipsize, which pushes the
        // status text to the right end.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_0),
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        lp2.weight = 1;
        deviceName.setGravity(Gravity.CENTER_VERTICAL);
        deviceName.setSingleLine();
        deviceName.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        deviceName.setEllipsize(TextUtils.TruncateAt.END);
        deviceName.setLayoutParams(lp2);
        deviceName.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        deviceName.setTextColor(com.calteno.open.foundation.utils.ui.ResHelper.getColor(R.color.common_default_black_color));

        com.calteno.open.video.widget.TextView deviceState = new com.calteno.open.video.widget.TextView(context);
        deviceState.setId(PlayerViewId.MULTI_SCREEN_PANEL_DEVICE_STATUS);
        LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        llParams1.gravity = Gravity.CENTER_VERTICAL;
        deviceState.setLayoutParams(llParams1);
        deviceState.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        deviceState.setGravity(Gravity.CENTER_VERTICAL);
        deviceState.setTextSize(TypedValue.COMPLEX_UNIT_PX, com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        deviceState.setTextColor(com.calteno.open.foundation.utils.ui.ResHelper.getColor(R.color.common_default_gray50_color));

        // A thin divider under each device row, sized by its own height resource.
        View line = new View(context);
        line.setBackgroundColor(com.calteno.open.foundation.utils.ui.ResHelper.getColor(R.color.common_default_gray10_color));
        line.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                com.calteno.open.foundation.utils.ui.ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_05)));

        itemLayout.addView(deviceIcon);
        itemLayout.addView(deviceName);
        itemLayout.addView(deviceState);

        parent.addView(itemLayout);
        parent.addView(line);
        return parent;
    }

    /**
     * Returns the stored reference itself, which may be null before setData is called.
     */
    public List<DeviceItem> getDeviceList() {
        if (AndroidInstantRuntime.support($ipChange, "45161")) {
            return (List<DeviceItem>) $ipChange.ipc$dispatch("45161", new Object[]{this});
        }
        return deviceList;
    }

    // 设备个数
    private int getDeviceCount() {
        if (AndroidInstantRuntime.support($ipChange, "45157")) {
            return (int) $ipChange.ipc$dispatch("45157", new Object[]{this});
        }
        // A null or empty list counts as zero devices, so the counts below never read size() on a
        // missing list.
        return !CollectionUtil.isEmpty(deviceList) ? deviceList.size() : 0;
    }

    @Override
    public int getItemCount() {
        if (AndroidInstantRuntime.support($ipChange, "45176")) {
            return (int) $ipChange.ipc$dispatch("45176", new Object[]{this});
        }
        // Example: three devices and footerCount 1 give four rows, positions 0 to 2 are devices
        // and 3 is the footer; with no list, a single row at position 0 is the footer.
        return getDeviceCount() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (AndroidInstantRuntime.support($ipChange, "45188")) {
            return (int) $ipChange.ipc$dispatch("45188", new Object[]{this, position});
        }
        // 设备列表之后的位置为footer
        if (footerCount != 0 && position == getDeviceCount()) {
            return ITEM_TYPE_FOOTER;
        }
        return ITEM_TYPE_CONTENT;
    }

    /**
     * 绑定item的类型，根据type不同，绑定不同的内容
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (AndroidInstantRuntime.support($ipChange, "45285")) {
            $ipChange.ipc$dispatch("45285", new Object[]{this, holder, position});
            return;
        }
        if (holder instanceof DeviceItemHolder) {
            bindDeviceItem(holder, position);
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            // Wi-Fi counts as usable only if it is switched on and also connected; failing either
            // check shows the Wi-Fi error state.
            boolean isWifiValid = NetworkUtil.isWifiTurnOn() && NetworkUtil.isWifiConnected(context);
            if (isWifiValid) {
                // WIFI有效的时候，显示搜索相关的页面
                bindSearchState(footerHolder);
            } else {
                // WIFI无效的时候，显示WIFI异常的提示
                bindWifiErrorState(footerHolder);
            }
        }
    }

    /**
     * item的Holder的初始化
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (AndroidInstantRuntime.support($ipChange, "45287")) {
            return (RecyclerView.ViewHolder) $ipChange.ipc$dispatch("45287", new Object[]{this, parent, viewType});
        }

        // Only ITEM_TYPE_CONTENT builds a device row; any other view type falls through to
        // building the footer.
        if (viewType == ITEM_TYPE_CONTENT) {
            View itemView = createDeviceItemView();
            return new DeviceItemHolder(itemView);
        } else {
            // 底部展示搜索按钮的holder
            View footerView = getFooterView();
            return new FooterHolder(footerView);
        }
    }

    public void setData(List<DeviceItem> data) {
        if (AndroidInstantRuntime.support($ipChange, "45293")) {
            $ipChange.ipc$dispatch("45293", new Object[]{this, data});
            return;
        }
        // Only replaces the reference; it notifies nothing, so the list shows the new data only
        // after the caller asks the RecyclerView to rebind.
        deviceList = data;
    }

    public void setSearchState(boolean state) {
        if (AndroidInstantRuntime.support($ipChange, "45295")) {
            $ipChange.ipc$dispatch("45295", new Object[]{this, state});
            return;
        }
        // Like setData, it only stores the flag; the footer changes look only when it is bound
        // again.
        searching = state;
    }

}
