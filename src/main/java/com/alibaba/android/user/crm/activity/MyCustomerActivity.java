/*
 * Shows one organization's CRM customer list and the actions around it. onCreate works out the org
 * id, corp id, org name and agent id from the intent and the OA app lookups, then adds or reuses a
 * MyCustomerFragment and wires callbacks into it. When that fragment reports the user's
 * permission, the activity keeps it and rebuilds the options menu, whose items depend on that
 * permission and on the fragment's current list type. The filter button swaps the list and a
 * FilterCustomerFragment inside one container, and back closes the filter before leaving.
 * onDestroy clears the callbacks it set on the fragment.
 */
package com.alibaba.android.user.crm.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.contact.org.model.SelectModel;
import com.alibaba.android.user.crm.fragment.FilterCustomerFragment;
import com.alibaba.android.user.crm.fragment.MyCustomerFragment;
import com.alibaba.android.user.crm.service.CrmCustomerListType;
import com.alibaba.android.user.impl.ContactInterfaceImpl;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.doraemon.navigator.IntentRewriter;

import java.util.List;

import unnamed.CallbackFactory;
import unnamed.CustomerAddHelper;
import unnamed.CustomerCallback;
import unnamed.CustomerChooser;
import unnamed.CustomerPermission;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.Logger2;
import unnamed.PreferenceHelper;
import unnamed.ResourceIds4;
import unnamed.SelectionListener;
import unnamed.StringUtils2;
import unnamed.UrlConstants;
import unnamed.UrlRouter;

public class MyCustomerActivity extends UserBaseActivity implements View.OnClickListener, SelectionListener {
    private static final String TAG = MyCustomerActivity.class.getSimpleName();
    /**
     * A one-time guide overlay for users with all access; tapping it or opening manage stores
     * "pref_key_crm_guide" so it stays hidden from then on.
     */
    View guideView;
    private String userName;
    private String corpId;
    private String orgName;
    private String staffId;
    private long enterpriseOid;
    private String appId;
    /**
     * Passed unchanged to the list fragment and to the search page; nothing in this class changes
     * it.
     */
    private int chooseMode = 2;
    private long agentId;
    private TextView searchView;
    TextView filterView;
    /**
     * Null until the fragment's first permission callback. While it is null the options menu gets
     * no items of its own and the type menu offers only MINE.
     */
    CustomerPermission customerPermission;

    /**
     * Created on the first filter tap and reused afterwards, so its state survives being hidden.
     */
    private FilterCustomerFragment filterFragment;
    MyCustomerFragment customerFragment;
    private FragmentManager fragmentManager;

    private CustomerAddHelper customerAddHelper;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceIds4.layout.customer_my_activity);
        Intent intent = this.getIntent();
        this.userName = intent.getStringExtra("user_name");
        this.corpId = intent.getStringExtra("corp_id");
        this.enterpriseOid = intent.getLongExtra("display_enterprise_oid", 0L);


        // Without a corp id the org is looked up by enterprise oid; with one, the corp id lookup
        // wins and replaces the oid taken from the intent. In both cases orgName comes only from
        // this lookup.
        if (TextUtils.isEmpty(this.corpId)) {
            OrgMicroAPPObject orgApp = OAInterface.getInstance().getOrgApp(this.enterpriseOid);
            if (orgApp != null) {
                this.corpId = orgApp.corpId;
                this.orgName = orgApp.orgName;
            }
        } else {
            OrgMicroAPPObject orgApp2 = OAInterface.getInstance().getOrgAppByCorpId(this.corpId);
            if (orgApp2 != null) {
                this.enterpriseOid = orgApp2.orgId;
                this.orgName = orgApp2.orgName;
            }
        }

        // An oid that is still 0 means no org was found, so the screen closes; the code after this
        // if/else still runs.
        if (this.enterpriseOid == 0L) {
            this.finish();
        } else {
            this.appId = intent.getStringExtra("intent_key_appId");
            long longValue = 0L;
            // appId must parse as a long: "abc" throws, the error is printed, and longValue stays
            // 0, which skips the agent lookup and leaves agentId at 0.
            if (!TextUtils.isEmpty(this.appId)) {
                try {
                    longValue = Long.valueOf(this.appId);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
            if (longValue != 0L && this.enterpriseOid != 0L) {
                MicroAPPObject microAPPObject = OAInterface.getInstance().getAppByScene(this.enterpriseOid, longValue, 128);
                if (microAPPObject != null) {
                    this.agentId = microAPPObject.agent;
                }
            }
            this.staffId = intent.getStringExtra("staff_id");
            Logger2.info(TAG, StringUtils2.concat(this.userName, " ", String.valueOf(this.enterpriseOid), " ", this.appId, " ", String.valueOf(this.agentId), " ", this.staffId), new Object[0]);
        }

        // After recreation, the FragmentManager has already restored the list fragment under its
        // class-name tag; reusing it keeps a second copy from being stacked in the container.
        final MyCustomerFragment restoredFragment = (MyCustomerFragment) this.getSupportFragmentManager().findFragmentByTag(MyCustomerFragment.class.getSimpleName());
        if (this.customerFragment == null) {
            this.customerFragment = restoredFragment != null ? restoredFragment : new MyCustomerFragment();
            // The callbacks are set on every create, restored fragment included, because they
            // point at this activity instance.
            this.customerFragment.titleBar = new CustomerCallback() {
                @Override
                public final void onPermissionLoaded(final CustomerPermission customerPermission) {
                    // Only the first permission delivered is kept for the menus, but the
                    // visibility updates below always use the one just passed in.
                    if (MyCustomerActivity.this.customerPermission == null) {
                        MyCustomerActivity.this.customerPermission = customerPermission;
                    }

                    if (customerPermission != null) {
                        // The list's bottom actions follow the add permission each time a
                        // permission arrives.
                        customerFragment.setBottomActionsVisible(customerPermission.canAdd);
                        if (customerPermission.allAccess) {
                            boolean guideShown = PreferenceHelper.getBoolean(MyCustomerActivity.this, "pref_key_crm_guide", false);
                            // The guide shows only while the preference says it has not been seen
                            // yet.
                            MyCustomerActivity.this.guideView.setVisibility(guideShown ? 8 : 0);
                            if (!guideShown) {
                                try {
                                    ImageView imageView = (ImageView) MyCustomerActivity.this.findViewById(ResourceIds4.id.new_user_guide_homepage_arrow);
                                    TypedArray attributes = MyCustomerActivity.this.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
                                    if (attributes != null) {
                                        float dimension = attributes.getDimension(0, 0.0f);
                                        attributes.recycle();
                                        if (dimension != 0.0f) {
                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                            // Places the guide arrow 2.6 action-bar heights from
                                            // the right edge; a 56 px bar gives 145.6, cast to a
                                            // 145 px margin. A height of zero from the theme
                                            // leaves the layout as it is.
                                            layoutParams.rightMargin = (int) (dimension * 2.6);
                                            imageView.setLayoutParams(layoutParams);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                    // Rebuilds the options menu, because onCreateOptionsMenu adds nothing of its
                    // own until a permission is known.
                    MyCustomerActivity.this.supportInvalidateOptionsMenu();
                }

                @Override
                public final void onTitleChanged(final String title) {
                    // Empty titles are ignored, so the current action bar title stays.
                    if (!TextUtils.isEmpty(title)) {
                        MyCustomerActivity.this.actionBar.setTitle(title);
                    }
                }
            };
            Bundle bundle = new Bundle();
            bundle.putInt("choose_mode", this.chooseMode);
            bundle.putString("staff_id", this.staffId);
            bundle.putLong("display_enterprise_oid", this.enterpriseOid);
            bundle.putString("corp_id", this.corpId);
            bundle.putString("intent_key_appId", this.appId);
            bundle.putString("user_name", this.userName);
            this.customerFragment.chooser = new CustomerChooser(this);
            // Only a new fragment gets arguments; a restored one keeps the arguments it was saved
            // with.
            if (restoredFragment == null) {
                this.customerFragment.setArguments(bundle);
            }
        }

        this.fragmentManager = this.getSupportFragmentManager();
        // The add is committed only for a new fragment, since a restored one is already in the
        // container.
        if (restoredFragment == null) {
            final FragmentTransaction beginTransaction = this.fragmentManager.beginTransaction();
            beginTransaction.add(ResourceIds4.id.ll_container, this.customerFragment, MyCustomerFragment.class.getSimpleName());
            beginTransaction.commit();
        }
        this.searchView = (TextView) this.findViewById(ResourceIds4.id.tv_customer_search);
        this.filterView = (TextView) this.findViewById(ResourceIds4.id.tv_customer_filter);
        this.searchView.setOnClickListener(this);
        this.filterView.setOnClickListener(this);
        this.guideView = this.findViewById(ResourceIds4.id.view_guide);
        this.guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                PreferenceHelper.putBoolean(MyCustomerActivity.this, "pref_key_crm_guide", true);
                MyCustomerActivity.this.guideView.setVisibility(View.GONE);
            }
        });
        // Hidden by default; onPermissionLoaded decides whether to show it.
        this.guideView.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        // Saves the resolved values, including orgName and agentId, which come from lookups rather
        // than from the intent.
        bundle.putLong("intent_key_agent_id", this.agentId);
        bundle.putString("org_name", this.orgName);
        bundle.putLong("display_enterprise_oid", this.enterpriseOid);
        bundle.putString("intent_key_appId", this.appId);
        bundle.putString("corp_id", this.corpId);
        bundle.putString("staff_id", this.staffId);
        bundle.putString("user_name", this.userName);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        // Runs after onCreate, so these saved values replace the ones onCreate derived from the
        // intent.
        super.onRestoreInstanceState(bundle);
        this.agentId = bundle.getLong("intent_key_agent_id");
        this.orgName = bundle.getString("org_name");
        this.enterpriseOid = bundle.getLong("display_enterprise_oid");
        this.appId = bundle.getString("intent_key_appId");
        this.corpId = bundle.getString("corp_id");
        this.staffId = bundle.getString("staff_id");
        this.userName = bundle.getString("user_name");
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == ResourceIds4.id.tv_customer_search) {
            // The search page gets the same identifying extras the list received, plus the
            // fragment's current list type as an int.
            CallbackFactory.from(this).to("https://qr.dingtalk.com/my_customer_search.html", new IntentRewriter() {
                @Override
                public final Intent onIntentRewrite(final Intent intent) {
                    intent.putExtra("choose_mode", MyCustomerActivity.this.chooseMode);
                    intent.putExtra("staff_id", MyCustomerActivity.this.staffId);
                    intent.putExtra("display_enterprise_oid", MyCustomerActivity.this.enterpriseOid);
                    intent.putExtra("corp_id", MyCustomerActivity.this.corpId);
                    intent.putExtra("intent_key_appId", MyCustomerActivity.this.appId);
                    intent.putExtra("intent_key_list_type", MyCustomerActivity.this.customerFragment.listType.getType());
                    return intent;
                }
            });
        } else if (view.getId() == ResourceIds4.id.tv_customer_filter) {
            FilterCustomerFragment filterCustomerFragment;
            // The first tap builds the filter fragment with the org id and a tag listener; later
            // taps reuse that instance.
            if (this.filterFragment != null) {
                filterCustomerFragment = this.filterFragment;
            } else {
                Bundle bundle = new Bundle();
                bundle.putLong("org_id", this.enterpriseOid);
                this.filterFragment = FilterCustomerFragment.newInstance(bundle);
                this.filterFragment.listener = new FilterCustomerFragment.TagSelectListener() {
                    @Override
                    public final void onTagsSelected(final List<String> list) {
                        // The chosen tags go straight to the list. A non-empty selection turns the
                        // filter label blue with the checked icon, and an empty one restores the
                        // dark text and the normal icon.
                        MyCustomerActivity.this.customerFragment.searchCustomers(list);
                        if (!list.isEmpty()) {
                            MyCustomerActivity.this.filterView.setTextColor(MyCustomerActivity.this.getResources().getColor(ResourceIds4.color.text_color_blue));
                            MyCustomerActivity.this.filterView.setCompoundDrawablesWithIntrinsicBounds(ResourceIds4.drawable.icon_filter_checked, 0, 0, 0);
                        } else {
                            MyCustomerActivity.this.filterView.setTextColor(MyCustomerActivity.this.getResources().getColor(ResourceIds4.color.text_color_dark));
                            MyCustomerActivity.this.filterView.setCompoundDrawablesWithIntrinsicBounds(ResourceIds4.drawable.icon_filter_normal, 0, 0, 0);
                        }
                    }
                };
                filterCustomerFragment = this.filterFragment;
            }
            this.filterFragment = filterCustomerFragment;
            this.toggleFragment();
        }
    }

    /**
     * Flips between the two fragments based on whether the filter fragment is visible right now.
     * filterFragment must be non-null, which the filter click and onBackPressed ensure. Only
     * showing the filter is animated.
     */
    public final void toggleFragment() {
        if (this.filterFragment.isVisible()) {
            this.hideFragment(this.filterFragment);
            this.switchFragment(MyCustomerFragment.class.getSimpleName(), this.customerFragment, false);
        } else {
            this.hideFragment(this.customerFragment);
            this.switchFragment(FilterCustomerFragment.class.getSimpleName(), this.filterFragment, true);
        }
    }

    /**
     * Adds the fragment under its tag the first time, and afterwards attaches and shows the
     * existing instance. Running pending transactions applies the change at once, so the next
     * isVisible check in toggleFragment sees the new state.
     */
    private void switchFragment(final String tag, final Fragment fragment, final boolean animation) {
        final FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        if (animation) {
            transaction.setCustomAnimations(ResourceIds4.anim.fragment_anim_down, ResourceIds4.anim.fragment_anim_up);
        }
        final Fragment existing = this.fragmentManager.findFragmentByTag(tag);
        if (existing == null) {
            transaction.add(ResourceIds4.id.ll_container, fragment, tag);
        } else {
            transaction.attach(fragment);
            transaction.show(fragment);
        }
        transaction.commit();
        this.fragmentManager.executePendingTransactions();
    }

    /**
     * Also runs at once, so the switchFragment that follows starts from the hidden state.
     */
    private void hideFragment(final Fragment fragment) {
        final FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        transaction.hide(fragment);
        transaction.commit();
        this.fragmentManager.executePendingTransactions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids chosen here are matched in onOptionsItemSelected: 3 opens the list-type
        // chooser, 2 the manage page, 4 the add menu, and 5 and 6 the org contact pickers.
        if (customerPermission != null) {
            // 过滤菜单
            if (customerPermission.allAccess || customerPermission.subAccess) {
                // The list-type chooser appears for users with sub access or all access.
                MenuItem filterItem = menu.add(0, 3, 0, ResourceIds4.string.filter);
                filterItem.setIcon(ResourceIds4.drawable.customer_filter_icon);
                filterItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            if (customerFragment != null) {
                // Which further items appear depends on the list the fragment shows. MINE gets
                // manage with all access and add with canAdd, SUB gets the subordinate picker, ALL
                // gets the employee picker, and FREE gets nothing more.
                if (CrmCustomerListType.MINE.equals(customerFragment.listType)) {
                    if (customerPermission != null) {
                        if (customerPermission.allAccess) {
                            MenuItem manageItem = menu.add(0, 2, 1, ResourceIds4.string.org_manager_txt);
                            manageItem.setIcon(ResourceIds4.drawable.customer_manager_icon);
                            manageItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                        if (customerPermission.canAdd) {
                            MenuItem addCustomerItem = menu.add(0, 4, 2, ResourceIds4.string.add_my_customer);
                            addCustomerItem.setIcon(ResourceIds4.drawable.ic_actbar_more);
                            addCustomerItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        }
                    }
                } else if (CrmCustomerListType.SUB.equals(customerFragment.listType)) {
                    MenuItem contactsItem = menu.add(0, 5, 1, ResourceIds4.string.dt_crm_customer_single_subordinate);
                    contactsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else if (CrmCustomerListType.ALL.equals(customerFragment.listType)) {
                    MenuItem employeesItem = menu.add(0, 6, 1, ResourceIds4.string.dt_crm_customer_single_employee);
                    employeesItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        Bundle bundle = null;
        switch (itemId) {
            // Opening manage also counts as having seen the guide, so this is stored and the guide
            // hidden. The URL template is filled with corpId, orgName, appId and agentId, in that
            // order.
            case 2:
                PreferenceHelper.putBoolean(this, "pref_key_crm_guide", true);
                this.guideView.setVisibility(View.GONE);
                final String s2 = String.format(UrlConstants.CUSTOMER_MANAGE_URL, corpId, orgName, appId, agentId);
                UrlRouter.getInstance().open(this, s2, null);
                Logger2.logEvent((Activity) null, "crm_clientlist_manage_click", "org_id=%d", new Object[]{enterpriseOid});
                break;
            // Shows a single-choice dialog of the list types this permission allows, with the
            // current type preselected.
            case 3:
                if (this.customerFragment != null) {
                    final CustomerTypeMenu typeMenu = new CustomerTypeMenu();
                    final DialogHelper.Builder builder = new DialogHelper.Builder(this);
                    final CharSequence[] array = new CharSequence[typeMenu.types.length];
                    for (int i = 0; i < typeMenu.types.length; ++i) {
                        array[i] = this.getString(typeMenu.types[i].getNameResId());
                    }
                    final CrmCustomerListType listType = this.customerFragment.listType;
                    int selectedItem = 0;
                    // Breaking out of the labeled block keeps the matched index. Falling through
                    // when listType is null or missing from the menu resets it to the first entry,
                    // MINE. For example, with sub access only the menu is MINE, SUB, so a SUB list
                    // preselects index 1.
                    findSelected:
                    {
                        if (listType != null) {
                            for (int n = 0; n < typeMenu.types.length; ++n) {
                                if (typeMenu.types[n].getType() == listType.getType()) {
                                    selectedItem = n;
                                    break findSelected;
                                }
                            }
                        }
                        selectedItem = 0;
                    }
                    builder.setSingleChoiceItems(array, selectedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialogInterface, final int which) {
                            dialogInterface.dismiss();
                            CrmCustomerListType crmCustomerListType;
                            // An index outside the menu falls back to MINE.
                            if (which >= 0 && which < typeMenu.types.length) {
                                crmCustomerListType = typeMenu.types[which];
                            } else {
                                crmCustomerListType = CrmCustomerListType.MINE;
                            }
                            final int type = crmCustomerListType.getType();
                            // Each branch switches the fragment's list and then rebuilds the
                            // options menu, whose items depend on the list type. SUB and ALL are
                            // set here directly, and their title is pushed through the fragment's
                            // titleBar callback.
                            if (type == CrmCustomerListType.MINE.getType()) {
                                if (MyCustomerActivity.this.customerFragment != null) {
                                    MyCustomerActivity.this.customerFragment.showMyCustomers();
                                    MyCustomerActivity.this.supportInvalidateOptionsMenu();
                                }
                            } else if (type == CrmCustomerListType.SUB.getType()) {
                                if (MyCustomerActivity.this.customerFragment != null) {
                                    MyCustomerFragment customerFragment = MyCustomerActivity.this.customerFragment;
                                    customerFragment.listType = CrmCustomerListType.SUB;
                                    customerFragment.loadCustomers(false);
                                    if (customerFragment.titleBar != null) {
                                        customerFragment.titleBar.onTitleChanged(customerFragment.getString(ResourceIds4.string.dt_user_crm_subordinate_customer));
                                    }
                                    MyCustomerActivity.this.supportInvalidateOptionsMenu();
                                }
                            } else if (type == CrmCustomerListType.ALL.getType()) {
                                if (MyCustomerActivity.this.customerFragment != null) {
                                    MyCustomerFragment customerFragment2 = MyCustomerActivity.this.customerFragment;
                                    customerFragment2.listType = CrmCustomerListType.ALL;
                                    customerFragment2.loadCustomers(false);
                                    if (customerFragment2.titleBar != null) {
                                        customerFragment2.titleBar.onTitleChanged(customerFragment2.getString(ResourceIds4.string.dt_user_crm_all_customer));
                                    }
                                    MyCustomerActivity.this.supportInvalidateOptionsMenu();
                                }
                            } else if (type == CrmCustomerListType.FREE.getType() && MyCustomerActivity.this.customerFragment != null) {
                                MyCustomerActivity.this.customerFragment.showFreeCustomers();
                                MyCustomerActivity.this.supportInvalidateOptionsMenu();
                            }
                        }
                    });
                    builder.show();
                }
                break;
            case 4:
                // The add helper is created once and kept until onDestroy releases it.
                if (this.customerAddHelper == null) {
                    this.customerAddHelper = new CustomerAddHelper(this, this.enterpriseOid, this.corpId);
                }
                this.customerAddHelper.showAddMenu();
                break;
            case 5:
                // Opens the org contact picker for subordinates. The intent's filter model is used
                // if present; otherwise a new one carries the intent's appId. showSubEmp is set to
                // true.
                bundle = new Bundle();
                bundle.putString("title", this.getString(ResourceIds4.string.dt_crm_customer_single_subordinate));
                bundle.putLong("display_enterprise_oid", this.enterpriseOid);
                FilterObject filterObject = (FilterObject) this.getIntent().getSerializableExtra("intent_key_filter_model");
                if (filterObject == null) {
                    filterObject = new FilterObject();
                    filterObject.appId = this.getIntent().getStringExtra("intent_key_appId");
                }
                filterObject.showSubEmp = true;
                bundle.putSerializable("intent_key_filter_model", filterObject);
                bundle.putString("bread_node_name", this.getString(ResourceIds4.string.dt_crm_customer_single_subordinate));
                ContactInterfaceImpl.getInstance().openOrgContacts(this, bundle);
                Logger2.logEvent((Activity) null, "crm_clientlist_substaffclient_click", "org_id=%d", new Object[]{enterpriseOid});
                break;
            case 6:
                // Same as the subordinate case, but with the employee title and showSubEmp set to
                // false.
                bundle = new Bundle();
                bundle.putString("title", this.getString(ResourceIds4.string.dt_crm_customer_single_employee));
                bundle.putLong("display_enterprise_oid", this.enterpriseOid);
                filterObject = (FilterObject) this.getIntent().getSerializableExtra("intent_key_filter_model");
                if (filterObject == null) {
                    filterObject = new FilterObject();
                    filterObject.appId = this.getIntent().getStringExtra("intent_key_appId");
                }
                filterObject.showSubEmp = false;
                bundle.putSerializable("intent_key_filter_model", filterObject);
                bundle.putString("bread_node_name", this.getString(ResourceIds4.string.dt_crm_customer_single_employee));
                ContactInterfaceImpl.getInstance().openOrgContacts(this, bundle);
                Logger2.logEvent((Activity) null, "crm_clientlist_substaffclient_click", "org_id=%d", new Object[]{enterpriseOid});

                break;
        }
        // Every selection is still passed on to the superclass, handled ones included.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter panel and returns to the list; only otherwise does the
        // screen close.
        if (this.filterFragment != null && this.filterFragment.isVisible()) {
            this.toggleFragment();
        } else {
            this.finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the callbacks this activity set on the fragment, so the fragment keeps no
        // references to the destroyed activity; the next onCreate sets them again.
        if (this.customerFragment != null) {
            this.customerFragment.titleBar = null;
            this.customerFragment.chooser = null;
        }
        if (this.customerAddHelper != null) {
            this.customerAddHelper.release();
            this.customerAddHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Both selection callbacks only show a toast with the person's display name and return true;
     * onConfirm does nothing.
     */
    @Override
    public final boolean onSelect(final SelectModel selectModel) {
        DisplayUtils.showToast(selectModel.userIdentityObject.displayName);
        return true;
    }

    @Override
    public final boolean onDeselect(final SelectModel selectModel) {
        DisplayUtils.showToast(selectModel.userIdentityObject.displayName);
        return true;
    }

    @Override
    public final void onConfirm(final SelectModel selectModel) {
    }

    /**
     * Lists the list types the current permission allows, always starting with MINE. Sub plus all
     * access gives MINE, SUB, ALL, FREE; sub access alone gives MINE, SUB; all access alone gives
     * MINE, ALL, FREE. Anything else, including no permission yet, gives MINE only.
     */
    final class CustomerTypeMenu {
        CrmCustomerListType[] types;

        public CustomerTypeMenu() {
            if (MyCustomerActivity.this.customerPermission != null) {
                if (MyCustomerActivity.this.customerPermission.subAccess && MyCustomerActivity.this.customerPermission.allAccess) {
                    this.types = new CrmCustomerListType[]{CrmCustomerListType.MINE, CrmCustomerListType.SUB, CrmCustomerListType.ALL, CrmCustomerListType.FREE};
                } else if (MyCustomerActivity.this.customerPermission.subAccess) {
                    this.types = new CrmCustomerListType[]{CrmCustomerListType.MINE, CrmCustomerListType.SUB};
                } else if (MyCustomerActivity.this.customerPermission.allAccess) {
                    this.types = new CrmCustomerListType[]{CrmCustomerListType.MINE, CrmCustomerListType.ALL, CrmCustomerListType.FREE};
                } else {
                    this.types = new CrmCustomerListType[]{CrmCustomerListType.MINE};
                }
            } else {
                this.types = new CrmCustomerListType[]{CrmCustomerListType.MINE};
            }
        }
    }
}
