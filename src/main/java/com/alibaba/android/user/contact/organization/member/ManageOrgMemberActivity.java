/*
 * Hosts a stack of ManageOrgMemberFragment pages, one per organization or department node, and
 * keeps a breadcrumb bar in step with them. onCreate reads the intent, builds the views and pushes
 * the first page through switchFragment. Later pages arrive through the IFragmentSwitch callbacks,
 * which append crumbs and push a fragment under the last crumb's key. Tapping a crumb pops back to
 * that key, reusing a cached fragment or building one from crumbNodeList, whose entries stay
 * index-aligned with the crumbs. A local broadcast can drop the last crumb, and the batch-edit
 * action forwards to the visible page.
 */
package com.alibaba.android.user.contact.organization.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSettingsObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkFragmentManager;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.StActionBarMenuTextView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.organization.base.BaseContactActivity;
import com.alibaba.android.user.contact.organization.base.BaseContactFragment;
import com.alibaba.android.user.contact.organization.base.BreadCrumbsView;
import com.alibaba.android.user.contact.organization.base.IFragmentSwitch;
import com.alibaba.android.user.contact.organization.impl.UserNavigatorImpl;
import com.alibaba.android.user.utils.OrgNodeItemUtils;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageOrgMemberActivity extends BaseContactActivity implements IFragmentSwitch {

    /**
     * Set by the instant-patch runtime; when it supports a method's id, that method hands its
     * arguments to ipc$dispatch and returns that result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Key of the leading crumb that closes the activity instead of switching pages; initView adds
     * it only when showCustomLabelBack is on.
     */
    protected static final String CUSTOM_LABEL_BACK = "custom_label_back";
    private String title;
    /**
     * Fragments this activity created, keyed by crumb key; switchFragment reuses an entry without
     * giving it new arguments. Cleared in onDestroy.
     */
    private Map<String, Fragment> fragmentCache = new HashMap<>();
    /**
     * Node of the page last switched to; set from the intent, by switchFragment when it is given a
     * node, and from crumbNodeList when a crumb is tapped.
     */
    private OrgNodeItemObject currentNode;
    private DingtalkFragmentManager fragmentManager;
    private UserNavigatorImpl navigator;
    private String breadNodeName;
    private BreadCrumbsView breadCrumbsView;
    private View breadCrumbsContainer;
    private Fragment currentFragment;
    /**
     * Node behind each crumb, at the same index as in breadCrumbsView; null for the back crumb,
     * the root name crumb and pages opened without a node, so readers must check entries for null.
     */
    private List<OrgNodeItemObject> crumbNodeList = new ArrayList<>();
    /**
     * Organization id of the page shown; 0 when the intent lacks it, and switchFragment overwrites
     * it on every call, including with 0 from the two-argument overload.
     */
    private long enterpriseOid = 0;
    private boolean isFromManageOrgActivity = false;

    private View batchEditView;

    private String tipMessage;

    /**
     * Whether a leading back crumb is shown; read in onCreate from a dictionary value that
     * defaults to true, and it must be set before initView runs.
     */
    private boolean showCustomLabelBack = false;

    @Override
    protected int getLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "56012")) {
            return ((Integer) $ipChange.ipc$dispatch("56012", new Object[]{this})).intValue();
        }
        return R.layout.activity_user_contact;
    }

    @Override
    protected int getSearchViewId() {
        if (AndroidInstantRuntime.support($ipChange, "56015")) {
            return ((Integer) $ipChange.ipc$dispatch("56015", new Object[]{this})).intValue();
        }
        return R.id.view_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "56040")) {
            $ipChange.ipc$dispatch("56040", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        showCustomLabelBack = AguaEntry.getInstance().getDictValue("st_user_contact", "show_custom_label_back", Boolean.TRUE).booleanValue();
        // Pages are placed in the ll_fragment_container view and tracked there by crumb key.
        fragmentManager = new DingtalkFragmentManager(this, R.id.ll_fragment_container);
        navigator = new UserNavigatorImpl(this);
        // initIntent must run before initView, since the tip banner reads tipMessage and the first
        // switchFragment call needs both the crumb view and the intent values.
        initIntent();
        initView();
        if (!TextUtils.isEmpty(title)) {
            mActionBar.setTitle(title);
        } else {
            mActionBar.setTitle(R.string.act_title_contact);
        }

        // Pushes the first page; with a null node this takes the branch that keys the page by the
        // node key, else the crumb name, else "default".
        switchFragment(null, breadNodeName, enterpriseOid, currentNode);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.org.employee.remove.last_bread_crumb");
        // Unregistered in onDestroy; the receiver acts only when a broadcast with this action
        // carries the department of the last crumb.
        LocalBroadcastManager.getInstance(this).registerReceiver(breadCrumbReceiver, intentFilter);

        // The search bar starts hidden on this screen.
        if (mSearchView != null) {
            mSearchView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AndroidInstantRuntime.support($ipChange, "56044")) {
            return ((Boolean) $ipChange.ipc$dispatch("56044", new Object[]{this, menu})).booleanValue();
        }
        // batchEditView is built in initView during onCreate; no items are added while in search
        // mode.
        if (batchEditView != null && !isSearchMode) {
            OrganizationSettingsObject settings = UserEngine.getInstance().getOrganizationSetting(enterpriseOid);
            // With isCcp set, only the batch-edit action (id 1) is shown; otherwise a guide icon
            // (id 2, order 0) comes first and batch edit (id 1, order 1) follows.
            // onOptionsItemSelected leaves both ids to the superclass.
            if (settings != null && settings.isCcp) {
                MenuItem batchEdit = menu.add(Menu.NONE, 1, 0, "");
                batchEdit.setActionView(batchEditView);
                batchEdit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                MenuItem guide = menu.add(Menu.NONE, 2, 0, "");
                guide.setIcon(R.drawable.ic_actbar_guide);
                guide.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                MenuItem batchEdit = menu.add(Menu.NONE, 1, 1, "");
                batchEdit.setActionView(batchEditView);
                batchEdit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void initIntent() {
        if (AndroidInstantRuntime.support($ipChange, "56033")) {
            $ipChange.ipc$dispatch("56033", new Object[]{this});
            return;
        }
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        breadNodeName = intent.getStringExtra("bread_node_name");
        // Defaults to 0 when absent; that 0 is then also passed to getOrgNameByOrgId below if the
        // crumb name is empty.
        enterpriseOid = intent.getLongExtra("display_enterprise_oid", 0);
        currentNode = (OrgNodeItemObject) intent.getSerializableExtra("node");
        tipMessage = intent.getStringExtra("message");
        isFromManageOrgActivity = intent.getBooleanExtra("KEY_IS_FROM_MANAGE_ORG_ACTIVITY", false);
        // The root crumb is labeled with the organization's name when the caller gave no name.
        if (TextUtils.isEmpty(breadNodeName)) {
            breadNodeName = UserEngine.getInstance().getOrgNameByOrgId(enterpriseOid);
        }
    }

    private BroadcastReceiver breadCrumbReceiver = new BroadcastReceiver() {
        private static transient IpChange $ipChange;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (AndroidInstantRuntime.support($ipChange, "55993")) {
                $ipChange.ipc$dispatch("55993", new Object[]{this, context, intent});
                return;
            }
            // Broadcasts are ignored once the activity is destroyed.
            if (isDestroyed()) {
                return;
            }
            String action = intent.getAction();
            if ("com.workapp.org.employee.remove.last_bread_crumb".equals(action)) {
                OrgDeptObject bcdeptObj = (OrgDeptObject) intent.getSerializableExtra("dept_object");
                // Only the last crumb can be removed, and only when its node is a department whose
                // deptId equals the one in the broadcast; the null placeholders never match.
                // crumbNodeList itself is not changed here.
                if (bcdeptObj != null && crumbNodeList != null && crumbNodeList.size() != 0) {
                    OrgNodeItemObject node = crumbNodeList.get(crumbNodeList.size() - 1);
                    if (node != null && node.deptObject != null && node.deptObject.deptId == bcdeptObj.deptId) {
                        if (breadCrumbsView != null) {
                            breadCrumbsView.removeLastCrumbsItem();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "56049")) {
            $ipChange.ipc$dispatch("56049", new Object[]{this});
            return;
        }
        // Drops the fragment references and stops listening before the base class tears down.
        fragmentCache.clear();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(breadCrumbReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (AndroidInstantRuntime.support($ipChange, "56053")) {
            return ((Boolean) $ipChange.ipc$dispatch("56053", new Object[]{this, item})).booleanValue();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "56036")) {
            $ipChange.ipc$dispatch("56036", new Object[]{this});
            return;
        }
        findViewById(R.id.rl_select_result).setVisibility(View.GONE);
        breadCrumbsView = (BreadCrumbsView) findViewById(R.id.view_bread);
        breadCrumbsContainer = findViewById(R.id.ll_bread_crumbs);

        if (showCustomLabelBack) {
            // Placeholder at index 0 keeps crumbNodeList aligned with the crumb indexes once the
            // back crumb occupies slot 0.
            crumbNodeList.add(null);
            breadCrumbsView.addBreadCrumbsItem(CUSTOM_LABEL_BACK, "");
        }

        breadCrumbsView.setBreakClickListener(new BreadCrumbsView.BreakCrumbClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void removeKey(String removeKey, final int index) {
                if (AndroidInstantRuntime.support($ipChange, "55944")) {
                    $ipChange.ipc$dispatch("55944", new Object[]{this, removeKey, Integer.valueOf(index)});
                    return;
                }

                // Called for each crumb the view drops; the bounds check skips indexes that
                // crumbNodeList no longer holds.
                fragmentManager.remove(removeKey);
                if (index < crumbNodeList.size()) {
                    crumbNodeList.remove(index);
                }
            }

            @Override
            public void switchKey(String switchKey, int index) {
                if (AndroidInstantRuntime.support($ipChange, "55950")) {
                    $ipChange.ipc$dispatch("55950", new Object[]{this, switchKey, Integer.valueOf(index)});
                    return;
                }

                // The back crumb finishes the activity, posted to the crumb view's queue so it
                // runs after the click handling returns.
                if (showCustomLabelBack && CUSTOM_LABEL_BACK.equals(switchKey)) {
                    breadCrumbsView.post(new Runnable() {
                        private static transient IpChange $ipChange;

                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "55936")) {
                                $ipChange.ipc$dispatch("55936", new Object[]{this});
                                return;
                            }

                            finish();
                        }
                    });
                    return;
                }

                // This visibility is provisional: updateBreadCrumbsVisibility at the end sets it
                // again from the crumb path.
                if ((index == 0 || crumbNodeList.size() == 0)) {
                    breadCrumbsContainer.setVisibility(View.GONE);
                } else {
                    breadCrumbsContainer.setVisibility(View.VISIBLE);
                }
                // index must be within crumbNodeList; for a placeholder crumb this yields a null
                // node.
                currentNode = crumbNodeList.get(index);
                // Lookup order is the fragment manager's cache, then this activity's cache, then a
                // new page; only the second and third get fresh arguments built from the tapped
                // node.
                Fragment fragment = fragmentManager.getFragmentCache().get(switchKey);
                if (fragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("node", currentNode);
                    bundle.putLong("display_enterprise_oid", enterpriseOid);
                    fragment = fragmentCache.get(switchKey);
                    if (fragment == null) {
                        fragment = new ManageOrgMemberFragment();
                        fragmentCache.put(switchKey, fragment);
                        ((ManageOrgMemberFragment)fragment).setFragmentSwitch(ManageOrgMemberActivity.this);
                    }
                    fragment.setArguments(bundle);
                }

                // Pops back to this key so the tapped page becomes visible; currentFragment must
                // follow so batch edit and search reach that page.
                fragmentManager.popFragment(switchKey, fragment, true);
                currentFragment = fragment;
                updateBreadCrumbsVisibility();
            }
        });

        initBatchEditButton();

        initTipBanner();
    }

    /**
     * 根据面包屑路径是否为空，更新面包屑的显示状态
     */
    private void updateBreadCrumbsVisibility() {
        if (AndroidInstantRuntime.support($ipChange, "56021")) {
            $ipChange.ipc$dispatch("56021", new Object[]{this});
            return;
        }
        if (breadCrumbsView.getKeyPathList() != null && breadCrumbsView.getKeyPathList().size() > 0) {
            breadCrumbsContainer.setVisibility(View.VISIBLE);
        } else {
            breadCrumbsContainer.setVisibility(View.GONE);
        }
    }

    private void initBatchEditButton() {
        if (AndroidInstantRuntime.support($ipChange, "56024")) {
            $ipChange.ipc$dispatch("56024", new Object[]{this});
            return;
        }
        // The view is kept for onCreateOptionsMenu and starts hidden until
        // setBatchEditEnable(true) shows it.
        TextView batchEditTextView = StActionBarMenuTextView.create(this, R.string.dt_contact_manager_navigation_button_batch_operation);
        batchEditTextView.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;
            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "55974")) {
                    $ipChange.ipc$dispatch("55974", new Object[]{this, v});
                    return;
                }
                // Casts the visible page to ManageOrgMemberFragment, then records the click with
                // the org id.
                if (currentFragment != null) {
                    ((ManageOrgMemberFragment)currentFragment).batchEditClicked();
                    UserTraceUtil.clickStatistics("org_management_org_batchoperate_click", "org_id=%d", enterpriseOid);
                }
            }
        });
        this.batchEditView = batchEditTextView;

        setBatchEditEnable(false);
    }

    private void initTipBanner() {
        if (AndroidInstantRuntime.support($ipChange, "56028")) {
            $ipChange.ipc$dispatch("56028", new Object[]{this});
            return;
        }
        View tipView = findViewById(R.id.ll_header_banner_tip);
        // The banner appears only for a non-empty message from the intent.
        if (!TextUtils.isEmpty(tipMessage)) {
            TextView tipContentView = (TextView) findViewById(R.id.tv_tips_content);
            tipContentView.setText(tipMessage);
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQueryTextChange(String newText) {
        if (AndroidInstantRuntime.support($ipChange, "56056")) {
            $ipChange.ipc$dispatch("56056", new Object[]{this, newText});
            return;
        }
        // While a keyword is typed the crumb bar is hidden; clearing the text brings it back.
        if (currentFragment instanceof ManageOrgMemberFragment) {
            if (TextUtils.isEmpty(newText)) {
                breadCrumbsContainer.setVisibility(View.VISIBLE);
            } else {
                breadCrumbsContainer.setVisibility(View.GONE);
            }
        }

        // The keyword is then forwarded to the visible page.
        if (currentFragment instanceof BaseContactFragment) {
            ((BaseContactFragment)currentFragment).onSearchKeyWord(newText);
        }
    }

    public void setBatchEditEnable(boolean enabled) {
        if (AndroidInstantRuntime.support($ipChange, "56059")) {
            $ipChange.ipc$dispatch("56059", new Object[]{this, Boolean.valueOf(enabled)});
            return;
        }
        // batchEditView must already exist, so callers need initView to have run.
        batchEditView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void startSearch() {
        if (AndroidInstantRuntime.support($ipChange, "56064")) {
            $ipChange.ipc$dispatch("56064", new Object[]{this});
            return;
        }
        super.startSearch();
        // Records the search tap as "org_id=" followed by the current org id.
        UserTraceUtil.clickStatistics("contact_management_search_click", StringUtils.getAppendString("org_id=", String.valueOf(enterpriseOid)));
    }

    @Override
    public void switchFragment(String key, String title) {
        if (AndroidInstantRuntime.support($ipChange, "56065")) {
            $ipChange.ipc$dispatch("56065", new Object[]{this, key, title});
            return;
        }
        // Delegates with org id 0 and no node, so enterpriseOid becomes 0 and the page is keyed by
        // its node key, its name or "default".
        switchFragment(key, title, 0, null);
    }

    @Override
    public void switchFragment(String key, String breadName, long enterpriseOid, OrgNodeItemObject node) {
        if (AndroidInstantRuntime.support($ipChange, "56070")) {
            $ipChange.ipc$dispatch("56070", new Object[]{this, key, breadName, Long.valueOf(enterpriseOid), node});
            return;
        }
        this.enterpriseOid = enterpriseOid;
        // Starts from the intent's extras so each page sees the caller's values, then sets the
        // node, crumb name, flag and both org ids on top.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (node != null) {
            bundle.putSerializable("node", node);
            currentNode = node;
        }
        if (!TextUtils.isEmpty(breadName)) {
            bundle.putString("bread_node_name", breadName);
        }
        bundle.putBoolean("KEY_IS_FROM_MANAGE_ORG_ACTIVITY", isFromManageOrgActivity);
        bundle.putLong("choose_enterprise_oid", enterpriseOid);
        bundle.putLong("display_enterprise_oid", enterpriseOid);

        // breadKey ends as the key of the last crumb added and names both the cached fragment and
        // the fragment-manager entry.
        String breadKey = "default";
        if (node != null) {
            // Number of leading crumbs that are not part of the organization path: 1 with the back
            // crumb, else 0.
            int crumbNodeListCount = showCustomLabelBack ? 1 : 0;
            // Adds a root crumb labeled breadName, with a null node, only when the path has
            // nothing past the back crumb or just one "default" crumb. Example: with the back
            // crumb on and path [back], size 1 equals 1, so it is added; with [back, root, A] it
            // is not.
            if (!TextUtils.isEmpty(breadName) && (breadCrumbsView.getKeyPathList().size() == crumbNodeListCount ||
                    (breadCrumbsView.getKeyPathList().size() == 1 + crumbNodeListCount && breadCrumbsView.getKeyPathList().get(crumbNodeListCount).equals("default")))) {
                crumbNodeList.add(null);
                breadCrumbsView.addBreadCrumbsItem(breadName, breadName);
            }

            // masterNodeList holds the path down to the node and must not be null; each entry
            // becomes a crumb. Example: path [A, B] turns crumbs [back] into [back, root, A, B]
            // and crumbNodeList into [null, null, A, B], with breadKey the key of B.
            if (node.masterNodeList.size() > 0) {
                for (OrgNodeItemObject pathNode : node.masterNodeList) {
                    breadKey = OrgNodeItemUtils.getKey(pathNode);
                    crumbNodeList.add(pathNode);
                    breadCrumbsView.addBreadCrumbsItem(breadKey,
                            OrgNodeItemUtils.getName(pathNode));
                }
            } else {
                breadKey = OrgNodeItemUtils.getKey(node);
                crumbNodeList.add(node);
                breadCrumbsView.addBreadCrumbsItem(breadKey, OrgNodeItemUtils.getName(node));
            }

            breadCrumbsView.startScroll();
        } else {
            // Without a node the crumb key falls back from the node key to breadName to "default";
            // the scroll to the right end is posted so it runs after the new crumb is laid out.
            String nodeKey = OrgNodeItemUtils.getKey(node);
            if (TextUtils.isEmpty(nodeKey)) {
                breadKey = !TextUtils.isEmpty(breadName) ? breadName : "default";
            } else {
                breadKey = nodeKey;
            }
            crumbNodeList.add(node);
            breadCrumbsView.addBreadCrumbsItem(breadKey, breadName);
            breadCrumbsView.post(new Runnable() {
                private static transient IpChange $ipChange;
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "55981")) {
                        $ipChange.ipc$dispatch("55981", new Object[]{this});
                        return;
                    }

                    breadCrumbsView.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }

        // A cached fragment is pushed again with its original arguments; only a new one receives
        // this bundle.
        Fragment fragment = fragmentCache.get(breadKey);
        if (fragment == null) {
            fragment = new ManageOrgMemberFragment();
            fragmentCache.put(breadKey, fragment);
            fragment.setArguments(bundle);
        }
        fragmentManager.pushFragment(breadKey, fragment, true);
        currentFragment = fragment;
        updateBreadCrumbsVisibility();
    }
}
