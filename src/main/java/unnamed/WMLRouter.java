package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.AnimType;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.WMLPageModel;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves between the pages of one mini app inside its screen: each page is a fragment in the page
 * container, pushed over the last one; back pops it, and popping the last page closes the screen.
 * Addresses that are not pages of the app are opened through the runtime's URL adapter.
 */
public class WMLRouter {

    static final String PAGE_FRAGMENT = "com.taobao.windmill.bundle.container.router.fragment.WMLPageFragment";
    static final String TAB_FRAGMENT = "com.taobao.windmill.bundle.container.router.fragment.WMLTabFragment";
    static final String H5_FRAGMENT = "com.taobao.windmill.bundle.container.router.fragment.WMH5PageFragment";

    /** The page fragments, oldest first. */
    public final FragmentStack stack = new FragmentStack();
    /** The page addresses, oldest first. */
    public final PageStack pageStack = new PageStack();
    public final Frame frame = new Frame();
    /** Whether the app opens on a tab page. */
    public boolean isTab;
    public boolean isTabPage;
    /** Whether page frames show a home button. */
    public boolean frameData;
    /** The tab pages, once a tab page has handed its tab manager over. */
    public final TabChannel pageModel = new TabChannel();

    private final FragmentActivity activity;
    private final WMLAppManifest manifest;

    public WMLRouter(FragmentActivity activity, WMLAppManifest manifest) {
        this.activity = activity;
        this.manifest = manifest;
        this.isTab = manifest != null && manifest.tabPageModel != null;
        this.isTabPage = isTab;
    }

    public WMLAppManifest getManifest() {
        return manifest;
    }

    /** Opens the start page: the path (the home page when empty) with the query. */
    public void navigate(String path, String query) {
        String page = path;
        if (TextUtils.isEmpty(page)) {
            WMLAppManifest.PageModel home = manifest != null ? manifest.pageList.get(WMLAppManifest.HOME_PAGE_NAME) : null;
            page = home != null ? home.pageName : null;
        }
        if (TextUtils.isEmpty(page)) {
            showNotFound();
            return;
        }
        String url = TextUtils.isEmpty(query) ? page : page + (page.contains("?") ? "&" : "?") + query;
        pushPage(url, stack.size() == 0, false);
    }

    public void navigate(String url) {
        openUrl(url);
    }

    public void navigateTo(String url) {
        openUrl(url);
    }

    /** Opens an app page, or the address outside the app through the URL adapter. */
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme) && !"miniapp".equalsIgnoreCase(scheme)
                && !"wml".equalsIgnoreCase(scheme)) {
            UrlOpenAdapter adapter = WMLRuntime.getInstance().config.urlOpenAdapter;
            if (adapter != null) {
                adapter.openURL(activity, url);
            }
            return;
        }
        pushPage(url, stack.size() == 0, false);
    }

    /**
     * The pages' fallback when their Weex rendering fails: shows the H5 version of the app page at
     * url in place of the current page.
     */
    public boolean openPage(String url, boolean isHome) {
        return pushPage(url, isHome, true);
    }

    /** Pushes the app page at url; returns false (showing the not-found page) for an unknown page. */
    private boolean pushPage(String url, boolean isHome, boolean downgrade) {
        WMLPageModel pageModel = new WMLPageModel.Builder(url).resolve(activity, manifest, downgrade);
        if (pageModel == null) {
            showNotFound();
            return false;
        }
        pageModel.isHomePage = isHome;
        Bundle args = new Bundle();
        args.putSerializable("key_page_model", pageModel);
        String fragmentClass = pageModel.getPageType() == WMLAppManifest.PageType.H5 ? H5_FRAGMENT : PAGE_FRAGMENT;
        if (isHome && manifest.tabPageModel != null && manifest.tabPageModel.isPathInTabs(url) >= 0) {
            // The home page of a tab bar app is the tab page, which shows the tab of the url.
            fragmentClass = TAB_FRAGMENT;
            args.putSerializable("key_page_tab_model", manifest.tabPageModel);
            args.putString("key_page_tab_start_index", pageModel.getPageName());
            args.putSerializable("key_page_window_model", manifest.defaultWindow);
            args.putString("key_page_tab_query", Uri.parse(url).getEncodedQuery());
        }
        Fragment fragment = Fragment.instantiate(activity, fragmentClass, args);
        if (fragment instanceof WMLBaseFragment) {
            ((WMLBaseFragment) fragment).bindHost(activity);
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (stack.size() > 0) {
            ft.setCustomAnimations(AppResources.AnimIds.wml_push_left_in, AppResources.AnimIds.wml_push_left_out,
                    AppResources.AnimIds.wml_push_right_in, AppResources.AnimIds.wml_push_right_out);
            Fragment current = stack.current();
            if (current != null && downgrade) {
                ft.remove(stack.pop());
                pageStack.pop();
            } else if (current != null) {
                ft.hide(current);
            }
        }
        ft.add(AppResources.ViewIds.tab_page_container, fragment);
        ft.commitAllowingStateLoss();
        stack.push(fragment);
        pageStack.push(new PageStack.Entry(pageModel.getEnterUrl(), pageModel.getPageName()));
        return true;
    }

    /** Shows the tab the url names; false when the app has no tab page or no such tab. */
    public boolean switchTab(String url) {
        return pageModel.manager != null && pageModel.manager.switchTo(url);
    }

    /** Pops the current page; the last page closes the screen. */
    public void back() {
        if (stack.size() <= 1) {
            activity.finish();
            return;
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(AppResources.AnimIds.wml_push_right_in, AppResources.AnimIds.wml_push_right_out);
        ft.remove(stack.pop());
        pageStack.pop();
        Fragment previous = stack.current();
        if (previous != null) {
            ft.show(previous);
        }
        ft.commitAllowingStateLoss();
    }

    public void goBack() {
        back();
    }

    public void navigateBack() {
        back();
    }

    /** Pops every page above the first one. */
    public void navigateHome(String path, String query) {
        if (stack.size() <= 1) {
            return;
        }
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        while (stack.size() > 1) {
            ft.remove(stack.pop());
            pageStack.pop();
        }
        ft.show(stack.current());
        ft.commitAllowingStateLoss();
    }

    private void showNotFound() {
        String appId = activity instanceof WMLContainer ? ((WMLContainer) activity).getAppId() : null;
        WMLLogUtils.RouterLog.logPageNotFound(appId, manifest);
        if (activity instanceof WMLActivity) {
            ((WMLActivity) activity).showErrorFragment(WMLError.ErrorType.PAGE_NOT_FOUND);
        }
    }

    /** The page fragments of the app, oldest first. */
    public static class FragmentStack {
        private final List<Fragment> fragments = new ArrayList<>();

        public Fragment current() {
            return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
        }

        public void push(Fragment fragment) {
            fragments.add(fragment);
        }

        public Fragment pop() {
            return fragments.isEmpty() ? null : fragments.remove(fragments.size() - 1);
        }

        public int size() {
            return fragments.size();
        }
    }

    /** Where the tab page's tab manager is handed to the router. */
    public static class TabChannel {
        public TabManager manager;
        public final List<String> pages = new ArrayList<>();

        /** Takes the tab manager; pages is filled with the tab page names. */
        public void assignChannel(List<String> pages, TabManager manager) {
            this.manager = manager;
            this.pages.clear();
            if (manager != null) {
                manager.listPages(pages);
                this.pages.addAll(pages);
                if (manager.getCurrentIndex() < 0) {
                    manager.show(0, null);
                }
            }
        }
    }

    /** The page container as the bridges see it. */
    public class Frame {
        public Fragment getCurrentFragment() {
            return stack.current();
        }

        public void popToHome(AnimType animType, int delay) {
            navigateHome(null, null);
        }
    }

    public Activity getActivity() {
        return activity;
    }
}
