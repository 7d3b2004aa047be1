/*
 * Collects several external contacts and adds them to one organization in a single request.
 * Entries arrive through the launch intent or a local broadcast from the contact chooser, are
 * wrapped as EmployeeExtensionItem objects in employeeList, and the ContactAdapter shows them with
 * edit and remove actions. The footer collects one required label, a visibility selection of users
 * and departments, and SMS and invite toggles, and each edit ends in validateEmployees, which
 * refreshes the warning banner, the list and the Save menu item. Save copies the shared state into
 * each entry and sends the list to EmployeeUpdateService. JumpFromUserContactLogic turns a chooser
 * result into the intent that opens this screen.
 */
package com.alibaba.android.user.external.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.LabelObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmpPermissionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.label.ColorLabelTextView;
import com.alibaba.android.dingtalkbase.widgets.views.label.LabelLayout;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.external.ExternalEditContract.ContactFieldsObjectData;
import com.alibaba.android.user.external.ExternalEditContract.EmployeeExtensionItem;
import com.alibaba.android.user.external.ExternalEditContract.ExternalEditPresenter;
import com.alibaba.android.user.external.ExternalEditContract.ExternalEditView;
import com.alibaba.android.user.model.OrgExtFieldObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.EmployeeUpdateService;
import unnamed.ExternalEditPresenterImpl;
import unnamed.LocalBroadcastHelper;
import unnamed.Logger2;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.ShareContract;
import unnamed.SharePresenter;
import unnamed.ShareViewImpl;
import unnamed.StringUtils2;
import unnamed.UrlRouter;

/**
 * Acts as the screen side of the external-edit contract: the presenter calls back into saveFields,
 * showLoading, hideLoading, showError and isActive, and this class handles every click itself
 * through onClick.
 */
public class AddMutiExternalActivity extends UserBaseActivity implements View.OnClickListener, ExternalEditPresenter {

    /**
     * Used as the activity_identify value sent to the label picker and the share chooser, so the
     * receiver only takes broadcasts whose flag equals this value.
     */
    static final String TAG = AddMutiExternalActivity.class.getName();

    /**
     * Item id given to the Save menu entry in onCreateOptionsMenu and matched in
     * onOptionsItemSelected.
     */
    private final int saveMenuId = 1;

    private BaseAdapter adapter;

    private ListView listView;

    private View selectOrgButton;
    private TextView selectOrgText;

    private View labelButton;
    private LabelLayout labelLayout;

    private View shareButton;

    /**
     * Zero means no organization is chosen yet; label selection and Save both reject any value of
     * zero or less.
     */
    long orgId;
    /**
     * Taken from the launch intent and passed back unchanged in the "added" broadcast and result
     * so the caller can tell which flow finished.
     */
    String activityIdentify;
    /**
     * Stays null until entries arrive from the intent or the chooser; the adapter, the Save menu
     * state and validation all read this same list.
     */
    List<EmployeeExtensionItem> employeeList;

    /**
     * Holds at most one label, because the picker is opened in single-choice mode; null or empty
     * blocks Save with a hint toast.
     */
    ArrayList<LabelObject> labelList;
    /**
     * Together with selectedDepts this is the visibility selection; the lists are cleared in place
     * and never replaced, because the share presenter and the receiver share these instances.
     */
    ArrayList<UserIdentityObject> selectedUsers = new ArrayList<UserIdentityObject>();
    ArrayList<OrgDeptObject> selectedDepts = new ArrayList<OrgDeptObject>();

    /**
     * Replaced by saveFields when the presenter delivers field data and set to null when the
     * organization changes.
     */
    ArrayList<OrgExtFieldObject> customFields;
    /**
     * Decides whether the invite-to-homepage row shows; it comes from the presenter's field data
     * and is reset on organization switch.
     */
    boolean showInviteChannel;

    /**
     * Shows the current visibility selection; the receiver pushes new choices into it and Save
     * commits it.
     */
    ShareContract.ShareView chooseHelper;

    /**
     * Registered in onCreate and unregistered in onDestroy; it handles both the label-picker
     * result and the contact-chooser result.
     */
    private BroadcastReceiver contactReceiver;

    private View inviteToFocusLayout;
    private ToggleButton inviteToFocusToggle;
    private TextView inviteToFocusTip;
    private TextView inviteToFocusTitle;

    /**
     * The object handed to setPresenter; every use checks it for null, since the activity keeps
     * working without it.
     */
    ExternalEditView presenter;
    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast fails with ClassCastException if the argument is not an ExternalEditView.
        this.presenter=(ExternalEditView)presenter;
    }

    private View sendSmsLayout;
    private TextView sendSmsTip;
    private ToggleButton sendSmsToggle;

    private View headerBannerTip;

    /**
     * Set only when the organization comes from the presenter's list, so it stays null when the
     * org id was supplied by the intent.
     */
    OrgEmployeeExtensionObject selectedOrg;
    private TextView shareText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_muti_external);

        // Both selection lists are created empty with the field, so clearing here only guarantees
        // an empty start before the share presenter loads them.
        selectedUsers.clear();
        selectedDepts.clear();

        activityIdentify = getIntent().getStringExtra("activity_identify");
        orgId = getIntent().getLongExtra("org_id", 0);
        // The extra must be an ArrayList of OrgEmployeeExtensionObject; each one is wrapped so the
        // adapter can track a per-row selected flag.
        List<OrgEmployeeExtensionObject> employeeList = (ArrayList<OrgEmployeeExtensionObject>)getIntent().getSerializableExtra("employee_info");
        if(employeeList!=null) {
            this.employeeList = new ArrayList<>();
            for (OrgEmployeeExtensionObject object : employeeList) {
                this.employeeList.add(new EmployeeExtensionItem(object));
            }
        }

        // The presenter receives this activity and the org id from the intent; any later
        // assignment of the presenter field goes through setPresenter.
        new ExternalEditPresenterImpl(this, orgId, this);

        headerBannerTip = findViewById(R.id.ll_header_banner_tip);
        TextView tvContent = (TextView) findViewById(R.id.tv_tips_content);
        String prefix = getString(R.string.and_external_required_field_missing_tip_prefix);
        String suffix = getString(R.string.and_external_required_field_missing_tip_suffix);
        // Builds prefix, one space, suffix; the single space is the spot the edit icon replaces
        // below.
        String content = StringUtils2.concat(new String[]{prefix, " ", suffix});
        SpannableString spantContent = new SpannableString(content);
        Drawable drawableEdit = getResources().getDrawable(R.drawable.icon_edit_red);
        drawableEdit.setBounds(0, 0, drawableEdit.getIntrinsicWidth(), drawableEdit.getIntrinsicHeight());

        // Since the suffix follows prefix and a space, indexSuffix minus one is the space; for a
        // 10-character prefix the span covers [10, 11), so the icon sits between the two texts.
        int indexSuffix = content.indexOf(suffix);
        spantContent.setSpan(new ImageSpan(drawableEdit, ImageSpan.ALIGN_BASELINE), indexSuffix - 1, indexSuffix, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvContent.setText(spantContent);


        listView = (ListView) findViewById(R.id.list_view);

        View headerView = View.inflate(this, R.layout.activity_add_muti_external_header, null);
        View footerView = View.inflate(this, R.layout.activity_add_muti_external_footer, null);

        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        adapter = new ContactAdapter();

        listView.setAdapter(adapter);

        boolean orgSelected = false;
        selectOrgButton = headerView.findViewById(R.id.select_org_button);
        selectOrgText = (TextView) headerView.findViewById(R.id.select_org_button_text);

        // An org id from the intent fixes the organization and hides the chooser; otherwise a user
        // in exactly one organization gets it picked automatically.
        if(orgId>0){
            selectOrgButton.setVisibility(View.GONE);
            orgSelected = true;
        }else{
            if(presenter!=null) {
                List<OrgEmployeeExtensionObject> list = presenter.getEmployees();
                if(list!=null&&list.size()==1){
                    this.selectedOrg = list.get(0);
                    orgId = this.selectedOrg.orgId;
                    // Labels belong to an organization, so any earlier choice is dropped when the
                    // organization is set here.
                    labelList = null;

                    this.selectedUsers.clear();
                    this.selectedDepts.clear();
                    orgSelected = true;
                }
            }
            // The chooser button only reacts to taps when nothing was picked automatically; with
            // several organizations onClick opens the single-choice dialog.
            if(!orgSelected) {
                selectOrgButton.setOnClickListener(this);
            }
        }
        refreshOrgName();

        footerView.findViewById(R.id.add_external).setOnClickListener(this);
        // need mark
        TextView lableTitle = (TextView) footerView.findViewById(R.id.label_title);
        // Appends a red asterisk to the label title, marking the label as required, which Save
        // enforces.
        String html = lableTitle.getText() + "<font color=\"#ff4141\">*</font>";
        Spanned spannedHtml = Html.fromHtml(html);
        lableTitle.setText(spannedHtml);


        labelButton = footerView.findViewById(R.id.label_button);
        labelButton.setOnClickListener(this);
        labelLayout = (LabelLayout) footerView.findViewById(R.id.label_layout);
        refreshLabels();

        shareButton = footerView.findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);

        sendSmsLayout = footerView.findViewById(R.id.send_sms);
        sendSmsToggle = (ToggleButton) footerView.findViewById(R.id.send_sms_toggle);
        // SMS sending starts off; its checked state is read directly into each entry when saving.
        sendSmsToggle.setChecked(false);
        sendSmsToggle.setOnClickListener(this);
        sendSmsTip = (TextView) footerView.findViewById(R.id.send_sms_tip);
        SpannableString senSmsSpannableString = new SpannableString(getString(R.string.dt_external_invite_remind_message_content));
        // Tapping the tip shows a message built from the current user's nick; nothing happens when
        // no profile is loaded.
        senSmsSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (ContactInterface.getInstance().getCurrentUserProfile() != null) {
                    DisplayUtils.showMessage(AddMutiExternalActivity.this,
                            AddMutiExternalActivity.this.getString(R.string.dt_user_profile_invite_active_dialog_message
                                    , ContactInterface.getInstance().getCurrentUserProfile().nick, "http://short.example/invite"));
                }
            }
        }, 0, senSmsSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sendSmsTip.append(senSmsSpannableString);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps at all.
        sendSmsTip.setMovementMethod(LinkMovementMethod.getInstance());


        inviteToFocusLayout = footerView.findViewById(R.id.invite_to_focus_org_homepage);
        inviteToFocusToggle = (ToggleButton) footerView.findViewById(R.id.invite_to_focus_org_homepage_toggle);
        inviteToFocusToggle.setOnClickListener(this);
        inviteToFocusTitle = (TextView) footerView.findViewById(R.id.invite_to_focus_org_homepage_title);
        inviteToFocusTip = (TextView) footerView.findViewById(R.id.invite_to_focus_org_homepage_tip);
        inviteToFocusTitle.setText(R.string.dt_external_invite_to_focus_main_page);
        inviteToFocusTip.setText(R.string.dt_external_invite_to_focus_main_page_tip);

        SpannableString spannableString = new SpannableString(getString(R.string.guide_more));
        // The "more" link opens a help page through UrlRouter inside this activity's context.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UrlRouter.getInstance().open(AddMutiExternalActivity.this, "https://pages.example/markets/companypages", null);
            }
        }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        inviteToFocusTip.append(spannableString);
        inviteToFocusTip.setMovementMethod(LinkMovementMethod.getInstance());

        // Hides the invite row at first because showInviteChannel starts false; saveFields shows
        // it again when the field data allows.
        refreshInviteViews();

        // One receiver serves two actions, and each branch checks the activity_identify flag so
        // results meant for other screens are ignored.
        if (contactReceiver == null) {
            IntentFilter filter = new IntentFilter("action_key_select_labels");
            filter.addAction("com.workapp.choose.people.from.contact");

            contactReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (null != intent) {
                        if ("action_key_select_labels".equals(intent.getAction())) {
                            String identifyFlag = intent.getStringExtra("activity_identify");
                            if (TAG.equals(identifyFlag)) {
                                // The picker sends back the full list, so it replaces the previous
                                // choice rather than merging with it.
                                labelList = intent.getParcelableArrayListExtra("intent_key_label_list");
                            refreshLabels();
                            }
                        } else if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {
                            String indentifyFlag = intent.getStringExtra("activity_identify");
                            if (TAG.equals(indentifyFlag)) {
                                Bundle bundle = intent.getExtras();
                                List<UserIdentityObject> chooseWorkmate = bundle.getParcelableArrayList("choose_user_identities");
                                // Users and departments are each replaced by the chooser's result;
                                // a missing list leaves the selection empty.
                                selectedUsers.clear();
                                if (null != chooseWorkmate) {
                                    selectedUsers.addAll(chooseWorkmate);
                                }
                                List<OrgDeptObject> chooseDeptList = intent.getExtras().getParcelableArrayList("choose_department_array");
                                selectedDepts.clear();
                                if (null != chooseDeptList) {
                                    selectedDepts.addAll(chooseDeptList);
                                }
                                // chooseHelper is assigned later in onCreate, so this branch
                                // relies on the result arriving after onCreate has finished.
                                chooseHelper.updateSelection(selectedUsers, selectedDepts);
                            } else if("IDENTIFIY_ADD_MUTI_EXTERNAL".equals(indentifyFlag)){
                                //来自通讯录，批量加只支持勾人，不支持勾部门
                                Bundle bundle = intent.getExtras();
                                List<UserIdentityObject> chooseWorkmate = bundle.getParcelableArrayList("choose_user_identities");
                                // Results from the add-contact chooser are appended, not replaced,
                                // and an empty or missing result changes nothing.
                                if(chooseWorkmate!=null&&chooseWorkmate.size()>0){
                                    if (AddMutiExternalActivity.this.employeeList == null) {
                                        AddMutiExternalActivity.this.employeeList = new ArrayList<>();
                                    }
                                    for (UserIdentityObject object : chooseWorkmate) {
                                        if(object==null)
                                            continue;

                                        // Copies the chooser's identity fields into a new
                                        // extension object, the same mapping
                                        // JumpFromUserContactLogic uses for launch intents.
                                        OrgEmployeeExtensionObject extensionObject = new OrgEmployeeExtensionObject();
                                        extensionObject.uid = object.uid;
                                        extensionObject.orgAvatarMediaId = object.mediaId;
                                        extensionObject.orgUserName = object.displayName;
                                        extensionObject.orgUserMobile = object.mobile;
                                        extensionObject.orgTitle = object.title;
                                        extensionObject.companyName = object.company;
                                        AddMutiExternalActivity.this.employeeList.add(new EmployeeExtensionItem(extensionObject));
                                    }
                                    // Revalidates the grown list, which also refreshes rows and
                                    // the Save item; the following menu refresh repeats the one
                                    // validateEmployees already performs.
                                    validateEmployees();
                                        supportInvalidateOptionsMenu();
                                }
                            }
                        }
                    }

                }
            };
            // The receiver is registered with the local broadcast helper, so only broadcasts sent
            // through it inside the app reach these handlers.
            LocalBroadcastHelper.getInstance(AddMutiExternalActivity.this).registerReceiver(contactReceiver, filter);
        }

        // Shows the loading dialog, which hideLoading dismisses once the presenter reports back.
        loadContactFields();

        shareText = (TextView) findViewById(R.id.share_text);
        TextView shareTip = (TextView) findViewById(R.id.select_share_tip);

        // The share view writes into the tip and summary text views; the presenter below fills it
        // from the shared selection lists for the current org.
        chooseHelper = new ShareViewImpl(this, shareTip, shareText);
        SharePresenter handler = new SharePresenter(this, chooseHelper);
        handler.loadSelection(Long.valueOf(orgId), selectedUsers, selectedDepts);
        chooseHelper.refresh();

        // Records that this screen was shown; the cancel, edit, save and success events use the
        // same prefix.
        Logger2.log("exter_list_add_mobile_lotscontact_view");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checked on attach so a dialog is never shown on a finishing activity.
        if (DisplayUtils.isActivityAvailable(this)) {
            if(presenter!=null) {
                List<OrgEmployeeExtensionObject> employees = presenter.getEmployees();
                // No org id and no organization records mean the user belongs to no organization;
                // the dialog offers creating one or leaves the screen.
                if (orgId == 0 && (employees==null||employees.isEmpty())) {
                    new DialogHelper.Builder(this)
                            .setMessage(R.string.external_manage_no_org_tip)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ContactInterface.getInstance().startCreateOrg(AddMutiExternalActivity.this, null);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AddMutiExternalActivity.this.finish();
                                }
                            }).show().setCanceledOnTouchOutside(false);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful edit with returned data is applied; a cancelled edit leaves the list
        // untouched.
        if (resultCode == RESULT_OK && data != null) {
            OrgEmployeeExtensionObject object = (OrgEmployeeExtensionObject)data.getSerializableExtra("employee_info");
            if (object != null && employeeList != null) {
                // Rows are matched by mobile number, and the first match is replaced at the same
                // index so order is kept; rows with no mobile can never match.
                for (int i = 0; i < employeeList.size(); ++i) {
                    EmployeeExtensionItem item = employeeList.get(i);
                    if(item==null)
                        continue;
                    if(item.extensionObject == null)
                        continue;
                    if(item.extensionObject.orgUserMobile==null)
                         continue;

                    if (item.extensionObject.orgUserMobile.equals(object.orgUserMobile)) {
                        employeeList.remove(i);
                        employeeList.add(i, new EmployeeExtensionItem(object));
                        // The return stops after the first match, so a second row with the same
                        // mobile keeps its old data.
                        validateEmployees();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_org_button) {
            if(presenter!=null){
                List<OrgEmployeeExtensionObject> list = presenter.getEmployees();
                // The dialog only opens for more than one organization; with one it was chosen in
                // onCreate.
                if(list!=null&&list.size()>1){
                    List<String> orgNameList = new ArrayList<>();
                    final List<OrgEmployeeExtensionObject> orgList = new ArrayList<>();
                    for (OrgEmployeeExtensionObject extensionObject : list) {
                        // Null entries are skipped in both lists together, so the dialog index i
                        // always points to the matching org in orgList.
                        if(extensionObject!=null){
                            orgNameList.add(extensionObject.orgName);
                            orgList.add(extensionObject);
                        }
                    }
                    String[] orgNames = new String[orgNameList.size()];
                    final DialogHelper.Builder builder = new DialogHelper.Builder(this);
                    builder.setTitle(R.string.choose_from_enterprise).setSingleChoiceItems(orgNameList.toArray(orgNames), -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            OrgEmployeeExtensionObject orgEmployeeExtensionObject = orgList.get(i);

                            // 只有选中了其他企业时才刷新
                            if (orgEmployeeExtensionObject != null && orgEmployeeExtensionObject.orgId != AddMutiExternalActivity.this.orgId) {
                                selectedOrg = orgEmployeeExtensionObject;
                                orgId = selectedOrg.orgId;
                                // Labels, custom fields, the visibility selection and the invite
                                // option belong to one organization, so all of them are reset
                                // before the views refresh.
                                customFields = null;
                                labelList = null;
                                selectedUsers.clear();
                                selectedDepts.clear();
                                showInviteChannel = false;

                                refreshOrgName();
                                refreshLabels();
                                if (chooseHelper != null && selectedUsers != null && selectedDepts != null) {
                                    selectedUsers.clear();
                                    selectedDepts.clear();
                                    chooseHelper.switchOrg(orgId);
                                }

                                refreshInviteViews();

                                if (orgId > 0) {
                                    // Tells the presenter the organization changed, then
                                    // loadContactFields shows loading while the new field data
                                    // arrives through saveFields.
                                    presenter.onFieldUpdated(orgId);
                                }

                                loadContactFields();
                            }
                            builder.dismiss();
                        }
                    }).show().setCanceledOnTouchOutside(true);
                }
            }
        } else if (v.getId() == R.id.add_external) {
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(AddMutiExternalActivity.this).to
                    ("https://qr.example/org_contact.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            ContactChooseRequest.Builder request = new ContactChooseRequest.Builder();
                            // Opens the chooser on local contacts in multi-choice mode; the
                            // identify value sent here is the one the receiver's second branch
                            // matches.
                            request.setInitFragmentKey("LocalContactFragment");
                            request.setChooseMode(0);
                            request.setBizType(51);
                            request.setIdentify("IDENTIFIY_ADD_MUTI_EXTERNAL");
                            request.setMultiChoice(true);

                            ArrayList<UserIdentityObject> uncheckedList = new ArrayList<>();

                            // 将当前已经选择的人员id列表传递到拉人页面，进行过滤勾选
                            if (employeeList != null) {
                                // Sends the uid of each row already in the list; rows without an
                                // extension object are skipped.
                                for (EmployeeExtensionItem item : employeeList) {
                                    if (item == null || item.extensionObject == null) {
                                        continue;
                                    }
                                    UserIdentityObject identity = new UserIdentityObject();
                                    identity.uid = item.extensionObject.uid;
                                    uncheckedList.add(identity);
                                }
                            }
                            request.setUnCheckUserList(uncheckedList);

                            intent.putExtra("intent_key_contact_choose_request", request.request);
                            return intent;
                        }
                    });
        } else if (v.getId() == R.id.label_button) {
            // Labels are per organization, so the picker cannot open before one is chosen.
            if (orgId <= 0) {
                DisplayUtils.showToast(R.string.dt_external_selected_org_tip);
            } else {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(AddMutiExternalActivity.this).to
                        ("https://qr.example/label_select.html", new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                intent.putExtra("activity_identify", TAG);
                                intent.putExtra("org_id", orgId);
                                intent.putExtra("title", getString(R.string.dt_user_external_contact_label_select_title));
                                intent.putExtra("intent_key_is_show_reset", false);
                                OrgEmployeeExtensionObject extensionObject = ContactInterface.getInstance().getOrgEmployeeExtension(orgId);
                                // Label management is offered only when the user's own extension
                                // in this org has role 1 or 2; with no extension it is hidden.
                                intent.putExtra("intent_key_is_show_label_manage", extensionObject!=null&&(extensionObject.role == 1 || extensionObject.role == 2));

                                ArrayList<LabelObject> selectedLabels = labelList;
                                // Passes the current label list so the picker starts with it
                                // checked; it may be null when nothing was chosen.
                                intent.putParcelableArrayListExtra("intent_key_label_list", selectedLabels);
                                intent.putExtra("intent_key_is_single_choose", true);
                                return intent;
                            }
                        });
            }
        } else if (v.getId() == R.id.share_button) {
            final Bundle pickUserBundle = new Bundle();
            pickUserBundle.putInt("choose_mode", 0);
            // The same org id is used for choosing and for display, so the chooser stays inside
            // the selected organization.
            pickUserBundle.putLong("choose_enterprise_oid", orgId);
            // 显示的组织 id
            pickUserBundle.putLong("display_enterprise_oid", orgId);
            pickUserBundle.putBoolean("key_need_change_dept", false);
            pickUserBundle.putBoolean("can_choose_current_user", true);
            pickUserBundle.putBoolean("hide_org_external", true);
            // The TAG identify routes the chooser result to the receiver branch that replaces
            // selectedUsers and selectedDepts.
            pickUserBundle.putString("activity_identify", TAG);

            // 设置已选人信息
            if (selectedUsers != null && selectedUsers.size() > 0) {
                pickUserBundle.putParcelableArrayList("seleced_members", selectedUsers);
            }

            // 设置选中的部门
            if (selectedDepts != null && selectedDepts.size() > 0) {
                pickUserBundle.putParcelableArrayList("seleced_departments", selectedDepts);
            }

            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(AddMutiExternalActivity.this)
                    .to("https://qr.example/org_contact.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtras(pickUserBundle);
                            return intent;
                        }
                    });

        } else if (v.getId() == R.id.invite_to_focus_org_homepage_toggle) {
            // Stores the toggle state so refreshInviteViews restores it next time the invite row
            // appears.
            PreferenceHelper.putBoolean("pref_key_last_invite_channel_toggle_setting", inviteToFocusToggle.isChecked());
        }
    }

    /**
     * Falls back to an empty text when no org object was selected, which is the case when the org
     * came from the intent.
     */
    final void refreshOrgName() {
        if (selectedOrg != null && !TextUtils.isEmpty(selectedOrg.orgName)) {
            selectOrgText.setText(selectedOrg.orgName);
        } else {
            selectOrgText.setText("");
        }
    }

    final void refreshLabels() {
        // Rebuilds the label views from scratch on each call so removed labels disappear.
        labelLayout.removeAllViews();
        if (labelList != null && labelList.size() > 0) {
            labelLayout.setVisibility(View.VISIBLE);
            for (LabelObject object : labelList) {
                if (object != null && !TextUtils.isEmpty(object.name)) {
                    TextView label = new ColorLabelTextView(this);
                    label.setPadding(DisplayUtils.dp2px(this, 5f), 0,
                            DisplayUtils.dp2px(this, 5f), 0);
                    label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    label.setText(object.name);

                    int textColor = object.color;
                    // ORing in 0xff000000 forces full opacity; a stored color of 0x3296FA is drawn
                    // as 0xFF3296FA.
                    label.setTextColor(0xff000000|textColor);
                    labelLayout.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        } else {
            labelLayout.setVisibility(View.GONE);
        }
    }

    final void refreshInviteViews() {
        // When shown, the toggle starts from the last saved preference, or off if none was saved.
        if (showInviteChannel) {
            inviteToFocusLayout.setVisibility(View.VISIBLE);
            inviteToFocusTip.setVisibility(View.VISIBLE);
            inviteToFocusToggle.setChecked(PreferenceHelper.getBoolean(
                    "pref_key_last_invite_channel_toggle_setting", false));
        } else {
            inviteToFocusLayout.setVisibility(View.GONE);
            inviteToFocusTip.setVisibility(View.GONE);
        }
    }

    /**
     * Field data is not requested here; this only shows the loading dialog and depends on the
     * presenter's later calls.
     */
    final void loadContactFields() {
        if (presenter!=null) {
            presenter.showLoading();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger2.log("exter_list_add_mobile_lotscontact_cancel");
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered with the same helper, so it must be removed here to stop
        // callbacks after the screen is gone.
        if (contactReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(contactReceiver);
        }
        chooseHelper.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(0, saveMenuId, 0, R.string.save);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Save is enabled only when at least one entry exists; validateEmployees invalidates the
        // menu so this runs again after every list change.
        if (employeeList == null || employeeList.size() == 0) {
            item.setEnabled(false);
        } else {
            item.setEnabled(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == saveMenuId) {
            Logger2.log("exter_list_add_mobile_lotscontact_save");

            // Checks run in order: an organization, at least one entry, then the current user's
            // own extension in that org, which supplies the follower staff id.
            if (orgId <= 0) {
                DisplayUtils.showToast(R.string.dt_external_selected_org_tip);
                return super.onOptionsItemSelected(item);
            }
            if (employeeList == null || employeeList.size() == 0) {
                return super.onOptionsItemSelected(item);
            }

            OrgEmployeeExtensionObject object = ContactInterface.getInstance().getOrgEmployeeExtension(orgId);
            if(object==null){
                DisplayUtils.showToast("current OrgEmployeeExtension is null");
                return super.onOptionsItemSelected(item);
            }
            List<OrgEmployeeExtensionObject> employeeList = new ArrayList<>();
            // The extension objects are changed in place, so the rows in employeeList also carry
            // the org id, follower, labels and permissions after this loop.
            for (EmployeeExtensionItem extensionItem : this.employeeList) {
                if(extensionItem==null)
                    continue;
                if(extensionItem.extensionObject==null)
                    continue;
                OrgEmployeeExtensionObject extensionObject = extensionItem.extensionObject;
                extensionObject.orgId = orgId;
                // Each entry gets a follower made from the current user's staff id in the selected
                // org.
                extensionObject.follower = new OrgEmployeeExtensionObject();
                extensionObject.follower.orgStaffId = object.orgStaffId;
                extensionObject.follower.orgId = orgId;

                if (labelList != null && labelList.size() > 0) {
                    // Each entry gets its own copy of the label list, so later changes to
                    // labelList do not touch entries already built.
                    extensionObject.labels = new ArrayList<>(labelList);
                } else {
                    extensionObject.labels = null;
                }

                // A permission object is attached only when some user or department is selected;
                // otherwise the field keeps whatever the object held.
                if ((selectedUsers != null && selectedUsers.size() > 0)
                        || (selectedDepts != null && selectedDepts.size() > 0)) {
                    extensionObject.permission = new OrgEmpPermissionObject();
                    extensionObject.permission.permissionType = 1;
                    extensionObject.permission.permits = new ArrayList<OrgNodeItemObject>();

                    if (selectedUsers != null && selectedUsers.size() > 0) {
                        for (UserIdentityObject emp : selectedUsers) {
                            if(emp==null)
                                continue;
                            OrgNodeItemObject nodeItemObject = new OrgNodeItemObject();
                            nodeItemObject.nodeType = OrgNodeItemObject.NodeType.EMPLOYEE;
                            nodeItemObject.employeeObject = new OrgEmployeeObject();
                            // Users become EMPLOYEE nodes keyed by their org id and staff id;
                            // departments below are added as DEPT nodes holding the department
                            // object itself.
                            nodeItemObject.employeeObject.orgId = emp.oid;
                            nodeItemObject.employeeObject.orgStaffId = emp.staffId;
                            extensionObject.permission.permits.add(nodeItemObject);
                        }
                    }

                    if (selectedDepts != null && selectedDepts.size() > 0) {
                        for (OrgDeptObject dept : selectedDepts) {
                            if(dept==null)
                                continue;
                            OrgNodeItemObject nodeItemObject = new OrgNodeItemObject();
                            nodeItemObject.nodeType = OrgNodeItemObject.NodeType.DEPT;
                            nodeItemObject.deptObject = dept;
                            extensionObject.permission.permits.add(nodeItemObject);
                        }
                    }

                    // Runs once for each entry while a selection exists, inside the loop.
                    chooseHelper.commitSelection();
                }
                extensionObject.sendActiveMessage = sendSmsToggle.isChecked();
                extensionObject.inviteChannel = inviteToFocusToggle.isChecked();
                employeeList.add(extensionObject);
            }



            // Required fields are checked before the label rule, so a missing field shows the
            // banner toast even when labels are set too.
            if (validateEmployees()) {
                if (labelList == null || labelList.size() == 0) {
                    DisplayUtils.showToast(R.string.dt_external_contact_add_label_hint);
                } else {
                    showLoadingDialog();
                    // The loading dialog stays up until a success or exception callback dismisses
                    // it.
                    EmployeeUpdateService.getInstance().addExternalContacts(orgId, employeeList, CallbackFactory.wrap(new DataCallback() {
                        @Override
                        public void onDataReceived(Object data) {
                            Logger2.log("exter_list_add_mobile_lotscontact_success");
                            dismissLoadingDialog();
                            // The success broadcast and the activity result share one intent
                            // carrying the caller's identify flag and the org id.
                            Intent intent = new Intent("com.workapp.org.external.added");
                            intent.putExtra("activity_identify", activityIdentify);
                            intent.putExtra("org_id", orgId);
                            LocalBroadcastHelper.getInstance(AddMutiExternalActivity.this).sendBroadcast(intent);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onProgress(Object o, int i) {

                        }

                        @Override
                        public void onException(String code, String reason) {
                            dismissLoadingDialog();
                            // Error code "23104" gets a dialog with the server reason and a
                            // download action when a dialog can be shown; other errors only get an
                            // error toast.
                            if ("23104".equals(code) && DisplayUtils.canShowDialog(AddMutiExternalActivity.this)) {
                                DialogHelper.Builder builder = new DialogHelper.Builder(AddMutiExternalActivity.this);
                                builder.setMessage(reason)
                                        .setPositiveButton(R.string.dt_contact_action_download, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ContactInterface.getInstance().openDownloadPage(AddMutiExternalActivity.this);
                                            }
                                        })
                                        .setNegativeButton(R.string.login_cancel, null).show();
                            } else {
                                DisplayUtils.showErrorToast(code, reason);
                            }
                        }
                    }, DataCallback.class, this));
                }
            } else {
                DisplayUtils.showToast(R.string.dt_external_required_field_missing_tip);
            }
        }
        // Save returns the superclass result on every path, including early exits and an
        // asynchronous request.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when no presenter exists, leaving the banner as it is; the list and menu are
     * refreshed in both cases.
     */
    final boolean validateEmployees() {
        boolean validate = true;
        if(presenter!=null) {
             validate = presenter.validateEmployees(employeeList);
            // The banner warning about missing fields is shown exactly when the presenter rejects
            // the list.
            headerBannerTip.setVisibility(validate ? View.GONE : View.VISIBLE);
        }


        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        supportInvalidateOptionsMenu();
        return validate;
    }

    @Override
    public void updateField(OrgExtFieldObject field) {
    }

    @Override
    public void addField(OrgExtFieldObject field) {
    }

    @Override
    public void removeField(long id) {
    }

    @Override
    public void saveFields(ContactFieldsObjectData data) {
        // Only a non-empty custom field list is kept, as a copy; empty or missing data leaves
        // null.
        if(data!=null) {
            if (data.customFields != null && data.customFields.size() > 0) {
                customFields = new ArrayList<OrgExtFieldObject>(data.customFields);
            } else {
                customFields = null;
            }

        }else{
            customFields = null;
        }
        if(data!=null){
            // Missing data hides the invite row; either way the views are refreshed so the row
            // matches the flag.
            showInviteChannel = data.showInviteChannel;
            refreshInviteViews();
        }else{
            showInviteChannel = false;
            refreshInviteViews();
        }

        // New field data can change which entries are complete, so the list is checked again.
        validateEmployees();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showError(String code, String error) {
        DisplayUtils.showErrorToast(code, error);
    }

    @Override
    public boolean isActive() {
        // Delegates to DisplayUtils so the presenter can skip updates once this activity is no
        // longer usable.
        return DisplayUtils.isActivityAvailable(this);
    }

    /**
     * Adapts employeeList to list rows; header and footer views are added by the ListView, so
     * positions here count only entries.
     */
    final class ContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (employeeList != null) ? employeeList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions outside the list give null, which getView treats as a row with no content.
            if (employeeList!=null && position>=0&&position< employeeList.size()) {
                return employeeList.get(position);
            }else{
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Reuses the recycled view and its holder when one is given, so findViewById runs once
            // per inflated row.
            if (convertView == null) {
                convertView = View.inflate(AddMutiExternalActivity.this, R.layout.activity_add_muti_external_item, null);
                holder = new ViewHolder();
                holder.avatar = (AvatarImageView) convertView.findViewById(R.id.avatar);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.edit = (IconFontTextView) convertView.findViewById(R.id.edit);
                holder.remove = (IconFontTextView) convertView.findViewById(R.id.remove);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final EmployeeExtensionItem itemWrapper = (EmployeeExtensionItem)getItem(position);
            // Rows whose wrapper or extension object is null keep the recycled view's old content
            // and listeners.
            if(itemWrapper!=null&&itemWrapper.extensionObject!=null) {
                final OrgEmployeeExtensionObject item = itemWrapper.extensionObject;
                holder.avatar.setAvatar(item.orgUserName, item.orgAvatarMediaId);
                holder.name.setText(item.orgUserName);
                // The edit icon color follows the item's selected flag, which the presenter's
                // validation may set.
                holder.edit.setTextColor(itemWrapper.selected ? getResources().getColor(R.color.uidic_global_color_6_2) : getResources().getColor(R.color.uidic_global_color_c3));

                holder.edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger2.log("exter_list_add_mobile_lotscontact_edit");

                        // The edit screen gets the entry, the org id when one is chosen, and the
                        // presenter's contact field data; its result is matched back by mobile in
                        // onActivityResult.
                        Intent intent = new Intent(AddMutiExternalActivity.this, EditExternalActivity.class);
                        intent.putExtra("employee_info", item);
                        if (orgId > 0) {
                            intent.putExtra("org_id", orgId);
                        }
                        if(presenter!=null&&presenter instanceof ExternalEditPresenterImpl) {
                            intent.putExtra("intent_key_ext_contact_fields_object",
                                    ((ExternalEditPresenterImpl) presenter).extContactFields);
                        }

                        startActivityForResult(intent, 0);

                    }
                });

                holder.remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (employeeList != null) {
                            // Removes this exact wrapper, then revalidates to refresh the banner,
                            // rows and Save item.
                            employeeList.remove(itemWrapper);
                        }

                        validateEmployees();
                    }
                });
            }

            return convertView;
        }
    }

    /**
     * Caches a row's child views in the row's tag so getView can rebind without searching again.
     */
    static final class ViewHolder {
        public TextView name;
        public AvatarImageView avatar;
        public IconFontTextView edit;
        public IconFontTextView remove;
    }

    /**
     * join the new add external view to process user add external.
     */
    public static class JumpFromUserContactLogic implements ActivityLogicInjecter {

        public long mOrgId;
        public String mFlag;

        @Override
        public void doLogic(Activity activity, Object[] params) {
            // Acts only when params holds exactly one Intent; anything else makes the call do
            // nothing.
            if (null == activity || null == params || params.length != 1 || !(params[0] instanceof Intent)) {
                return;
            }

            Intent intent = (Intent) params[0];
            Intent newIntent = new Intent(activity, AddMutiExternalActivity.class);
            // The org id is passed only when positive; otherwise the new screen picks the
            // organization itself in onCreate.
            if (mOrgId > 0) {
                newIntent.putExtra("org_id", mOrgId);
            }

            List<UserIdentityObject> chooseWorkmate = intent.getExtras().getParcelableArrayList("choose_user_identities");
            // A missing chooser list means nothing is started and the calling activity stays open.
            if (chooseWorkmate != null) {
                ArrayList<OrgEmployeeExtensionObject> list = new ArrayList<>();
                for (UserIdentityObject object : chooseWorkmate) {
                    if(object==null)
                        continue;

                    // Uses the same identity-to-extension mapping as the broadcast receiver, so
                    // both entry paths fill the same fields.
                    OrgEmployeeExtensionObject extensionObject = new OrgEmployeeExtensionObject();
                    extensionObject.uid = object.uid;
                    extensionObject.orgAvatarMediaId = object.mediaId;
                    extensionObject.orgUserName = object.displayName;
                    extensionObject.orgUserMobile = object.mobile;
                    extensionObject.orgTitle = object.title;
                    extensionObject.companyName = object.company;
                    list.add(extensionObject);
                }
                // The ArrayList is sent as a Serializable extra, matching the cast onCreate
                // applies when reading it.
                newIntent.putExtra("employee_info", list);

                String flag = mFlag;
                // mFlag becomes the new screen's identify value, which it returns in its success
                // broadcast and result.
                newIntent.putExtra("activity_identify", flag);
                activity.startActivity(newIntent);
                // The calling activity finishes after starting this screen, so going back from it
                // does not return to the caller.
                activity.finish();
            }
        }

        @Override
        public void onDestroy() {

        }
    }
}
