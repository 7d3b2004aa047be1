/*
 * Drives a one-screen form that creates a new organization, with the current user added as its
 * admin member when a profile is available. onCreate wires the name field and the industry, scale,
 * region and position pickers. Scale and position results come back through onActivityResult,
 * while industry and region results come back through a local broadcast receiver; all of them land
 * in shared fields such as industry, scaleId, regionCode and position. The next button checks
 * those fields, packs them into an OrganizationModel with a JSON ext string and hands it to
 * OrgDataLoader.createOrg. Leaving with a valid name saves a per-user draft through CacheHelper,
 * and onAttachedToWindow offers to restore that draft the next time the screen opens.
 */
package com.alibaba.android.user.contact.orgcreation.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalk.userbase.model.CreateNewOrgInfo;
import com.alibaba.android.dingtalk.userbase.model.IndustryObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptNodeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrgMemberObject;
import com.alibaba.android.dingtalk.userbase.model.TeamScaleObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.utils.RegionUtils;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableAutoCompleteTextView;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.contact.activities.SelectOrgScaleActivity;
import com.alibaba.android.user.model.JobPositionEntryObject;
import com.alibaba.android.user.model.OrgDetailObject;
import com.alibaba.android.user.model.PositionData;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSettingService;
import com.amap.api.location.AMapLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.BasePresenter;
import unnamed.CacheHelper;
import unnamed.CallbackFactory;
import unnamed.CloudSettingReader;
import com.alibaba.android.user.contact.orgcreation.CreateOrgContract;
import unnamed.CreateOrgPresenter;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.IndustryLoader;
import unnamed.JobPositionLoader;
import unnamed.LocalBroadcastHelper;
import unnamed.LocationListener;
import unnamed.LocationManager;
import unnamed.Logger2;
import unnamed.MainHandler;
import unnamed.MemberRole;
import unnamed.OfflineRegionLoader;
import unnamed.OrgCreateHelper;
import unnamed.OrgCreateTracker;
import unnamed.OrgDataLoader;
import unnamed.OrgFeatureFlags;
import unnamed.OrgMemberModel;
import unnamed.OrgStatHelper;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.StringUtils2;
import unnamed.UrlRouter;
import unnamed.UserInfoManager;
import unnamed.ValueUtils;

/**
 * Acts as the view side of CreateOrgContract. Nothing in this class assigns presenter except
 * setPresenter, yet refreshPresenterData and the draft restore both dereference it, so a presenter
 * has to be attached before onCreate finishes.
 */
public class CreateOrgActivityV4 extends UserBaseActivity implements CreateOrgContract.View {
    /**
     * Tag used for log lines and as the name of the worker that loads the region tree.
     */
    static final String TAG = CreateOrgActivityV4.class.getName();
    private final int createMode = 1;
    /**
     * Starts as the "org_name" intent extra and, when non-empty, is prefilled into the name input.
     */
    String orgName;
    /**
     * The current user, built in onCreate from the profile and flagged as admin. It stays null
     * when no profile is available; buildMemberList then returns an empty list and a saved draft
     * carries no members.
     */
    OrgMemberObject member;
    private String title;
    private boolean isPromote;

    private UserProfileExtensionObject profileExtension;
    private BroadcastReceiver receiver;
    LocationListener locationCallback;
    /**
     * Full region tree. It stays null until the worker started by updateRegionText finishes
     * loading. It is used to turn regionCode into a display name, and the location listener uses
     * it to derive a region key.
     */
    RegionUtils.Region region;
    /**
     * Key of the chosen region. A submit is refused while it is empty. After a successful create
     * it is split on "_" into at most three parts: for a key "X_P_C", "P" becomes the province and
     * "C" the city.
     */
    String regionCode;
    /**
     * Both coordinates stay 0.0 until a successful location fix arrives. They are written into ext
     * as strings, so "0.0" is sent when no fix came in.
     */
    double longitude;
    double latitude;

    /**
     * Overwritten by every "selector_region" broadcast, even one whose region_key matches the
     * current one. At submit it is parsed to a long for regionId, and 0 is used when it does not
     * parse.
     */
    String tempCode = "";
    /**
     * Selected team scale id, where 0 means none picked and a submit needs a value above 0. It is
     * set by the scale picker result or restored from the "orgScal" key of a draft ext, and it is
     * passed to the picker as anchor_id.
     */
    int scaleId;

    ClearableAutoCompleteTextView orgNameInput;
    /**
     * Null until an industry arrives from the type selector broadcast, from the suggested-industry
     * load or from a draft. Its code, as a string, is passed to the position picker and to
     * presenter.loadPositions.
     */
    IndustryObject industry;
    /**
     * Chosen job position, set from picker request 1002, from a restored draft or from the cloud
     * default in showPositions.
     */
    PositionData position;
    /**
     * Positions known for the current industry. showPositions matches the cloud default code
     * against this list.
     */
    List<PositionData> positionList;

    Button nextButton;
    CreateOrgContract.Presenter presenter;

    /**
     * Draft organization info, set when a draft is restored or when the user backs out with a
     * valid name. When it is non-null, a submit starts from its IDL conversion, so restored fields
     * carry over; name, ext, region and regionId are then overwritten.
     */
    OrgInfoObject orgInfo;

    public CreateOrgActivityV4() {
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast throws ClassCastException if a presenter not implementing
        // CreateOrgContract.Presenter is passed in.
        this.presenter = (CreateOrgContract.Presenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the form, restores intent extras, creates the current user member, registers the
        // broadcast receiver and the location listener, and then asks the presenter for positions.
        // The presenter is constructed here with this view and must be available by the time
        // refreshPresenterData runs at the end of this method.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_org_v4);
        new CreateOrgPresenter(this, this);

        // These extras are read only when an intent is present. Otherwise title and orgName stay
        // null and isPromote stays false, which selects the default title and skips the prefill.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            orgName = getIntent().getStringExtra("org_name");
            isPromote = getIntent().getBooleanExtra("intent_key_org_create_promote", false);
        }

        TextView view = (TextView) findViewById(R.id.tv_create_org_title);
        // A caller-supplied title wins; a null or empty one falls back to the default string
        // resource.
        if (!TextUtils.isEmpty(title)) {
            view.setText(title);
        } else {
            view.setText(R.string.dt_contact_createorg_title);
        }

        // The help row is hidden, but its click handler is still installed, so making the row
        // visible is enough to make it work.
        findViewById(R.id.create_org_helper).setVisibility(View.GONE);
        findViewById(R.id.create_org_helper).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UrlRouter.getInstance().open(CreateOrgActivityV4.this, "https://support.example/detailSolution.htm?knowledgeType=1&scene=dd_qygl&questionId=201602070166", null);
            }
        });
        orgNameInput = (ClearableAutoCompleteTextView) findViewById(R.id.et_org_name);
        // The maximum name length comes from preferences and defaults to 50. LengthFilter
        // truncates typed or pasted text beyond it. Together with the three-character minimum
        // checked on submit, an accepted name holds between 3 and the limit characters after
        // trimming.
        int orgNameLimit = PreferenceHelper.get(AppContextHolder.getInstance().getContext(), "pref_key_create_org_name_limit", Integer.valueOf(50));
        InputFilter[] filters = new InputFilter[] {new InputFilter.LengthFilter(orgNameLimit)};
        orgNameInput.setFilters(filters);

        if (!TextUtils.isEmpty(orgName) && orgNameInput != null && !TextUtils.isEmpty(orgName)) {
            orgNameInput.setText(orgName);
            // Puts the cursor after the prefilled name so the user can keep typing at the end.
            Selection.setSelection(orgNameInput.getText(), orgNameInput.getText().length());
        }
        // The industry selector is opened through the navigator, and its choice comes back as the
        // "action_key_select_org_type" broadcast handled by the receiver below, not through
        // onActivityResult.
        industryRow = findViewById(R.id.rl_org_industry);
        industryRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(CreateOrgActivityV4.this).to("https://qr.dingtalk.com/select_org_type.html");
            }
        });
        industryContent = (TextView) findViewById(R.id.tv_org_industry_content);

        scaleRow = findViewById(R.id.rl_org_scale);
        scaleRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 1001 is matched in onActivityResult. The current scaleId, 0 when
                // nothing is picked yet, lets the picker mark the existing choice.
                Intent intent = new Intent(CreateOrgActivityV4.this, SelectOrgScaleActivity.class);
                intent.putExtra("anchor_id", scaleId);
                startActivityForResult(intent, 1001);
            }
        });
        scaleContent = (TextView) findViewById(R.id.tv_org_scale_content);

        regionRow = findViewById(R.id.rl_org_region);
        regionRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rewriter adds the current regionCode to the outgoing intent so the city
                // selector can start from it. The picked region comes back as the
                // "selector_region" broadcast.
                CallbackFactory.from(CreateOrgActivityV4.this).to("https://qr.dingtalk.com/user/select_city.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("region_key", regionCode);
                        return intent;
                    }
                });
            }
        });
        regionContent = (TextView) findViewById(R.id.tv_org_region_content);

        positionRow = findViewById(R.id.rl_my_position);
        positionContent = (TextView) findViewById(R.id.tv_my_position_content);

        // The row is shown only when the feature flag allows positions. Its click opens the
        // position picker under request code 1002 and passes the current position and industry
        // code, or an empty code when no industry is set.
        if (!OrgFeatureFlags.isPositionHidden()) {
            positionRow.setVisibility(View.VISIBLE);
            positionRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger2.track("create_team_my_job_click");
                    Intent intent = new Intent(CreateOrgActivityV4.this, SelectPositionActivity.class);
                    intent.putExtra("intent_key_selected_position", position);
                    intent.putExtra("intent_key_industry_code", industry != null ? String.valueOf(industry.code) : "");
                    intent.putExtra("title", getString(R.string.dt_org_create_my_job));
                    startActivityForResult(intent, 1002);
                }
            });
        } else {
            positionRow.setVisibility(View.GONE);
        }

        positionRow.setVisibility(View.GONE);

        nextButton = (Button) findViewById(R.id.btn_next);
        // Submits the form. Checks run in a fixed order, name first, then scale, then region; only
        // the first failure is reported, with a tracking type of 1, 6 or 8 and a toast.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Logger2.track("org_create_normal_success_click");

                // The name is trimmed before the length check, so "  ab  " counts as two
                // characters and is rejected with type 1.
                final String inputName = orgNameInput.getText().toString().trim();

                if (!TextUtils.isEmpty(inputName) && inputName.length() >= 3) {
                    if (scaleId <= 0) {
                        Logger2.track(null, "org_create_step1_normal_error_click", "type=%d", new Object[]{6});
                        DisplayUtils.toast(getString(R.string.dt_org_select_industry_scale_hint));
                    } else if (TextUtils.isEmpty(regionCode)){
                        Logger2.track(null, "org_create_step1_normal_error_click", "type=%d", new Object[]{8});
                        DisplayUtils.toast(getString(R.string.dt_org_select_region_hint));
                    } else {

                        List<OrgDeptNodeObject> orgDepts = new ArrayList<OrgDeptNodeObject>();
                        OrgDeptNodeObject node = new OrgDeptNodeObject();
                        List<OrgMemberModel> memberModelList = buildMemberList();
                        node.members = OrgDataLoader.toMemberObjects(memberModelList);
                        node.id = -1L;// 根部门需要设置我们定义的id -1
                        orgDepts.add(node);

                        OrganizationModel orgModel;
                        // Starting from a restored draft keeps its organization fields, such as
                        // the industry code, that this form does not set directly.
                        if (orgInfo != null) {
                            orgModel = OrgInfoObject.toIDLModel(orgInfo);
                        } else {
                            orgModel = new OrganizationModel();
                        }
                        orgModel.orgName = inputName;

                        // ext carries scale and coordinates as JSON; onBackPressed writes the same
                        // format into drafts, and the draft restore reads "orgScal" back out of
                        // it.
                        orgModel.ext = buildExtJson();

                        // Blocks a second submit while the request runs. Both callback paths
                        // re-enable the button unless the activity is already destroyed.
                        nextButton.setClickable(false);

                        orgModel.region = regionCode;
                        // A tempCode of "12" gives regionId 12. Empty or non-numeric text gives 0.
                        orgModel.regionId = ValueUtils.toLong(tempCode, 0L);
                        // The source is copied only when the caller supplied it, so orgModel.from
                        // otherwise keeps whatever the draft or the default model holds.
                        if (getIntent().hasExtra("key_create_org_source")) {
                            int source = getIntent().getIntExtra("key_create_org_source", 0);
                            orgModel.from = source;
                        }

                        if (null != orgModel)
                        {
                            // The loading dialog is dismissed in the failure path, and on success
                            // before the result handling continues.
                            showLoadingDialog();
                            DataCallback createCallback = CallbackFactory.wrap(new DataCallback() {
                                @Override
                                public void onDataReceived(Object reply) {
                                    // A reply that arrives after the activity is destroyed is
                                    // dropped before any UI is touched, so no toast, cache write
                                    // or report happens for it.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    OrganizationModel responseOrganization = (OrganizationModel) reply;
                                    DisplayUtils.toast(getString(R.string.create_org_success));
                                    Logger2.track("org_create_success");
                                    // The first-org flag is captured before the field is cleared,
                                    // so the dismiss listener and the create counter below see the
                                    // value from the moment of creation.
                                    final boolean wasFirstOrg = isFirstOrg;
                                    isFirstOrg = false;

                                    // orgId stays 0 when the response is null or its orgId does
                                    // not parse. That 0 is then what the report receives.
                                    long orgId = 0;
                                    CreateNewOrgInfo info = new CreateNewOrgInfo();
                                    if (responseOrganization != null) {
                                        orgId = ValueUtils.toLong(responseOrganization.orgId, 0L);
                                        String corpId = responseOrganization.corpId;
                                        info.orgId = orgId;
                                        info.corpId = corpId;
                                        info.orgName = responseOrganization.orgName;
                                    }

                                    // Province and city are filled only when the key splits into
                                    // exactly three parts; a key with fewer separators leaves both
                                    // unset.
                                    if (!TextUtils.isEmpty(regionCode)) {
                                        String[] areaCodes = regionCode.split("_", 3);
                                        if (areaCodes != null && areaCodes.length == 3) {
                                            info.province = areaCodes[1];
                                            info.city = areaCodes[2];
                                        }
                                    }

                                    info.scale = scaleId;
                                    info.industryObject = industry;

                                    // The summary of the created organization is stored under
                                    // "pref_last_create_org_info" joined with the current uid, so
                                    // each account keeps its own last-created entry.
                                    CacheHelper.put(StringUtils2.join(new String[]{"pref_last_create_org_info", String.valueOf(UserInfoManager.getInstance().getCurrentUid())}), info, -1);

                                    dismissLoadingDialog();
                                    nextButton.setClickable(true);
                                    final long resultOrgId = orgId;
                                    // When the server returns an alert message, reporting, the
                                    // broadcast, the counter update and finishing all wait until
                                    // the dialog is dismissed. Touches outside the dialog do not
                                    // dismiss it. Without a message the same steps run at once.
                                    if (responseOrganization != null && !TextUtils.isEmpty(responseOrganization.alertMsg)) {
                                        new DialogHelper.Builder(CreateOrgActivityV4.this)
                                                .setMessage(responseOrganization.alertMsg)
                                                .setPositiveButton(R.string.sure, null)
                                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                        String indutry = "";
                                                        if (industry != null)
                                                            indutry = String.valueOf(industry.code);
                                                        OrgCreateTracker.report(CreateOrgActivityV4.this,
                                                                resultOrgId, inputName, indutry,
                                                                wasFirstOrg, null, 0);

                                                        // The broadcast goes out through the local broadcast
                                                        // helper. This activity's own receiver does not
                                                        // listen for "finish_activity", so it finishes
                                                        // itself explicitly below.
                                                        LocalBroadcastHelper.getInstance(CreateOrgActivityV4.this).sendBroadcast(new Intent("finish_activity"));
                                                        if (wasFirstOrg) {
                                                            // The counter defaults to 0, so the first
                                                            // organization a user creates stores 1. It is only
                                                            // bumped when this was the user's first
                                                            // organization.
                                                            int times = PreferenceHelper.get(AppContextHolder.getInstance().getContext(), "pref_create_org_times", Integer.valueOf(0));
                                                            PreferenceHelper.putInt(AppContextHolder.getInstance().getContext(), "pref_create_org_times", times + 1);
                                                        }
                                                        CreateOrgActivityV4.this.finish();
                                                    }
                                                }).show().setCanceledOnTouchOutside(false);
                                    } else {
                                        String indutry = "";
                                        if (industry != null)
                                            indutry = String.valueOf(industry.code);
                                        OrgCreateTracker.report(CreateOrgActivityV4.this,
                                                orgId, inputName, indutry,
                                                wasFirstOrg, null, 0);

                                        LocalBroadcastHelper.getInstance(CreateOrgActivityV4.this).sendBroadcast(new Intent("finish_activity"));
                                        if (wasFirstOrg) {
                                            int times = PreferenceHelper.get(AppContextHolder.getInstance().getContext(), "pref_create_org_times", Integer.valueOf(0));
                                            PreferenceHelper.putInt(AppContextHolder.getInstance().getContext(), "pref_create_org_times", times + 1);
                                        }
                                        CreateOrgActivityV4.this.finish();
                                    }
                                }

                                @Override
                                public void onProgress(Object data, int progress) {
                                }

                                @Override
                                public void onException(String code, String reason) {
                                    // The error code is tracked before the destroyed check, so
                                    // failures are recorded even when the screen is already gone.
                                    Logger2.track(null, "bh_orgcreation_error_server", "code=%s", new Object[]{code});
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    nextButton.setClickable(true);
                                    dismissLoadingDialog();
                                    // Shows the server code and reason. The activity stays open so
                                    // the user can correct the form and submit again.
                                    DisplayUtils.toast(code, reason);
                                    if (false) {
                                        CreateOrgActivityV4.this.finish();
                                    }
                                }
                            }, DataCallback.class, CreateOrgActivityV4.this);
                            // The member list is built again here from the current member, so a
                            // position chosen after the earlier build is still included.
                            OrgDataLoader.getInstance().createOrg(orgModel, buildMemberList(), createCallback);
                        }

                    }
                } else {
                    // Covers both an empty name and one shorter than three characters after
                    // trimming.
                    Logger2.track(null, "org_create_step1_normal_error_click", "type=%d", new Object[]{1});
                    DisplayUtils.toast(getString(R.string.add_org_hint));
                }

            }
        });

        // Turns the current profile into the organization's admin member. It is marked as added
        // and admin, and its mobile is joined from "+", the state code and the number.
        profileExtension = UserInfoManager.getInstance().getCurrentUser();
        if (profileExtension != null) {
            OrgMemberObject user = new OrgMemberObject();
            user.avatarMediaId = profileExtension.avatarMediaId;
            user.name = profileExtension.nick;
            user.mobile = StringUtils2.join(new String[] {"+", profileExtension.stateCode, profileExtension.mobile});
            user.uid = profileExtension.uid;
            user.isAdd = true;
            member = user;
            member.isAdmin = true;
            // isFirstOrg is only ever set to true here, for a user with no organization
            // memberships. It stays false when the profile is missing.
            if (profileExtension.orgEmployees == null || profileExtension.orgEmployees.isEmpty()) {
                isFirstOrg = true;
            }
        }

        // The receiver is registered on the application context through the local broadcast
        // helper, and onDestroy unregisters it with the same context.
        if (null == receiver) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("action_key_select_org_type".equals(intent.getAction())) {
                        IndustryObject object = (IndustryObject) intent.getSerializableExtra("action_key_selected_org_industry");
                        // An industry with the same code as the current one is ignored, so the
                        // position list is only reloaded when the industry actually changes.
                        if (object != null && (industry == null || object.code != industry.code)) {
                            industry = object;
                            industryContent.setText(industry.name);
                            refreshPresenterData();
                        }
                    } else if ("selector_region".equals(intent.getAction())) {
                        // The region text is refreshed only for a non-empty key that differs from
                        // the current regionCode.
                        String regionKey = intent.getStringExtra("region_key");
                        tempCode = intent.getStringExtra("tempCode");
                        if (!TextUtils.isEmpty(regionKey) && !regionKey.equals(regionCode)) {
                            regionCode = regionKey;
                            updateRegionText();
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.workapp.choose.people.from.contact");
            intentFilter.addAction("action_key_select_org_type");
            intentFilter.addAction("selector_region");
            LocalBroadcastHelper.getInstance(getApplicationContext()).registerReceiver(receiver, intentFilter);
        }

        // The first call starts loading the region tree; once it arrives the text is set from
        // regionCode.
        updateRegionText();

        // Fills in the region and coordinates from a location fix.
        if (null == locationCallback) {
            locationCallback = new LocationListener() {
                @Override
                public void onError(AMapLocation aMapLocation) {

                }

                @Override
                public void onSuccess(final AMapLocation location) {
                    // Only fixes whose error code is 0 are used. Any other fix leaves the listener
                    // registered, so a later callback can still succeed.
                    if (location != null && location.getErrorCode() == 0) {
                        LocationManager.getInstance(CreateOrgActivityV4.this).removeListener(this);
                        locationCallback = null;
                        // The located region fills regionCode only when none is set yet, so a
                        // region the user already picked is kept. The listener removes itself and
                        // clears the field, so onDestroy does not remove it a second time.
                        if (TextUtils.isEmpty(regionCode)) {
                            regionCode = RegionUtils.getRegionKey(region, location.getCountry(), location.getProvince(), location.getCity(), location.getDistrict());
                        }
                        Logger2.log(TAG, "reqLoc:%s", new Object[]{regionCode});
                        updateRegionText();
                        // Coordinates are recorded even when the user has already picked a region,
                        // so ext still carries the device position.
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }
            };
        }
        LocationManager.getInstance(this).addListener(locationCallback, false);
        // The first load runs with an empty industry code, because no industry is known yet.
        refreshPresenterData();

        OrgStatHelper.reset();

        //点击空白区域，隐藏小键盘
        findViewById(R.id.ll_create_org).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayUtils.hideSoftInput(CreateOrgActivityV4.this, v);
                // Returning false leaves the touch unconsumed, so the view's normal touch handling
                // still runs after the keyboard is hidden.
                return false;
            }
        });

        Logger2.track(this, "org_create_step1_page_enter");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            attached = true;
            DisplayUtils.newWorker(CreateOrgActivityV4.class.getSimpleName()).start(new Runnable() {
                @Override
                public void run() {
                    // The key is "key_create_org_info_v4_" followed by the current uid, the same
                    // key onBackPressed writes, so drafts are kept per account.
                    String cacheKey = new DDStringBuilder()
                            .append("key_create_org_info_v4")
                            .append("_")
                            .append(AppContextHolder.getInstance().getUserContext().getCurrentUid())
                            .toString();

                    final OrgDetailObject orgDetailObject = (OrgDetailObject) CacheHelper.get(cacheKey);
                    // With no draft, an industry is suggested only when the preference switch is
                    // on (it defaults to true) and this will be the user's first organization.
                    if (null == orgDetailObject) {
                        if (PreferenceHelper.get("pref_key_user_industry_switch", true) && isFirstOrg) {
                            IndustryLoader.getInstance().loadIndustry(CallbackFactory.wrap(new DataCallback() {
                                @Override
                                public void onDataReceived(Object data) {
                                    IndustryObject userIndustry = (IndustryObject) data;
                                    if (userIndustry != null) {
                                        industry = userIndustry;
                                        industryContent.setText(industry.name);
                                    }
                                }

                                @Override
                                public void onProgress(Object data, int progress) {

                                }

                                @Override
                                public void onException(String code, String reason) {
                                    Logger2.warn("getUserIndustry failed:code=%s,reason=%s", code, reason);
                                }
                            }, DataCallback.class, CreateOrgActivityV4.this));
                        }
                        return;
                    } else {
                        // The draft is removed before the user answers, so it is offered only
                        // once; choosing cancel discards it.
                        CacheHelper.remove(cacheKey);
                        // The worker cannot show a dialog, so the recovery prompt is posted to the
                        // main thread.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.Builder createOrgRecoveryDialogHelper = new DialogHelper.Builder(CreateOrgActivityV4.this);
                                createOrgRecoveryDialogHelper.setMessage(getString(R.string.dt_create_org_recovery_tips));
                                createOrgRecoveryDialogHelper.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Logger2.track("contact_create_team_regaindata_ok_click");
                                        if (orgDetailObject == null) {
                                            if (PreferenceHelper.get("pref_key_user_industry_switch", true) && isFirstOrg) {
                                                IndustryLoader.getInstance().loadIndustry(CallbackFactory.wrap(new DataCallback() {
                                                    @Override
                                                    public void onDataReceived(Object data) {
                                                        IndustryObject userIndustry = (IndustryObject) data;
                                                        if (userIndustry != null) {
                                                            industry = userIndustry;
                                                            industryContent.setText(industry.name);
                                                        }
                                                    }

                                                    @Override
                                                    public void onProgress(Object data, int progress) {

                                                    }

                                                    @Override
                                                    public void onException(String code, String reason) {
                                                        Logger2.warn("getUserIndustry failed:code=%s,reason=%s", code, reason);
                                                    }
                                                }, DataCallback.class, CreateOrgActivityV4.this));
                                            }
                                            return;
                                        }
                                        // Keeping the draft info in orgInfo makes the next submit
                                        // start from it, as the next-button handler does when
                                        // orgInfo is non-null.
                                        orgInfo = orgDetailObject.orgInfoObject;
                                        if (orgInfo == null) {
                                            if (PreferenceHelper.get("pref_key_user_industry_switch", true) && isFirstOrg) {
                                                IndustryLoader.getInstance().loadIndustry(CallbackFactory.wrap(new DataCallback() {
                                                    @Override
                                                    public void onDataReceived(Object data) {
                                                        IndustryObject userIndustry = (IndustryObject) data;
                                                        if (userIndustry != null) {
                                                            industry = userIndustry;
                                                            industryContent.setText(industry.name);
                                                        }
                                                    }

                                                    @Override
                                                    public void onProgress(Object data, int progress) {

                                                    }

                                                    @Override
                                                    public void onException(String code, String reason) {
                                                        Logger2.warn("getUserIndustry failed:code=%s,reason=%s", code, reason);
                                                    }
                                                }, DataCallback.class, CreateOrgActivityV4.this));
                                            }
                                            return;
                                        }

                                        OrgCreateHelper helper = null;
                                        if (helper != null) {
                                            if (!TextUtils.isEmpty(orgInfo.orgName)) {
                                                orgName = orgInfo.orgName;
                                                helper.setOrgName(orgName);
                                            }
                                            helper.orgId = orgInfo.orgId;
                                        }
                                        // A non-zero industry code in the draft restores the
                                        // industry directly. A zero code falls back to the same
                                        // suggested-industry load used when there is no draft.
                                        if (orgInfo.industryCode != 0) {
                                            if (industry == null) {
                                                industry = new IndustryObject();
                                            }
                                            industry.code = orgInfo.industryCode;
                                            industry.name = orgInfo.industryDesc;
                                            industryContent.setText(industry.name);
                                        } else {
                                            if (PreferenceHelper.get("pref_key_user_industry_switch", true) && isFirstOrg) {
                                                IndustryLoader.getInstance().loadIndustry(CallbackFactory.wrap(new DataCallback() {
                                                    @Override
                                                    public void onDataReceived(Object data) {
                                                        IndustryObject userIndustry = (IndustryObject) data;
                                                        if (userIndustry != null) {
                                                            industry = userIndustry;
                                                            industryContent.setText(industry.name);
                                                        }
                                                    }

                                                    @Override
                                                    public void onProgress(Object data, int progress) {

                                                    }

                                                    @Override
                                                    public void onException(String code, String reason) {
                                                        Logger2.warn("getUserIndustry failed:code=%s,reason=%s", code, reason);
                                                    }
                                                }, DataCallback.class, CreateOrgActivityV4.this));
                                            }
                                        }

                                        // Restores the scale from the draft ext. optInt gives 0
                                        // when "orgScal" is missing, which leaves the scale unset
                                        // and still blocks a submit. The label is taken from the
                                        // presenter's scale whose id matches; when none matches,
                                        // the label is left as it was.
                                        if (!TextUtils.isEmpty(orgInfo.ext)) {
                                            try {
                                                JSONObject ext = new JSONObject(orgInfo.ext);
                                                scaleId = ext.optInt("orgScal");
                                                List<TeamScaleObject> scales = presenter.getTeamScales();
                                                for (TeamScaleObject object : scales) {
                                                    if (object != null && object.id == scaleId) {
                                                        scaleContent.setText(object.text);
                                                        break;
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                AppLogger2.log("user", TAG, StringUtils2.join(new String[] {"json exception ", e.getMessage()}));
                                            }
                                        }

                                        // The draft region replaces any region the location fix
                                        // has already filled in.
                                        regionCode = orgInfo.region;
                                        updateRegionText();

                                        // The position is restored only when the draft holds
                                        // exactly one member, which is what onBackPressed saves.
                                        // jobName maps to the position name and jobDesc to its
                                        // code.
                                        if (orgDetailObject.members != null && orgDetailObject.members.size() == 1) {
                                            OrgMemberObject orgMemberObject = orgDetailObject.members.get(0);
                                            if (orgMemberObject != null) {
                                                if (position == null) {
                                                    position = new PositionData(orgMemberObject.jobName, orgMemberObject.jobDesc);
                                                } else {
                                                    position.name = orgMemberObject.jobName;
                                                    position.code = orgMemberObject.jobDesc;
                                                }
                                                updatePositionText();
                                            }
                                        }
                                    }
                                });
                                createOrgRecoveryDialogHelper.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Nothing is restored; the draft was already removed from
                                        // the cache before the dialog was shown.
                                        Logger2.track("contact_create_team_regaindata_cancel_click");
                                    }
                                });
                                createOrgRecoveryDialogHelper.show();
                            }
                        });
                    }
                }
            });
        }

        // This runs on every attach, outside the one-time guard. It clears the promote-shown flag
        // whenever the screen was opened from the promotion.
        if (isPromote) {
            PreferenceHelper.put(this, "pref_key_create_team_promote_shown", false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && !isDestroyed()) {
            String name;
            if (requestCode == 1001) {
                TeamScaleObject object = (TeamScaleObject) data.getSerializableExtra("intent_key_team_scale_object");
                // A scale with empty text still sets scaleId, and the label falls back to the
                // optional-input string.
                if (object != null) {
                    this.scaleId = object.id;
                    name = object.text;
                    if (!isDestroyed() && scaleContent != null) {
                        if (name == null || name.isEmpty()) {
                            name = getString(R.string.input_optional);
                        }
                        scaleContent.setText(name);
                    }
                }
            } else if (requestCode == 1002) {
                // The extra may be absent, which leaves position null; updatePositionText then
                // changes nothing on screen.
                position = (PositionData) data.getSerializableExtra("intent_key_selected_position");
                updatePositionText();
            }
        }
    }

    @Override
    public void onBackPressed() {
        DialogHelper.Builder createOrgNavigationConfirmDialogBuilder = new DialogHelper.Builder(this);
        createOrgNavigationConfirmDialogBuilder.setMessage(getString(R.string.settings_org_add_member_quit));
        createOrgNavigationConfirmDialogBuilder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger2.track("org_create_step1_cancel_confirm_btn_click");
                String name = orgNameInput.getText().toString().trim();
                if (!TextUtils.isEmpty(name) && name.trim().length() >= 3) {
                    if (orgInfo == null) {
                        orgInfo = new OrgInfoObject();
                    }
                    // The draft reuses orgInfo when one was restored, so fields such as the region
                    // and the industry carry forward, overwritten by the current form values.
                    orgInfo.orgName = name;
                    OrgCreateHelper helper = null;
                    orgInfo.orgId = helper != null ? helper.orgId : 0L;
                    if (industry != null) {
                        orgInfo.industryCode = industry.code;
                        orgInfo.industryDesc = industry.name;
                    }

                    // ext stores the current scaleId and coordinates in the same format the
                    // restore parses.
                    orgInfo.ext = buildExtJson();

                    orgInfo.region = regionCode;

                    OrgDetailObject orgDetailObject = new OrgDetailObject();
                    orgDetailObject.orgInfoObject = orgInfo;
                    // Only the current user is stored as a member. Its job fields come from
                    // updatePositionText, which the restore reads back.
                    if (member != null) {
                        orgDetailObject.members = new ArrayList<>();
                        orgDetailObject.members.add(member);
                    }

                    String cacheKey = new DDStringBuilder()
                            .append("key_create_org_info_v4")
                            .append("_")
                            .append(AppContextHolder.getInstance().getUserContext().getCurrentUid())
                            .toString();

                    // Stored under the same per-user key that onAttachedToWindow reads on the next
                    // visit.
                    CacheHelper.put(cacheKey, orgDetailObject, -1);

                    finish();
                } else {
                    finish();
                }
            }
        });
        createOrgNavigationConfirmDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger2.track("org_create_step1_cancel_cancel_btn_click");
            }
        });
        createOrgNavigationConfirmDialogBuilder.show();
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(receiver);
            receiver = null;
        }
        if (locationCallback != null) {
            LocationManager.getInstance(this).removeListener(locationCallback);
            locationCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onTeamScaleLoaded(List<TeamScaleObject> teamScaleList) {

    }

    @Override
    public final void onError(String code, String reason) {

    }


    @Override
    public final void showLoading() {

    }

    @Override
    public final void hideLoading() {

    }

    @Override
    public final boolean isContextValid() {
        // The presenter can call this to see whether the activity is still usable before it posts
        // results.
        return DisplayUtils.isContextAlive(this);
    }

    /**
     * First takes the presenter's current positions, then asks for a reload for the current
     * industry code, or an empty code when none is set. showPositions is the view callback that
     * replaces positionList with fresh results.
     */
    final void refreshPresenterData() {
        positionList = presenter.getPositions();
        presenter.loadPositions(industry != null ? String.valueOf(industry.code) : "");
    }

    /**
     * Works in two phases. While region is null, a worker loads the tree (the offline loader at
     * depth 4 when available, otherwise the full RegionUtils set) and then posts a call back to
     * itself on the main thread, which sets the text. Every call made while region is still null
     * starts its own load. An IOException leaves region null and the label unchanged. With the
     * tree loaded and an empty regionCode, the existing text is kept.
     */
    final void updateRegionText() {
        if (region == null) {
            DisplayUtils.newWorker(TAG).start(new Runnable() {
                @Override
                public void run() {
                    try {
                        Context ctx = AppContextHolder.getInstance().getContext();
                        if (OfflineRegionLoader.isAvailable()) {
                            region = new OfflineRegionLoader(ctx, 4).load();
                        } else {
                            region = RegionUtils.loadAll(ctx);
                        }
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                updateRegionText();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (!TextUtils.isEmpty(regionCode)) {
            regionContent.setText(OfflineRegionLoader.getRegionName(region, regionCode));
        }
    }

    /**
     * Produces the ext JSON for both submit and drafts. For example, with scaleId 3 and no
     * location fix the result is {"orgScal":3,"longitude":"0.0","latitude":"0.0"}. A JSONException
     * is only logged, and whatever was put so far is returned.
     */
    final String buildExtJson() {
        JSONObject ext = new JSONObject();
        try {
            ext.put("orgScal", scaleId);
            ext.put("longitude", String.valueOf(longitude));
            ext.put("latitude", String.valueOf(latitude));
        } catch (JSONException e1) {
            AppLogger2.log("user", TAG, StringUtils2.join(new String[]{"json exception ", e1.getMessage()}));
        }
        return ext.toString();
    }

    /**
     * Returns at most one model, the current user, with parent 0, the default role, its admin flag
     * and job description. The list is empty when member is null. A uid is converted through
     * ValueUtils.toLong with 0 as the fallback.
     */
    final List<OrgMemberModel> buildMemberList() {
        List<OrgMemberModel> members = new ArrayList<>();
        if (member != null) {
            OrgMemberModel orgMemberModel = new OrgMemberModel();
            orgMemberModel.name = member.name;
            orgMemberModel.parentId = 0L;
            orgMemberModel.uid = ValueUtils.toLong(Long.valueOf(member.uid), 0L);
            orgMemberModel.mobile = member.mobile;
            orgMemberModel.role = MemberRole.DEFAULT;
            orgMemberModel.admin = member.isAdmin;
            orgMemberModel.jobDesc = member.jobDesc;
            members.add(orgMemberModel);
        }
        return members;
    }

    private View industryRow;
    TextView industryContent;

    TextView scaleContent;
    private View scaleRow;

    private View regionRow;
    private TextView regionContent;

    /**
     * Set in onCreate when the user has no organizations and cleared after a successful create. It
     * drives the industry suggestion and the create counter.
     */
    boolean isFirstOrg = false;

    private View positionRow;
    private TextView positionContent;

    /**
     * A custom position keeps the user's own text in code, so that is shown; a listed position
     * shows its name. The values are also copied onto member so the draft and buildMemberList
     * carry the job. Nothing happens when position is null.
     */
    final void updatePositionText() {
        if (position != null) {
            positionContent.setText(position.custom ? position.code : position.name);
            if (member != null) {
                member.jobDesc = position.code;
                member.jobName = position.name;
                member.isCustomJobPosition = position.custom;
            }
        }
    }

    @Override
    public final void showPositions(List<PositionData> positionDataList) {
        if (DisplayUtils.isContextAlive(this)) {
            if (positionDataList != null && !positionDataList.isEmpty()) {
                positionList = positionDataList;
                if (position == null) {
                    CloudSettingReader.getSetting("dt_user", "jobPosition", CallbackFactory.wrap(new Callback() {
                        @Override
                        public void onProgress(Object data, int progress) {

                        }

                        @Override
                        public void onSuccess(Object data) {
                            String positionCode = (String) data;
                            // An empty default code means there is no preset job, so position
                            // stays unset.
                            if (TextUtils.isEmpty(positionCode)) return;
                            if (!DisplayUtils.isContextAlive(CreateOrgActivityV4.this)) {
                                return;
                            }
                            JobPositionLoader.getInstance().loadByCode(positionCode, CallbackFactory.wrap(new DataCallback() {
                                @Override
                                public void onDataReceived(Object data) {
                                    JobPositionEntryObject entry = (JobPositionEntryObject) data;
                                    // An entry without a code cannot be matched against the list,
                                    // so it is skipped with a warning.
                                    if (entry == null || entry.code == null) {
                                        Logger2.warn("jobPositionEntryObject or code is null");
                                        return;
                                    }
                                    if (positionList != null) {
                                        for (PositionData p : positionList) {
                                            // Positions are matched by code. The copy keeps the
                                            // custom flag, so updatePositionText picks the right
                                            // label.
                                            if (p != null && entry.code.equals(p.code)) {
                                                position = new PositionData(p.name, p.code);
                                                position.custom = p.custom;
                                                break;
                                            }
                                        }
                                        // No match in the list means the default code is shown
                                        // under the "others" label and is marked custom, so its
                                        // code is what gets displayed.
                                        if (position == null) {
                                            position = new PositionData(getString(R.string.dt_contact_job_position_others), entry.code);
                                            position.custom = true;
                                        }
                                        updatePositionText();
                                    } else {
                                        Logger2.warn("mPositionDataList is null");
                                    }
                                }

                                @Override
                                public void onProgress(Object data, int progress) {

                                }

                                @Override
                                public void onException(String code, String reason) {
                                    AppLogger2.log("user", TAG, StringUtils2.join(new String[] {"getJobPositionByCode exception ", code, reason}));
                                }
                            }, DataCallback.class, CreateOrgActivityV4.this));
                        }


                        @Override
                        public void onException(String code, String reason) {
                            Logger2.log(TAG, "updatePositionWithUserDefault:%s, %s", new Object[]{code, reason});
                        }
                    }, Callback.class, CreateOrgActivityV4.this));
                }
            }
        }
    }

    /**
     * Guards the one-time draft check in onAttachedToWindow.
     */
    private boolean attached = false;
}
