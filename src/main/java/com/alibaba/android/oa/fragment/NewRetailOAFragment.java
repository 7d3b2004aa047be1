/*
 * Builds a tabbed pager of OA pages for the current org: one tab for each new-retail object listed
 * for the org, followed by one customized tab. The titles feed NewRetailPageIndicator and the
 * objects feed NewRetailPagerAdapter, which share the same index order. The selected tab index is
 * saved in preferences when a tab is tapped and restored on the next onCreateView. refreshHomePage
 * and onDataChanged fan out to each fragment the adapter holds.
 */
package com.alibaba.android.oa.fragment;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.oa.model.NewRetailObject;
import com.alibaba.android.oa.view.NewRetailPageIndicator;
import com.alibaba.android.oa.view.OATabViewPager;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.OAConfigManager;
import unnamed.NewRetailManager;
import unnamed.NewRetailPagerAdapter;
import unnamed.PreferenceHelper;
import unnamed.R;

public class NewRetailOAFragment extends OAContentFragment {
    /**
     * Cleared and rebuilt in each onCreateView; tabTitles holds one title per entry at the same
     * index.
     */
    private List<NewRetailObject> retailObjects = new ArrayList<NewRetailObject>();
    private List<String> tabTitles = new ArrayList<String>();
    private NewRetailPageIndicator pageIndicator;
    private OATabViewPager viewPager;
    private NewRetailPagerAdapter pagerAdapter;

    public static NewRetailOAFragment newInstance() {
        final NewRetailOAFragment newRetailOAFragment = new NewRetailOAFragment();
        return newRetailOAFragment;
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        final View rootView = inflater.inflate(R.layout.fragment_newretail_oa_fragment, null);
        final long lastSyncTime = OAInterface.getInstance().getLastSyncTime(this.getContext());
        final List<NewRetailObject> retailObjects = NewRetailManager.listRetailObjects(lastSyncTime);
        this.retailObjects.clear();
        this.tabTitles.clear();
        if (!retailObjects.isEmpty()) {
            this.retailObjects.addAll(retailObjects);
        }
        // The customized tab has type 1 and is appended after the new-retail objects, so it is
        // always the last tab.
        final NewRetailObject customizedObject = new NewRetailObject();
        customizedObject.setType(1);
        final OrgMicroAPPObject orgApp = OAConfigManager.getInstance().getOrgMicroApp(lastSyncTime);
        if (orgApp != null && orgApp.isCustomed) {
            customizedObject.setCustom(true);
        }
        else {
            customizedObject.setCustom(false);
        }
        // The corp id is derived from the same last-sync value that was used for the listing
        // above.
        final String compId = OAInterface.getInstance().getCorpIdByOrg(OAInterface.getInstance().getLastSyncTime(getContext()));
        final OrgMicroAPPObject selfApp = OAInterface.getInstance().getOrgAppByCorpId(compId);
        // The alias becomes the title only when it is non-empty; otherwise the object keeps
        // whatever title it starts with.
        if (selfApp != null && !TextUtils.isEmpty(selfApp.orgNameAlias)) {
            customizedObject.setTitle(selfApp.orgNameAlias);
        }
        this.retailObjects.add(customizedObject);
        if (this.retailObjects != null && !this.retailObjects.isEmpty()) {
            for (final NewRetailObject newRetailObject : this.retailObjects) {
                // A null entry still gets an empty title, so titles stay aligned with pages.
                final String title = (newRetailObject != null) ? newRetailObject.getTitle() : "";
                this.tabTitles.add(title);
            }
        }
        // The saved index defaults to 0 and is not checked here against the current number of
        // tabs.
        final int currentTabIndex = PreferenceHelper.getInt("KEY_NEW_RETAIL_LASTED_TYPE", 0);
        (this.pageIndicator = (NewRetailPageIndicator)rootView.findViewById(R.id.newretail_page_indicator)).setShowTabIndicator(true);
        this.pageIndicator.setTitleList(this.tabTitles);
        this.pageIndicator.setCurrentItem(currentTabIndex);
        // Tapping a tab moves the pager and saves the position, which becomes the starting tab
        // next time.
        this.pageIndicator.setOnTabReselectedListener(new NewRetailPageIndicator.OnTabReselectedListener() {
            @Override
            public final void onTabSelected(final int position) {
                NewRetailOAFragment.this.viewPager.setCurrentItem(position);
               PreferenceHelper.putInt("KEY_NEW_RETAIL_LASTED_TYPE", position);
            }
        });
        (this.viewPager = (OATabViewPager)rootView.findViewById(R.id.viewpager)).setAdapter(this.pagerAdapter = new NewRetailPagerAdapter(this.getChildFragmentManager(), this.retailObjects));
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(final int position) {
            }
            
            @Override
            public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }
            
            @Override
            public final void onPageScrollStateChanged(final int state) {
            }
        });
        this.viewPager.setCurrentItem(currentTabIndex);
        return rootView;
    }
    
    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_newretail_oa_fragment;
    }
    
    @Override
    public final void refreshHomePage() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        if (this.pagerAdapter != null) {
            final NewRetailPagerAdapter pagerAdapter = this.pagerAdapter;
            if (pagerAdapter.fragments != null && !pagerAdapter.fragments.isEmpty()) {
                // Each page fragment held by the adapter reloads its own home page.
                for (final OAContentFragment fragment : pagerAdapter.fragments) {
                    fragment.refreshHomePage();
                }
            }
        }
    }
    
    @Override
    public final void onDataChanged() {
        super.onDataChanged();
        // No isAdded check here; the null and empty checks in refreshHomePage cover a fragment
        // whose view has not been created.
        this.refreshHomePage();
    }
}
