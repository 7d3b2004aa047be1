/*
 * Hosts a contact picker that walks an organisation's department tree, shows a breadcrumb trail of
 * the visited nodes and, in the selecting modes, gathers users and departments into a horizontal
 * strip of chips. onCreate reads the request from the intent, seeds two SelectionCollector
 * instances with preselected and disabled items, builds the header, search box and chip strip for
 * the selecting modes, then opens the first fragment according to orgStartType (for -1 only after
 * a department load). showFragment builds each page, hands it the shared collectors and pushes a
 * crumb that is kept in step across breadCrumbNodes, breadCrumbKeys and breadCrumbLayout; clicking
 * a crumb pops every later entry. The SelectionListener callbacks move selectedCount and the
 * chips, and submitSelection ends the flow with a local broadcast.
 */
package com.alibaba.android.user.contact.org;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.android.user.contact.org.fragment.OrgNewContactFragment;
import com.alibaba.android.user.contact.organization.view.OrgSelectLocalDeptFragment;
import com.alibaba.android.user.contact.org.model.SelectModel;
import com.alibaba.android.user.crm.follower.CustomerFollowerFragment;
import com.alibaba.android.user.utils.OrgNodeItemUtils;
import com.alibaba.android.user.widget.LimitedSizeHorizontalScrollView;
import com.alibaba.android.user.widget.SelectorHorizontalListView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.DataCallback;
import unnamed.DeptSelection;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.FragmentSwitcher;
import unnamed.LocalBroadcastHelper;
import unnamed.OrgDataLoader;
import unnamed.R;
import unnamed.SelectionCollector;
import unnamed.SelectionListener;
import unnamed.UserInfoManager;
import unnamed.UserSelection;

public class OrgNewContactActivity extends DingtalkBaseActivity implements SelectionListener {

    private final int startMode = 1;
    /**
     * Inflated action-bar layout holding confirmButton; onCreateOptionsMenu installs it as the
     * action view of the single menu item, so it stays null in browse mode 2.
     */
    private View headerView;
    private Button confirmButton;
    SelectorHorizontalListView selectedListView;
    private LimitedSizeHorizontalScrollView breadCrumbScroller;
    private LinearLayout breadCrumbLayout;
    ClearableEditText searchEditText;
    /**
     * Shared by reference with every fragment built here, so a tick in any page and a chip removal
     * in this activity act on the same selection state.
     */
    SelectionCollector userSelection;
    SelectionCollector deptSelection;
    /**
     * Users plus departments currently selected. It is seeded in onCreate, raised in onSelect
     * and lowered, never below 0, on removals. It drives the confirm button, the limit checks and
     * the cancel dialog.
     */
    int selectedCount;
    /**
     * Holds the pages by crumb key; the crumb click handler removes and looks up fragments through
     * it with keys taken from breadCrumbKeys.
     */
    private FragmentSwitcher fragmentSwitcher;
    Fragment currentFragment;
    /**
     * Parallel to breadCrumbKeys and to the child views of breadCrumbLayout: index i of each
     * describes the same crumb, and the entry for the organisation crumb is null.
     */
    private List<OrgNodeItemObject> breadCrumbNodes = new ArrayList();
    /**
     * Key per crumb, used both to register the crumb's fragment with fragmentSwitcher and to find
     * it again; "default" marks a crumb opened with no node and no name.
     */
    private List<String> breadCrumbKeys = new ArrayList();
    /**
     * Start type from the intent: -1 loads departments before choosing the first page, 0 clears
     * the department id, 1 keeps it, any other value opens currentNode.
     */
    private int orgStartType = 0;
    /**
     * 2 browses only, 1 shows a cancel button, 0 selects without a count label, and any other
     * value (3 in the confirm check) selects with a count label and limit.
     */
    int chooseMode = 2;
    private long chooseEnterpriseOid = 0;
    private long displayEnterpriseOid = 0;
    /**
     * Sent to every page built by showFragment; reset to 0 for start type 0 and for the department
     * with id -1, or taken from a lone department root node.
     */
    long displayDepartmentOid = 0;
    String breadNodeName;
    OrgNodeItemObject currentNode;
    String fragmentKey;
    private String orgRequestSourceType;
    private String activityIdentify;
    /**
     * Maximum users plus departments; the checks only apply when it is above 0, so 0 means no
     * limit. Read from the intent only outside mode 2.
     */
    int countLimit;
    /**
     * String resource for the limit toast, formatted with countLimit; defaults to
     * create_conversation_choose_limit when the intent lacks it.
     */
    int countLimitTips;
    String countLimitStr;
    /**
     * Nodes the user's profile lists for displayEnterpriseOid; set only for start type -1 and
     * handed to OrgSelectLocalDeptFragment.
     */
    List<OrgNodeItemObject> rootNodes;
    /**
     * Debounced search task, created only in the selecting modes that build the search box.
     */
    Runnable searchRunnable;
    String searchKeyword;
    /**
     * Created while the activity is constructed, so it posts to the main looper and searchRunnable
     * runs on the UI thread.
     */
    Handler handler = new Handler();
    private String titleText;
    /**
     * Size of the disabled-user list after the current user is appended; stays 0 when that branch
     * is skipped. Added to the count in the mode 3 confirm check when fiter_uncheck is set.
     */
    int uncheckedUserCount = 0;
    private String appId;
    private boolean showSubEmployees;
    private FilterObject filterModel;
    /**
     * Shows the search box when true and hides it otherwise.
     */
    private boolean needSearch = false;
    
    /**
     * Lets another screen push a new page: the intent carries the node, its crumb name and the
     * enterprise id to display.
     */
    private BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only this action is acted on; the other actions registered in onCreate also reach
            // onReceive and fall through without effect.
            if("com.workapp.add.new.fragment".equals(intent.getAction())) {
                currentNode = (OrgNodeItemObject) intent.getSerializableExtra("node");
                // This local shadows the field, so the crumb gets the broadcast name while the
                // page arguments keep the field's value set in onCreate.
                String breadNodeName = intent.getStringExtra("bread_node_name");
                intent.getStringExtra("conversation_id");
                displayEnterpriseOid = intent.getLongExtra("display_enterprise_oid", 0);
                // Reuses the fragment key the activity was started with, so the pushed page is the
                // same kind as the first one.
                showFragment(currentNode, breadNodeName, fragmentKey);
            }

        }
    };

    /**
     * Reads the whole request from the intent before touching views, because the header, search
     * box and chip strip are built only for the modes that need them. The first page is opened
     * last, after the receiver is registered and the title is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_new_contact);
        fragmentSwitcher = new FragmentSwitcher(this, R.id.ll_fragment_container);
        userSelection = new UserSelection(this);
        deptSelection = new DeptSelection(this);
        Intent intent = getIntent();
        titleText = intent.getStringExtra("title");
        appId = intent.getStringExtra("intent_key_appId");
        showSubEmployees = intent.getBooleanExtra("intent_key_showSubEmp", false);
        filterModel = (FilterObject) intent.getSerializableExtra("intent_key_filter_model");
        chooseMode = intent.getIntExtra("choose_mode", 2);
        needSearch = intent.getBooleanExtra("intent_key_is_need_search", false);
        chooseEnterpriseOid = intent.getLongExtra("choose_enterprise_oid", 0);
        displayEnterpriseOid = intent.getLongExtra("display_enterprise_oid", 0);
        displayDepartmentOid = intent.getLongExtra("display_department_oid", 0);
        fragmentKey = intent.getStringExtra("fragment_key");
        breadNodeName = intent.getStringExtra("bread_node_name");
        orgStartType = intent.getIntExtra("org_start_type", 0);
        currentNode = (OrgNodeItemObject) intent.getSerializableExtra("node");
        activityIdentify = intent.getStringExtra("activity_identify");
        orgRequestSourceType = intent.getStringExtra("org_request_from_source_type");
        // Limit extras matter only when selecting; browse mode 2 leaves countLimit at 0, which
        // disables every limit check.
        if (chooseMode != 2) {
            countLimit = intent.getIntExtra("count_limit", 0);
            countLimitTips = intent.getIntExtra("count_limit_tips", R.string.create_conversation_choose_limit);
            countLimitStr = intent.getStringExtra("count_limit_str");
        }
        // Preselected and disabled items are loaded for mode 0, mode 3 and any other selecting
        // mode, but not for the cancel-button mode 1.
        if (chooseMode != 2 && chooseMode != 1) {
            List<UserIdentityObject> uncheckUsers = getIntent().getParcelableArrayListExtra("unchecked_users");
            boolean filterMyself = intent.getBooleanExtra("filter_myself", false);
            // The current user is added to the disabled list unless the caller forwards a message,
            // shares, or asks to filter the user out itself.
            if (!intent.getBooleanExtra("msg_forward", false) && !intent.getBooleanExtra("from_share", false) && !filterMyself) {
                if (uncheckUsers == null) {
                    uncheckUsers = new ArrayList();
                }

                // the current user can never be picked
                UserProfileExtensionObject userProfileObj = UserInfoManager.getInstance().getUserProfile();
                ((List)uncheckUsers).add(UserIdentityObject.getUserIdentityObject(userProfileObj));
                // Example: two unchecked users from the intent plus the current user give
                // uncheckedUserCount 3.
                uncheckedUserCount = ((List)uncheckUsers).size();
            }

            List<UserIdentityObject> selectedUsers = intent.getParcelableArrayListExtra("seleced_members");
            userSelection.predisable((List)uncheckUsers);
            userSelection.preselect((List)selectedUsers);
            // selectedCount starts from the preselected users; the preselected departments below
            // are added to it, so three users and two departments give 5.
            if (selectedUsers != null && selectedUsers.size() > 0) {
                selectedCount += selectedUsers.size();
            }

            List<OrgDeptObject> uncheckDepts = getIntent().getParcelableArrayListExtra("unchecked_departments");
            deptSelection.predisable((List)uncheckDepts);
            List<OrgDeptObject> selectedDepts = getIntent().getParcelableArrayListExtra("seleced_departments");
            deptSelection.preselect((List)selectedDepts);
            if (selectedDepts != null && selectedDepts.size() > 0) {
                selectedCount += selectedDepts.size();
            }
        }

        breadCrumbScroller = (LimitedSizeHorizontalScrollView) findViewById(R.id.horizontal_scroller_bread_crumbs);
        breadCrumbLayout = (LinearLayout) findViewById(R.id.ll_bread_crumbs);
        // Mode 2 only browses, so it
        // has no header and no selection strip.
        if (2 == chooseMode) {
            findViewById(R.id.ll_choose_header).setVisibility(View.GONE);
        } else {
            // Mode 1 relabels the confirm button as Cancel, which just closes the screen, and
            // hides the choose header with its search box and chips.
            if (1 == chooseMode) {
                headerView = LayoutInflater.from(this).inflate(R.layout.actbar_button, null);
                confirmButton = (Button) headerView.findViewById(R.id.btn_ok);
                confirmButton.setText(R.string.cancel);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        OrgNewContactActivity.this.finish();
                    }
                });
                findViewById(R.id.ll_choose_header).setVisibility(View.GONE);
            } else {
                // Read once here and captured by the confirm listener below.
                boolean filterUnCheckedItems = getIntent().getBooleanExtra("fiter_uncheck", false);
                headerView = LayoutInflater.from(this).inflate(R.layout.actbar_button, null);
                confirmButton = (Button) headerView.findViewById(R.id.btn_ok);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                    	// Confirming with nothing chosen only shows a toast; the screen stays
                    	// open.
                    	if(selectedCount == 0){
                    		DisplayUtils.showToast(R.string.choose_at_least_one_mem);
                    		return;
                    	}
                        if(chooseMode == 3) {
                        	// Worked case: countLimit 5, fiter_uncheck set, uncheckedUserCount 1
                        	// and selectedCount 5 give 5 < 6, so the submit is blocked; without
                        	// fiter_uncheck 5 < 5 is false and the selection goes out.
                        	boolean limit = countLimit > 0 && countLimit < (filterUnCheckedItems ? uncheckedUserCount : 0) + selectedCount;
                        	if(limit) {
                                if(TextUtils.isEmpty(countLimitStr)) {
                                    // A countLimitTips of 0 falls back to the choose_limit string;
                                    // a non-empty countLimitStr replaces either message.
                                    DisplayUtils.showToast(getString(countLimitTips == 0 ? R.string.choose_limit : countLimitTips, new Object[]{countLimit}));
                                } else {
                                    DisplayUtils.showToast(countLimitStr);
                                }
                                return;
                            }
                        }
                        
                        submitSelection();
                        
                    }
                });
                findViewById(R.id.ll_choose_header).setVisibility(View.VISIBLE);
                searchEditText = (ClearableEditText) findViewById(R.id.edt_search);
                // 0 and 8 are View.VISIBLE and View.GONE.
                searchEditText.setVisibility(needSearch ? 0 : 8);
                searchEditText.setHint(R.string.search);
                searchEditText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public final boolean onKey(View v, int keyCode, KeyEvent event) {
                        searchKeyword = searchEditText.getText().toString().trim();
                        // Enter on a non-empty keyword only hides the keyboard and consumes the
                        // key; the search itself comes from the debounced runnable started by the
                        // text change.
                        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && searchKeyword.length() > 0) {
                        	DisplayUtils.hideSoftInput(OrgNewContactActivity.this, searchEditText);
                            return true;
                        } else {
                        	// Backspace in an empty box while anything is selected removes the
                        	// last chip, and the key is still passed on.
                        	if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN && searchKeyword.length() == 0 &&
                        			(userSelection.getSelected().size() > 0 || deptSelection.getSelected().size() > 0)) {
                        		selectedListView.removeLastItem();
                        	}
                        	return false;
                        }
                    }
                });
                searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public final void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus) {
                            findViewById(R.id.search_container).setBackgroundResource(R.drawable.edit_bg_focus);
                        } else {
                            findViewById(R.id.search_container).setBackgroundResource(R.drawable.edit_bg_normal);
                        }
                    }
                });
                // Runs 500 ms after the last edit. An empty keyword is ignored here because
                // clearing the box is handled in onTextChanged.
                searchRunnable = new Runnable() {
                    @Override
                    public final void run() {
                        searchKeyword = searchEditText.getText().toString().trim();
                        if(TextUtils.isEmpty(searchKeyword)) {
                            return;
                        }
                        // The delayed post can fire after the activity is gone, so a destroyed
                        // activity skips the fragment work.
                        if(isDestroyed()) {
                            return;
                        }
                        // Searches the visible page if it is an OrgNewContactFragment or
                        // CustomerFollowerFragment; with no page yet it opens the first page
                        // instead of searching.
                        if(currentFragment != null) {
                            if(currentFragment instanceof OrgNewContactFragment) {
                                ((OrgNewContactFragment)currentFragment).search(searchKeyword);
                            } else if(currentFragment instanceof CustomerFollowerFragment) {
                                ((CustomerFollowerFragment)currentFragment).search(searchKeyword);
                            }
                        } else {
                            showFragment(currentNode, breadNodeName, fragmentKey);
                        }

                    }
                };
                searchEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        (new StringBuilder("beforeTextChanged, ")).append(s).append(", start ").append(start).append(", count ").append(count).append(", after ").append(after);
                    }

                    @Override
                    public final void onTextChanged(CharSequence s, int start, int before, int count) {
                        (new StringBuilder("onTextChanged, ")).append(s).append(", start ").append(start).append(", before ").append(before).append(", count ").append(count);
                        // Clearing the box passes a null keyword at once, without the delay, so
                        // the page can leave search mode immediately.
                        if(searchEditText.getText().toString().length() == 0) {
                            searchKeyword = null;
                            if(currentFragment != null) {
                                if(currentFragment instanceof OrgNewContactFragment) {
                                    ((OrgNewContactFragment)currentFragment).search(searchKeyword);
                                } else if(currentFragment instanceof CustomerFollowerFragment) {
                                    ((CustomerFollowerFragment)currentFragment).search(searchKeyword);
                                }
                            }
                            // The clear icon shows only while the box has text; inside this branch
                            // the text is empty, so the icon is removed.
                            if(searchEditText != null) {
                                if(searchEditText.getText().toString().length() > 0) {
                                	searchEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_clear, 0);
                                } else {
                                	searchEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                }
                            }
                        }

                    }

                    @Override
                    public final void afterTextChanged(Editable s) {
                        (new StringBuilder("afterTextChanged, Editable ")).append(s.toString());
                        // debounce: search only after typing pauses
                        handler.removeCallbacks(searchRunnable);
                        // Each edit cancels the pending post and schedules a new one, so typing
                        // "abc" quickly triggers a single search 500 ms after the "c".
                        short delayMillis = 500;
                        handler.postDelayed(searchRunnable, (long)delayMillis);
                    }
                });

                // Sets the initial clear icon state before any edit.
                if(searchEditText != null) {
                    if(searchEditText.getText().toString().length() > 0) {
                        searchEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_clear, 0);
                    } else {
                    	searchEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }

                selectedListView = (SelectorHorizontalListView)findViewById(R.id.horizontal_scroller);
                // Leaves 160 dp beside the chip strip for the search box; on a 1080 px screen at
                // density 3 the strip may grow to 1080 - 480 = 600 px.
                int maxWidth = DisplayUtils.getScreenWidth(this) - DisplayUtils.dp2px(this, 160.0F);
                selectedListView.setMaxWidth(maxWidth);
                selectedListView.setItemWidth(DisplayUtils.dp2px(AppContextHolder.getInstance().getContext(), AvatarImageView.DEFAULT_SIZE));
                // Called when a chip is taken out of the strip: the count drops, the button is
                // refreshed and the item is unmarked in its collector.
                selectedListView.setOnItemRemovedListener(new SelectorHorizontalListView.OnItemRemovedListener() {

                    @Override
                    public final void onItemRemoved(SelectModel model) {
                        if(model != null) {
                            // The count stays at 0 or above, even if more chips are removed than
                            // were counted.
                            if(selectedCount > 0) {
                                --selectedCount;
                            }
                            updateConfirmButton();
                            // The chip's model type decides whether a department or a user is
                            // unmarked.
                            if(model.modelType == SelectModel.ModelType.DEPT) {
                                deptSelection.setSelected(model.selectOrgRespVO, false);
                            } else if(model.modelType == SelectModel.ModelType.USER) {
                                userSelection.setSelected(model.userIdentityObject, false);
                            }

                            // The visible page is redrawn so the unmarked item no longer shows as
                            // checked; pages of other types are left as they are.
                            if(currentFragment instanceof OrgNewContactFragment) {
                                ((OrgNewContactFragment)currentFragment).refreshList();
                                ((OrgNewContactFragment)currentFragment).refreshCheckState(true);
                            } else if(currentFragment instanceof OrgSelectLocalDeptFragment) {
                                ((OrgSelectLocalDeptFragment)currentFragment).refreshList();
                                ((OrgSelectLocalDeptFragment)currentFragment).refreshCheckState(true);
                            } else if(currentFragment instanceof CustomerFollowerFragment) {
                                ((CustomerFollowerFragment)currentFragment).adapter.notifyDataSetChanged();
                                ((CustomerFollowerFragment)currentFragment).refreshCheckState(true);
                            }
                        }

                    }
                });
                // Chips are built from the collectors after predisable and preselect ran above, so
                // preselected items appear at start.
                this.loadSelectedModels();
                // Rebuilds the options menu so onCreateOptionsMenu can place the freshly inflated
                // header.
                this.supportInvalidateOptionsMenu();
            }
        }

        // An explicit title wins; otherwise the selecting modes use select_contact_title and
        // browse mode uses bread_crumbs_default.
        if(!TextUtils.isEmpty(titleText)) {
            this.mActionBar.setTitle(titleText);
        } else {
            if(2 != chooseMode) {
                this.mActionBar.setTitle(R.string.select_contact_title);
            } else {
                this.mActionBar.setTitle(R.string.bread_crumbs_default);
            }

        }

        // The receiver is registered for five actions and removed again in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.add.new.fragment");
        filter.addAction("com.workapp.add.new.search_fragment");
        filter.addAction("com.workapp.add.new.local_contact_fragment");
        filter.addAction("com.workapp.org.employee.add");
        filter.addAction("com.workapp.org.employee.remove.last_bread_crumb");
        LocalBroadcastHelper.getInstance(this).registerReceiver(searchReceiver, filter);
        // Without an enterprise to display the picker cannot open a page, so the user gets
        // select_org_tip and the activity finishes.
        if(displayEnterpriseOid == 0) {
            DisplayUtils.showToast(R.string.select_org_tip);
            finish();
        }

        // Start type -1: first the user's own nodes in that organisation are found, then
        // departments are loaded while a loading dialog shows, and the result decides the first
        // page.
        if(orgStartType == -1) {
            rootNodes = findOrgNodes(displayEnterpriseOid);
            this.showLoadingDialog();
            // Both onDataReceived and onException close the loading dialog before choosing a page.
            OrgDataLoader.getInstance().loadDepts(displayEnterpriseOid, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {

                @Override
                public final void onDataReceived(Object data) {
                    List examinedOptions = (List) data;
                    dismissLoadingDialog();
                    // A department with deptId -1 in the loaded list wins: the page opens at the
                    // organisation level under fragmentKey, titled with that department's name.
                    if(examinedOptions != null && examinedOptions.size() > 0) {
                        Iterator onlyNode = examinedOptions.iterator();

                        while(true) {
                            OrgDeptObject dept;
                            // look for the department with id -1
                            do {
                                if(!onlyNode.hasNext()) {
                                    // No department with id -1 was found, so the choice falls back
                                    // to rootNodes: one department node opens it, one employee
                                    // node opens a copy of it, several open the local department
                                    // picker, none opens currentNode.
                                    if(rootNodes != null && rootNodes.size() == 1) {
                                        OrgNodeItemObject onlyNode1 = rootNodes.get(0);
                                        if(onlyNode1 != null && onlyNode1.deptObject != null) {
                                            displayDepartmentOid = onlyNode1.deptObject.deptId;
                                            breadNodeName = onlyNode1.deptObject.deptName;
                                        } else if(onlyNode1 != null && onlyNode1.employeeObject != null) {
                                            OrgNodeItemObject nodeItemObject = new OrgNodeItemObject();
                                            nodeItemObject.employeeObject = onlyNode1.employeeObject;
                                            nodeItemObject.nodeType = onlyNode1.nodeType;
                                            nodeItemObject.deptObject = onlyNode1.deptObject;
                                            nodeItemObject.permission = onlyNode1.permission;
                                            nodeItemObject.userProfileObject = onlyNode1.userProfileObject;
                                            nodeItemObject.masterNodeList = new ArrayList();
                                            showFragment(nodeItemObject, null, "OrgContactFragment");
                                            return;
                                        }

                                        // One department root node: its id and name were stored
                                        // above, so the page opens with a null node and that name
                                        // as the crumb.
                                        showFragment(null, breadNodeName, "OrgContactFragment");
                                    } else if(rootNodes != null && rootNodes.size() > 1) {
                                        // Several root nodes: the user first picks one of them in
                                        // OrgSelectLocalDeptFragment, titled select_org_dept.
                                        showFragment(null, getString(R.string.select_org_dept), "OrgSelectLocalDeptFragment");
                                    } else {
                                        // No root nodes: falls back to the node and key that came
                                        // with the intent.
                                        showFragment(currentNode, breadNodeName, fragmentKey);
                                    }

                                    return;
                                }

                                dept = (OrgDeptObject)onlyNode.next();
                            } while(dept == null || dept.deptId != -1);

                            // Id 0 tells the page to show the whole organisation.
                            displayDepartmentOid = 0;
                            if(!TextUtils.isEmpty(dept.deptName)) {
                                showFragment(null, dept.deptName, fragmentKey);
                            } else {
                                showFragment(null, breadNodeName, fragmentKey);
                            }

                            return;
                        }
                    } else {
                        // An empty or null result goes through the same rootNodes fallback as a
                        // list without the -1 department.
                        if(rootNodes != null && rootNodes.size() == 1) {
                            OrgNodeItemObject onlyNode1 = rootNodes.get(0);
                            if(onlyNode1 != null && onlyNode1.deptObject != null) {
                                displayDepartmentOid = onlyNode1.deptObject.deptId;
                                breadNodeName = onlyNode1.deptObject.deptName;
                            } else if(onlyNode1 != null && onlyNode1.employeeObject != null) {
                                OrgNodeItemObject nodeItemObject = new OrgNodeItemObject();
                                nodeItemObject.employeeObject = onlyNode1.employeeObject;
                                nodeItemObject.nodeType = onlyNode1.nodeType;
                                nodeItemObject.deptObject = onlyNode1.deptObject;
                                nodeItemObject.permission = onlyNode1.permission;
                                nodeItemObject.userProfileObject = onlyNode1.userProfileObject;
                                nodeItemObject.masterNodeList = new ArrayList();
                                showFragment(nodeItemObject, null, "OrgContactFragment");
                                return;
                            }

                            showFragment(null, breadNodeName, "OrgContactFragment");
                        } else if(rootNodes != null && rootNodes.size() > 1) {
                            showFragment(null, getString(R.string.select_org_dept), "OrgSelectLocalDeptFragment");
                        } else {
                            showFragment(currentNode, breadNodeName, fragmentKey);
                        }

                    }
                }

                @Override
                public final void onProgress(Object identify, int progress) {
                }

                @Override
                public final void onException(String code, String reason) {
                    // A failed load also uses the rootNodes fallback, so the user still gets a
                    // page.
                    dismissLoadingDialog();
                    if(rootNodes != null && rootNodes.size() == 1) {
                        OrgNodeItemObject onlyNode = rootNodes.get(0);
                        if(onlyNode != null && onlyNode.deptObject != null) {
                            displayDepartmentOid = onlyNode.deptObject.deptId;
                            breadNodeName = onlyNode.deptObject.deptName;
                        } else if(onlyNode != null && onlyNode.employeeObject != null) {
                            OrgNodeItemObject nodeItemObject = new OrgNodeItemObject();
                            nodeItemObject.employeeObject = onlyNode.employeeObject;
                            nodeItemObject.nodeType = onlyNode.nodeType;
                            nodeItemObject.deptObject = onlyNode.deptObject;
                            nodeItemObject.permission = onlyNode.permission;
                            nodeItemObject.userProfileObject = onlyNode.userProfileObject;
                            nodeItemObject.masterNodeList = new ArrayList();
                            showFragment(nodeItemObject, null, "OrgContactFragment");
                            return;
                        }

                        showFragment(null, breadNodeName, "OrgContactFragment");
                    } else if(rootNodes != null && rootNodes.size() > 1) {
                        showFragment(null, getString(R.string.select_org_dept), "OrgSelectLocalDeptFragment");
                    } else {
                        showFragment(currentNode, breadNodeName, fragmentKey);
                    }

                }
            }, DataCallback.class, this));
        } else if(orgStartType == 0) {
            // Start type 0 opens the organisation root, ignoring any department id from the
            // intent.
            displayDepartmentOid = 0;
            showFragment(null, breadNodeName, fragmentKey);
        } else if(orgStartType == 1) {
            // Start type 1 keeps the department id from the intent.
            showFragment(null, breadNodeName, fragmentKey);
        } else {
            // Any other start type opens the node passed in the intent.
            int startType = orgStartType;
            showFragment(currentNode, breadNodeName, fragmentKey);
        }

    }

    /**
     * Turns the preselected departments and users into chips, departments first and then users, in
     * collector order.
     */
    private void loadSelectedModels() {
        List modelList = new ArrayList();
        List depts = deptSelection.getSelected();
        Iterator userModel;
        if(depts != null && depts.size() > 0) {
            userModel = depts.iterator();

            while(userModel.hasNext()) {
                OrgDeptObject next = (OrgDeptObject)userModel.next();
                // Departments without a name get no chip, though they remain selected and counted.
                if(!TextUtils.isEmpty(next.deptName)) {
                    modelList.add(SelectModel.fromDept(next));
                }
            }
        }

        List users = userSelection.getSelected();
        if(users != null && users.size() > 0) {
            userModel = users.iterator();

            while(userModel.hasNext()) {
                UserIdentityObject next = (UserIdentityObject)userModel.next();
                // A user gets a chip when it has a nick or an avatar media id; users with neither
                // are left out of the strip.
                if(!TextUtils.isEmpty(next.nick) || !TextUtils.isEmpty(next.mediaId)) {
                    modelList.add(SelectModel.fromUser(next));
                }
            }
        }

        if(modelList.size() > 0) {
            SelectorHorizontalListView listView = this.selectedListView;
            if(modelList != null && !modelList.isEmpty()) {
                // All chips are added with one notify, then the strip
                // scrolls to its end.
                SelectorHorizontalListView.SelectModelAdapter adapter = listView.adapter;
                if(modelList != null && !modelList.isEmpty()) {
                    adapter.models.addAll(modelList);
                    adapter.notifyDataSetChanged();
                }
                listView.scrollToEnd();
            }
        }

    }

    /**
     * Builds the page for the given key, passes it the shared collectors and arguments, pushes one
     * or more crumbs and registers the page with fragmentSwitcher under the last crumb's key.
     */
    public final void showFragment(OrgNodeItemObject node, String breadNodeName, String fragmentKey) {
        boolean orgNodeNames1 = true;
        Fragment currentFragment = null;
        Bundle arguments = new Bundle();
        arguments.putInt("choose_mode", chooseMode);
        arguments.putLong("choose_enterprise_oid", chooseEnterpriseOid);
        arguments.putLong("display_enterprise_oid", displayEnterpriseOid);
        arguments.putLong("display_department_oid", displayDepartmentOid);
        arguments.putSerializable("node", node);
        // Arguments take the field breadNodeName, not the parameter; the parameter only labels and
        // keys the crumb.
        arguments.putString("bread_node_name", this.breadNodeName);
        // With no node and no name the crumb shows the name of the user's own organisation.
        if(node == null && TextUtils.isEmpty(breadNodeName)) {
            breadNodeName = OrgNodeItemUtils.getOwnOrgName(this.displayEnterpriseOid);
        }

        String orgNodeNames;
        // An empty key or "OrgContactFragment" builds OrgNewContactFragment;
        // "OrgSelectLocalDeptFragment" and "CrmCustomerFollower" build their pages; any other key
        // builds no page, though the crumb below is still pushed.
        if(!TextUtils.isEmpty(fragmentKey) && !"OrgContactFragment".equals(fragmentKey)) {
            OrgSelectLocalDeptFragment orgSelectLocalDeptFragment;
            if("OrgSelectLocalDeptFragment".equals(fragmentKey)) {
                currentFragment = new OrgSelectLocalDeptFragment();
                orgSelectLocalDeptFragment = (OrgSelectLocalDeptFragment)currentFragment;
                orgSelectLocalDeptFragment.setOrgNodeList(this.rootNodes);
                ((OrgSelectLocalDeptFragment)currentFragment).deptSelection = this.deptSelection;
                orgSelectLocalDeptFragment = (OrgSelectLocalDeptFragment)currentFragment;
                orgSelectLocalDeptFragment.userSelection = this.userSelection;
            } else if("CrmCustomerFollower".equals(fragmentKey)) {
                currentFragment = new CustomerFollowerFragment();
                if(filterModel != null) {
                    arguments.putSerializable("intent_key_filter_model", filterModel);
                }
                arguments.putString("intent_key_appId", appId);
                arguments.putBoolean("intent_key_showSubEmp", showSubEmployees);
                ((CustomerFollowerFragment)currentFragment).deptSelection = deptSelection;
                ((CustomerFollowerFragment)currentFragment).userSelection = userSelection;
            }
        } else {
            currentFragment = new OrgNewContactFragment();
            ((OrgNewContactFragment)currentFragment).deptSelection = deptSelection;
            ((OrgNewContactFragment)currentFragment).userSelection = userSelection;
        }

        // The key of the last crumb pushed here becomes the page's key in fragmentSwitcher.
        String key = null;
        if(node != null) {
            // the first crumb is the organisation itself
            if(!TextUtils.isEmpty(breadNodeName) && (breadCrumbKeys.size() == 0 || breadCrumbKeys.size() == 1 && breadCrumbKeys.get(0).equals("default"))) {
                breadCrumbNodes.add(null);
                breadCrumbKeys.add(breadNodeName);
                addBreadCrumbItem(null, breadNodeName);
            }

            // Outside start type -1, a node with a master list gets one crumb per master node in
            // list order, and the node itself gets no separate crumb.
            if(-1 != this.orgStartType && node.masterNodeList != null && node.masterNodeList.size() > 0) {
                Iterator iterator = node.masterNodeList.iterator();

                while(iterator.hasNext()) {
                    OrgNodeItemObject masterNode = (OrgNodeItemObject)iterator.next();
                    key = OrgNodeItemUtils.getKey(masterNode);
                    breadCrumbNodes.add(masterNode);
                    breadCrumbKeys.add(key);
                    addBreadCrumbItem(masterNode, OrgNodeItemUtils.getName(masterNode));
                }
            } else {
                // Without a master list the node itself becomes the crumb, keyed by
                // OrgNodeItemUtils.getKey.
                key = OrgNodeItemUtils.getKey(node);
                breadCrumbNodes.add(node);
                breadCrumbKeys.add(key);
                addBreadCrumbItem(node, OrgNodeItemUtils.getName(node));
            }

            // Scrolls roughly to the newest crumb assuming about 100 dp per crumb: with 3 crumbs
            // the target is 300 dp, reached in 750 ms at a steady speed.
            int meanWidth = DisplayUtils.dp2px(this, 100.0F);
            ObjectAnimator animator = ObjectAnimator.ofInt(breadCrumbScroller, "scrollX", new int[]{breadCrumbKeys.size() * meanWidth});
            animator.setDuration((long)(breadCrumbKeys.size() * 250));
            LinearInterpolator interpolator = new LinearInterpolator();
            animator.setInterpolator(interpolator);
            animator.start();
        } else {
            // Without a node the key falls back to the crumb name and then to "default"; for
            // example, an empty helper key and an empty name give "default".
            orgNodeNames = OrgNodeItemUtils.getKey(node);
            key = TextUtils.isEmpty(orgNodeNames)?(TextUtils.isEmpty(breadNodeName)?"default":breadNodeName):orgNodeNames;
            breadCrumbNodes.add(node);
            breadCrumbKeys.add(key);
            addBreadCrumbItem(node, breadNodeName);
            // Posted so the scroll runs after the new crumb has been laid out and the scroller
            // knows its full width.
            breadCrumbScroller.post(new Runnable() {
                @Override
                public final void run() {
                    breadCrumbScroller.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }

        // A null page (unrecognised key) is not registered, and currentFragment keeps its previous
        // value.
        if(currentFragment != null) {
            currentFragment.setArguments(arguments);
            this.currentFragment = currentFragment;
            this.fragmentSwitcher.addFragment(key, currentFragment, orgNodeNames1);
        }

    }

    /**
     * Appends one crumb view tagged with its node; clicking it pops every later crumb and shows
     * that crumb's page again.
     */
    private void addBreadCrumbItem(OrgNodeItemObject node, String nodeName) {
        View item = LayoutInflater.from(this).inflate(R.layout.bread_crumb_item, null);
        item.setTag(node);
        if(TextUtils.isEmpty(nodeName)) {
            ((TextView)item.findViewById(R.id.tv_dept_name)).setText(R.string.bread_crumbs_default);
        } else {
            ((TextView)item.findViewById(R.id.tv_dept_name)).setText(nodeName);
        }

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Index of the last crumb, used as the starting point for removal.
                int childCount1 = breadCrumbLayout.getChildCount() - 1;

                // drop every crumb after the clicked one
                int childCount;
                // Removes from the end down to the crumb after the clicked one, so earlier indices
                // stay valid: with 4 crumbs and a click on index 1, entries 3 and then 2 go, and
                // their fragments are removed from the switcher.
                for(childCount = breadCrumbLayout.indexOfChild(view); childCount1 > childCount; --childCount1) {
                    String removeIndex1 = breadCrumbKeys.get(childCount1);
                    fragmentSwitcher.removeFragment(removeIndex1);
                    breadCrumbNodes.remove(childCount1);
                    breadCrumbKeys.remove(childCount1);
                }

                breadCrumbScroller.setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_border_bread).setVisibility(View.VISIBLE);
                // After the pop, the clicked crumb is the last entry and its node becomes
                // currentNode.
                String key = breadCrumbKeys.get(childCount);
                currentNode = breadCrumbNodes.get(childCount);
                Object fragment = fragmentSwitcher.fragments.get(key);
                Bundle arguments;
                // When the switcher holds no page for the key, for example a crumb pushed under an
                // unrecognised key, a new OrgNewContactFragment is built; unlike showFragment, its
                // arguments include the count limit and its tip.
                if(fragment == null) {
                    arguments = new Bundle();
                    arguments.putInt("choose_mode", chooseMode);
                    arguments.putInt("count_limit", countLimit);
                    arguments.putInt("count_limit_tips", countLimitTips);
                    arguments.putSerializable("node", currentNode);
                    arguments.putLong("display_enterprise_oid", displayEnterpriseOid);
                    fragment = new OrgNewContactFragment();
                    ((Fragment)fragment).setArguments(arguments);
                }

                OrgNewContactFragment orgNewContactFragment;
                // Reconnects the shared collectors so a page returned by the switcher works on the
                // same selection as the rest of the screen.
                if(fragment instanceof OrgNewContactFragment) {
                    orgNewContactFragment = (OrgNewContactFragment)fragment;
                    orgNewContactFragment.deptSelection = deptSelection;
                    ((OrgNewContactFragment)fragment).userSelection = userSelection;
                } else if(fragment instanceof OrgSelectLocalDeptFragment) {
                    ((OrgSelectLocalDeptFragment)fragment).setOrgNodeList(rootNodes);
                    ((OrgSelectLocalDeptFragment)fragment).deptSelection = deptSelection;
                    ((OrgSelectLocalDeptFragment)fragment).userSelection = userSelection;
                }

                // currentFragment is updated before the switch so search and chip removal act on
                // the page now shown.
                currentFragment = (Fragment)fragment;
                fragmentSwitcher.switchToFragment(key, (Fragment)fragment, true);
                if(currentFragment instanceof OrgNewContactFragment) {
                    ((OrgNewContactFragment)currentFragment).refreshList();
                } else if(currentFragment instanceof OrgSelectLocalDeptFragment) {
                    ((OrgSelectLocalDeptFragment)currentFragment).refreshList();
                }

                // Same example: 4 views and a click on index 1 give removeViews(2, 2), leaving the
                // crumb views matched with the two lists again.
                childCount = breadCrumbLayout.indexOfChild(view);
                int childCount2 = breadCrumbLayout.getChildCount() - childCount - 1;
                breadCrumbLayout.removeViews(childCount + 1, childCount2);
                OrgNewContactActivity.this.refreshBreadCrumbStyles();
                breadCrumbScroller.post(new Runnable() {
                    @Override
                    public final void run() {
                        breadCrumbScroller.fullScroll(View.FOCUS_RIGHT);
                    }
                });
            }
        });
        breadCrumbLayout.addView(item);
        // Must follow setOnClickListener, which makes the view clickable; the restyle then makes
        // the new last crumb unclickable.
        this.refreshBreadCrumbStyles();
    }

    /**
     * Styles the crumbs so the last one, the current location, is gray, has no arrow and cannot be
     * clicked, while earlier ones are blue with an arrow and can be clicked.
     */
    private void refreshBreadCrumbStyles() {
        int childCount = this.breadCrumbLayout.getChildCount();

        for(int i = 0; i < childCount; ++i) {
            View breadCrumbItem = this.breadCrumbLayout.getChildAt(i);
            // The last crumb gets a 40 dp arrow margin, the others 16 dp.
            if(i == childCount - 1) {
                ((TextView)breadCrumbItem.findViewById(R.id.tv_dept_name)).setTextColor(this.getResources().getColor(R.color.text_color_bread_gray));
                breadCrumbItem.findViewById(R.id.expand).setVisibility(View.INVISIBLE);
                breadCrumbItem.setClickable(false);
                ((LinearLayout.LayoutParams)breadCrumbItem.findViewById(R.id.expand).getLayoutParams()).setMargins(DisplayUtils.dp2px(this, 40.0F), 0, 0, 0);
            } else {
                ((TextView)breadCrumbItem.findViewById(R.id.tv_dept_name)).setTextColor(this.getResources().getColor(R.color.text_color_blue));
                ((LinearLayout.LayoutParams)breadCrumbItem.findViewById(R.id.expand).getLayoutParams()).setMargins(DisplayUtils.dp2px(this, 16.0F), 0, 0, 0);
                breadCrumbItem.findViewById(R.id.expand).setVisibility(View.VISIBLE);
                breadCrumbItem.setClickable(true);
            }

            // With more than one crumb the first one is always an active link back to the start.
            if(i == 0 && childCount > 1) {
                breadCrumbItem.findViewById(R.id.expand).setVisibility(View.VISIBLE);
                breadCrumbItem.setClickable(true);
                ((LinearLayout.LayoutParams)breadCrumbItem.findViewById(R.id.expand).getLayoutParams()).setMargins(DisplayUtils.dp2px(this, 16.0F), 0, 0, 0);
            }

            // Margins were changed through the existing layout params, so a new layout pass is
            // requested to apply them.
            breadCrumbItem.requestLayout();
            breadCrumbItem.invalidate();
        }

    }

    /**
     * Returns the node list of the first entry in the user's profile whose org id matches, or null
     * for a non-positive id, no profile, no entries or no match.
     */
    private static List<OrgNodeItemObject> findOrgNodes(long orgId) {
        if(orgId > 0L) {
            UserProfileExtensionObject profileObj = UserInfoManager.getInstance().getUserProfile();
            if(profileObj != null) {
                List orgNodes = profileObj.orgEmployees;
                if(orgNodes != null && orgNodes.size() > 0) {
                    Iterator orgNode = orgNodes.iterator();

                    while(orgNode.hasNext()) {
                        OrgEmployeeExtensionObject orgEmp = (OrgEmployeeExtensionObject)orgNode.next();
                        if(orgEmp.orgId == orgId) {
                            return orgEmp.nodeItemObjectList;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * In the selecting modes one menu item, id 1, is added with headerView as its action view; 2
     * is MenuItem.SHOW_AS_ACTION_ALWAYS. The button label and state are refreshed right away.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(2 != chooseMode) {
            MenuItem item = menu.add(0, 1, 0, R.string.sure);
            item.setActionView(headerView);
            item.setShowAsAction(2);
            updateConfirmButton();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The Up button follows the same rule as onBackPressed: in a selecting mode with items chosen
     * it asks before closing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if(item.getItemId() == android.R.id.home) {
            if(2 != chooseMode) {
                if(selectedCount > 0) {
                	showCancelDialog();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Mode 1 keeps the Cancel label set in onCreate; modes 0 and 3 and any other selecting mode
     * disable the button while selectedCount is 0.
     */
    final void updateConfirmButton() {
        if(2 == chooseMode) {
            confirmButton.setVisibility(View.GONE);
        } else if(1 == chooseMode) {
            confirmButton.setVisibility(View.VISIBLE);
        } else if(chooseMode == 0) {
            confirmButton.setVisibility(View.VISIBLE);
            if(selectedCount == 0) {
            	confirmButton.setEnabled(false);
            } else {
            	confirmButton.setEnabled(true);
            }
        } else {
            // Example: two items chosen with countLimit 10 label the button as the sure string
            // followed by "(2/10)"; with no limit it shows "(2)".
            confirmButton.setVisibility(View.VISIBLE);
            if(countLimit == 0) {
            	confirmButton.setText(String.format("%s(%d)", new Object[]{getString(R.string.sure), selectedCount}));
            } else {
            	confirmButton.setText(String.format("%s(%d/%d)", new Object[]{getString(R.string.sure), selectedCount, countLimit}));
            }

            if(selectedCount == 0) {
            	confirmButton.setEnabled(false);
            } else {
            	confirmButton.setEnabled(true);
            }
        }

    }

    /**
     * Called for each new pick; returning false rejects it. With countLimit 3 and selectedCount 3
     * the pick is refused with a toast, while at 2 it is counted and its chip appended.
     */
    @Override
    public final boolean onSelect(SelectModel model) {
        if(countLimit > 0 && selectedCount >= countLimit) {
            if(TextUtils.isEmpty(countLimitStr)) {
                DisplayUtils.showToast(getString(countLimitTips, new Object[]{countLimit}));
            } else {
                DisplayUtils.showToast(countLimitStr);
            }
            return false;
        } else {
            ++selectedCount;
            updateConfirmButton();
            SelectorHorizontalListView listView = this.selectedListView;
            // A null model still raises the count but adds no chip.
            if(model != null) {
                SelectorHorizontalListView.SelectModelAdapter adapter = listView.adapter;
                if(model != null) {
                    adapter.models.add(model);
                    adapter.notifyDataSetChanged();
                }
                listView.scrollToEnd();
            }
            return true;
        }
    }

    /**
     * The count drops, never below 0, and the chip is removed; a deselect is always accepted.
     */
    @Override
    public final boolean onDeselect(SelectModel model) {
        if(selectedCount > 0) {
            --selectedCount;
        }

        updateConfirmButton();
        selectedListView.removeModel(model);
        return true;
    }

    /**
     * A confirm coming through the listener bypasses the empty and limit checks of the confirm
     * button.
     */
    @Override
    public final void onConfirm(SelectModel selectModel) {
        submitSelection();
    }

    /**
     * Sends the result as a local broadcast, then closes. The request's activity_identify and
     * source type are echoed back. The ArrayList casts require getSelected to return
     * ArrayList instances.
     */
    final void submitSelection() {
        Intent intent = new Intent("com.workapp.choose.people.from.new.contact");
        intent.putExtra("choose_user_ids", userSelection.getSelectedIds());
        intent.putParcelableArrayListExtra("choose_user_identities", (ArrayList) userSelection.getSelected());
        intent.putExtra("choose_department_ids", deptSelection.getSelectedIds());
        intent.putParcelableArrayListExtra("choose_department_array", (ArrayList) deptSelection.getSelected());
        intent.putExtra("activity_identify", activityIdentify);
        intent.putExtra("choose_mode", chooseMode);
        intent.putExtra("org_request_from_source_type", orgRequestSourceType);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * With items chosen in a selecting mode, Back asks before discarding; otherwise the activity
     * closes at once.
     */
    @Override
    public void onBackPressed() {
        if(2 != chooseMode) {
            if(selectedCount > 0) {
                this.showCancelDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    /**
     * Confirming the dialog closes the picker without sending anything; cancelling only dismisses
     * the dialog.
     */
    private void showCancelDialog() {
        (new DialogHelper.Builder(this)).setMessage(this.getString(R.string.cancel_create_conversation_tips)).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * The receiver is unregistered before the base class tears down, so no broadcast reaches a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(searchReceiver);
        super.onDestroy();
    }
}
