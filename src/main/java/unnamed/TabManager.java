/*
 * Keeps one page fragment per tab index in a map, with current as the index on screen (-1 before
 * any). switchTo maps a url to a tab index through the manifest and hands it to show. show does
 * all its work in one fragment transaction: it hides the previous fragment, then either re-shows a
 * cached fragment or builds and adds a new one, and commits with state loss allowed. current moves
 * only after that commit. listPages adds the tab page names to the caller's list and adds nothing
 * when the manifest has no tab page model.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.WMLPageModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pages of a tab bar app: one page fragment per tab in the tab page's container, made when the
 * tab is first shown and hidden while another tab is shown.
 */
public class TabManager {

    private final FragmentActivity activity;
    private final FragmentManager fragmentManager;
    private final WMLAppManifest manifest;
    private final Map<Integer, Fragment> tabFragments = new HashMap<>();
    /**
     * Starting at -1 means tabFragments.get(current) finds nothing on the first show, so nothing
     * is hidden.
     */
    private int current = -1;

    public TabManager(FragmentActivity activity, FragmentManager fragmentManager, WMLAppManifest manifest) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.manifest = manifest;
    }

    /** The page names of the tabs, in order. */
    public void listPages(List<String> pages) {
        if (manifest == null || manifest.tabPageModel == null) {
            return;
        }
        for (WMLAppManifest.TabItemModel tab : manifest.tabPageModel.tabs) {
            pages.add(tab.pageName);
        }
    }

    public int getCurrentIndex() {
        return current;
    }

    /** Shows the tab whose page the url names; false when it names no tab. */
    public boolean switchTo(String url) {
        if (manifest == null || manifest.tabPageModel == null) {
            return false;
        }
        int index = manifest.tabPageModel.isPathInTabs(url);
        if (index < 0) {
            return false;
        }
        return show(index, url);
    }

    /** Shows the tab at index. */
    public boolean show(int index, String url) {
        if (manifest == null || manifest.tabPageModel == null || index < 0
                || index >= manifest.tabPageModel.tabs.size()) {
            return false;
        }
        // Showing the tab already current returns true without a transaction, so a different url
        // for that tab is ignored.
        if (index == current) {
            return true;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment previous = tabFragments.get(current);
        if (previous != null) {
            ft.hide(previous);
        }
        Fragment fragment = tabFragments.get(index);
        if (fragment == null) {
            // The url matters only when the tab's fragment is first built; show(1, null) falls
            // back to the second tab's page name.
            String pageUrl = url != null ? url : manifest.tabPageModel.tabs.get(index).pageName;
            WMLPageModel pageModel = new WMLPageModel.Builder(pageUrl).resolve(activity, manifest, false);
            // Returning here leaves the transaction, including the hide of the previous tab,
            // uncommitted, so the old tab stays visible and current is unchanged.
            if (pageModel == null) {
                return false;
            }
            pageModel.isHomePage = true;
            Bundle args = new Bundle();
            args.putSerializable("key_page_model", pageModel);
            fragment = Fragment.instantiate(activity, WMLRouter.PAGE_FRAGMENT, args);
            if (fragment instanceof WMLBaseFragment) {
                ((WMLBaseFragment) fragment).bindHost(activity);
            }
            tabFragments.put(index, fragment);
            ft.add(AppResources.ViewIds.tab_page_container, fragment);
        } else {
            ft.show(fragment);
        }
        ft.commitAllowingStateLoss();
        current = index;
        return true;
    }
}
