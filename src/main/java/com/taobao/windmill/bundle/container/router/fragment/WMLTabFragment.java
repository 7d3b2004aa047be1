/*
 * Shows a tab-based mini-program page inside a frame view with a bottom tab bar. onCreate reads
 * the tab model, start tab path, window model and tab query from the arguments. onCreateView wraps
 * an empty page container in a frame chosen from the app info. onViewCreated styles the frame,
 * creates a TabManager over the child fragment manager, builds the tab bar, wires back and close,
 * and then switches to the start tab. Tab changes go through the container's router, trying
 * switchTab first and falling back to navigateTo. Hidden changes, pause/resume, activity results
 * and reloads are passed on to the frame and to child fragments that are not hidden.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.frame.WMLTabbarView;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources;
import unnamed.DebugFlags;
import unnamed.FrameFactory;
import unnamed.PageFrame;
import unnamed.TabManager;
import unnamed.WMLRouter;

/**
 * Tab容器Fragment，本Fragment的层次结构：
 *
 * tabFragment
 *    |     \
 * frameView  tabBarContainer(LinearLayout)
 * \      /
 * pageContainer (FrameLayout)
 *
 */
public class WMLTabFragment extends WMLBaseFragment {

    /**
     * @see AppInfoModel
     */
    private AppInfoModel appInfoModel;

    /**
     * 小程序frame定义，frame中间留出一块用于重新绘制Tab页面
     *
     * @see FrameType
     */
    private PageFrame frameView;

    /**
     * Tab页面被插入到这里面
     */
    private FrameLayout pageContainer;

    /**
     * tab container配置
     */
    private WMLAppManifest.TabPageModel tabModel;

    /**
     * 底部Tab Bar
     */
    private WMLTabbarView tabbar;

    /**
     * Tab Bar当前被选中tab
     */
    private int selectedTabIndex = -1;

    /**
     * 起始初始化的tab
     */
    private String startTabIndex;
    /**
     * 当前窗口配置
     */
    private AppConfigModel.WindowModel windowModel;

    /**
     * 追加到tab路径上的query
     */
    private String tabQuery;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments() must be non-null here, and the keys must match the ones the creator of
        // this fragment stored; a missing value just leaves the field null.
        tabModel = (WMLAppManifest.TabPageModel) args.getSerializable("key_page_tab_model");
        startTabIndex = args.getString("key_page_tab_start_index");
        windowModel = (AppConfigModel.WindowModel) args.getSerializable("key_page_window_model");
        tabQuery = args.getString("key_page_tab_query");
    }

    private void setupTabbar(ViewGroup container) {
        // With no tabs, no bar is built and no bottom margin is reserved, so the page container
        // keeps the full frame area and tabbar stays null.
        if (tabModel == null || tabModel.tabs == null || tabModel.tabs.isEmpty()) {
            return;
        }

        tabbar = new WMLTabbarView(getContext());
        tabbar.setId(AppResources.ViewIds.rap_tabbar_id);
        tabbar.setOnTabChangeListener(new WMLTabbarView.OnTabChangeListener() {
            @Override
            public void onTabChange(int position, WMLAppManifest.TabItemModel item) {
                // Taps are ignored once the fragment has lost its host container or is not
                // visible.
                if (getContainer() != null && isVisible()) {
                    WMLRouter router = getContainer().getRouter();
                    String pathWithQuery = item.pageName;
                    if (!TextUtils.isEmpty(tabQuery)) {
                        Uri uri = Uri.parse(pathWithQuery);
                        // encodedQuery replaces any query already on the page name, so
                        // "pages/home?x=1" with tabQuery "a=b" becomes "pages/home?a=b".
                        uri = uri.buildUpon().encodedQuery(tabQuery).build();
                        pathWithQuery = uri.toString();
                    }
                    // A false result means the router did not switch to the path as a tab, so it
                    // is opened as an ordinary page instead.
                    boolean result = router.switchTab(pathWithQuery);
                    if (!result) {
                        router.navigateTo(pathWithQuery);
                        // The bar is given the stored index -1 only while no tab has ever been
                        // switched successfully; otherwise the bar is left as it is.
                        if (selectedTabIndex == -1) {
                            tabbar.setSelected(selectedTabIndex);
                        }
                    } else {
                        // selectedTabIndex changes only after a successful switchTab, so it
                        // follows the last tab the router actually showed.
                        selectedTabIndex = position;
                        tabbar.setSelected(selectedTabIndex);
                    }
                }
            }
        });
        tabbar.setData(tabModel);

        //添加tab bar到窗口上
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            DebugFlags.dpToPx(48) + 1);//1为border的高度
        // The bar container is 48dp plus a 1px border tall, and BOTTOM gravity pins it to the
        // bottom of the fragment's root FrameLayout.
        params.gravity = Gravity.BOTTOM;
        LinearLayout tabBarContainer = new LinearLayout(getContext());
        tabBarContainer.setOrientation(LinearLayout.VERTICAL);

        //添加tab top border
        View topBorder = new View(getContext());
        // The 1px top border is the first child of the vertical container, so it is drawn directly
        // above the bar.
        topBorder.setBackgroundColor(DebugFlags.parseColor(tabModel.getBorderColor()));
        LinearLayout.LayoutParams topBorderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        tabBarContainer.addView(topBorder, topBorderParams);

        //添加tab bar
        LinearLayout.LayoutParams tabBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DebugFlags.dpToPx(48));
        tabBarContainer.addView(tabbar, tabBarParams);

        //给内容留出空间
        ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) pageContainer.getLayoutParams();
        // The bottom margin equals the bar container's height so tab pages are not drawn under the
        // bar; the cast needs pageContainer to already hold margin-capable layout params from the
        // frame built in onCreateView.
        contentParams.setMargins(0, 0, 0, DebugFlags.dpToPx(48) + 1);//1为border的高度
        // container is the root view from onCreateView, which is why onCreateView has to run
        // before this method.
        container.addView(tabBarContainer, params);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a host container the base view is used, and onViewCreated also returns early, so
        // frameView, pageContainer and tabbar stay null.
        if (getContainer() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        //appInfo
        appInfoModel = getContainer().getAppInfo();
        //生成框架定义
        FrameType.Type frameType = FrameType.of(appInfoModel.appInfo.frameTempType, true);
        // The frame type comes from the app info's frameTempType, so the frame's look depends on
        // the app package rather than on this fragment.
        frameView = FrameFactory.<PageFrame>create(getActivity(), frameType);
        pageContainer = new FrameLayout(getContext());
        pageContainer.setId(AppResources.ViewIds.tab_page_container);
        // The frame view wraps pageContainer, and the returned view becomes the root that
        // setupTabbar adds the bar to.
        return frameView.getView(pageContainer);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getContainer() == null) {
            return;
        }

        //注入样式
        frameView.setData(false, appInfoModel, windowModel, pageModel);

        // tabFragment创建channel
        TabManager manager = new TabManager(getActivity(),
            getChildFragmentManager(), getContainer().getManifest());
        //分配channel给进来的page
        WMLRouter router = getContainer().getRouter();
        ArrayList<String> pages = new ArrayList<>();
        // assignChannel receives an empty page list together with the new TabManager, which is
        // bound to this fragment's child fragment manager.
        router.pageModel.assignChannel(pages, manager);

        //TabBar构造
        setupTabbar((ViewGroup) view);

        frameView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes through the router when one exists; otherwise the whole host activity
                // is finished.
                if (getContainer() != null && getContainer().getRouter() != null) {
                    getContainer().getRouter().back();
                } else {
                    getActivity().finish();
                }
            }
        });
        frameView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close always finishes the host activity, whatever the router state.
                getActivity().finish();
            }
        });

        //处理tab的初始化跳转
        WMLRouter routerAfter = getContainer().getRouter();
        // The initial tab switch is skipped when there is no router or no start path.
        if (routerAfter == null || TextUtils.isEmpty(startTabIndex)) {
            return;
        }
        int index = tabModel.isPathInTabs(startTabIndex);
        // Only a result above 0 triggers the switch, so a result of 0 or below leaves the start
        // tab as it is.
        if (index > 0) {
            String pathWithQuery = startTabIndex;
            if (!TextUtils.isEmpty(tabQuery)) {
                Uri uri = Uri.parse(pathWithQuery);
                uri = uri.buildUpon().encodedQuery(tabQuery).build();
                pathWithQuery = uri.toString();
            }
            // Same switchTab-then-navigateTo fallback as for tab taps, except that here the index
            // comes from isPathInTabs instead of the tapped position.
            boolean result = routerAfter.switchTab(pathWithQuery);
            if (!result) {
                routerAfter.navigateTo(pathWithQuery);
                if (selectedTabIndex == -1) {
                    tabbar.setSelected(selectedTabIndex);
                }
            } else {
                selectedTabIndex = index;
                tabbar.setSelected(selectedTabIndex);
            }
        }
    }

    @Override
    public final void reload2() {
        super.reload2();
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            // Only visible WMLBaseFragment children are reloaded, so hidden tab pages keep their
            // current content.
            if (!fragment.isHidden() && fragment instanceof WMLBaseFragment) {
                ((WMLBaseFragment) fragment).reload2();
            }
        }
    }

    @Override
    public final PageFrame getFrame() {
        return frameView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存页面状态
    }

    //隐藏时会调用
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // frameView is null when the view was never created, so the null checks here and in
        // onPause/onResume keep those calls from failing.
        if (frameView != null) {
            if (!hidden) {
                frameView.onResume();
            } else {
                frameView.onPause();
            }
        }

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            // The hidden state goes only to children that are not hidden themselves, so background
            // tab pages are not resumed when this fragment reappears.
            if (!fragment.isHidden()) {
                fragment.onHiddenChanged(hidden);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (frameView != null) {
            frameView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (frameView != null) {
            frameView.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (!fragment.isHidden()) {
                // Activity results go only to children that are not hidden, so background tabs
                // never receive them.
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
