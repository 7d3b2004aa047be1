/*
 * Shows who has accessed one file entry, split into two tabs: users who downloaded or previewed it
 * ("read") and conversation members who have not ("unread"). onCreate builds the pager, then
 * parseIntentArgs reads the entry, space type and org id and starts loadAccessUids. That call's
 * successful result triggers loadMembers, whose member list is compared against the read uids in
 * refreshUnreadUsers. The two fragments are built from lists this activity owns, and each time
 * those lists are filled the matching fragment gets notifyDataChange and its tab text is updated.
 * Members can only be sorted once readUids and userMap are filled, which is why loading runs in
 * this order.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.constants.SpaceConstants;
import com.alibaba.dingtalk.cspace.fragment.CSpaceStatisticFragment;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryAuditSimpleInfoModel;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryAuditSimpleInfoResultModel;
import com.alibaba.dingtalk.cspace.idl.service.CSpaceService;
import com.alibaba.dingtalk.cspace.model.SpaceStatisticUserModel;
import com.alibaba.dingtalk.cspace.rpc.SpaceShareRPC;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.alibaba.dingtalk.cspace.utils.CSpaceUserBaseInfoFetchUtil;
import com.alibaba.wukong.idl.im.models.MemberRoleModel;
import com.selrovel.idl.client.ServiceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 说明 ：空间访问统计Activity
 *
 */
public class SpaceStatisticActivity extends DingtalkBaseActivity {
    /**
     * Given to the read tab's fragment when it is created and appended to by loadAccessUids; the
     * fragment is told through notifyDataChange each time it grows.
     */
    private final ArrayList<SpaceStatisticUserModel> readUsers = new ArrayList<SpaceStatisticUserModel>();
    private final ArrayList<SpaceStatisticUserModel> unreadUsers = new ArrayList<SpaceStatisticUserModel>();

    private CSpaceStatisticFragment readFragment;
    private CSpaceStatisticFragment unreadFragment;

    /**
     * Every uid returned by the access query, used to remove readers from the member list.
     */
    private final ArrayList<Long> readUids = new ArrayList<Long>();
    private final ArrayList<Long> unreadUids = new ArrayList<Long>();
    /**
     * Filled with conversation member uids, then shrunk in place by refreshUnreadUsers so that it
     * ends up holding only members who have not read the file.
     */
    private final ArrayList<Long> memberUids = new ArrayList<Long>();
    /**
     * Maps each read uid to its model, so readers who are no longer members can be flagged as
     * having left.
     */
    private final Map<Long, SpaceStatisticUserModel> userMap = new HashMap<Long, SpaceStatisticUserModel>();
    private SpaceStatisticPagerAdapter pagerAdapter;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    // 需要统计的文件entry
    private DentryModel dentry;

    // 空间类型
    private int spaceType = 4;
    // 空间组织 id
    private long spaceOrgId = 0L;

    private String tag = SpaceStatisticActivity.class.getSimpleName();

    /**
     * Fragments are not built here; the adapter creates them when the pager first asks for pages,
     * so readFragment and unreadFragment can still be null while loading starts.
     */
    private void initView() {

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new SpaceStatisticPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setCurrentItem(0);
        mActionBar.setTitle(getString(R.string.dt_cspace_filelist_action_statistics));
    }

    /**
     * Expects readUids and userMap to be filled already and unreadFragment to be non-null, which
     * loadMembers checks. Example: readers {1,2} and members {2,3,4} give reader 1 the leave flag
     * and a read-tab refresh, and leave {3,4} as the unread users.
     */
    private void refreshUnreadUsers() {
        boolean memberChanged = false;
        Set<Long> userUids = userMap.keySet();
        for (Long uid : userUids) {
            if (userMap.get(uid) != null && !memberUids.contains(uid)) {
                userMap.get(uid).setLeave(true);
                memberChanged = true;
            }
        }
        //a user who accessed the file has left, its flag was changed
        if (memberChanged && readFragment != null) {
            readFragment.notifyDataChange(true);
        }

        //keep only members that have not accessed the file
        memberUids.removeAll(readUids);
        //record them as unread uids
        if (memberUids.size() > 0) {
            // Duplicate member uids are not removed, so they also appear twice in the unread
            // lists.
            unreadUids.addAll(memberUids);
        }

        //fill the unread statistic list
        for (Long memberId : memberUids) {
            // A null access flag marks these models as built from membership rather than from an
            // access record.
            SpaceStatisticUserModel userModel = createUserModel(memberId);
            unreadUsers.add(userModel);
            unreadFragment.putStatisticUserMap(memberId, userModel);
        }
    }

    /**
     * The count is capped for the tab label, so 999 readers shows "999" while 1000 or more shows
     * "999+".
     */
    private String getReadTitle() {

        if (readUsers == null || readUsers.size() >= 1000) {
            return String.format(getString(R.string.dt_cspace_statistics_read), "999+");
        } else {
            return String.format(getString(R.string.dt_cspace_statistics_read),
                String.valueOf(readUsers.size()));
        }
    }

    /**
     * A null record gives a null model.
     */
    private SpaceStatisticUserModel toUserModel(CSpaceDentryAuditSimpleInfoModel auditSimpleInfoModel) {
        if (auditSimpleInfoModel == null) {
            return null;
        }

        return new SpaceStatisticUserModel(auditSimpleInfoModel.uid, auditSimpleInfoModel.isAccess);
    }

    private SpaceStatisticUserModel createUserModel(Long uid) {
        if (uid == null) {
            return null;
        }

        return new SpaceStatisticUserModel(uid, null);
    }

    private String getUnreadTitle() {
        if (unreadUsers == null || unreadUsers.size() >= 1000) {
            return String.format(getString(R.string.dt_cspace_statistics_unread), "999+");
        } else {
            return String.format(getString(R.string.dt_cspace_statistics_unread),
                String.valueOf(unreadUsers.size()));
        }
    }

    /**
     * Has exactly two pages: position 0 is the read list (fragment type 0) and every other
     * position is the unread list (type 1).
     */
    public class SpaceStatisticPagerAdapter extends FragmentPagerAdapter implements
                                                                          PagerSlidingTabStrip.CustomTabProvider {

        public SpaceStatisticPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                readFragment = CSpaceStatisticFragment.newInstance(dentry, readUsers,
                    0, spaceOrgId, spaceType);
                return readFragment;
            } else {
                unreadFragment = CSpaceStatisticFragment.newInstance(dentry, unreadUsers, 1,
                    spaceOrgId, spaceType);
                return unreadFragment;
            }
        }

        /**
         * FragmentPagerAdapter can hand back a fragment already held by the FragmentManager, for
         * example after the activity is recreated, without calling getItem. Reassigning the fields
         * here keeps them pointing at the fragment that is actually shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                readFragment = (CSpaceStatisticFragment) item;
            } else {
                unreadFragment = (CSpaceStatisticFragment) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getReadTitle();
            } else {
                return getUnreadTitle();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * Returning 0 means neither tab gets a notice color.
         */
        @Override
        public int getNoticeColorResId(int position) {
            return 0;
        }

    }

    /**
     * The conversation is looked up through SpaceOrgCache from the entry's space id; any error
     * only marks the unread tab as failed.
     */
    private void loadMembers() {
        String conversationId = SpaceOrgCache.getInstance().getConversationId(
            dentry.getSpaceId());
        SpaceShareRPC.listMembers(conversationId,
            new ApiEventListener<List<MemberRoleModel>>() {
                @Override
                public void onException(String errorCode, String errorMessage) {
                    AndTools.showToast(StringUtils.getAppendString(errorCode, errorMessage));
                    if (unreadFragment != null) {
                        unreadFragment.notifyDataChange(false);
                    }
                }

                @Override
                public void onDataReceived(List<MemberRoleModel> data) {
                    // If the unread fragment has not been created yet, the member result is
                    // dropped and the unread list stays empty.
                    if (unreadFragment == null) {
                        return;
                    }

                    if (data == null) {
                        unreadFragment.notifyDataChange(false);
                        return;
                    }

                    for (MemberRoleModel model : data) {
                        // Members without openIdEx have no uid and are skipped, so they never
                        // count as unread.
                        if (model.openIdEx != null) {
                            memberUids.add(model.openIdEx.openId);
                        }
                    }
                    refreshUnreadUsers();
                    // The tab label must be recomputed after refreshUnreadUsers, because the
                    // unread count only changes there.
                    tabStrip.updateTabText(1, getUnreadTitle());
                    unreadFragment.notifyDataChange(true);
                }

                @Override
                public void onProgress(Object object, int progress) {
                }
            });
    }

    /**
     * If there are no extras, the method returns before loading starts, so both tabs stay empty.
     * Missing values fall back to space type 4 and org id 0.
     */
    private void parseIntentArgs() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        dentry = (DentryModel) intent.getExtras().getParcelable("dentry_model");

        spaceType = intent.getExtras().getInt("space_type", 4);

        spaceOrgId = intent.getExtras().getLong("space_org_id", 0L);

        loadAccessUids();
    }

    /**
     * If no CSpaceService is registered, nothing is requested and neither tab is notified.
     */
    private void loadAccessUids() {
        CSpaceService cSpaceService = ServiceFactory.get(CSpaceService.class);
        if (cSpaceService == null) {
            return;
        }

        RequestCallback<CSpaceDentryAuditSimpleInfoResultModel> callback = new RequestCallback<CSpaceDentryAuditSimpleInfoResultModel>() {
            @Override
            public void onException(String code, String reason, Throwable exception) {
                AndTools.showToast(StringUtils.getAppendString(code, reason));
                if (readFragment != null) {
                    readFragment.notifyDataChange(false);
                }
                if (unreadFragment != null) {
                    unreadFragment.notifyDataChange(false);
                }
            }

            @Override
            public void onLoadSuccess(CSpaceDentryAuditSimpleInfoResultModel result) {
                // A result that arrives after the activity is destroyed, or before the read
                // fragment exists, is ignored and member loading is never started.
                if (ActivityUtils.isDestroyed(SpaceStatisticActivity.this) || readFragment == null) {
                    return;
                }

                if (result == null) {
                    readFragment.notifyDataChange(false);
                    return;
                }
                if (ConvertVoUtil.convertBoolean(result.success)) {
                    List<CSpaceDentryAuditSimpleInfoModel> models = result.value;

                    if (null != models) {
                        for (CSpaceDentryAuditSimpleInfoModel auditSimpleInfoModel : models) {
                            SpaceStatisticUserModel statisticUserModel = toUserModel(
                                auditSimpleInfoModel);
                            // Each record is added to all four read structures, so the list, the
                            // fragment's map, the uid list and userMap stay in step.
                            readUsers.add(statisticUserModel);
                            readFragment.putStatisticUserMap(auditSimpleInfoModel.uid,
                                statisticUserModel);
                            readUids.add(auditSimpleInfoModel.uid);
                            userMap.put(auditSimpleInfoModel.uid, statisticUserModel);
                        }

                        tabStrip.updateTabText(0, getReadTitle());

                    }
                    // Members are requested only after a successful access query, even when its
                    // value list is null, so unread users are always computed against a complete
                    // reader list.
                    loadMembers();
                } else {
                    AndTools.showToast(result.errorMessage);
                    if (unreadFragment != null) {
                        unreadFragment.notifyDataChange(false);
                    }
                }

                // Runs on every success or failure path that reaches here, telling the read tab
                // whether the query succeeded.
                readFragment.notifyDataChange(ConvertVoUtil.convertBoolean(result.success));

            }
        };


        // Both ids stay 0 until parsed. If dentry is null or an id is not numeric, the exception
        // leaves every id not yet parsed at 0, and the query is still sent.
        Long serverId = 0L;
        Long spaceId = 0L;
        try {
            serverId = Long.parseLong(dentry.getServerId());
            spaceId = Long.parseLong(dentry.getSpaceId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both downloads and previews count as reading the file.
        List<Integer> accessTypes = new ArrayList<Integer>();
        accessTypes.add(SpaceConstants.SPACE_STATISTIC_DOWNLOAD);
        accessTypes.add(SpaceConstants.SPACE_STATISTIC_PREVIEW);

        cSpaceService.listUidsByFileIdAndAccessType(serverId, spaceId,
                accessTypes, callback);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_space_tab);
        hideToolbarDivide();
        initView();

        // Runs after initView because the load callbacks call tabStrip.updateTabText.
        parseIntentArgs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared user info cache that the statistic lists fill while this screen is
        // open.
        CSpaceUserBaseInfoFetchUtil.getInstance().clearCache();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
