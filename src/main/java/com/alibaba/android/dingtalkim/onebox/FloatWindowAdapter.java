/*
 * Single-row adapter for a tabbed panel of float windows (live and feeds) stored by type. getView
 * inflates the panel once and caches its views in fields. For each window in the map, it creates a
 * view holder through the factory the first time that type appears, adds the holder's view to the
 * child container, caches it in holderArray and refreshes it with the window. switchType shows
 * only the holder of the current type and restyles the two tabs. With a single window the tab bar
 * is hidden and that window's type becomes current. The lifecycle methods forward to every cached
 * holder, and onDestroy also empties the cache.
 */
package com.alibaba.android.dingtalkim.onebox;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.util.SparseArray;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontDrawable;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.FloatWindowObject;
import com.alibaba.android.dingtalkim.onebox.floatwindow.viewholder.AbsFloatWindowViewHolder;
import com.alibaba.android.dingtalkim.onebox.floatwindow.viewholder.FloatWindowViewHolderFactory;

import java.util.Map;

/**
 * im 的浮窗适配器类（包含直播与 feeds 两个 tab）
 */
public class FloatWindowAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    /**
     * Handed to each view holder when it is created.
     */
    private OneBoxCenter oneBoxCenter;
    /**
     * key:type value:FloatWindowObject
     */
    private Map<Integer, FloatWindowObject> floatWindowMap;

    private int currentType = FloatWindowObject.FloatWindowType.LIVING.type;  //当前显示的类型，默认是直播
    private ViewGroup childContainer;
    /**
     * Only stored here and forwarded to the holders' onPause and onResume.
     */
    private boolean folded; //是否折叠状态。默认否
    private ImageView liveIcon;
    private TextView liveTitle;
    private ImageView feedsIcon;
    private TextView feedsTitle;

    private View tabView;

    /**
     * key:type,value:holder
     */
    private SparseArray<AbsFloatWindowViewHolder> holderArray;

    public FloatWindowAdapter(Activity activity, OneBoxCenter center, Map<Integer, FloatWindowObject> floatWindowMap) {
        this.activity = activity;
        this.oneBoxCenter = center;
        this.floatWindowMap = floatWindowMap;
        holderArray = new SparseArray<>();
    }

    private void addChildView(ViewGroup container, View child) {
        if (container == null || child == null) {
            return;
        }

        // The scan compares by identity, and a view that already has a parent is skipped, because
        // Android throws when adding a child that has a parent.
        boolean exist = false;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) == child) {
                exist = true;
                break;
            }
        }

        if (!exist && null == child.getParent()) {
            container.addView(child);
        }
    }

    private void updateTabStyle(int type) {
        // The selected tab gets the checked icon color and title color, and the other tab gets the
        // normal ones.
        if (type == FloatWindowObject.FloatWindowType.LIVING.type) {
            liveIcon.setImageDrawable(createIconDrawable(R.string.icon_live_fill, true));
            liveTitle.setTextColor(activity.getResources().getColor(R.color.color_float_tab_selector_checked));

            feedsIcon.setImageDrawable(createIconDrawable(R.string.icon_board_fill, false));
            feedsTitle.setTextColor(activity.getResources().getColor(R.color.color_float_tab_selector_normal));
        } else {
            liveIcon.setImageDrawable(createIconDrawable(R.string.icon_live_fill, false));
            liveTitle.setTextColor(activity.getResources().getColor(R.color.color_float_tab_selector_normal));

            feedsIcon.setImageDrawable(createIconDrawable(R.string.icon_board_fill, true));
            feedsTitle.setTextColor(activity.getResources().getColor(R.color.color_float_tab_selector_checked));
        }
    }

    private IconFontDrawable createIconDrawable(int iconRes, boolean checked) {
        // The checked flag picks the active or inactive tab-bar color; the first state set
        // (pressed and enabled) takes normalColor and the wildcard takes checkedColor.
        int checkedColor = checked ? activity.getResources().getColor(R.color.ui_common_tab_bar_active_fg_color) :
                activity.getResources().getColor(R.color.ui_common_tab_bar_inactive_fg_color);
        int normalColor = checked ? activity.getResources().getColor(R.color.ui_common_tab_bar_active_fg_color) :
                activity.getResources().getColor(R.color.ui_common_tab_bar_inactive_fg_color);
        int[] colors = new int[]{normalColor, checkedColor};
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, StateSet.WILD_CARD};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        return new IconFontDrawable(activity.getString(iconRes), colorStateList);
    }

    private void switchType(int type, boolean force) {
        // A repeat click on the current tab does nothing, while force reapplies visibility, which
        // getView needs after adding new holders.
        if (currentType == type && !force) {
            return;
        }

        currentType = type;
        updateTabStyle(type);
        int size = holderArray.size();
        for (int i = 0; i < size; i++) {
            AbsFloatWindowViewHolder holder = holderArray.valueAt(i);
            if (holder == null || holder.getView() == null) {
                continue;
            }
            // Exactly the holders of the given type stay visible and all others are hidden.
            if (holder.getType() == type) {
                holder.getView().setVisibility(View.VISIBLE);
            } else {
                holder.getView().setVisibility(View.GONE);
            }
        }
    }

    public void foldFloatWindow(boolean isFold) {
        this.folded = isFold;
    }

    public int getCurrentType() {
        return currentType;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // The panel is built once; later calls reuse convertView and the view fields cached on the
        // first pass.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.box_float_window_item, viewGroup, false);
            tabView = convertView.findViewById(R.id.float_window_tab);
            liveIcon = (ImageView) convertView.findViewById(R.id.float_live_icon);
            liveTitle = (TextView) convertView.findViewById(R.id.float_live_title);
            feedsIcon = (ImageView) convertView.findViewById(R.id.float_feeds_icon);
            feedsTitle = (TextView) convertView.findViewById(R.id.float_feeds_title);
            childContainer = (ViewGroup) convertView.findViewById(R.id.child_container);
            convertView.findViewById(R.id.float_window_tab_live).setOnClickListener(this);
            convertView.findViewById(R.id.float_window_tab_feeds).setOnClickListener(this);
        }

        // With no windows only the tab bar is hidden, and cached holders are left as they were.
        if (this.floatWindowMap == null || this.floatWindowMap.isEmpty()) {
            tabView.setVisibility(View.GONE);
        } else {
            for (FloatWindowObject window : floatWindowMap.values()) {
                if (window == null) {
                    continue;
                }
                AbsFloatWindowViewHolder holder = holderArray.get(window.type);
                if (holder == null) {
                    holder = FloatWindowViewHolderFactory.createViewHolder(window.type);
                    // A type the factory returns no holder for gets no view and is not refreshed.
                    if (holder != null) {
                        holder.setOneBoxCenter(oneBoxCenter);

                        holder.createView(activity, convertView, childContainer);
                        addChildView(childContainer, holder.getView());

                        holderArray.put(window.type, holder);
                    }
                }
                if (holder != null) {
                    // Runs on every getView, so each cached holder always shows the latest window
                    // object for its type.
                    holder.refreshView(activity, window);
                }
            }
            // 只有一个浮窗时隐藏 tab，直接显示该类型
            if(floatWindowMap.size() == 1) {
                tabView.setVisibility(View.GONE);
                // With one window, e.g. only FEEDS, that type becomes current even if the live tab
                // was chosen before.
                currentType = floatWindowMap.keySet().iterator().next();
            } else {
                tabView.setVisibility(View.VISIBLE);
            }
            // Forced so the visibility rules also cover holders created during this call.
            switchType(currentType, true);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tab clicks are not forced, so tapping the already selected tab causes no work.
        if (id == R.id.float_window_tab_live) {
            switchType(FloatWindowObject.FloatWindowType.LIVING.type, false);
        } else if (id == R.id.float_window_tab_feeds) {
            switchType(FloatWindowObject.FloatWindowType.FEEDS.type, false);
        }
    }
    
    public void onCreate() {
        int count = holderArray.size();
        for (int i = 0; i < count; i++) {
            AbsFloatWindowViewHolder holder = holderArray.valueAt(i);
            if(holder != null) {
                holder.onCreate();
            }
        }
    }

    public void onDestroy() {
        int count = holderArray.size();
        for (int i = 0; i < count; i++) {
            AbsFloatWindowViewHolder holder = holderArray.valueAt(i);
            if(holder != null) {
                holder.onDestroy();
            }
        }
        // After clearing, the next getView builds new holders for each type.
        holderArray.clear();
    }

    public void onPause() {
        int count = holderArray.size();
        for (int i = 0; i < count; i++) {
            AbsFloatWindowViewHolder holder = holderArray.valueAt(i);
            if(holder != null) {
                // The folded flag set through foldFloatWindow is passed on so each holder can
                // pause in line with the panel state.
                holder.onPause(folded);
            }
        }
    }
    public void onResume() {
        int count = holderArray.size();
        for (int i = 0; i < count; i++) {
            AbsFloatWindowViewHolder holder = holderArray.valueAt(i);
            if(holder != null) {
                holder.onResume(folded);
            }
        }
    }

}
