/*
 * Builds a full-screen window with a header holding a back control, above a tab pager of two
 * subscription lists, one per tab type. The constructor fills tabPages first, and each entry pairs
 * a WeMediaListView with its WeMediaListPresenter already set to loading. The pager's adapter then
 * reads titles and views from that same list by index. setData picks the starting tab from the
 * bundle's "wm_type" value, and resetTabPages and showEmptyTabPages pass one call to every tab's
 * presenter. WindowFactory creates the window and binds it to a WeMediaWindowPresenter.
 */
package com.alibaba.android.uc.business.webmedia;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.webmedia.base.WeMediaWindowContract;
import com.alibaba.android.uc.business.webmedia.widget.list.WeMediaListContract;
import com.alibaba.android.uc.framework.core.navi.Navi;
import com.alibaba.android.uc.framework.ui.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityContext;
import unnamed.ActivityContextRegistry;
import unnamed.DrawableUtils;
import unnamed.MathUtils;
import unnamed.NaviWindow;
import unnamed.NaviWindowFactory;
import unnamed.R;
import unnamed.ResourceUtils;
import unnamed.TabPager;
import unnamed.TypefaceUtils;
import unnamed.WeMediaListPresenter;
import unnamed.WeMediaListView;
import unnamed.WeMediaWindowPresenter;

/**
 * 列表显示的Window入口
 */
public class AllWeMediaWindow extends WeMediaWindowContract.AbstractWeMediaWindow implements NaviWindow {

    /**
     * One tab: its label, the type key that setData matches against "wm_type" and that the
     * presenter receives through setPageRange, the list view shown as the page, and the presenter
     * driving that view.
     */
    private static final class TabPage {
        private String title;
        private int type;
        private View view;
        private WeMediaListContract.View2 presenter;
    }

    private FrameLayout header;
    /**
     * List order is the tab order: position i in the pager adapter, and the index passed to
     * setCurrentTab, both address element i here.
     */
    private List<TabPage> tabPages;
    private TabPager tabPager;
    private FrameLayout container;
    private ImageView backButton;

    public AllWeMediaWindow(Context context) {
        super(context);
        this.tabPages = new ArrayList();

        // Tabs are built before the pager so the adapter finds a filled list. Each view and
        // presenter are linked both ways, given the tab type as first setPageRange argument and 0
        // as second, and put into loading state.
        TabPage tabPage = new TabPage();
        tabPage.type = 1;
        tabPage.title = ResourceUtils.getString(R.string.st_feeds_wemedia_type_qiang_guo_hao);
        WeMediaListView listView = new WeMediaListView(getContext(), 2);
        WeMediaListPresenter itemPresenter = new WeMediaListPresenter(listView);
        listView.setPresenter(itemPresenter);
        itemPresenter.setPageRange(tabPage.type, 0);
        itemPresenter.showLoading();
        tabPage.view = listView;
        tabPage.presenter = itemPresenter;
        this.tabPages.add(tabPage);

        // The second tab repeats the same wiring with type 2, which gives it index 1 in the pager.
        tabPage = new TabPage();
        tabPage.type = 2;
        tabPage.title = ResourceUtils.getString(R.string.st_feeds_wemedia_type_xue_xi_ping_tai);
        listView = new WeMediaListView(getContext(), 2);
        itemPresenter = new WeMediaListPresenter(listView);
        listView.setPresenter(itemPresenter);
        itemPresenter.setPageRange(tabPage.type, 0);
        itemPresenter.showLoading();
        tabPage.view = listView;
        tabPage.presenter = itemPresenter;
        this.tabPages.add(tabPage);

        // The container fills the window with a white background. The header is added first and
        // the pager last, so the FrameLayout draws the pager above the header wherever they
        // overlap.
        this.container = new FrameLayout(getContext());
        this.addView(this.container, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.container.setBackgroundColor(ResourceUtils.getColor(R.color.common_default_white_color));

        Context context1 = this.getContext();
        this.header = new FrameLayout(context1);
        int headerHeight = (int) ResourceUtils.getDimension(true, R.dimen.st_feeds_we_media_my_subscribe_title_height);
        // The header keeps its content width and a fixed height from resources, pinned to the top.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, headerHeight);
        params.gravity = Gravity.TOP;
        this.container.addView(this.header, params);

        LinearLayout view2 = new LinearLayout(getContext());
        view2.setOrientation(LinearLayout.VERTICAL);
        final int padding10 = (int) ResourceUtils.getDimension(true, R.dimen.infoflow_common_dimen_10);
        // Padding from one dimension resource on the left, top and right, none at the bottom.
        view2.setPadding(padding10, padding10, padding10, 0);

        this.backButton = new ImageView(this.getContext());
        Drawable backIcon = DrawableUtils.getTintedDrawable(R.drawable.st_web_container_back,
                ResourceUtils.getColor(R.color.common_default_black_color));
        this.backButton.setImageDrawable(backIcon);
        // 宽高
        int backButtonWH = (int) ResourceUtils.getDimension(true, R.dimen.infoflow_common_dimen_24);
        view2.addView(this.backButton, new FrameLayout.LayoutParams(
                backButtonWH, backButtonWH));
        // The listener is on the whole view2 box, not only on the icon, so a tap anywhere in its
        // sized area calls onBackPressed.
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AllWeMediaWindow.this.onBackPressed();
            }
        });

        // 宽高
        int view2WtH = (int) ResourceUtils.getDimension(true, R.dimen.infoflow_common_dimen_44);
        int view2HtH = (int) ResourceUtils.getDimension(true, R.dimen.infoflow_common_dimen_37);
        LinearLayout.LayoutParams view2Params = new LinearLayout
                .LayoutParams(view2WtH, view2HtH);
        view2Params.topMargin = (int) ResourceUtils.getDimension(true, R.dimen.infoflow_common_dimen_3);
        view2Params.leftMargin = (int) ResourceUtils.getDimension(true, R.dimen.infoflow_common_dimen_6);
        this.header.addView(view2, view2Params);

        Context context4 = this.getContext();
        this.tabPager = new TabPager(context4);
        this.tabPager.setTabPagerAdapter(new TabPager.TabPagerAdapter() {
            @Override
            public int getCount() {
                return AllWeMediaWindow.this.tabPages.size();
            }

            // An identity check is enough because instantiateItem returns the page view itself as
            // the key object.
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup viewGroup, int position) {
                // Pages are not created here: the view built in the constructor is attached to the
                // pager's group and handed back as the key.
                TabPage tabPage = AllWeMediaWindow.this.tabPages.get(position);
                View view = tabPage.view;
                viewGroup.addView(view, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                return view;
            }

            @Override
            public View createTabView(Context context, int position) {
                TabPage tabPage = AllWeMediaWindow.this.tabPages.get(position);
                TextView textView = new TextView(context);
                textView.setTypeface(TypefaceUtils.getTypeface("DEFAULT"));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setEnableChangeFontSize(false);
                textView.setSingleLine();
                textView.setText(tabPage.title);

                int unselectedColor = ResourceUtils.getColor(
                        R.color.common_default_gray50_color);
                int selectedColor = ResourceUtils.getColor(
                        R.color.common_default_red_color);
                // ColorStateList takes the first state set that matches, and EMPTY_STATE_SET
                // matches every state. The selected entry must come first, or selected tabs would
                // also show gray.
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                SELECTED_STATE_SET, EMPTY_STATE_SET
                        }, new int[]{
                        selectedColor,
                        unselectedColor
                });
                textView.setTextColor(colorStateList);

                float textSize = ResourceUtils.getDimension(true,
                        R.dimen.st_feeds_we_media_my_subscribe_title_text_size);
                // The pixel size is cast to int, dropping any fraction; for example 15.6 becomes
                // 15.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
                textView.setClickable(false);
                return textView;
            }
        });
        this.container.addView(this.tabPager,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setData(Bundle data) {
        // Finds the first non-null tab whose type equals the bundle value, which is 1 when the key
        // is absent. For wm_type 2 the loop stops at index 1. With no match foundIndex stays -1,
        // and clamp over the range 0 to size minus one decides the tab.
        int type = data.getInt("wm_type", 1);

        int foundIndex = -1;
        for (int index = 0, size = this.tabPages.size(); index < size; index++) {
            TabPage tabPage = this.tabPages.get(index);
            if (tabPage != null && tabPage.type == type) {
                foundIndex = index;
                break;
            }
        }

        int minIndex = 0;
        int maxIndex = this.tabPages.size() - 1;
        int finalIndex = MathUtils.clamp(foundIndex, minIndex, maxIndex, 0);
        this.tabPager.setCurrentTab(finalIndex);
    }

    public final void resetTabPages() {
        // Calls reset on every tab's presenter; a null or empty list does nothing.
        if (this.tabPages != null && !this.tabPages.isEmpty()) {
            for (TabPage tabPage: this.tabPages) {
                tabPage.presenter.reset();
            }
        }
    }

    public final void showEmptyTabPages() {
        // Same pass as resetTabPages, switching every tab's presenter to its empty state.
        if (this.tabPages != null && !this.tabPages.isEmpty()) {
            for (TabPage tabPage: this.tabPages) {
                tabPage.presenter.showEmpty();
            }
        }
    }

    /**
     * Registered under this navigation URI. createWindow looks up the ActivityContext for the
     * given context and hands it to a new WeMediaWindowPresenter. It then binds both sides: the
     * presenter attaches the window and the window keeps the presenter.
     */
    @Navi(uri = "window/all_wemedia_window")
    public static final class WindowFactory implements NaviWindowFactory {
        @Override
        public final NaviWindow createWindow(Context context) {
            AllWeMediaWindow window = new AllWeMediaWindow(context);
            ActivityContext windowManager = ActivityContextRegistry.Holder.INSTANCE.getActivityContext(context);

            WeMediaWindowContract.Presenter windowPresenter = new WeMediaWindowPresenter(windowManager);
            windowPresenter.attachView(window);
            window.setPresenter(windowPresenter);
            return window;
        }
    }
}
