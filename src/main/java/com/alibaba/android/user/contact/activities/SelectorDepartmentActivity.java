/*
 * Runs a department picker that walks down an organization tree with one
 * SelectorDepartmentFragment per level and a clickable breadcrumb bar that mirrors the stack.
 * initIntent reads the org id, limits, and the preselected and excluded departments from the
 * launching intent. onCreate then pushes the first level through addFragment, and each deeper
 * level arrives as a local broadcast that calls addFragment again. breadCrumbNodes, breadCrumbKeys
 * and the breadcrumb views stay index-aligned, and showBreadCrumbLevel relies on that alignment to
 * pop fragments when a crumb is tapped or back is pressed. Fragments report picks through
 * chooseListener into checkedDepts and selectedDepts, and the OK button broadcasts the selection
 * and finishes.
 */
package com.alibaba.android.user.contact.activities;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DingtalkFragmentManager;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.contact.DepartmentChooseListener;
import com.alibaba.android.user.contact.fragments.SelectorDepartmentFragment;
import com.alibaba.android.user.utils.OrgNodeItemUtils;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.widget.LimitedSizeHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class SelectorDepartmentActivity extends UserBaseActivity {

    private static final String TAG = "SelectorDepartmentActivity";
    /**
     * Org whose departments are shown. A value of 0 means unknown, and initIntent finishes the
     * activity if neither the intent nor the node supplies one. A level broadcast can overwrite it
     * later.
     */
    private long enterpriseOid = 0;
    /**
     * Department id passed to every fragment that addFragment builds. It stays 0 for the first
     * page and then takes the value carried by the latest level broadcast.
     */
    private long departmentOid = 0;

    private String title;
    private OrgNodeItemObject node;
    private String orgName;
    private boolean selectFromRoot;
    /**
     * Largest number of selected departments the OK button accepts. It defaults to 1000 when the
     * intent omits it.
     */
    private int countLimit;
    private String countLimitStr;
    private String activityIdentify;
    /**
     * Fragment currently on top. addFragment and showBreadCrumbLevel replace it, and
     * updateCheckedDepts pushes new selections into it.
     */
    private SelectorDepartmentFragment currentFragment;

    /**
     * Parallel to breadCrumbKeys and to the children of breadCrumbContainer: index i in each
     * describes the same level, so every add to one goes with an add to the others. A null entry
     * marks a crumb with no department behind it, such as the org-name crumb.
     */
    private List<OrgNodeItemObject> breadCrumbNodes = new ArrayList<>();
    /**
     * Fragment tags per level, used to remove or restore fragments in fragmentManager.
     */
    private List<String> breadCrumbKeys = new ArrayList<>();
    private DingtalkFragmentManager fragmentManager;

    private OrgNodeItemObject currentNode;

    private LimitedSizeHorizontalScrollView breadCrumbScroller;
    private LinearLayout breadCrumbContainer;
    private LinearLayout selectLayout;
    private IconFontTextView upArrowView;
    private TextView selectCountView;
    private Button okButton;

    // 选人模式
    private int chooseMode = 2;

    /**
     * Final, so the same list object is handed to each fragment via setSelectedList and is only
     * ever changed in place.
     */
    private final ArrayList<OrgDeptObject> checkedDepts = new ArrayList<>();
    /**
     * Handed to each fragment through setUnselectedList and filled once from the intent.
     */
    private List<OrgDeptObject> uncheckedDepts = new ArrayList<>();

    private List<OrgDeptObject> selectedDepts = new ArrayList<>();//本次选中的数据

    private boolean isAdmin = false;

    private String fromSource = "";

    /**
     * Copies launch extras into fields. onCreate calls it before initView and addFragment because
     * both read what it sets.
     */
    private void initIntent() {
        Intent intent = getIntent();
        enterpriseOid = intent.getLongExtra("display_enterprise_oid", 0);
        title = intent.getStringExtra("title");
        chooseMode = intent.getIntExtra("choose_mode", 2);
        node = (OrgNodeItemObject) intent.getSerializableExtra("node");
        orgName = intent.getStringExtra("org_name");
        selectFromRoot = intent.getBooleanExtra("select_deparment_from_root", true);
        countLimit = intent.getIntExtra("count_limit", 1000);
        countLimitStr = intent.getStringExtra("count_limit_str");
        ArrayList<OrgDeptObject> uncheckedDepts = intent.getParcelableArrayListExtra("uncheck_department_list");
        activityIdentify = intent.getStringExtra("activity_identify");
        fromSource = intent.getStringExtra("from");
        // Each incoming list is copied only when present and non-empty, so the fields never become
        // null.
        if (uncheckedDepts != null && uncheckedDepts.size() > 0) {
            this.uncheckedDepts.addAll(uncheckedDepts);
        }
        ArrayList<OrgDeptObject> checkedDepartments = intent
                .getParcelableArrayListExtra("checked_department_list");
        if (checkedDepartments != null && checkedDepartments.size() > 0) {
            this.checkedDepts.addAll(checkedDepartments);
        }
        // selectedDepts starts as a copy of the preselected departments, so an untouched selection
        // can be confirmed as it is.
        selectedDepts.addAll(checkedDepts);

        // Falls back to the org of the passed node's department. For example, with no
        // display_enterprise_oid extra and node.deptObject.orgId 42, enterpriseOid becomes 42.
        if (enterpriseOid == 0 && node != null && node.deptObject != null) {
            enterpriseOid = node.deptObject.orgId;
        }
        // With no org nothing can be loaded, so the screen is closed.
        if (enterpriseOid == 0) {
            UserLogUtil.logE(TAG, "initIntent mOrgOid == 0 then finish");
            finish();
            return;
        }
        // When no org name was passed, the first of the current user's org entries with a matching
        // orgId supplies it. A missing profile or no match leaves it empty.
        if (TextUtils.isEmpty(orgName)) {
            UserProfileExtensionObject user = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
            if (user != null) {
                List<OrgEmployeeExtensionObject> orgEmployees = user.orgEmployees;
                if (orgEmployees != null && orgEmployees.size() > 0) {
                    for (OrgEmployeeExtensionObject extentionObject : orgEmployees) {
                        if (extentionObject != null && extentionObject.orgId == enterpriseOid) {
                            orgName = extentionObject.orgName;
                            break;
                        }
                    }
                }
            }
        }
        // For an employee whose role is not 1, both incoming lists go through filterXueXiOrgDept;
        // role 1 instead sets isAdmin. A null employee does neither.
        OrgEmployeeObject orgEmployee = ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(enterpriseOid);
        if (orgEmployee != null && orgEmployee.role != 1) {
            OrgNodeItemUtils.filterXueXiOrgDept(checkedDepts);
            OrgNodeItemUtils.filterXueXiOrgDept(this.uncheckedDepts);
        }
        if (orgEmployee != null && orgEmployee.role == 1) {
            isAdmin = true;
        }
    }

    /**
     * Binds the bottom bar. It must run after initIntent, since its click handlers and
     * updateSelectCount read the lists and chooseMode set there.
     */
    private void initView() {
        breadCrumbScroller = (LimitedSizeHorizontalScrollView) findViewById(R.id.horizontal_scroller_bread_crumbs);
        breadCrumbContainer = (LinearLayout) findViewById(R.id.ll_bread_crumbs);
        selectLayout = (LinearLayout) findViewById(R.id.select_layout);
        selectCountView = (TextView) findViewById(R.id.tv_select_count);
        TypefaceManager.setTextViewDefaultFont(selectCountView);
        selectLayout.setOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Opens the selection result screen tagged "DeptMembersActivity". resultReceiver
                // accepts only results carrying that same tag and passes them to
                // updateCheckedDepts.
                ContactInterface.getInterfaceImpl().nav2SelectDeptAndUserResultActivity(SelectorDepartmentActivity.this, 5, checkedDepts.size(), null, checkedDepts, "DeptMembersActivity");
            }
        });
        upArrowView = (IconFontTextView) findViewById(R.id.up_arrow);
        okButton = (Button) findViewById(R.id.btn_ok);
        TypefaceManager.setTextViewDefaultFont(okButton);
        okButton.setOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Over the limit the user gets a toast instead: count_limit_str if given, else the
                // formatted limit message. For example, 1001 selected against the default 1000 is
                // rejected and the screen stays open.
                if (selectedDepts.size() > countLimit) {
                    String message;
                    if (TextUtils.isEmpty(countLimitStr)) {
                        message = SelectorDepartmentActivity.this.getString(R.string.choose_limit, countLimit);
                    } else {
                        message = countLimitStr;
                    }
                    AndTools.showToast(message);
                    return;
                }
                // With nothing selected the tap is ignored.
                if (selectedDepts.size() > 0) {
                    // The button is disabled before sending so a further tap does not broadcast
                    // the result again before finish takes effect.
                    okButton.setEnabled(false);
                    Intent intent = new Intent("com.workapp.choose.org.department");
                    // A new ArrayList is sent rather than selectedDepts itself, and the caller
                    // matches the broadcast by activity_identify.
                    intent.putParcelableArrayListExtra("key_org_selected_depts", new ArrayList<>(selectedDepts));
                    intent.putExtra("activity_identify", activityIdentify);
                    LocalBroadcastManager.getInstance(SelectorDepartmentActivity.this).sendBroadcast(intent);
                    finish();
                }
            }
        });
        if (checkedDepts.size() > 0) {
            List<OrgNodeItemObject> checkedOrgNodeItemList = new ArrayList<>();
            for (OrgDeptObject deptObject : checkedDepts) {
                OrgNodeItemObject itemObject = new OrgNodeItemObject();
                itemObject.deptObject = deptObject;
                itemObject.nodeType = OrgNodeItemObject.NodeType.DEPT;
                checkedOrgNodeItemList.add(itemObject);
            }
            OrgEmployeeObject orgEmployee = ContactInterface.getInterfaceImpl().getCurrentOrgEmployeeExtension(enterpriseOid);
            if (orgEmployee != null && orgEmployee.role != 1) {
                OrgNodeItemUtils.filterXueXiOrgNode(checkedOrgNodeItemList);
            }
        }
        // Sets the bottom bar text and button state from the preselected count, which only changes
        // anything in mode 0.
        updateSelectCount();
        // Mode 1 hides the bottom bar entirely, so there is no OK button.
        if (chooseMode == 1) {
            findViewById(R.id.ll_bottom_select_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_bottom_select_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 注册本地广播 收到后更新界面
     */
    private void registerResultReceiver() {
        // resultReceiver tells the two actions apart, and onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.add.new.editor.fragment");
        filter.addAction("action_select_contact_result");
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, filter);
    }

    /**
     * Must run before addFragment, which copies the action bar title into the fragment arguments.
     */
    private void initTitle() {
        UserLogUtil.d(TAG, "initTitle = " + title);
        if (TextUtils.isEmpty(title)) {
            mActionBar.setTitle(getString(R.string.st_contact_select_subset));
        } else {
            mActionBar.setTitle(title);
        }
    }

    /**
     * Pops one breadcrumb level for back navigation and reports whether it did. For example, with
     * three crumbs, showBreadCrumbLevel(2, 1) drops level 2 and shows level 1; then
     * removeViewIndex is 1 and removeViews(2, 1) removes the last view, leaving two. With fewer
     * than two crumbs it returns false and the caller falls back to the default back action.
     */
    private boolean moveToPreBread() {
        if (breadCrumbContainer.getChildCount() >= 2) {
            UserLogUtil.logD(TAG, "moveToPreBread " + breadCrumbContainer.getChildCount());
            showBreadCrumbLevel(breadCrumbContainer.getChildCount() - 1, breadCrumbContainer.getChildCount() - 2);
            int removeViewIndex = breadCrumbContainer.getChildCount() - 2;
            int bestRemoveCount = breadCrumbContainer.getChildCount() - removeViewIndex - 1;
            breadCrumbContainer.removeViews(removeViewIndex + 1, bestRemoveCount);
            refreshBreadCrumbStyles();
            // The scroll is posted so it runs after the bar has been laid out again, keeping the
            // newest crumb in view.
            breadCrumbScroller.post(new Runnable() {
                @Override
                public void run() {
                    breadCrumbScroller.fullScroll(View.FOCUS_RIGHT);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 当头部个数变化的时候，部分图标需要变换
     */
    private void refreshBreadCrumbStyles() {
        // The last crumb is the level on screen, so it gets darker gray text, a hidden arrow, a
        // 40dp margin and no click. Every other crumb gets gray text, a visible arrow, a 6dp
        // margin and a click. A lone root crumb is therefore not clickable, and the i == 0 check
        // re-enables it once a second crumb exists.
        int breadCrumbCount = breadCrumbContainer.getChildCount();
        for (int i = 0; i < breadCrumbCount; i++) {
            View view = breadCrumbContainer.getChildAt(i);
            if (i == breadCrumbCount - 1) {
                //如果头部最后一个，显示为灰色，不可点击，且剔除箭头
                ((TextView) view.findViewById(R.id.tv_dept_name)).setTextColor(getResources().getColor(R.color.common_default_gray75_color));
                view.findViewById(R.id.expand).setVisibility(View.INVISIBLE);
                view.setClickable(false);
                ((LinearLayout.LayoutParams) view.findViewById(R.id.expand).getLayoutParams()).setMargins(AndTools.dp2px(SelectorDepartmentActivity.this, 40), 0, 0, 0);
            } else {
                ((TextView) view.findViewById(R.id.tv_dept_name)).setTextColor(getResources().getColor(R.color.common_default_gray_color));
                ((LinearLayout.LayoutParams) view.findViewById(R.id.expand).getLayoutParams()).setMargins(AndTools.dp2px(SelectorDepartmentActivity.this, 6), 0, 0, 0);
                view.findViewById(R.id.expand).setVisibility(View.VISIBLE);
                view.setClickable(true);
            }
            if (i == 0) {
                if (breadCrumbCount > 1) {
                    //根目录有箭头，可点击
                    view.findViewById(R.id.expand).setVisibility(View.VISIBLE);
                    view.setClickable(true);
                    ((LinearLayout.LayoutParams) view.findViewById(R.id.expand).getLayoutParams()).setMargins(AndTools.dp2px(SelectorDepartmentActivity.this, 6), 0, 0, 0);
                }
            }
            // Margins changed on existing layout params only show after a new layout pass.
            view.requestLayout();
            view.invalidate();
        }
    }

    /**
     * 更新选中的部门列表
     */
    private void updateCheckedDepts(ArrayList<OrgDeptObject> results) {
        // A null result, such as a broadcast without the extra, changes nothing.
        if (results == null) {
            return;
        }
        try {
            // Keeps entries that are in selectedDepts but not in checkedDepts, then rebuilds both
            // lists with the results first and the kept entries after. For example, selected
            // {A,B}, checked {A} and results {C} give checked {C} and selected {C,B}.
            List<OrgDeptObject> tmpUnSelectedList = new ArrayList<>();
            for (OrgDeptObject item : selectedDepts) {
                if (!checkedDepts.contains(item)) {
                    tmpUnSelectedList.add(item);
                }
            }
            checkedDepts.clear();
            checkedDepts.addAll(results);
            selectedDepts.clear();
            selectedDepts.addAll(results);
            selectedDepts.addAll(tmpUnSelectedList);
        } catch (Throwable e) {
            UserLogUtil.logE(TAG, "onChanged error " + e);
        }
        updateSelectCount();
        // The top fragment gets the new lists so its check marks match.
        if (currentFragment != null) {
            currentFragment.setSelectedList(checkedDepts, true);
            currentFragment.setUnselectedList(uncheckedDepts);
        }
    }

    /**
     * 添加头部节点
     * 最后一个节点无需箭头 其他的带有箭头
     */
    private void addBreadCrumb(OrgNodeItemObject dept) {
        // The crumb is labelled with the node's own name.
        addBreadCrumbView(dept, null);
    }

    /**
     * The label comes from the node when one is given, otherwise from footDeptName, or from the
     * foot text resource when that is empty too. The node is stored as the view's tag.
     */
    private void addBreadCrumbView(final OrgNodeItemObject dept, String footDeptName) {
        View breadCrumb = LayoutInflater.from(this).inflate(R.layout.bread_crumb_item, null);
        breadCrumb.setTag(dept);
        TextView textView = (TextView) breadCrumb.findViewById(R.id.tv_dept_name);
        TypefaceManager.setTextViewDefaultFont(textView);
        if (dept != null) {
            textView.setText(OrgNodeItemUtils.getName(dept));
        } else if (TextUtils.isEmpty(footDeptName)) {
            textView.setText(R.string.foot_dept_txt);
        } else {
            textView.setText(footDeptName);
        }
        breadCrumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a crumb pops every level above it. For example, tapping index 0 of four
                // crumbs calls showBreadCrumbLevel(3, 0), then removeViews(1, 3) leaves only the
                // first view. The last crumb cannot trigger this because refreshBreadCrumbStyles
                // makes it unclickable.
                showBreadCrumbLevel(breadCrumbContainer.getChildCount() - 1, breadCrumbContainer.indexOfChild(v));
                int removeViewIndex = breadCrumbContainer.indexOfChild(v);
                int bestRemoveCount = breadCrumbContainer.getChildCount() - removeViewIndex - 1;
                breadCrumbContainer.removeViews(removeViewIndex + 1, bestRemoveCount);
                refreshBreadCrumbStyles();
                breadCrumbScroller.post(new Runnable() {
                    @Override
                    public void run() {
                        breadCrumbScroller.fullScroll(View.FOCUS_RIGHT);
                    }
                });
            }
        });
        breadCrumbContainer.addView(breadCrumb);
        // Restyles every crumb so the new one becomes the gray last item and the former last
        // regains its arrow.
        refreshBreadCrumbStyles();
    }

    private void removeCheckedDept(OrgDeptObject dept) {
        if (checkedDepts.size() > 0) {
            for (OrgDeptObject item : checkedDepts) {
                // Matches by deptId rather than by object and removes only the first match from
                // both lists. The break ends the for-each right after the list changes, which
                // iterating a changed list requires.
                if (item.deptId == dept.deptId) {
                    checkedDepts.remove(item);
                    selectedDepts.remove(item);
                    break;
                }
            }
        }
    }

    //底部选择状态变化
    private void updateSelectCount() {
        // Only mode 0 shows a live count; in other modes the bar keeps its text. With zero
        // checked, the arrow hides and both the result link and OK are disabled.
        if (chooseMode == 0) {
            int count = checkedDepts.size();
            if (count > 0) {
                upArrowView.setVisibility(View.VISIBLE);
                selectCountView.setText(ResHelper.getString(R.string.st_contact_select_subset_count, String.valueOf(count)));
                selectLayout.setEnabled(true);
                okButton.setEnabled(true);
            } else {
                selectLayout.setEnabled(false);
                selectCountView.setText(getString(R.string.contact_select_no_user));
                upArrowView.setVisibility(View.GONE);
                okButton.setEnabled(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A dictionary value, true by default, decides whether back first walks up one breadcrumb.
        // When it is off, or when only one crumb remains, the default back action runs.
        if (AguaEntry.getInstance().getDictValue("contact_select_dept", "back_move_pre_bread", true)) {
            if (moveToPreBread()) {
                UserLogUtil.logD(TAG, "moveToPreBread handle onBackPressed");
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 头部点击或返回时 触发该逻辑
     * 需要弹出后面的所有fragment
     */
    private void showBreadCrumbLevel(int currentLevel, int popLevel) {
        // Removes fragments, nodes and keys from currentLevel down to popLevel + 1, walking
        // downward so each removed index is always the last one in the list. Views are not touched
        // here; callers remove them afterwards using the same indices.
        String tag;
        for (int i = currentLevel; i > popLevel; i--) {
            tag = breadCrumbKeys.get(i);
            fragmentManager.remove(tag);
            breadCrumbNodes.remove(i);
            breadCrumbKeys.remove(i);
        }
        tag = breadCrumbKeys.get(popLevel);
        OrgNodeItemObject topNode = breadCrumbNodes.get(popLevel);
        // A level whose fragment was never pushed under its key is not in the cache, so a fresh
        // fragment is built from that level's node, if it has one. This covers earlier masterNodeList crumbs and
        // the org-name crumb.
        Fragment existed = fragmentManager.getFragmentCache().get(tag);
        if (existed == null) {
            Bundle params = new Bundle();
            params.putInt("choose_mode", chooseMode);
            params.putLong("display_enterprise_oid", enterpriseOid);
            if (topNode != null) {
                params.putLong("display_department_oid", topNode.deptObject.deptId);
            }
            params.putInt("count_limit", countLimit);
            params.putString("count_limit_str", countLimitStr);
            existed = new SelectorDepartmentFragment();
            existed.setArguments(params);
        }
        // Whether restored or rebuilt, the fragment gets the listener and the current lists, so
        // picks made on deeper levels show as checked.
        if (existed instanceof SelectorDepartmentFragment) {
            currentFragment = (SelectorDepartmentFragment) existed;
            currentFragment.setChooseListener(chooseListener);
            currentFragment.setSelectedList(checkedDepts, true);
            currentFragment.setUnselectedList(uncheckedDepts);
        }
        fragmentManager.popFragment(tag, existed, true);
    }

    @Override
    protected void onCreate(Bundle state) {
        // Order matters here: fragmentManager exists before addFragment, initIntent runs before
        // everything that reads its fields, initView runs before updateSelectCount touches views,
        // and initTitle runs before addFragment reads the title.
        super.onCreate(state);
        setContentView(R.layout.activity_select_department);
        fragmentManager = new DingtalkFragmentManager(this, R.id.ll_fragment_container);

        initIntent();
        initView();
        registerResultReceiver();
        initTitle();
        // For the first level, selectFromRoot (true by default) selects the foot-crumb branch.
        // Otherwise, since no node is passed, the last branch of addFragment builds the tag from
        // the node key, orgName or the foot text.
        addFragment(true, null, orgName, selectFromRoot);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerResultReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
    }

    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast arriving after destruction is dropped.
            if (isDestroyed()) {
                return;
            }
            if ("action_select_contact_result".equals(intent.getAction())) {
                if ("DeptMembersActivity".equals(intent.getStringExtra("activity_identify"))) {
                    ArrayList<OrgDeptObject> selectedList = intent.getParcelableArrayListExtra("key_selected_dept_list");
                    updateCheckedDepts(selectedList);
                }
            } else if ("com.workapp.add.new.editor.fragment".equals(intent.getAction())) {
                // A deeper level was requested. The org and department ids come from the broadcast
                // (0 when absent), and a non-root fragment is pushed.
                OrgNodeItemObject node = (OrgNodeItemObject) intent.getSerializableExtra("node");
                String name = intent.getStringExtra("bread_node_name");
                enterpriseOid = intent.getLongExtra("display_enterprise_oid", 0);
                departmentOid = intent.getLongExtra("display_department_oid", 0);
                currentNode = node;
                addFragment(false, node, name, false);
            }
        }
    };

    private final DepartmentChooseListener chooseListener = new DepartmentChooseListener() {
        @Override
        public void choose(OrgNodeItemObject dept) {
            // Nodes without a department are ignored. A picked department is appended to both
            // lists, with no duplicate check here.
            if (dept != null && dept.deptObject != null) {
                checkedDepts.add(dept.deptObject);
                selectedDepts.add(dept.deptObject);
                updateSelectCount();
            }
        }

        @Override
        public void unChoose(OrgNodeItemObject dept) {
            // Removal goes through removeCheckedDept, which matches by deptId.
            if (dept != null && dept.deptObject != null) {
                removeCheckedDept(dept.deptObject);
                updateSelectCount();
            }
        }
    };

    /**
     * Builds the fragment for one level, appends the matching breadcrumb entries, and then pushes
     * the fragment under the tag of the last entry added.
     */
    public void addFragment(boolean isRootPage, OrgNodeItemObject node, String name, boolean isShowFootDept) {
        String tag = null;
        Bundle params = new Bundle();
        params.putInt("choose_mode", chooseMode);
        params.putLong("display_enterprise_oid", enterpriseOid);
        params.putLong("display_department_oid", departmentOid);
        params.putString("bread_node_name", name);
        params.putSerializable("node", node);
        params.putString("fr_source_title", mActionBar.getTitle().toString());
        params.putInt("count_limit", countLimit);
        params.putString("count_limit_str", countLimitStr);
        params.putString("from", fromSource);
        SelectorDepartmentFragment fragment = new SelectorDepartmentFragment();
        fragment.setArguments(params);
        fragment.setChooseListener(chooseListener);
        // The foot branch adds one crumb, keyed and labelled by the foot text and carrying the
        // given node.
        if (isShowFootDept) {
            tag = getString(R.string.foot_dept_txt);
            breadCrumbNodes.add(node);
            breadCrumbKeys.add(tag);
            addBreadCrumbView(null, tag);
        } else if (node != null) {
            // An org-name crumb with no node is put in front only when the stack is empty or holds
            // just the foot crumb, so it appears once, at the start.
            if (!TextUtils.isEmpty(name) && ((breadCrumbKeys.size() == 0) || (breadCrumbKeys.size() == 1 && breadCrumbKeys.get(0).equals(getString(R.string.foot_dept_txt))))) {
                breadCrumbNodes.add(null);
                breadCrumbKeys.add(name);
                addBreadCrumbView(null, name);
            }
            // A node with masterNodeList gets one crumb per entry, but the fragment is pushed only
            // under the last entry's key. Earlier entries are therefore rebuilt by
            // showBreadCrumbLevel when revisited.
            if (node.masterNodeList != null && node.masterNodeList.size() > 0) {
                for (OrgNodeItemObject dept : node.masterNodeList) {
                    tag = OrgNodeItemUtils.getKey(dept);
                    breadCrumbNodes.add(dept);
                    breadCrumbKeys.add(tag);
                    addBreadCrumb(dept);
                }
            } else {
                // A root page's crumb shows the foot text, while later pages show the node's name.
                if (isRootPage) {
                    tag = OrgNodeItemUtils.getKey(node);
                    breadCrumbNodes.add(node);
                    breadCrumbKeys.add(tag);
                    addBreadCrumbView(null, null);
                } else {
                    tag = OrgNodeItemUtils.getKey(node);
                    breadCrumbNodes.add(node);
                    breadCrumbKeys.add(tag);
                    addBreadCrumbView(node, null);
                }
            }
            // Scrolls the bar toward its end by 100dp per crumb, 250ms each. For example, three
            // keys animate scrollX to 300dp in pixels over 750ms.
            int singleStep = AndTools.dp2px(SelectorDepartmentActivity.this, 100);
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(breadCrumbScroller, "scrollX", new int[]{breadCrumbKeys.size() * singleStep});
            objectAnimator.setDuration(breadCrumbKeys.size() * 250);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.start();
        } else {
            // An empty key falls back to name, then to the foot text.
            tag = OrgNodeItemUtils.getKey(node);
            if (TextUtils.isEmpty(tag)) {
                if (TextUtils.isEmpty(name)) {
                    tag = getString(R.string.foot_dept_txt);
                } else {
                    tag = name;
                }
            }
            breadCrumbNodes.add(node);
            breadCrumbKeys.add(tag);
            addBreadCrumbView(node, name);
            breadCrumbScroller.post(new Runnable() {
                @Override
                public void run() {
                    breadCrumbScroller.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }
        currentFragment = fragment;
        currentFragment.setUnselectedList(uncheckedDepts);
        // The second argument is false only for a root page.
        currentFragment.setSelectedList(checkedDepts, !isRootPage);
        fragmentManager.pushFragment(tag, fragment, true);
    }
}
