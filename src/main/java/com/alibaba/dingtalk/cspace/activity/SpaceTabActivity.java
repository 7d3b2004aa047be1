/*
 * Hosts a tabbed cloud-space screen: a ViewPager whose pages are a personal file list and a shared
 * folder list, with a tab strip above it. onCreate fixes the tab layout (tabPositions,
 * hasSpaceEntrance and per-tab modes in tabModes), then initView wires the adapter and listener,
 * and selectCurrentPage shows position 0. The adapter creates each fragment once and caches it in
 * activity fields. A page selection copies that tab's type and mode into the shared base-class
 * state (mMode, mSpaceType, mCurrentSpaceId) and rebuilds the menu. Clicks in the shared list come
 * back through the listener interface and lead to SpaceNavigator, sometimes after a read-only
 * check.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.SpaceSearchHelper;
import com.alibaba.dingtalk.cspace.fragment.CSpaceListFragment;
import com.alibaba.dingtalk.cspace.fragment.CSpaceShareFragment;
import com.alibaba.dingtalk.cspace.fragment.CSpaceShareFragmentListener;
import com.alibaba.dingtalk.cspace.managers.CSpaceSaveErrorManager;
import com.alibaba.dingtalk.cspace.managers.CSpaceSendManager;
import com.alibaba.dingtalk.cspace.managers.CSpaceTypeManager;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.List;

public class SpaceTabActivity extends SpaceBaseActivity implements CSpaceShareFragmentListener {
    /**
     * When support() reports a replacement for a method's key, that method hands its arguments to
     * $ipChange and skips its own body; the nested classes repeat the same pattern.
     */
    private static transient IpChange $ipChange;
    public static final String TAG = "SpaceTabActivity";

    /**
     * Supplies the pager pages from the activity's cached fragments and titles them by tab type.
     * It reads tabPositions and hasSpaceEntrance from the enclosing activity, so its answers
     * change once onCreate has set them.
     */
    public class SpacePagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
        private static transient IpChange $ipChange;

        public SpacePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Creates each page's fragment on first request and reuses it afterwards through the
         * activity fields, so repeated calls return the same instance. Type 1 gets the shared
         * fragment with lazy loading. Type 0 gets the personal list, which loads at once and
         * becomes mCurrentFragment. Any other type yields null.
         */
        @Override
        public Fragment getItem(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "36457")) {
                return (Fragment) ipChange.ipc$dispatch("36457", new Object[]{this, Integer.valueOf(i)});
            }
            int tabTypeAt = SpaceTabActivity.this.getTabTypeAt(i);
            if (tabTypeAt == 1) {
                if (SpaceTabActivity.this.shareFragment == null) {
                    SpaceTabActivity spaceTabActivity = SpaceTabActivity.this;
                    spaceTabActivity.shareFragment = CSpaceShareFragment.newInstance(spaceTabActivity.mOrgId, spaceTabActivity.mMode);
                    SpaceTabActivity.this.shareFragment.setNeedLazyLoad(true);
                }
                return SpaceTabActivity.this.shareFragment;
            } else if (tabTypeAt != 0) {
                return null;
            } else {
                if (SpaceTabActivity.this.spaceListFragment == null) {
                    // The personal list is built for personalSpaceId with this screen's mode, save
                    // path and batch lists; these values are read only at creation.
                    SpaceTabActivity.this.spaceListFragment = CSpaceListFragment.newInstance(String.valueOf(SpaceTabActivity.this.personalSpaceId), SpaceNavigator.getClientId(), null, null, true, false, SpaceTabActivity.this.mMode, SpaceTabActivity.this.mSaveFilePath, SpaceTabActivity.this.mRePathList, SpaceTabActivity.this.mBatchSaveFileList);
                    SpaceTabActivity.this.spaceListFragment.setNeedLazyLoad(false);
                    // Space type 2 matches the mSpaceType value that onPageSelected sets for the
                    // personal tab.
                    SpaceTabActivity.this.spaceListFragment.setSpaceType(2);
                    SpaceTabActivity.this.spaceListFragment.setFromConversation(SpaceTabActivity.this.mFromConversation);
                    SpaceTabActivity spaceTabActivity2 = SpaceTabActivity.this;
                    spaceTabActivity2.mCurrentFragment = spaceTabActivity2.spaceListFragment;
                }
                return SpaceTabActivity.this.spaceListFragment;
            }
        }

        /**
         * With tabPositions {0, 1, 2} from onCreate, this gives 2 pages when the space entrance
         * exists and 1 page otherwise. Before onCreate or after onDestroy, when tabPositions is
         * null, it reports 3.
         */
        @Override
        public int getCount() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "36448")) {
                return ((Integer) ipChange.ipc$dispatch("36448", new Object[]{this})).intValue();
            } else if (SpaceTabActivity.this.tabPositions != null) {
                return SpaceTabActivity.this.hasSpaceEntrance ? SpaceTabActivity.this.tabPositions.length - 1 : 1;
            } else {
                return 3;
            }
        }

        /**
         * titleResIds has entries only for types 0 and 1, so any other type, such as 2, gets an
         * empty title.
         */
        @Override
        public CharSequence getPageTitle(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "36509")) {
                return (CharSequence) ipChange.ipc$dispatch("36509", new Object[]{this, Integer.valueOf(i)});
            }
            int tabTypeAt = SpaceTabActivity.this.getTabTypeAt(i);
            return (tabTypeAt < 0 || tabTypeAt >= SpaceTabActivity.titleResIds.length) ? "" : SpaceTabActivity.this.getString(SpaceTabActivity.titleResIds[tabTypeAt]);
        }

        /**
         * Every tab reports 0 as its notice colour resource.
         */
        @Override
        public int getNoticeColorResId(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "36482")) {
                return ((Integer) ipChange.ipc$dispatch("36482", new Object[]{this, Integer.valueOf(i)})).intValue();
            }
            return 0;
        }
    }

    /**
     * Only onPageSelected acts; the two scroll callbacks do nothing beyond the redirection check.
     */
    public class ViewPagerListener implements ViewPager.OnPageChangeListener {
        private static transient IpChange $ipChange;

        ViewPagerListener() {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "36565")) {
                ipChange.ipc$dispatch("36565", new Object[]{this, Integer.valueOf(i)});
            }
        }

        @Override
        public void onPageScrolled(int i, float f, int i2) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "36573")) {
                ipChange.ipc$dispatch("36573", new Object[]{this, Integer.valueOf(i), Float.valueOf(f), Integer.valueOf(i2)});
            }
        }

        /**
         * Keeps the activity's shared state in step with the shown tab: the position, its type,
         * and the mode saved for that type in tabModes.
         */
        @Override
        public void onPageSelected(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "36591")) {
                ipChange.ipc$dispatch("36591", new Object[]{this, Integer.valueOf(i)});
                return;
            }
            SpaceTabActivity.this.currentPosition = i;
            SpaceTabActivity spaceTabActivity = SpaceTabActivity.this;
            spaceTabActivity.currentPageType = spaceTabActivity.getTabTypeAt(spaceTabActivity.currentPosition);
            SpaceTabActivity spaceTabActivity2 = SpaceTabActivity.this;
            spaceTabActivity2.mMode = spaceTabActivity2.tabModes.get(spaceTabActivity2.currentPageType);
            // z holds whether a page had been selected before, so the first selection is not
            // logged as a click; each later selection logs one event for its tab type.
            boolean z = SpaceTabActivity.this.hasPageSelected;
            if (!SpaceTabActivity.this.hasPageSelected) {
                SpaceTabActivity.this.hasPageSelected = true;
            }
            if (SpaceTabActivity.this.currentPageType == 1) {
                SpaceTabActivity.this.mSpaceType = 1;
                if (z) {
                    DoraemonTools.getStatistics().ctrlClicked("space_public_folder_click");
                }
            } else if (SpaceTabActivity.this.currentPageType == 0) {
                if (z) {
                    DoraemonTools.getStatistics().ctrlClicked("space_personal_folder_click");
                }
                // The personal tab points the current space at personalSpaceId, marks the user as
                // its admin, and registers the personal display name under that id.
                SpaceTabActivity spaceTabActivity3 = SpaceTabActivity.this;
                spaceTabActivity3.mCurrentSpaceId = spaceTabActivity3.personalSpaceId;
                SpaceTabActivity.this.mIsSpaceAdmin = true;
                SpaceTabActivity.this.mSpaceType = 2;
                CSpaceTypeManager.getInstance().putSpaceName(SpaceTabActivity.this.mCurrentSpaceId, SpaceTabActivity.this.getString(R.string.org_personal));
            } else if (SpaceTabActivity.this.currentPageType == 2) {
                SpaceTabActivity.this.mSpaceType = 6;
                if (z) {
                    DoraemonTools.getStatistics().ctrlClicked("space_story_folder_click");
                }
            }
            // In mode 2 the title comes from the current fragment's edit title; every other mode
            // shows the plain space title.
            if (SpaceTabActivity.this.mMode != 2) {
                SpaceTabActivity spaceTabActivity4 = SpaceTabActivity.this;
                spaceTabActivity4.mActionBar.setTitle(spaceTabActivity4.getString(R.string.yun_space));
            } else if (SpaceTabActivity.this.mCurrentFragment != null) {
                SpaceTabActivity.this.mCurrentFragment.updateEditTitle();
            }
            // The shared fragment refreshes its send controls on every tab change, whichever tab
            // is now shown.
            if (SpaceTabActivity.this.shareFragment != null) {
                SpaceTabActivity.this.shareFragment.updateSendUI();
            }
            // Rebuilding the menu runs onCreateOptionsMenu, which re-reads the type and mode from
            // currentPosition.
            SpaceTabActivity.this.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Indexed by tab type: entry 0 is the personal title and entry 1 the shared-folder title.
     */
    private static final int[] titleResIds = {R.string.org_personal, R.string.st_space_st_org_file};
    /**
     * Mode per tab type, so switching back to a tab restores the mode that changeMode last stored
     * for it; SparseIntArray.get returns 0 for a type never stored.
     */
    private SparseIntArray tabModes = new SparseIntArray();
    private PagerSlidingTabStrip tabStrip;
    /**
     * Pager position to tab type; it is null until onCreate and again after onDestroy.
     */
    private int[] tabPositions = null;
    private int currentPageType;
    private boolean hasPageSelected = false;
    private boolean hasSpaceEntrance;
    private HashMap<Long, Boolean> folderFlagMap = new HashMap<>();
    private String personalSpaceId;
    private SpacePagerAdapter pagerAdapter;
    private int currentPosition = 0;
    private CSpaceListFragment spaceListFragment;
    private CSpaceShareFragment shareFragment;
    private ViewPager viewPager;

    // Maps a pager position to the tab type shown there.
    private int getTabTypeAt(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36622")) {
            return ((Integer) ipChange.ipc$dispatch("36622", new Object[]{this, Integer.valueOf(i)})).intValue();
        }
        int[] iArr = this.tabPositions;
        // Falls back to the position itself when tabPositions is null, which is the case before
        // onCreate and after onDestroy, or when the index is out of range. Without the space
        // entrance, every in-range position maps to type 1. With it, tabPositions {0, 1, 2} maps
        // position 1 to type 1.
        return (iArr == null || i < 0 || iArr.length <= i) ? i : !this.hasSpaceEntrance ? 1 : iArr[i];
    }

    /**
     * Moves the pager and the tab strip to currentPosition together, and resets mShowUploadDialog,
     * which navToSpaceDirect later passes on.
     */
    private void selectCurrentPage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36669")) {
            ipChange.ipc$dispatch("36669", new Object[]{this});
            return;
        }
        this.viewPager.setCurrentItem(this.currentPosition);
        this.mShowUploadDialog = false;
        this.tabStrip.setCurrentItem(this.currentPosition);
    }

    /**
     * Records the org id for this key in SpaceOrgCache before navigating. It then opens the space
     * at its root path with the current mode, save path and send parameters.
     */
    private void navToSpaceDirect(long j, String str, String str2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36772")) {
            ipChange.ipc$dispatch("36772", new Object[]{this, Long.valueOf(j), str, str2});
            return;
        }
        SpaceOrgCache.getInstance().put(str, j);
        SpaceNavigator.navToSpace(this, j, this.mMode, str, CSpaceUtils.getNavPathForRoot(), this.mSaveFilePath, this.mRePathList, str2, this.mShowUploadDialog, false, null, 1, false, false, this.mFileSendParam, this.mBatchSaveFileList);
    }

    /**
     * Opens the space only if the public-area folder is not read-only. A true result shows the
     * read-only toast and stays on this screen, and false navigates. A null result is routed into
     * onException, which also navigates, as it does on any request failure. Both callbacks do
     * nothing once the activity is destroyed.
     */
    private void checkReadOnlyThenNav(final long j, final String str, final String str2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36805")) {
            ipChange.ipc$dispatch("36805", new Object[]{this, Long.valueOf(j), str, str2});
            return;
        }
        checkPublicAreaFolderReadOnly(str, "0", DoraemonTools.newCallback(new ApiEventListener<Boolean>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(Boolean bool) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "36365")) {
                    ipChange.ipc$dispatch("36365", new Object[]{this, bool});
                } else if (!ActivityUtils.isDestroyed(SpaceTabActivity.this)) {
                    if (bool == null) {
                        onException("null result", SpaceTabActivity.this.getString(R.string.dt_cspace_fail_tip));
                    } else if (ConvertVoUtil.convertBoolean(bool)) {
                        AndTools.showToast(SpaceTabActivity.this.getString(R.string.dt_space_send_error_ro));
                    } else {
                        SpaceTabActivity.this.navToSpaceDirect(j, str, str2);
                    }
                }
            }

            @Override
            public void onProgress(Object obj, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "36384")) {
                    ipChange.ipc$dispatch("36384", new Object[]{this, obj, Integer.valueOf(i)});
                }
            }

            @Override
            public void onException(String code, String reason) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "36377")) {
                    ipChange.ipc$dispatch("36377", new Object[]{this, code, reason});
                } else if (!ActivityUtils.isDestroyed(SpaceTabActivity.this)) {
                    SpaceTabActivity.this.navToSpaceDirect(j, str, str2);
                }
            }
        }, ApiEventListener.class, this));
    }

    /**
     * Binds the adapter and the tab strip to the pager. The adapter is created only once and kept
     * across calls.
     */
    private void initView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36656")) {
            ipChange.ipc$dispatch("36656", new Object[]{this});
            return;
        }
        this.viewPager = (ViewPager) findViewById(R.id.view_pager);
        this.viewPager.setPageMargin(AndTools.dp2px(getApplicationContext(), 1.0f));
        this.viewPager.setPageMarginDrawable(getResources().getDrawable(R.drawable.default_divider));
        if (this.pagerAdapter == null) {
            this.pagerAdapter = new SpacePagerAdapter(getSupportFragmentManager());
        }
        this.viewPager.setAdapter(this.pagerAdapter);
        // A limit of count - 1 keeps every other tab alive offscreen, so switching tabs does not
        // recreate fragments; for example, 2 tabs give a limit of 1.
        this.viewPager.setOffscreenPageLimit(this.pagerAdapter.getCount() - 1);
        this.tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        this.tabStrip.setTextColorResource(R.color.ui_common_theme_text_color);
        this.tabStrip.setIndicatorColorResource(R.color.ui_common_theme_text_color);
        this.tabStrip.setViewPager(this.viewPager);
        this.tabStrip.setOnPageChangeListener(new ViewPagerListener());
        // Modes 5 and 7, and mode 3 when mOrgShareVisible is false, force the strip to the first
        // tab.
        int i = this.mMode;
        if (i == 5 || i == 7) {
            this.tabStrip.setCurrentItem(0);
            return;
        }
        int mode = this.mMode;
        if (mode == 3 && !this.mOrgShareVisible) {
            this.tabStrip.setCurrentItem(0);
        }
    }

    /**
     * Applies a new mode to the current fragment and stores it for the current tab type, so
     * switching back to this tab restores it. Without a current fragment nothing is stored and
     * mMode stays unchanged. The title check and the menu refresh run either way.
     */
    @Override
    protected void changeMode(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36630")) {
            ipChange.ipc$dispatch("36630", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        if (this.mCurrentFragment != null) {
            this.mMode = i;
            this.tabModes.put(this.currentPageType, i);
            this.mCurrentFragment.setMode(i);
        }
        if (this.mMode != 2) {
            this.mActionBar.setTitle(getString(R.string.yun_space));
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * Refreshes the menu only when the count change belongs to the personal space and the personal
     * tab is showing; changes in other spaces are ignored.
     */
    @Override
    public void dentryListCountChanged(int i, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36638")) {
            ipChange.ipc$dispatch("36638", new Object[]{this, Integer.valueOf(i), str});
        } else if (this.personalSpaceId != null && this.personalSpaceId.equals(str) && this.currentPageType == 0) {
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    protected String getTag() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "36644") ? (String) ipChange.ipc$dispatch("36644", new Object[]{this}) : TAG;
    }

    /**
     * Adds the personal space id after the base class has read the intent; getItem and
     * onPageSelected use it for the personal tab.
     */
    @Override
    protected void handleIntent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36647")) {
            ipChange.ipc$dispatch("36647", new Object[]{this});
            return;
        }
        super.handleIntent();
        this.personalSpaceId = CSpaceUtils.getPersonalSpaceID();
    }

    /**
     * In modes 5 and 7, leaving with back first records a cancel error under code 600001 and
     * broadcasts a save result with no models, then finishes as usual.
     */
    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36680")) {
            ipChange.ipc$dispatch("36680", new Object[]{this});
            return;
        }
        if (this.mMode == 5 || this.mMode == 7) {
            CSpaceSaveErrorManager.setErrorInfo("600001", getString(R.string.dt_cspace_error_msg_request_cancel));
            sendSaveBroadCast(null);
        }
        super.onBackPressed();
    }

    /**
     * The order of steps matters here. tabPositions, tabModes and hasSpaceEntrance must be set
     * before initView, because getCount and getTabTypeAt read them when the adapter is attached.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36689")) {
            ipChange.ipc$dispatch("36689", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        // Requests the searchable space list only when no cached personal spaces exist, that is,
        // when the list is null or empty.
        List<String> orgCommonPersonalSpace = SpaceSearchHelper.getOrgCommonPersonalSpace();
        if (orgCommonPersonalSpace == null || orgCommonPersonalSpace.size() == 0) {
            SpaceInterface.getInterfaceImpl().getSearchSpaceList(this, null);
        }
        this.tabPositions = new int[]{0, 1, 2};
        this.currentPageType = 0;
        // Every tab type starts in the mode the activity was launched with.
        this.tabModes.put(2, this.mMode);
        this.tabModes.put(0, this.mMode);
        this.tabModes.put(1, this.mMode);
        this.hasSpaceEntrance = SpaceNavigator.hasSpaceEntrance();
        setContentView(R.layout.activity_space_tab);
        // Clears any earlier send selection. A positive max from mFileSendParam caps the count,
        // and otherwise the manager keeps its own limit.
        CSpaceSendManager.getInstance().clear();
        if (this.mFileSendParam != null && this.mFileSendParam.getMax() > 0) {
            CSpaceSendManager.getInstance().setMaxCount(this.mFileSendParam.getMax());
        }
        initView();
        selectCurrentPage();
        new IntentFilter().addAction("action_space_create_conversation");
        // Modes 5 and 7 start with the save error cleared.
        if (this.mMode == 5 || this.mMode == 7) {
            CSpaceSaveErrorManager.clear();
        }
    }

    /**
     * Re-derives the tab type and the mode from currentPosition before the base class builds the
     * menu, so the menu matches the shown tab. tabModes is null after onDestroy, and then mMode is
     * left as it is.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36708")) {
            return ((Boolean) ipChange.ipc$dispatch("36708", new Object[]{this, menu})).booleanValue();
        }
        this.currentPageType = getTabTypeAt(this.currentPosition);
        if (this.tabModes != null) {
            this.mMode = this.tabModes.get(this.currentPageType);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Releases the cached fragments, views and tab tables and clears the ACL cache. Afterwards
     * getTabTypeAt returns positions unchanged and getCount reports 3.
     */
    @Override
    protected void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36722")) {
            ipChange.ipc$dispatch("36722", new Object[]{this});
            return;
        }
        if (this.mMode == 5 || this.mMode == 7) {
            CSpaceSaveErrorManager.clear();
        }
        this.spaceListFragment = null;
        this.shareFragment = null;
        this.viewPager = null;
        this.tabStrip = null;
        this.tabModes = null;
        this.tabPositions = null;
        this.folderFlagMap = null;
        this.pagerAdapter = null;
        SpaceAclUtil.getInstance().clearCache();
        super.onDestroy();
    }

    /**
     * For item type 3 in a read-only org, the click is logged and only admins go on; everyone else
     * sees the read-only toast. orgConversationModel must be non-null, because its cname is read
     * for the navigation.
     */
    @Override
    public void onGroupItemClick(long j, String str, Long l, OrgConversationModel orgConversationModel, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36732")) {
            ipChange.ipc$dispatch("36732", new Object[]{this, Long.valueOf(j), str, l, orgConversationModel, Integer.valueOf(i)});
            return;
        }
        if (i == 3 && SpaceOrgCache.getInstance().isReadOnly(str)) {
            DoraemonTools.getStatistics().ctrlClicked("space_group_folder_readonly_click");
            if (!SpaceOrgCache.getInstance().getAdmin(str)) {
                AndTools.showToast(getString(R.string.dt_space_send_error_ro));
                return;
            }
        }
        // The callback passed to navToSpace ignores data, progress and errors alike.
        ApiEventListener newCallback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<Void>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(Void result) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "36408")) {
                    ipChange.ipc$dispatch("36408", new Object[]{this, result});
                }
            }

            @Override
            public void onProgress(Object obj, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "36420")) {
                    ipChange.ipc$dispatch("36420", new Object[]{this, obj, Integer.valueOf(i)});
                }
            }

            @Override
            public void onException(String str, String str2) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "36416")) {
                    ipChange.ipc$dispatch("36416", new Object[]{this, str, str2});
                }
            }
        }, ApiEventListener.class, this);
        SpaceNavigator.navToSpace(this, orgConversationModel, j, this.mMode, this.mSaveFilePath, orgConversationModel.cname, this.mRePathList, newCallback, false, this.mFileSendParam, this.mBatchSaveFileList);
    }

    /**
     * In modes 5 and 7, the item id checked here causes the same cancel error and empty broadcast
     * as onBackPressed, before the base class handles the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36749")) {
            return ((Boolean) ipChange.ipc$dispatch("36749", new Object[]{this, menuItem})).booleanValue();
        }
        if (menuItem.getItemId() == 16908332 && (this.mMode == 5 || this.mMode == 7)) {
            CSpaceSaveErrorManager.setErrorInfo("600001", getString(R.string.dt_cspace_error_msg_request_cancel));
            sendSaveBroadCast(null);
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Mode 3 checks the folder's read-only state first; every other mode opens the space directly.
     */
    @Override
    public void onShareItemClick(final long j, final String str, final String str2, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36758")) {
            ipChange.ipc$dispatch("36758", new Object[]{this, Long.valueOf(j), str, str2, Integer.valueOf(i)});
        } else if (this.mMode == 3) {
            checkReadOnlyThenNav(j, str, str2);
        } else {
            navToSpaceDirect(j, str, str2);
        }
    }

    /**
     * Passes the saved models to the page at currentPosition when that page is the personal list.
     * Once the fragment exists, getItem returns the cached one rather than a new one. Any
     * exception, such as from a null adapter after onDestroy, is printed and swallowed.
     */
    @Override
    protected void saveFileSuccess(List<DentryModel> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36826")) {
            ipChange.ipc$dispatch("36826", new Object[]{this, list});
            return;
        }
        try {
            Fragment item = this.pagerAdapter.getItem(this.currentPosition);
            if (item instanceof CSpaceListFragment) {
                ((CSpaceListFragment) item).saveModels(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the chosen models to the inherited send.
     */
    @Override
    public void send2IM(List<DentryModel> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36837")) {
            ipChange.ipc$dispatch("36837", new Object[]{this, list});
            return;
        }
        send(list);
    }
}
