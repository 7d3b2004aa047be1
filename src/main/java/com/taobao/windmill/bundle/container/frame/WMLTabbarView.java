/*
 * Draws a horizontal tab bar from a tab page model and switches each tab between its selected and
 * unselected icon and text color. setData must run first: it stores the model, builds one
 * equal-width item view per tab and gives each one a TabClickListener, which reports taps to the
 * listener set through setOnTabChangeListener. A tap does not highlight a tab. The owner calls
 * setSelected, which restyles every tab and records the chosen view that getCurrentIndex and the
 * click listener read.
 */
package com.taobao.windmill.bundle.container.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnf.dex2jar1;
import com.taobao.windmill.bundle.container.core.WMLAppManifest.TabItemModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest.TabPageModel;

import java.util.List;

import unnamed.ColorParser;

public class WMLTabbarView extends LinearLayout {
    /**
     * Set this before setData to use a different loader, since setData only fills it when it is
     * null.
     */
    public ImageLoader imageLoader;

    public List<TabItemView> tabViews;
    public TabPageModel tabConfig;
    /**
     * This stays null until setSelected runs, and each setData clears it again.
     */
    TabItemView selectedTab;
    OnTabChangeListener tabChangeListener;

    public WMLTabbarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public WMLTabbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds one item view (icon over title) per tab of the model, each tagged with its position;
     * no tab is selected yet.
     */
    public void setData(TabPageModel tabConfig) {
        this.tabConfig = tabConfig;
        if (imageLoader == null) {
            // Without a loader of its own the bar loads icons through the app's Glide loader.
            imageLoader = new ImageLoader() {
                @Override
                public void setImageUrl(ImageView view, String url) {
                    unnamed.ImageLoader.getInstance(getContext()).load(view, url, 0, 0,
                            unnamed.ImageLoader.MODE_FIT_CENTER);
                }
            };
        }
        removeAllViews();
        tabViews = new java.util.ArrayList<>();
        // Clearing the selection means a view from the previous build can no longer match a tap,
        // and getCurrentIndex returns -1 until setSelected is called.
        selectedTab = null;
        setBackgroundColor(ColorParser.parseColor(tabConfig.getBackgroundColor()));
        final int size = tabConfig.tabs.size();
        for (int i = 0; i < size; i++) {
            TabItemModel itemModel = tabConfig.tabs.get(i);
            TabItemView itemView = new TabItemView(getContext());
            itemView.iconView = new ImageView(getContext());
            itemView.titleView = new TextView(getContext());
            itemView.titleView.setText(itemModel.getItemText());
            itemView.titleView.setTextSize(10);
            // This is 24dp converted to pixels, so at density 2.0 the icon is 48 px square.
            int icon = (int) (24 * getResources().getDisplayMetrics().density);
            itemView.addView(itemView.iconView, new LinearLayout.LayoutParams(icon, icon));
            itemView.addView(itemView.titleView);
            itemView.setTag(i);
            itemView.setOnClickListener(new TabClickListener(this));
            // Every tab starts in its unselected look and loads its plain icon.
            itemView.setUnSelected(itemModel);
            tabViews.add(itemView);
            // Width 0 with weight 1 splits the bar evenly, so with four tabs each one takes a
            // quarter.
            addView(itemView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnTabChangeListener(OnTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    public int getCurrentIndex() {
        // Reads the position back from the selected view's tag, or returns -1 when no tab is
        // selected.
        return selectedTab!=null?(int)selectedTab.getTag():-1;
    }

    /**
     * Walks every tab of the model, so an index outside the range leaves all tabs unselected while
     * selectedTab keeps its previous value. It needs setData to have filled tabViews first.
     */
    public void setSelected(int index) {
        dex2jar1.b(dex2jar1.a() ? 1 : 0);
        final int size = tabConfig.tabs.size();
        for (int i = 0; i < size; i++) {
            TabItemView tabItemView = tabViews.get(i);
            TabItemModel itemModel = tabConfig.tabs.get(i);
            if (index == i) {
                tabItemView.setSelected(itemModel);
                selectedTab = tabItemView;
            } else {
                tabItemView.setUnSelected(itemModel);
            }
        }
    }

    public interface OnTabChangeListener {
        void onTabChange(int index, TabItemModel itemModel);
    }

    public final class TabItemView extends LinearLayout {
        public TextView titleView;
        public ImageView iconView;

        public TabItemView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
        }

        public final void setSelected(TabItemModel itemModel) {
            dex2jar1.b(dex2jar1.a() ? 1 : 0);
            imageLoader.setImageUrl(iconView, itemModel.getSelectedIconPath());
            titleView.setTextColor(ColorParser.parseColor(tabConfig.getSelectedTextColor()));
        }

        public final void setUnSelected(TabItemModel itemModel) {
            dex2jar1.b(dex2jar1.a() ? 1 : 0);
            imageLoader.setImageUrl(iconView, itemModel.getIconPath());
            titleView.setTextColor(ColorParser.parseColor(tabConfig.getTextColor()));
        }
    }

}
