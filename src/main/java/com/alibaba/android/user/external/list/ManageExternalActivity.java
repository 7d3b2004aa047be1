/*
 * Provides the form for adding a new external contact to an organization or editing an existing
 * one. onCreate reads the org id and an optional contact record from the launching intent; the
 * mode is edit only when that record carries a non-empty orgStaffId. It then fills the inputs and
 * wires the label, visible-range, directory and map pickers, whose results all return through one
 * local broadcast receiver and update the shared state (orgId, labels,
 * selectedUsers/selectedDepts, customFields, longitude/latitude). The presenter sends the org's
 * field configuration back through saveFields, which rebuilds the custom-field rows and the
 * required marks. The save menu item runs saveContact, which copies the form into employeeInfo,
 * validates it and calls the add or update service; on success it broadcasts the result, may also
 * save the contact to the device on a background thread, and then finishes. Both receivers are
 * unregistered in onDestroy.
 */
package com.alibaba.android.user.external.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.LabelObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmpPermissionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgExtPropertyObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableAutoCompleteTextView;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.android.dingtalkbase.widgets.views.label.ColorLabelTextView;
import com.alibaba.android.dingtalkbase.widgets.views.label.LabelLayout;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.external.ExternalEditContract;
import com.alibaba.android.user.model.ExtContactFieldsObject;
import com.alibaba.android.user.model.OrgExtFieldObject;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.models.LocationMarker;
import com.alibaba.dingtalk.telebase.TelPhoneContactInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.amap.api.services.core.PoiItem;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.CallbackFactory;
import unnamed.CompanySuggester;
import unnamed.ContactRepository;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.EmployeeUpdateService;
import unnamed.ExternalEditPresenterImpl;
import unnamed.LocalBroadcastHelper;
import unnamed.Logger2;
import unnamed.LocationHelper;
import unnamed.MainHandler;
import unnamed.PreferenceHelper;
import unnamed.RequiredFieldUtils;
import unnamed.ResourceIds4;
import unnamed.SharePresenter;
import unnamed.ShareContract;
import unnamed.ShareViewImpl;
import unnamed.StringUtils2;
import unnamed.TelPhoneContactObject;
import unnamed.UrlRouter;
import unnamed.UserInfoManager;

/**
 * Acts as the click listener for every button and toggle on the page and as the contract endpoint
 * the presenter talks to. saveFields, showProgress, hideProgress, onError and isActive are the
 * callbacks the presenter drives; removeField, addField and updateField are empty here.
 */
public class ManageExternalActivity extends UserBaseActivity implements View.OnClickListener,
        ExternalEditContract.ExternalEditPresenter {

    /**
     * Identity tag for this screen. The label picker and the visible-range picker receive it as
     * "activity_identify", and chooseReceiver acts on those broadcasts only when the echoed tag
     * equals this value, so picks made for other screens are ignored.
     */
    static final String activityName = ManageExternalActivity.class.getName();

    /**
     * 公司名称
     */
    CompanySuggester companySuggester;
    /**
     * Caller-supplied identity string. It is echoed back in the add, update and delete broadcasts
     * and results so the caller can recognise its own request. updateInviteChannelView also
     * compares it against two apply-channel values to decide whether the homepage invite is
     * hidden.
     */
    String activityIdentify;
    /**
     * 选择的组织ID
     */
    long orgId;
    /**
     * 传入或新建的对象
     */
    OrgEmployeeExtensionObject employeeInfo, selectedEmployee;
    /**
     * 写入 或者 从详情中传入的标签信息
     */
    ArrayList<LabelObject> labels;
    /**
     * 自定义字段集合
     */
    List<OrgExtFieldObject> customFields;
    /**
     * 可见范围
     */
    ArrayList<UserIdentityObject> selectedUsers = new ArrayList<>();
    ArrayList<OrgDeptObject> selectedDepts = new ArrayList<>();
    /**
     * Assigned only through setPresenter. Each read of it in this class either checks it for null
     * first or sits inside such a check.
     */
    ExternalEditContract.ExternalEditView presenter;
    /**
     * Created lazily, only after the user accepts the "no organization" dialog in onResume. It
     * re-runs updateOrgSelection when the org-employee-change broadcast arrives, and onDestroy
     * unregisters it if it exists.
     */
    BroadcastReceiver orgChangeReceiver;

    /**
     * Controls the visible-range summary views. It is created near the end of onCreate, and
     * onDestroy calls destroy on it without a null check.
     */
    ShareContract.ShareView shareController;
    /**
     * 是否显示邀请渠道列表
     */
    boolean showInviteChannel;
    /**
     * 好友请求附言
     */
    String friendRemark = "";
    private final int mode = 1;
    private TextView positionLabel, addressLabel, emailLabel, remarksLabel, companyLabel;
    private EditText mailInput, notesInput;
    /**
     * A single receiver that handles three actions: label selection, a people pick (either for the
     * visible range or as a directory contact), and map point selection. It is registered once in
     * onCreate.
     */
    private BroadcastReceiver chooseReceiver;
    private View sendSmsLayout;
    private View friendRequestLayout;
    private TextView friendRequestTip;
    private ToggleButton sendSmsToggle;
    /**
     * Its state is persisted on every click. The add and update success callbacks read it to
     * decide whether the contact is also written to the device's contact list.
     */
    private ToggleButton saveToContactToggle;
    private TextView sendSmsTip;
    private View deleteButton, labelButton, shareButton;
    private TextView shareText;
    private ImageView bizCardImage;
    //label容器
    private LabelLayout labelLayout;
    /**
     * The homepage-invite row. Only updateInviteChannelView decides whether it is shown.
     */
    private View focusHomepageLayout;
    private ToggleButton focusHomepageToggle;
    ToggleButton friendRequestToggle;
    private TextView focusHomepageTip;
    private TextView focusHomepageTitle;
    /**
     * 公司或组织信息
     */
    private View selectOrgButton;
    //自定义字段容器
    private ViewGroup customFieldContainer;
    private TextView selectOrgButtonText;
    /**
     * name, company, title, address, mobile
     */
    EditText nameInput, companyInput, titleInput, addressInput;
    /**
     * In edit mode this field becomes read-only (see onCreate), so an existing contact's mobile
     * number cannot be changed from here.
     */
    ClearableEditText mobileInput;

    /**
     * Shows the same address as addressInput. updateLocationView keeps exactly one of the two
     * visible, and every code path sets both texts together, because saveContact reads only
     * addressInput.
     */
    TextView addressText;

    /**
     * Zero means "no location". Only a pair where both values are strictly positive is passed to
     * the map page or saved; for example (0, 30) or (-70, 40) is treated as absent and cleared at
     * save time.
     */
    double longitude, latitude;

    /**
     * Casts unchecked, so a presenter that does not implement ExternalEditView fails here with a
     * ClassCastException.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (ExternalEditContract.ExternalEditView) presenter;
    }

    /**
     * Order matters here. employeeInfo must be read before any isEditMode() call, and the views an
     * update method touches must be looked up before that method runs. For example,
     * updateOrgSelection needs selectOrgButton and companySuggester, and updateInviteChannelView
     * needs the focus-homepage views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_manage_external);

        // Starts the visible range empty so that only the permits from the passed-in record seed
        // it.
        selectedUsers.clear();
        selectedDepts.clear();

        Intent intent = getIntent();
        activityIdentify = intent.getStringExtra("activity_identify");
        orgId = intent.getLongExtra("org_id", 0);
        showInviteChannel = intent.getBooleanExtra("intent_key_show_channel", false);
        // When this record is present and has a non-empty orgStaffId, the screen is in edit mode;
        // a record without a staff id only pre-fills an add form.
        employeeInfo = (OrgEmployeeExtensionObject) intent.getSerializableExtra("employee_info");

        if (employeeInfo != null) {
            if (employeeInfo.labels != null && employeeInfo.labels.size() > 0) {
                // Copies the list so that later picker replacements and org-switch resets do not
                // touch the caller's record.
                labels = new ArrayList<LabelObject>(employeeInfo.labels);
            }
            if (employeeInfo.permission != null && employeeInfo.permission.permits != null && employeeInfo.permission.permits.size() > 0) {
                // Rebuilds the visible range from the saved permits. Employee nodes become
                // UserIdentityObjects; department nodes are kept only when their deptObject is
                // non-null; nodes with a null type are skipped.
                for (OrgNodeItemObject permit : employeeInfo.permission.permits) {

                    if (permit.nodeType != null) {
                        if (OrgNodeItemObject.NodeType.EMPLOYEE.equals(permit.nodeType)) {
                            selectedUsers.add(UserIdentityObject.getUserIdentityObject(permit.employeeObject, permit.userProfileObject));
                        } else if (OrgNodeItemObject.NodeType.DEPT.equals(permit.nodeType) && permit.deptObject != null) {
                            selectedDepts.add(permit.deptObject);
                        }
                    }
                }
            }
        }

        // The instance is not stored here. The activity reaches the presenter only through the
        // field that setPresenter assigns, so presenter may still be null in the calls that
        // follow.
        new ExternalEditPresenterImpl(this, orgId, this);

        String titleString = intent.getStringExtra("title");

        // A non-empty "title" extra overrides the default title; otherwise the title follows the
        // mode.
        if (!TextUtils.isEmpty(titleString)) {
            setTitle(titleString);
        } else {
            if (isEditMode()) {
                setTitle(ResourceIds4.string.dt_external_edit_contact_title);
            } else {
                setTitle(ResourceIds4.string.dt_external_add_contact_title);
            }
        }

        selectOrgButton = findViewById(ResourceIds4.id.select_org_button);
        selectOrgButtonText = (TextView) findViewById(ResourceIds4.id.select_org_button_text);

        companyInput = (EditText) findViewById(ResourceIds4.id.comp_name);
        // The cast requires the comp_name view to be a ClearableAutoCompleteTextView; the
        // suggester then offers company names for the current orgId.
        companySuggester = new CompanySuggester((ClearableAutoCompleteTextView) companyInput, this);

        // Must run before updateOrgName, because an auto-selection sets selectedEmployee, whose
        // orgName updateOrgName displays.
        updateOrgSelection();
        updateOrgName();

        TextView titleTV = (TextView) findViewById(ResourceIds4.id.name_title);
        // Appends a red asterisk through HTML to mark name, mobile and label as required. The same
        // markup is used for required custom fields in renderCustomFields.
        titleTV.setText(Html.fromHtml(titleTV.getText() + "<font color=\"#ff4141\">*</font>"));

        TextView mobileTitle = (TextView) findViewById(ResourceIds4.id.mobile_title);
        mobileTitle.setText(Html.fromHtml(mobileTitle.getText() + "<font color=\"#ff4141\">*</font>"));

        TextView labelTitle = (TextView) findViewById(ResourceIds4.id.label_title);
        labelTitle.setText(Html.fromHtml(labelTitle.getText() + "<font color=\"#ff4141\">*</font>"));


        nameInput = (EditText) findViewById(ResourceIds4.id.name);
        mobileInput = (ClearableEditText) findViewById(ResourceIds4.id.mobile);
        titleInput = (EditText) findViewById(ResourceIds4.id.post_name);

        addressText = (TextView) findViewById(ResourceIds4.id.address_text);

        addressInput = (EditText) findViewById(ResourceIds4.id.address);
        mailInput = (EditText) findViewById(ResourceIds4.id.mail);
        notesInput = (EditText) findViewById(ResourceIds4.id.notes);

        companyLabel = (TextView) findViewById(ResourceIds4.id.name_company);
        positionLabel = (TextView) findViewById(ResourceIds4.id.name_position);
        addressLabel = (TextView) findViewById(ResourceIds4.id.name_address);
        emailLabel = (TextView) findViewById(ResourceIds4.id.name_email);
        remarksLabel = (TextView) findViewById(ResourceIds4.id.name_remarks);

        View iv_add_staff_contact_icon = findViewById(ResourceIds4.id.iv_add_staff_contact_icon);

        // The pick-from-directory icon exists only in add mode. Its chooser request carries the
        // flag "IDENTIFIY_MANAGE_EXTERNAL", which chooseReceiver matches to fill in name, mobile,
        // company and title.
        if (isEditMode()) {
            iv_add_staff_contact_icon.setVisibility(View.GONE);
        } else {
            iv_add_staff_contact_icon.setVisibility(View.VISIBLE);
            iv_add_staff_contact_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger2.track("contact_exter_list_add_manual_contact");
                    Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                    navigator.from(ManageExternalActivity.this).to("https://qr.app.example/org_contact.html", new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            ContactChooseRequest.Builder builder = new ContactChooseRequest.Builder();
                            builder.setChooseMode(1);
                            builder.setSupportFixLine(false);
                            builder.setIdentifyFlag("IDENTIFIY_MANAGE_EXTERNAL");
                            builder.setSearchEnabled(true);
                            intent.putExtra("intent_key_contact_choose_request", builder.request);
                            return intent;
                        }
                    });
                }
            });
        }

        View address_select_icon = findViewById(ResourceIds4.id.address_select_icon);
        address_select_icon.setVisibility(View.VISIBLE);
        address_select_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the map point picker without requesting a location image. The chosen point
                // comes back as the "com.workapp.action.poi_info" broadcast handled in
                // chooseReceiver.
                Bundle bundle = new Bundle();
                bundle.putBoolean("return_location_image", false);
                LocationMarker locationMarker = new LocationMarker();
                locationMarker.redId = ResourceIds4.drawable.msg_select_location_mark;
                locationMarker.anchorX = 0.0f;
                locationMarker.anchorY = -0.35f;
                bundle.putSerializable("location_center_marker", locationMarker);

                // The current point is preset only when both coordinates are positive, which
                // matches the "zero means none" rule used for these fields.
                if (longitude > 0 && latitude > 0) {
                    bundle.putDouble("EXTRA_LONGITUDE", longitude);
                    bundle.putDouble("EXTRA_LATITUDE", latitude);
                }

                LightAppRuntimeReverseInterface.getInterfaceImpl().navToLocationPage(ManageExternalActivity.this, bundle);
            }
        });

        // Pre-fill step. Empty values are skipped so the inputs keep their hints.
        if (employeeInfo != null) {
            if (!TextUtils.isEmpty(employeeInfo.orgUserName)) {
                nameInput.setText(employeeInfo.orgUserName);
            }

            if (!TextUtils.isEmpty(employeeInfo.orgUserMobile)) {
                mobileInput.setText(employeeInfo.orgUserMobile);
                // Locks the mobile number in edit mode. A null key listener blocks typing, and
                // consuming ACTION_DOWN stops the cursor or keyboard from appearing while a toast
                // explains why. Other touch actions fall through with false.
                if (isEditMode()) {
                    mobileInput.setKeyListener(null);
                    mobileInput.setClearAble(false);
                    mobileInput.setSelected(true);
                    mobileInput.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                DisplayUtils.showToast(ResourceIds4.string.dt_external_modify_mobile_notice);
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }

            if (!TextUtils.isEmpty(employeeInfo.companyName)) {
                companyInput.setText(employeeInfo.companyName);
            }

            if (!TextUtils.isEmpty(employeeInfo.orgTitle)) {
                titleInput.setText(employeeInfo.orgTitle);
            }

            if (!TextUtils.isEmpty(employeeInfo.orgWorkAddress)) {
                addressText.setText(employeeInfo.orgWorkAddress);
                addressInput.setText(employeeInfo.orgWorkAddress);
            }

            // Only a two-element array is accepted, read as [longitude, latitude]. The address
            // then switches to the tappable text view so the user can relocate or delete the
            // point.
            double[] location = LocationHelper.getLocation(employeeInfo);
            if (location != null && location.length == 2) {
                longitude = location[0];
                latitude = location[1];
                updateLocationView(false);
            }

            if (!TextUtils.isEmpty(employeeInfo.orgEmail)) {
                mailInput.setText(employeeInfo.orgEmail);
            }

            if (!TextUtils.isEmpty(employeeInfo.remark)) {
                notesInput.setText(employeeInfo.remark);
            }
        }

        customFieldContainer = (ViewGroup) findViewById(ResourceIds4.id.custom_field_container);
        // customFields is normally still null at this point, so the container starts hidden until
        // saveFields delivers the configuration.
        renderCustomFields();

        labelButton = findViewById(ResourceIds4.id.label_button);
        labelButton.setOnClickListener(this);

        labelLayout = (LabelLayout) findViewById(ResourceIds4.id.label_layout);
        renderLabels();

        shareButton = findViewById(ResourceIds4.id.share_button);
        shareButton.setOnClickListener(this);

        friendRequestLayout = findViewById(ResourceIds4.id.ll_send_friend_request);
        friendRequestToggle = (ToggleButton) findViewById(ResourceIds4.id.toggle_send_friend_request);
        // Restores the last choice, defaulting to off. onClick persists it again on every tap.
        friendRequestToggle.setChecked(PreferenceHelper.getBoolean("ext_send_friend_request", false));
        friendRequestToggle.setOnClickListener(this);

        friendRequestTip = (TextView) findViewById(ResourceIds4.id.ll_send_friend_request_tip);
        SpannableString remark = new SpannableString(getString(ResourceIds4.string.dt_contact_ext_friend_add_reason));
        // Tapping the remark link opens an editor. Its hint is the default remark, it is
        // pre-filled with the current remark with the cursor at the end, and its length is capped
        // by a preference value that defaults to 50. OK stores the trimmed text (for example "  hi
        // " becomes "hi"); Cancel leaves friendRemark unchanged.
        remark.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                final EditText editText = new EditText(ManageExternalActivity.this);
                editText.setHint(getDefaultRemark());
                String value = friendRemark;
                editText.setText(value);
                if (!TextUtils.isEmpty(value)) {
                    Selection.setSelection(editText.getText(), value.length());
                }

                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                        PreferenceHelper.getInt(ManageExternalActivity.this, "pref_key_friend_request_remark_limit", Integer.valueOf(50))
                )});
                DialogHelper.Builder builder = new DialogHelper.Builder(ManageExternalActivity.this);
                builder.setMessage(ResourceIds4.string.dt_contact_ext_friend_add_reason).setNegativeButton(ResourceIds4.string.cancel, null).setPositiveButton(ResourceIds4.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String valueInput = editText.getText().toString();
                        if (valueInput == null) {
                            friendRemark = "";
                        } else {
                            friendRemark = valueInput.trim();
                        }
                    }
                }).setView(editText).show();
            }
        }, 0, remark.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        friendRequestTip.append(remark);
        // LinkMovementMethod is required for a ClickableSpan inside a TextView to receive taps.
        friendRequestTip.setMovementMethod(LinkMovementMethod.getInstance());

        /* 编辑模式隐藏好友请求 */
        if (isEditMode()) {
            friendRequestLayout.setVisibility(View.GONE);
            friendRequestTip.setVisibility(View.GONE);
        }


        sendSmsLayout = findViewById(ResourceIds4.id.send_sms);
        sendSmsToggle = (ToggleButton) findViewById(ResourceIds4.id.send_sms_toggle);
        // Unlike the other toggles, the SMS toggle always starts off and is not persisted.
        // saveContact reads it directly.
        sendSmsToggle.setChecked(false);
        sendSmsToggle.setOnClickListener(this);

        sendSmsTip = (TextView) findViewById(ResourceIds4.id.send_sms_tip);
        SpannableString tip = new SpannableString(getString(ResourceIds4.string.dt_external_invite_remind_message_content));
        tip.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                // Shows the invite message with the current user's nick only when a profile is
                // available; otherwise the tap does nothing.
                if (ContactInterface.getInterfaceImpl().getCurrentUserProfile() != null) {
                    DisplayUtils.showMessage(
                            getString(ResourceIds4.string.dt_user_profile_invite_active_dialog_message,
                                    ContactInterface.getInterfaceImpl().getCurrentUserProfile().nick,
                                    "http://short.example/invite"));
                }
            }
        }, 0, tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sendSmsTip.append(tip);
        sendSmsTip.setMovementMethod(LinkMovementMethod.getInstance());

        focusHomepageLayout = findViewById(ResourceIds4.id.invite_to_focus_org_homepage);
        focusHomepageToggle = (ToggleButton) findViewById(ResourceIds4.id.invite_to_focus_org_homepage_toggle);
        focusHomepageToggle.setOnClickListener(this);

        focusHomepageTip = (TextView) findViewById(ResourceIds4.id.invite_to_focus_org_homepage_tip);
        focusHomepageTitle = (TextView) findViewById(ResourceIds4.id.tv_invite_to_focus_org_homepage_title);

        // Must follow the lookup of all four focus-homepage views, because it sets their
        // visibility and text.
        updateInviteChannelView();

        saveToContactToggle = (ToggleButton) findViewById(ResourceIds4.id.toggle_save_to_local_contact);
        saveToContactToggle.setOnClickListener(this);
        // Defaults to on when no preference has been stored yet.
        saveToContactToggle.setChecked(PreferenceHelper.getBoolean("pref_key_save_to_local_contact_while_add_external", true));

        bizCardImage = (ImageView) findViewById(ResourceIds4.id.name_card);
        // A business card image is shown only when the record has a media id. Media-id URIs are
        // converted to an HTTP URL, and any other value is used as the URL directly. If the
        // conversion throws, imageUrl stays null but the view is still made visible and bound.
        if (employeeInfo != null && !TextUtils.isEmpty(employeeInfo.bizCardMediaId)) {

            String imageUrl = null;

            if (MediaIdManager.isMediaIdUri(employeeInfo.bizCardMediaId)) {
                try {
                    imageUrl = MediaIdManager.transferToHttpUrl(employeeInfo.bizCardMediaId);

                } catch (MediaIdEncodingException e) {
                    e.printStackTrace();
                }

            } else {
                imageUrl = employeeInfo.bizCardMediaId;
            }
            bizCardImage.setVisibility(View.VISIBLE);
            ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            imageMagician.setImageDrawable(bizCardImage, imageUrl, null);
            final String photoUrl = imageUrl;
            // Opens the preview page with this single photo.
            bizCardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoObject photoObject = new PhotoObject();
                    photoObject.url = photoUrl;
                    MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(ManageExternalActivity.this,
                            new PhotoObject[]{photoObject}, null, false, null);

                }
            });
        }

        deleteButton = findViewById(ResourceIds4.id.delete_button);
        deleteButton.setOnClickListener(this);
        //如果公司信息不存在 或者（当前不是编辑模式 或者 不是管理员）
        OrgEmployeeExtensionObject employeeExtensionObject = ContactInterface.getInterfaceImpl().getOrgEmployeeInfo(orgId);
        // The delete button appears only when editing and only when the current user's record in
        // orgId is flagged as admin. If that record cannot be found, the button stays hidden.
        if (isEditMode() && employeeExtensionObject != null && employeeExtensionObject.mIsAdmin) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }


        // Re-applies orgId to the suggester. This covers the path where updateOrgSelection
        // returned without auto-selecting and therefore did not set it.
        companySuggester.setOrgId(orgId);

        // Guards against registering a second receiver. onDestroy unregisters this one.
        if (chooseReceiver == null) {

            IntentFilter filter = new IntentFilter("action_key_select_labels");
            filter.addAction("com.workapp.choose.people.from.contact");
            filter.addAction("com.workapp.action.poi_info");

            chooseReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Ignores null intents before any extra is read.
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    if ("action_key_select_labels".equals(action)) {
                        String activityIdentify = intent.getStringExtra("activity_identify");
                        // Accepts only label results tagged with this screen's name. The new list,
                        // possibly null, replaces labels entirely, and renderLabels hides the
                        // layout when it is empty.
                        if (activityName.equals(activityIdentify)) {
                            labels = intent.getParcelableArrayListExtra("intent_key_label_list");
                            renderLabels();
                        }
                    } else if ("com.workapp.choose.people.from.contact".equals(action)) {
                        // A visible-range pick for this screen. Both lists are cleared even when
                        // an extra is missing, so a missing array means "nothing selected" rather
                        // than "keep the old selection".
                        if (activityName.equals(intent.getStringExtra("activity_identify"))) {
                            ArrayList<UserIdentityObject> userIdentityObjects = intent.getExtras().getParcelableArrayList("choose_user_identities");
                            selectedUsers.clear();
                            if (userIdentityObjects != null) {
                                selectedUsers.addAll(userIdentityObjects);
                            }
                            ArrayList<OrgDeptObject> deptObjects = intent.getExtras().getParcelableArrayList("choose_department_array");
                            selectedDepts.clear();
                            if (deptObjects != null) {
                                selectedDepts.addAll(deptObjects);
                            }
                            refreshShareView();
                        } else if ("IDENTIFIY_MANAGE_EXTERNAL".equals(intent.getStringExtra("activity_identify"))) {
                            if (!isEditMode()) {
                                ArrayList<UserIdentityObject> userIdentityObjects = intent.getExtras().getParcelableArrayList("choose_user_identities");
                                if (userIdentityObjects != null && userIdentityObjects.size() > 0) {
                                    UserIdentityObject userIdentityObject = userIdentityObjects.get(0);
                                    if (userIdentityObject != null) {
                                        nameInput.setText(userIdentityObject.displayName);
                                        nameInput.setSelection(nameInput.length());
                                        mobileInput.setText(userIdentityObject.mobile);
                                        companyInput.setText(userIdentityObject.company);
                                        titleInput.setText(userIdentityObject.title);
                                    }
                                }
                            }
                        }
                    } else if ("com.workapp.action.poi_info".equals(action)) {
                        // Coordinates from the map extras take precedence. A value of exactly 0
                        // counts as missing and falls back to the POI's own point; for example,
                        // with no "map_longitude" extra the longitude comes from poiItem.
                        PoiItem poiItem = intent.getParcelableExtra("poi_info_key");
                        if (poiItem != null) {
                            double long_sel = intent.getDoubleExtra("map_longitude", 0d);
                            if (long_sel == 0d) {
                                long_sel = poiItem.getLatLonPoint().getLongitude();
                            }
                            double lat_sel = intent.getDoubleExtra("map_latitude", 0d);
                            if (lat_sel == 0d) {
                                lat_sel = poiItem.getLatLonPoint().getLatitude();
                            }
                            longitude = long_sel;
                            latitude = lat_sel;
                            // Builds the address from province, city, area name and snippet, with
                            // each null part replaced by an empty string. The result is written to
                            // both address views, and the text view is then shown.
                            String address = StringUtils2.concat(poiItem.getProvinceName() == null ? "" : poiItem.getProvinceName(), poiItem.getCityName() == null ? "" : poiItem.getCityName(), poiItem.getAdName() == null ? ""
                                    : poiItem.getAdName(), poiItem.getSnippet() == null ? "" : poiItem.getSnippet());
                            addressText.setText(address);
                            addressInput.setText(address);
                            updateLocationView(false);
                        }
                    }
                }
            };
            LocalBroadcastHelper.getInstance(this).registerReceiver(chooseReceiver, filter);
        }

        // Calls showLoading on the presenter when one is set. The field configuration is applied
        // later in saveFields.
        requestFields();

        if (!isEditMode()) {
            Logger2.track("contact_exter_addpage_click");
        }

        shareText = (TextView) findViewById(ResourceIds4.id.share_text);
        TextView tipText = (TextView) findViewById(ResourceIds4.id.select_share_tip);

        //可见范围界面逻辑处理
        shareController = new ShareViewImpl(this, tipText, shareText);
        // In edit mode the summary is rebuilt from the permits decoded above. In add mode
        // SharePresenter loads a stored selection for orgId into the same two lists before
        // refresh; saveContact commits the selection back only in add mode.
        if (isEditMode()) {
            refreshShareView();
        } else {

            /*通过 SharePresenter 初始化已选数据*/
            SharePresenter sharePresenter = new SharePresenter(this, shareController);
            sharePresenter.loadSelection(Long.valueOf(orgId), selectedUsers, selectedDepts);
            shareController.refresh();

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getWindow() != null && getWindow().getDecorView() != null) {
            // Posting to the decor view defers the check until after the current frame's work. It
            // re-checks that the activity is still alive, because the runnable can run after the
            // activity has finished.
            getWindow().getDecorView().post(new Runnable() {
                public void run() {
                    if (!DisplayUtils.isActivityAlive(ManageExternalActivity.this)) {
                        return;
                    }
                    if (presenter != null) {
                        final List<OrgEmployeeExtensionObject> externalOrgs = presenter.getEmployees();
                        // The prompt appears only when orgId is exactly 0 and the presenter
                        // reports no organizations. Accepting opens the create-org page and
                        // listens for org changes; cancelling closes this screen. Taps outside the
                        // dialog are ignored, so one of the two buttons must be chosen.
                        if (orgId == 0 && (externalOrgs == null || externalOrgs.isEmpty())) {
                            final DialogHelper.Builder builder = new DialogHelper.Builder(ManageExternalActivity.this);
                            builder.setMessage(ResourceIds4.string.external_manage_no_org_tip)
                                    .setPositiveButton(ResourceIds4.string.sure, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            ContactInterface.getInterfaceImpl().openCreateOrgPage((Activity) ManageExternalActivity.this, (Bundle) null);
                                            // Registers the org-change receiver at most once, even
                                            // if the dialog is accepted several times across
                                            // resumes.
                                            if (orgChangeReceiver == null) {

                                                orgChangeReceiver = new BroadcastReceiver() {

                                                    @Override
                                                    public void onReceive(Context context, Intent intent) {
                                                        updateOrgSelection();
                                                    }
                                                };

                                                LocalBroadcastHelper.getInstance(ManageExternalActivity.this).registerReceiver(orgChangeReceiver, new IntentFilter("com.workapp.org_employee_change"));
                                            }

                                        }
                                    })
                                    .setNegativeButton(ResourceIds4.string.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            ManageExternalActivity.this.finish();
                                        }
                                    })
                                    .show().setCanceledOnTouchOutside(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Edit mode requires both a passed-in record and a non-empty staff id. For example, a record
     * with orgStaffId "" only pre-fills an add form. Note that saveContact may create employeeInfo
     * in add mode, but without a staff id, so the mode stays add.
     */
    final boolean isEditMode() {
        return employeeInfo != null && !TextUtils.isEmpty(employeeInfo.orgStaffId);
    }

    /**
     * true shows the editable address input, which is used after deleting a point; false shows the
     * read-only text with a relocate/delete menu. The click listener is re-attached on every false
     * call.
     */
    private void updateLocationView(boolean needReselect) {
        if (needReselect) {
            addressText.setVisibility(View.GONE);
            addressInput.setVisibility(View.VISIBLE);
        } else {
            addressText.setVisibility(View.VISIBLE);
            addressInput.setVisibility(View.GONE);
            addressText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DialogHelper.Builder builder = new DialogHelper.Builder(ManageExternalActivity.this);
                    CharSequence[] items = new CharSequence[]{getString(ResourceIds4.string.dt_contact_extContact_reLocation), getString(ResourceIds4.string.dt_contact_extContact_deleteLocation)};
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Item 0 reopens the map picker at the current point. Item 1 zeroes
                            // both coordinates, empties both address views and switches back to
                            // free-text input, so the next save clears the stored location.
                            switch (which) {
                                case 0: { //重新定位
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("return_location_image", false);
                                    LocationMarker locationMarker = new LocationMarker();
                                    locationMarker.redId = ResourceIds4.drawable.msg_select_location_mark;
                                    locationMarker.anchorX = 0.0f;
                                    locationMarker.anchorY = -0.35f;
                                    bundle.putSerializable("location_center_marker", locationMarker);
                                    if (longitude > 0 && latitude > 0) {
                                        bundle.putDouble("EXTRA_LONGITUDE", longitude);
                                        bundle.putDouble("EXTRA_LATITUDE", latitude);
                                    }
                                    LightAppRuntimeReverseInterface.getInterfaceImpl().navToLocationPage(ManageExternalActivity.this, bundle);
                                    break;
                                }
                                case 1: { //删除
                                    longitude = 0d;
                                    latitude = 0d;
                                    addressText.setText("");
                                    addressInput.setText("");
                                    updateLocationView(true);
                                    break;
                                }
                                default:
                                    break;
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }
            });
        }
    }

    /**
     * If orgId is already positive, the selector is simply hidden. If it is not, and the presenter
     * reports exactly one organization, that one is chosen automatically and its labels and range
     * are reset. With zero or several organizations the button stays clickable and the method
     * returns early. For example, orgId 0 with employees [A] gives orgId = A.orgId and a hidden
     * button, while [A, B] only wires the click.
     */
    final void updateOrgSelection() {

        boolean autoSelectOrg = false;

        if (orgId <= 0) {
            if (presenter != null) {
                final List<OrgEmployeeExtensionObject> externalOrgs = presenter.getEmployees();
                /* 只有一家企业的时候，直接展现这家企业信息 */
                if (externalOrgs != null && externalOrgs.size() == 1) {
                    selectedEmployee = externalOrgs.get(0);
                    orgId = selectedEmployee.orgId;
                    companySuggester.setOrgId(orgId);
                    labels = null; // 清空所属企业标签
                    selectedUsers.clear();
                    selectedDepts.clear();
                    autoSelectOrg = true;
                }
            }

            if (!autoSelectOrg) {
                selectOrgButton.setOnClickListener(this);
                return;
            }
        }
        selectOrgButton.setVisibility(View.GONE);
    }

    /**
     * Dispatches by view id. Every button and toggle registered with this listener arrives here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds4.id.select_org_button) {
            if (presenter != null) {
                final List<OrgEmployeeExtensionObject> externalOrgs = presenter.getEmployees();
                // The chooser opens only when there is more than one organization; with one or
                // none, the tap does nothing.
                if (externalOrgs != null && externalOrgs.size() > 1) {
                    List<String> list = new ArrayList<>();
                    for (OrgEmployeeExtensionObject employeeExtension : externalOrgs) {
                        list.add(employeeExtension.orgName);
                    }
                    final String[] items = new String[list.size()];

                    final DialogHelper.Builder builder = new DialogHelper.Builder(this);
                    builder.setTitle(ResourceIds4.string.choose_from_enterprise)
                            .setSingleChoiceItems(list.toArray(items), -1, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    OrgEmployeeExtensionObject employeeExtension = externalOrgs.get(which);
                                    // Picking the current org again changes nothing and only
                                    // dismisses. A different org resets everything scoped to the
                                    // org: custom fields, labels, visible range and the invite
                                    // channel. It then re-renders and asks for the new org's
                                    // fields.
                                    if (employeeExtension != null && employeeExtension.orgId != orgId) {
                                        selectedEmployee = employeeExtension;
                                        orgId = selectedEmployee.orgId;

                                        companySuggester.setOrgId(orgId); //更新公司名称

                                        customFields = null; // 重置一下自定义字段
                                        labels = null; // 清空所属企业标签
                                        selectedUsers.clear();
                                        selectedDepts.clear();

                                        showInviteChannel = false;

                                        updateOrgName();
                                        renderCustomFields();
                                        renderLabels();
                                        if (shareController != null && selectedUsers != null && selectedDepts != null) {

                                            selectedUsers.clear();
                                            selectedDepts.clear();

                                            // The share controller is told about the new org after
                                            // both lists are emptied, so it never shows the
                                            // previous org's members.
                                            shareController.switchOrg(orgId);
                                        }
                                        updateInviteChannelView();
                                        // Field updates are signalled only for a positive org id;
                                        // requestFields runs either way.
                                        if (orgId > 0) {
                                            presenter.onFieldUpdated(orgId);
                                        }
                                        requestFields();
                                    }
                                    builder.dismiss();
                                }

                            }).show().setCanceledOnTouchOutside(true);
                }
            }

        } else if (v.getId() == ResourceIds4.id.delete_button) {
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setMessage(ResourceIds4.string.dt_external_delete_contact_tip)
                    .setNegativeButton(ResourceIds4.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(ResourceIds4.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletion requires edit mode because the request needs the staff id.
                            // On success it broadcasts the original record with this screen's
                            // identity, returns it with result -1 (Activity.RESULT_OK) and
                            // finishes. On failure the error is shown and the page stays open.
                            if (isEditMode()) {
                                showLoadingDialog();
                                EmployeeUpdateService.getInstance().deleteContact(orgId, employeeInfo.orgStaffId, CallbackFactory.wrap(new DataCallback() {
                                    @Override
                                    public void onProgress(Object o, int i) {
                                    }

                                    @Override
                                    public void onDataReceived(Object data) {
                                        dismissLoadingDialog();
                                        Intent intent = new Intent("com.workapp.org.external.delete");
                                        intent.putExtra("activity_identify", activityIdentify);
                                        intent.putExtra("employee_info", employeeInfo);
                                        LocalBroadcastHelper.getInstance(ManageExternalActivity.this).sendBroadcast(intent);
                                        setResult(-1, intent);
                                        finish();
                                    }

                                    @Override
                                    public void onException(String errorCode, String reason) {
                                        dismissLoadingDialog();
                                        DisplayUtils.showError(errorCode, reason);
                                    }
                                }, DataCallback.class, ManageExternalActivity.this));
                            }
                            dialog.dismiss();
                        }
                    }).show();
        } else if (v.getId() == ResourceIds4.id.label_button) {
            // Labels are org-specific, so the picker requires a chosen org.
            if (orgId <= 0) {
                DisplayUtils.showToast(ResourceIds4.string.select_org_tip);
            } else {
                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(this).to("https://qr.app.example/label_select.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("activity_identify", ManageExternalActivity.activityName);
                        intent.putExtra("org_id", orgId);
                        intent.putExtra("title", getString(ResourceIds4.string.dt_user_external_contact_label_select_title));
                        intent.putExtra("intent_key_is_show_reset", false);
                        OrgEmployeeExtensionObject currentUser = ContactInterface.getInterfaceImpl().getOrgEmployeeInfo(orgId);
                        // Label management is offered only when the current user's role in this
                        // org is 1 or 2. The picker gets the current labels preselected and works
                        // in single-choice mode.
                        intent.putExtra("intent_key_is_show_label_manage", currentUser != null && (currentUser.role == 1 || currentUser.role == 2));
                        intent.putParcelableArrayListExtra("intent_key_label_list", labels);
                        intent.putExtra("intent_key_is_single_choose", true);
                        return intent;
                    }
                });
            }
        } else if (v.getId() == ResourceIds4.id.share_button) {
            // Opens the member/department picker scoped to orgId, tagged with activityName so
            // chooseReceiver accepts the result. Existing selections are passed only when
            // non-empty.
            final Bundle bundle = new Bundle();
            bundle.putInt("choose_mode", 0);
            bundle.putLong("choose_enterprise_oid", orgId); //选择人员所属的组织oid
            bundle.putLong("display_enterprise_oid", orgId); //选择人员所属的组织oid
            bundle.putBoolean("key_need_change_dept", false);
            bundle.putBoolean("can_choose_current_user", true);
            bundle.putBoolean("hide_org_external", true);
            bundle.putString("activity_identify", activityName);

            if (selectedUsers != null && selectedUsers.size() > 0) {
                bundle.putParcelableArrayList("seleced_members", selectedUsers);
            }
            if (selectedDepts != null && selectedDepts.size() > 0) {
                bundle.putParcelableArrayList("seleced_departments", selectedDepts);
            }
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(this).to("https://qr.app.example/org_contact.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtras(bundle);
                    return intent;
                }
            });
        } else if (v.getId() == ResourceIds4.id.invite_to_focus_org_homepage_toggle) {
            // Remembers the last homepage-invite choice; updateInviteChannelView restores it.
            PreferenceHelper.putBoolean("pref_key_last_invite_channel_toggle_setting", focusHomepageToggle.isChecked());
        } else if (v.getId() == ResourceIds4.id.send_sms_toggle) {
            // 短信开关的状态在保存时读取
        } else if (v.getId() == ResourceIds4.id.toggle_save_to_local_contact) {
            // Persisted immediately so the next add screen starts with the same choice.
            PreferenceHelper.putBoolean("pref_key_save_to_local_contact_while_add_external", saveToContactToggle.isChecked());
        } else if (v.getId() == ResourceIds4.id.toggle_send_friend_request) {
            PreferenceHelper.putBoolean("ext_send_friend_request", friendRequestToggle.isChecked());
        }

    }

    /**
     * Rebuilds the rows from scratch on each call. Each row's key view is tagged with the field
     * name, and saveContact reads that tag to map values back to properties. A row is added even
     * for a null or nameless field, but it is left untagged.
     */
    final void renderCustomFields() {
        if (customFieldContainer != null) {
            customFieldContainer.removeAllViews();

            if (customFields != null && customFields.size() > 0) {
                customFieldContainer.setVisibility(View.VISIBLE);
                int size = customFields.size();
                for (int i = 0; i < size; i++) {
                    OrgExtFieldObject field = customFields.get(i);
                    View childView = View.inflate(this, ResourceIds4.layout.activity_manage_external_custom_fd, null);
                    if (field != null && !TextUtils.isEmpty(field.name)) {
                        TextView fieldKey = (TextView) childView.findViewById(ResourceIds4.id.fd_key);
                        // A required field gets a red asterisk and the "required" hint. For
                        // example, a required field "Level" shows "Level*", and an existing
                        // property Level=3 pre-fills "3".
                        if (field.required) {
                            fieldKey.setText(Html.fromHtml(field.name + "<font color=\"#ff4141\">*</font>"));
                        } else {
                            fieldKey.setText(field.name);
                        }
                        fieldKey.setTag(field.name);
                        EditText fieldValue = (EditText) childView.findViewById(ResourceIds4.id.fd_value);
                        fieldValue.setHint(field.required ? ResourceIds4.string.input_required : ResourceIds4.string.input_optional);
                    }

                    if (employeeInfo != null && employeeInfo.extPropertyObjectList != null && employeeInfo.extPropertyObjectList.size() > 0) {
                        for (OrgExtPropertyObject property : employeeInfo.extPropertyObjectList) {
                            // Uses the first property whose itemName equals the field name; an
                            // empty value leaves the hint visible.
                            if (field != null && field.name != null && field.name.equals(property.itemName)) {
                                if (!TextUtils.isEmpty(property.itemValue)) {
                                    EditText fieldValue = (EditText) childView.findViewById(ResourceIds4.id.fd_value);
                                    fieldValue.setText(property.itemValue);
                                }
                                break;
                            }
                        }
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    customFieldContainer.addView(childView, params);
                }

            } else {
                customFieldContainer.setVisibility(View.GONE);
            }


        }

    }

    /**
     * Clears the text when no org has been selected so that a stale name is not shown.
     */
    final void updateOrgName() {
        if (selectedEmployee != null && !TextUtils.isEmpty(selectedEmployee.orgName)) {
            selectOrgButtonText.setText(selectedEmployee.orgName);
        } else {
            selectOrgButtonText.setText("");
        }
    }

    /**
     * Rebuilds the label chips and skips labels without a name. If the list is non-empty but every
     * label is nameless, the layout is still visible but empty.
     */
    final void renderLabels() {
        labelLayout.removeAllViews();
        if (labels != null && labels.size() > 0) {
            labelLayout.setVisibility(View.VISIBLE);
            for (LabelObject lo : labels) {
                if (TextUtils.isEmpty(lo.name)) {
                    continue;
                }
                ColorLabelTextView labelTv = new ColorLabelTextView(this);
                labelTv.setPadding(DisplayUtils.dp2px(this, 5.0f), 0, DisplayUtils.dp2px(this, 5.0f), 0);
                labelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                labelTv.setText(lo.name);
                // ORing with 0xFF000000 forces full opacity, so a stored RGB value such as
                // 0x3296FA is drawn as 0xFF3296FA.
                labelTv.setTextColor(lo.color | 0xFF000000);
                labelLayout.addView(labelTv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            labelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the shared lists to the controller; it must not run before shareController is
     * created.
     */
    final void refreshShareView(){
        shareController.updateSelection(selectedUsers,selectedDepts);
    }

    /**
     * Hides the homepage-invite row when the flag is off or when the caller is one of the two
     * apply-channel screens. Otherwise it resets the tip text before appending a single "more"
     * link, so repeated calls do not stack links, and it restores the last toggle choice.
     */
    final void updateInviteChannelView() {
        if (!showInviteChannel || "CHANNEL_APPLY".equals(activityIdentify) || "ACTIVITY_IDENTIFY_CHANNEL_DETAIL_APPLY".equals(activityIdentify)) {
            focusHomepageLayout.setVisibility(View.GONE);
            focusHomepageTip.setVisibility(View.GONE);
            return;
        }

        focusHomepageTitle.setText(ResourceIds4.string.dt_external_invite_to_focus_main_page);
        focusHomepageTip.setText(ResourceIds4.string.dt_external_invite_to_focus_main_page_tip);
        SpannableString more = new SpannableString(getString(ResourceIds4.string.guide_more));
        more.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                UrlRouter.getInstance().open(
                        ManageExternalActivity.this,
                        "https://tms.app.example/markets/app/companypages",
                        null);
            }
        }, 0, more.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        focusHomepageTip.append(more);
        focusHomepageTip.setMovementMethod(LinkMovementMethod.getInstance());

        focusHomepageLayout.setVisibility(View.VISIBLE);
        focusHomepageTip.setVisibility(View.VISIBLE);

        boolean lastChooseToggle = PreferenceHelper.getBoolean("pref_key_last_invite_channel_toggle_setting", false);
        focusHomepageToggle.setChecked(lastChooseToggle);
    }


    /**
     * The only trigger from this class for loading fields; it is skipped while no presenter is
     * set.
     */
    final void requestFields() {
        if (presenter != null) {
            presenter.showLoading();
        }
    }

    /**
     * Builds the default friend-request remark from the org name and the current user's name. It
     * returns an empty string when the current user has no record in orgId.
     */
    final String getDefaultRemark() {
        OrgEmployeeExtensionObject currentExternal = ContactInterface.getInterfaceImpl().getOrgEmployeeInfo(orgId);

        if (currentExternal == null) {
            return "";
        }

        String remarkStr = getString(ResourceIds4.string.dt_contact_add_request_at2, currentExternal.orgName, UserInfoManager.getInstance().getUserName());

        return remarkStr;
    }


    @Override
    protected void onDestroy() {
        // Each receiver is unregistered only if it was created; orgChangeReceiver may never have
        // been created.
        if (chooseReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(chooseReceiver);
        }
        if (orgChangeReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(orgChangeReceiver);
        }

        shareController.destroy();

        super.onDestroy();
    }

    /**
     * Tracks back presses only in add mode.
     */
    @Override
    public void onBackPressed() {
        if (!isEditMode()) {
            Logger2.track("contact_exter_addpage_back_click");
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the save action, which onOptionsItemSelected matches.
        menu.add(Menu.NONE,
                1,
                Menu.NONE,
                ResourceIds4.string.save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!isEditMode()) {
                Logger2.track("contact_exter_addpage_back_click");
            }
        }
        // On the first add-mode save with the friend-request toggle off, a one-time prompt
        // appears. The preference flag is written before the dialog is shown, so the prompt never
        // repeats. Either button saves; OK turns the toggle on first. setChecked does not trigger
        // the toggle's OnClickListener, so that choice is not persisted as a preference.
        if (item.getItemId() == 1) {
            if (!isEditMode()) {
                Logger2.track("contact_exter_addpage_save_click");
            }
            Logger2.log("click save menu", new Object[0]);
            if (!isEditMode()
                    && !PreferenceHelper.getBoolean("ext_send_friend_request_tip_flag", false)
                    && !friendRequestToggle.isChecked()) {
                PreferenceHelper.putBoolean("ext_send_friend_request_tip_flag", true);
                new DialogHelper.Builder(this)
                        .setMessage(ResourceIds4.string.dt_contact_ext_add_friend_open)
                        .setNegativeButton(ResourceIds4.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveContact();
                            }
                        })
                        .setPositiveButton(ResourceIds4.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                friendRequestToggle.setChecked(true);
                                saveContact();
                            }
                        })
                        .show();
            } else {
                saveContact();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the org, copies every input into employeeInfo, then checks the record through the
     * presenter and the label requirement before calling add or update. Every early exit shows a
     * toast or logs, and nothing is sent.
     */
    final void saveContact() {

        if (orgId <= 0) {
            Logger2.log("orgid<0", new Object[0]);
            DisplayUtils.showToast(ResourceIds4.string.dt_external_selected_org_tip);
        } else {
            // The current user's record in the org is required because it supplies the follower's
            // staff id.
            OrgEmployeeExtensionObject currentExternal = ContactInterface.getInterfaceImpl().getOrgEmployeeInfo(orgId);
            if (currentExternal == null) {
                Logger2.log("currentUser is null", new Object[0]);
                DisplayUtils.showToast(ResourceIds4.string.dt_external_selected_org_tip);
            } else {
                // In add mode a new record is created for orgId, with the current user as
                // follower. In edit mode an existing follower is kept and a follower is added only
                // when missing.
                if (employeeInfo == null) {
                    employeeInfo = new OrgEmployeeExtensionObject();
                    employeeInfo.orgId = orgId;
                    employeeInfo.follower = new OrgEmployeeExtensionObject();
                    employeeInfo.follower.orgStaffId = currentExternal.orgStaffId;
                    employeeInfo.follower.orgId = orgId;
                } else {

                    employeeInfo.orgId = orgId;

                    if (employeeInfo.follower == null) {
                        employeeInfo.follower = new OrgEmployeeExtensionObject();
                        employeeInfo.follower.orgStaffId = currentExternal.orgStaffId;
                        employeeInfo.follower.orgId = orgId;
                    }
                }
                employeeInfo.orgUserName = nameInput.getText().toString();
                employeeInfo.orgUserMobile = mobileInput.getText().toString();
                employeeInfo.companyName = companyInput.getText().toString();
                employeeInfo.orgTitle = titleInput.getText().toString();
                // addressInput is read rather than addressText; the two always carry the same
                // text.
                employeeInfo.orgWorkAddress = addressInput.getText().toString();
                // Both coordinates must be positive to be stored; otherwise any saved location is
                // removed.
                if (longitude > 0 && latitude > 0) {
                    LocationHelper.setLocation(employeeInfo, longitude, latitude);
                } else {
                    LocationHelper.clearLocation(employeeInfo);
                }
                employeeInfo.orgEmail = mailInput.getText().toString();
                employeeInfo.remark = notesInput.getText().toString();

                // Merges row values into the property list by name. An existing entry is updated
                // in place and a new one is appended; properties without a matching row are kept.
                // For example, [A=1] with rows A="2" and B="" becomes [A=2, B=""].
                if (customFieldContainer != null && customFieldContainer.getChildCount() > 0) {
                    if (employeeInfo.extPropertyObjectList == null) {
                        employeeInfo.extPropertyObjectList = new ArrayList<>();
                    }

                    int count = customFieldContainer.getChildCount();

                    for (int i = 0; i < count; i++) {
                        View customItem = customFieldContainer.getChildAt(i);
                        View tagV = customItem.findViewById(ResourceIds4.id.fd_key);
                        // Relies on the tag set in renderCustomFields; an untagged row yields a
                        // null key.
                        String key = (String) tagV.getTag();
                        EditText propertyEt = (EditText) customItem.findViewById(ResourceIds4.id.fd_value);
                        String value = propertyEt.getText().toString();
                        boolean found = false;
                        for (OrgExtPropertyObject property : employeeInfo.extPropertyObjectList) {
                            if (property != null && property.itemName != null && property.itemName.equals(key)) {
                                property.itemValue = value;
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            OrgExtPropertyObject property = new OrgExtPropertyObject();
                            property.itemName = key;
                            property.itemValue = value;
                            employeeInfo.extPropertyObjectList.add(property);
                        }
                    }
                }

                // Copies the labels into the record, or stores null when there are none.
                if (labels != null && labels.size() > 0) {
                    employeeInfo.labels = new ArrayList<LabelObject>(labels);
                } else {
                    employeeInfo.labels = null;
                }

                // The permission is rebuilt from scratch from the current selection, with type 1.
                // Employee nodes carry only the org id and staff id; department nodes carry the
                // dept object itself. With no selection the permission is removed.
                if ((selectedUsers != null && selectedUsers.size() > 0) || (selectedDepts != null && selectedDepts.size() > 0)) {
                    employeeInfo.permission = new OrgEmpPermissionObject();
                    employeeInfo.permission.permissionType = 1;
                    employeeInfo.permission.permits = new ArrayList<OrgNodeItemObject>();
                    if (selectedUsers != null && selectedUsers.size() > 0) {
                        for (UserIdentityObject permit : selectedUsers) {
                            OrgNodeItemObject nodeItem = new OrgNodeItemObject();
                            nodeItem.nodeType = OrgNodeItemObject.NodeType.EMPLOYEE;
                            nodeItem.employeeObject = new OrgEmployeeObject();
                            nodeItem.employeeObject.orgId = permit.oid;
                            nodeItem.employeeObject.orgStaffId = permit.staffId;
                            employeeInfo.permission.permits.add(nodeItem);
                        }
                    }

                    if (selectedDepts != null && selectedDepts.size() > 0) {
                        for (OrgDeptObject permit : selectedDepts) {
                            OrgNodeItemObject nodeItem = new OrgNodeItemObject();
                            nodeItem.nodeType = OrgNodeItemObject.NodeType.DEPT;
                            nodeItem.deptObject = permit;
                            employeeInfo.permission.permits.add(nodeItem);
                        }
                    }

                    // Committing only in add mode mirrors the add-mode loadSelection in onCreate.
                    if (!isEditMode()) {
                        shareController.commitSelection();
                    }
                } else {
                    employeeInfo.permission = null;
                }

                // The friend-request fields are set only when adding. When the toggle is on and no
                // remark was typed, the default remark is used.
                if (!isEditMode()) {
                    employeeInfo.sendFriendRequest = friendRequestToggle.isChecked();
                    if (employeeInfo.sendFriendRequest) {
                        String value = friendRemark;
                        employeeInfo.friendRequestRemark = TextUtils.isEmpty(value) ? getDefaultRemark() : value;
                    }
                }
                employeeInfo.sendActiveMessage = sendSmsToggle.isChecked();
                employeeInfo.inviteChannel = focusHomepageToggle.isChecked();

                if (presenter == null) {
                    Logger2.log("mPresenter is null", new Object[0]);
                } else if (presenter.checkEmployee(employeeInfo, true)) {
                    if (labels == null || labels.size() == 0) {
                        Logger2.log("no tag", new Object[0]);
                        DisplayUtils.showToast(ResourceIds4.string.dt_external_contact_add_label_hint);
                        Logger2.track("bh_external_add_error_no_labels");
                    } else {
                        showLoadingDialog();
                        if (!isEditMode()) {
                            Logger2.log("start addContact", new Object[0]);
                            // Add path. On success it broadcasts and returns the record the
                            // service returned, which may differ from employeeInfo. It then
                            // decides whether to finish now or let the local-contact save finish
                            // the activity.
                            EmployeeUpdateService.getInstance().addContact(employeeInfo, CallbackFactory.wrap(new DataCallback() {

                                @Override
                                public void onProgress(Object o, int i) {
                                }

                                @Override
                                public void onDataReceived(Object data) {
                                    OrgEmployeeExtensionObject employeeExtensionObject = (OrgEmployeeExtensionObject) data;
                                    Logger2.log("addContact success", new Object[0]);
                                    dismissLoadingDialog();
                                    Intent intent = new Intent("com.workapp.org.external.added");
                                    intent.putExtra("activity_identify", activityIdentify);
                                    intent.putExtra("employee_info", employeeExtensionObject);
                                    LocalBroadcastHelper.getInstance(ManageExternalActivity.this).sendBroadcast(intent);
                                    setResult(-1, intent);

                                    // Prefers the mobile returned by the service and falls back to
                                    // the input text.
                                    String mobile = null;
                                    if (employeeExtensionObject != null && !TextUtils.isEmpty(employeeExtensionObject.orgUserMobile)) {
                                        mobile = employeeExtensionObject.orgUserMobile;
                                    }
                                    else if (mobileInput != null) {
                                        Editable editable = mobileInput.getText();
                                        if (editable != null) {
                                            mobile = editable.toString();
                                        }
                                    }

                                    // Stays false unless a local save is started. In that case the
                                    // background task finishes the activity, so the direct finish
                                    // below is skipped.
                                    boolean saveLocalContact = false;
                                    if (!TextUtils.isEmpty(mobile)) {
                                        final String contactName = nameInput.getText().toString();
                                        final String contactPhone = mobile;
                                        final String contactCompany = companyInput.getText().toString();
                                        if (!saveToContactToggle.isChecked()) {
                                            Logger2.log("Toggle unchecked", new Object[0]);
                                        } else {
                                            saveLocalContact = true;
                                            Runnable saveContactRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Runs off the main thread. An existing device
                                                    // contact with this mobile number is not duplicated.
                                                    // Every outcome posts back to the main handler and
                                                    // finishes only if the activity is still alive; a
                                                    // failed insert first shows an alert whose OK button
                                                    // finishes.
                                                    if (ContactRepository.getInstance().getLocalContacts().findByMobile(contactPhone) != null) {
                                                        Logger2.log("local contact exist", new Object[0]);
                                                        MainHandler.getInstance().post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (DisplayUtils.isActivityAlive(ManageExternalActivity.this)) {
                                                                    finish();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        TelPhoneContactObject telPhoneContactObject = new TelPhoneContactObject();
                                                        telPhoneContactObject.name = contactName;
                                                        telPhoneContactObject.phoneNumbers = new ArrayList<String>();
                                                        telPhoneContactObject.phoneNumbers.add(contactPhone);
                                                        telPhoneContactObject.company = contactCompany;
                                                        TelPhoneContactInterface telContactInterface = TelPhoneContactInterface.getInterfaceImpl();
                                                        if (telContactInterface.addContact(telPhoneContactObject)) {
                                                            Logger2.log("save local contact success", new Object[0]);
                                                            MainHandler.getInstance().post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (DisplayUtils.isActivityAlive(ManageExternalActivity.this)) {
                                                                        finish();
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            Logger2.log("save local contact failed", new Object[0]);
                                                            MainHandler.getInstance().post(new Runnable() {
                                                                public void run() {
                                                                    if (DisplayUtils.isActivityAlive(ManageExternalActivity.this)) {
                                                                        new DialogHelper.Builder(ManageExternalActivity.this)
                                                                                .setMessage(ResourceIds4.string.dt_external_save_to_local_no_support_alert)
                                                                                .setPositiveButton(ResourceIds4.string.sure, new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                        dialog.dismiss();
                                                                                        finish();
                                                                                    }
                                                                                }).show();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            };
                                            DisplayUtils.newThread(ManageExternalActivity.class.getSimpleName()).start(saveContactRunnable);
                                        }
                                    }

                                    if (!saveLocalContact) {
                                        Logger2.log("finish activity", new Object[0]);
                                        finish();
                                    }
                                }

                                @Override
                                public void onException(String s, String s1) {
                                    Logger2.log("addContact failed,code=%s,reason=%s", new Object[]{s, s1});
                                    dismissLoadingDialog();
                                    // For this one error code, and only when a dialog can be
                                    // shown, the server's reason is displayed with a download
                                    // action. Every other error goes through showError. All
                                    // failures are tracked with their code.
                                    if ("23104".equals(s) && DisplayUtils.canShowDialog(ManageExternalActivity.this)) {
                                        new DialogHelper.Builder(ManageExternalActivity.this).setMessage(s1).setPositiveButton(ResourceIds4.string.dt_contact_action_download, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                ContactInterface.getInterfaceImpl().openDownloadPage(ManageExternalActivity.this);
                                            }
                                        }).setNegativeButton(ResourceIds4.string.login_cancel, null).show();
                                    } else {
                                        DisplayUtils.showError(s, s1);
                                    }
                                    Logger2.trackFormat((Activity) null, "bh_external_add_server_error", "code=%s", new Object[]{s});
                                }
                            }, DataCallback.class, this));
                        } else {
                            // Update path. It uses the same success, local-save and error handling
                            // as the add path, under the update broadcast action.
                            Logger2.log("start updateContact", new Object[0]);
                            EmployeeUpdateService.getInstance().updateContact(employeeInfo, CallbackFactory.wrap(new DataCallback() {

                                @Override
                                public void onProgress(Object o, int i) {
                                }

                                @Override
                                public void onDataReceived(Object data) {
                                    OrgEmployeeExtensionObject employeeExtensionObject = (OrgEmployeeExtensionObject) data;
                                    Logger2.log("updateContact success", new Object[0]);
                                    dismissLoadingDialog();
                                    Intent intent = new Intent("com.workapp.org.external.update");
                                    intent.putExtra("activity_identify", activityIdentify);
                                    intent.putExtra("employee_info", employeeExtensionObject);
                                    LocalBroadcastHelper.getInstance(ManageExternalActivity.this).sendBroadcast(intent);
                                    setResult(-1, intent);

                                    String mobile = null;
                                    if (employeeExtensionObject != null && !TextUtils.isEmpty(employeeExtensionObject.orgUserMobile)) {
                                        mobile = employeeExtensionObject.orgUserMobile;
                                    }
                                    else if (mobileInput != null) {
                                        Editable editable = mobileInput.getText();
                                        if (editable != null) {
                                            mobile = editable.toString();
                                        }
                                    }

                                    boolean saveLocalContact = false;
                                    if (!TextUtils.isEmpty(mobile)) {
                                        final String contactName = nameInput.getText().toString();
                                        final String contactPhone = mobileInput.getText().toString();
                                        final String contactCompany = companyInput.getText().toString();
                                        if (!saveToContactToggle.isChecked()) {
                                            Logger2.log("Toggle unchecked", new Object[0]);
                                        } else {
                                            saveLocalContact = true;
                                            Runnable saveContactRunnable = new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (ContactRepository.getInstance().getLocalContacts().findByMobile(contactPhone) != null) {
                                                        Logger2.log("local contact exist", new Object[0]);
                                                        MainHandler.getInstance().post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (DisplayUtils.isActivityAlive(ManageExternalActivity.this)) {
                                                                    finish();
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        TelPhoneContactObject telPhoneContactObject = new TelPhoneContactObject();
                                                        telPhoneContactObject.name = contactName;
                                                        telPhoneContactObject.phoneNumbers = new ArrayList<String>();
                                                        telPhoneContactObject.phoneNumbers.add(contactPhone);
                                                        telPhoneContactObject.company = contactCompany;
                                                        TelPhoneContactInterface telContactInterface = TelPhoneContactInterface.getInterfaceImpl();
                                                        if (telContactInterface.addContact(telPhoneContactObject)) {
                                                            Logger2.log("save local contact success", new Object[0]);
                                                            MainHandler.getInstance().post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (DisplayUtils.isActivityAlive(ManageExternalActivity.this)) {
                                                                        finish();
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            Logger2.log("save local contact failed", new Object[0]);
                                                            MainHandler.getInstance().post(new Runnable() {
                                                                public void run() {
                                                                    if (DisplayUtils.isActivityAlive(ManageExternalActivity.this)) {
                                                                        new DialogHelper.Builder(ManageExternalActivity.this)
                                                                                .setMessage(ResourceIds4.string.dt_external_save_to_local_no_support_alert)
                                                                                .setPositiveButton(ResourceIds4.string.sure, new DialogInterface.OnClickListener() {
                                                                                    @Override
                                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                                        dialog.dismiss();
                                                                                        finish();
                                                                                    }
                                                                                }).show();
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            };
                                            DisplayUtils.newThread(ManageExternalActivity.class.getSimpleName()).start(saveContactRunnable);
                                        }
                                    }

                                    if (!saveLocalContact) {
                                        finish();
                                    }
                                }

                                @Override
                                public void onException(String s, String s1) {
                                    Logger2.log("updateContact failed,code=%s,reason=%s", new Object[]{s, s1});
                                    dismissLoadingDialog();
                                    if ("23104".equals(s) && DisplayUtils.canShowDialog(ManageExternalActivity.this)) {
                                        new DialogHelper.Builder(ManageExternalActivity.this).setMessage(s1).setPositiveButton(ResourceIds4.string.dt_contact_action_download, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                ContactInterface.getInterfaceImpl().openDownloadPage(ManageExternalActivity.this);
                                            }
                                        }).setNegativeButton(ResourceIds4.string.login_cancel, null).show();
                                    } else {
                                        DisplayUtils.showError(s, s1);
                                    }
                                }
                            }, DataCallback.class, this));
                        }
                    }
                } else {
                    Logger2.log("verifyFields failed", new Object[0]);
                    Logger2.track("bh_external_add_error_illegal");
                }
            }
        }
    }

    /**
     * Applies the org's field configuration. Custom fields are copied and rendered, and the
     * built-in field labels and hints are set from the presenter's extContactFields. Each field
     * gets a required mark and the matching hint; the address hint also adds the select-location
     * prompt. Null data resets the custom fields and hides the invite channel.
     */
    @Override
    public final void saveFields(ExternalEditContract.ContactFieldsObjectData data) {
        if (data != null) {
            if (data.customFields != null && data.customFields.size() > 0) {
                customFields = new ArrayList<>(data.customFields);
                renderCustomFields();
            } else {
                customFields = null;
                renderCustomFields();
            }

            // The built-in field settings are read directly from ExternalEditPresenterImpl, so any
            // other presenter type leaves the labels and hints unchanged.
            if (presenter instanceof ExternalEditPresenterImpl) {
                ExtContactFieldsObject extContactFieldsObject = ((ExternalEditPresenterImpl) presenter).extContactFields;
                if (extContactFieldsObject != null) {
                    if (extContactFieldsObject.companyField != null) {
                        companyLabel.setText(extContactFieldsObject.companyField.required ? RequiredFieldUtils.appendRequiredMark(extContactFieldsObject.companyField.name) : extContactFieldsObject.companyField.name);
                        companyInput.setHint(extContactFieldsObject.companyField.required ? ResourceIds4.string.input_required : ResourceIds4.string.input_optional);
                    }
                    if (extContactFieldsObject.titleField != null) {
                        positionLabel.setText(extContactFieldsObject.titleField.required ? RequiredFieldUtils.appendRequiredMark(extContactFieldsObject.titleField.name) : extContactFieldsObject.titleField.name);
                        titleInput.setHint(extContactFieldsObject.titleField.required ? ResourceIds4.string.input_required : ResourceIds4.string.input_optional);
                    }
                    if (extContactFieldsObject.workstationField != null) {
                        addressLabel.setText(extContactFieldsObject.workstationField.required ? RequiredFieldUtils.appendRequiredMark(extContactFieldsObject.workstationField.name) : extContactFieldsObject.workstationField.name);
                        addressInput.setHint(StringUtils2.concat(new String[]{getString(extContactFieldsObject.workstationField.required ? ResourceIds4.string.input_required : ResourceIds4.string.input_optional), ", ", getString(ResourceIds4.string.dt_cntact_exContact_select_location)}));

                    }
                    if (extContactFieldsObject.mailField != null) {
                        emailLabel.setText(extContactFieldsObject.mailField.required ? RequiredFieldUtils.appendRequiredMark(extContactFieldsObject.mailField.name) : extContactFieldsObject.mailField.name);
                        mailInput.setHint(extContactFieldsObject.mailField.required ? ResourceIds4.string.input_required : ResourceIds4.string.input_optional);
                    }
                    if (extContactFieldsObject.remarkField != null) {
                        remarksLabel.setText(extContactFieldsObject.remarkField.required ? RequiredFieldUtils.appendRequiredMark(extContactFieldsObject.remarkField.name) : extContactFieldsObject.remarkField.name);
                        notesInput.setHint(extContactFieldsObject.remarkField.required ? ResourceIds4.string.input_required : ResourceIds4.string.input_optional);
                    }
                }
            }
            showInviteChannel = data.showInviteChannel;
            updateInviteChannelView();
        } else {
            customFields = null;
            renderCustomFields();
            showInviteChannel = false;
            updateInviteChannelView();
        }
    }

    /**
     * Left empty; this screen does not react to single-field removal.
     */
    @Override
    public final void removeField(long id) {

    }

    /**
     * Left empty; this screen does not react to single-field addition.
     */
    @Override
    public final void addField(OrgExtFieldObject field) {

    }

    /**
     * Left empty; this screen does not react to single-field updates.
     */
    @Override
    public final void updateField(OrgExtFieldObject field) {

    }

    /**
     * Maps the presenter's progress callback to the base activity's loading dialog.
     */
    @Override
    public final void showProgress() {
        showLoadingDialog();
    }

    @Override
    public final void hideProgress() {
        dismissLoadingDialog();
    }

    @Override
    public final void onError(String errorCode, String reason) {
        DisplayUtils.showError(errorCode, reason);
    }

    /**
     * Lets the presenter skip view updates once the activity is no longer alive.
     */
    @Override
    public final boolean isActive() {
        return DisplayUtils.isActivityAlive(this);
    }
}
