/*
 * Shows one request to join an organization, taken from the "org_apply" Parcelable extra, and lets
 * the viewer open the applicant's profile, reject the request with a reason, or accept it.
 * onCreate loads the request, builds every view from it, then registers two listeners: a profile
 * listener that refreshes the shown name, and a local receiver that switches the page to "agreed".
 * Reject calls PartyContactIService and, on success, broadcasts the new status with the list
 * position it was opened from. Accept goes through UserFaceVerifyUtil, then a confirm dialog, then
 * a navigation that carries the applicant's data to a staff-management page.
 */
package com.alibaba.android.user.contact.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgApplyItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgApplyObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterInputDialog;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.dingtalkui.utils.ContextUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.UserConstants;
import com.alibaba.android.user.api.impl.UserProfileImpl;
import com.alibaba.android.user.contact.organization.impl.UserNavigatorImpl;
import com.alibaba.android.user.contact.utils.ContactHelper;
import com.alibaba.android.user.idl.services.PartyContactIService;
import com.alibaba.android.user.login.LoginUtils;
import com.alibaba.android.user.utils.UserFaceVerifyUtil;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All click handling funnels into onClick(View), which dispatches on view id; the click listeners
 * installed in initView only forward to it.
 */
public class OrgApplyDetailActivity extends UserBaseActivity implements View.OnClickListener {
    /**
     * When AndroidInstantRuntime reports support for a method's key, every method here forwards
     * its call to this object and skips its own body; otherwise the body below runs.
     */
    private static transient IpChange $ipChange;
    private View userLayout;
    private AvatarImageView avatarView;
    private TextView nickView;
    private TextView mobileView;
    private TextView orgNameView;
    private TextView deptView;
    private TextView remarkView;
    private LinearLayout itemContainer;
    private LinearLayout applyButtonsLayout;
    private Button rejectButton;
    private Button agreeButton;
    private TextView statusView;

    /**
     * Request being shown; it is never null after onCreate returns without finishing, and neither
     * is its userProfileObject.
     */
    private OrgApplyObject applyObject;
    /**
     * Row index in the list that opened this page, echoed back in status broadcasts and navigation
     * extras so that list can update the row.
     */
    private int listViewPosition;
    /**
     * Kept so onDestroy can unregister the same instance it registered.
     */
    private EventCenterAPI.EventListener profileListener;
    /**
     * Last confirm dialog shown, kept so a repeat accept can dismiss the previous one first.
     */
    private StCenterTipDialog tipDialog;

    /**
     * Applicant nick with the local-contact suffix removed, or the plain nick when it has no such
     * suffix.
     */
    private String displayName;
    /**
     * Localized label wrapped in parentheses, compared against the end of the nick to detect the
     * local-contact case.
     */
    private String localContactSuffix;
    /**
     * True only when the nick ended with localContactSuffix; it picks how the name is rebuilt on
     * profile updates and when accepting.
     */
    private boolean hasLocalContactSuffix;
    /**
     * URLs of all attached images, shared by every thumbnail's click handler as the gallery for
     * the preview page.
     */
    private List<PhotoObject> photoObjects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43363")) {
            ipChange.ipc$dispatch("43363", new Object[]{this, savedInstanceState});
            return;
        }
        // The layout must be set before loadApplyFromIntent succeeds and initView looks up its
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_apply_detail);
        // Views and listeners are only set up when the intent holds a usable request; otherwise
        // the page closes at once.
        if (loadApplyFromIntent()) {
            initView();
            registerProfileListener();
            registerApplyChangeReceiver();
            mActionBar.setTitle(R.string.detail_info);
            return;
        }
        finish();
    }

    @Override // com.alibaba.android.user.UserBaseActivity
    protected void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43378")) {
            ipChange.ipc$dispatch("43378", new Object[]{this});
            return;
        }
        // Drops the profile listener so the global UserProfileImpl no longer holds this activity
        // after it is destroyed.
        super.onDestroy();
        UserProfileImpl.getInstance().unregisterListener(this.profileListener);
        this.profileListener = null;
    }

    @Override // com.alibaba.android.user.UserBaseActivity
    protected void onPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43413")) {
            ipChange.ipc$dispatch("43413", new Object[]{this});
            return;
        }
        super.onPause();
    }

    @Override // com.alibaba.android.user.UserBaseActivity
    protected void onResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43426")) {
            ipChange.ipc$dispatch("43426", new Object[]{this});
            return;
        }
        super.onResume();
    }

    /**
     * Listens for UserProfileObject events and copies the alias fields into the shown request when
     * the uid matches, then redraws the name.
     */
    private void registerProfileListener() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43189")) {
            ipChange.ipc$dispatch("43189", new Object[]{this});
            return;
        }
        this.profileListener = new EventCenterAPI.EventListener() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.event.EventCenterAPI.EventListener
            public void onEvent(EventCenterAPI.MessageEvent messageEvent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "42724")) {
                    ipChange.ipc$dispatch("42724", new Object[]{this, messageEvent});
                } else if (messageEvent != null && messageEvent.data != null && (messageEvent.data instanceof UserProfileObject)) {
                    UserProfileObject userProfileObject = (UserProfileObject) messageEvent.data;
                    // Only the applicant's own profile is applied; updates for any other uid leave
                    // the page unchanged.
                    if (OrgApplyDetailActivity.this.applyObject != null && OrgApplyDetailActivity.this.applyObject.userProfileObject != null && userProfileObject.uid == OrgApplyDetailActivity.this.applyObject.userProfileObject.uid) {
                        OrgApplyDetailActivity.this.applyObject.userProfileObject.alias = userProfileObject.alias;
                        OrgApplyDetailActivity.this.applyObject.userProfileObject.aliasPinyin = userProfileObject.aliasPinyin;
                        if (OrgApplyDetailActivity.this.hasLocalContactSuffix) {
                            // With the suffix case, a non-empty alias is shown with the suffix
                            // appended, e.g. alias "Li" becomes "Li(label)"; an empty alias falls
                            // back to the raw nick, which already carries the suffix.
                            OrgApplyDetailActivity.this.nickView.setText(TextUtils.isEmpty(OrgApplyDetailActivity.this.applyObject.userProfileObject.alias) ? OrgApplyDetailActivity.this.applyObject.userProfileObject.nick : OrgApplyDetailActivity.this.applyObject.userProfileObject.alias + OrgApplyDetailActivity.this.localContactSuffix);
                        } else {
                            // Without the suffix, ContactHelper.getAlias chooses the name to show.
                            OrgApplyDetailActivity.this.nickView.setText(ContactHelper.getAlias(OrgApplyDetailActivity.this.applyObject.userProfileObject));
                        }
                    }
                }
            }
        };
        UserProfileImpl.getInstance().registerListener(this.profileListener);
    }

    /**
     * Marks the request as agreed when a matching change broadcast arrives, without reloading
     * anything.
     */
    private void registerApplyChangeReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43177")) {
            ipChange.ipc$dispatch("43177", new Object[]{this});
            return;
        }
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            public void onReceive(Context context, Intent intent) {
                String stringExtra;
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "42928")) {
                    ipChange.ipc$dispatch("42928", new Object[]{this, context, intent});
                } else if ("com.workapp.org_apply_change".equals(intent.getAction()) && (stringExtra = intent.getStringExtra("user_mobile")) != null) {
                    // The broadcast must name the same international number that initView shows
                    // and that navToInviteStaff passes as "user_mobile".
                    if (OrgApplyDetailActivity.this.applyObject != null && OrgApplyDetailActivity.this.applyObject.userProfileObject != null && OrgApplyDetailActivity.this.applyObject.userProfileObject.mobile != null && stringExtra.equals(LoginUtils.getInternationalPhoneNumber(OrgApplyDetailActivity.this.applyObject))) {
                        // Updates the local status too, so the in-memory object matches the
                        // "agreed" screen.
                        OrgApplyDetailActivity.this.applyObject.status = OrgApplyObject.ApplyStatus.PASSED.status;
                        OrgApplyDetailActivity.this.applyButtonsLayout.setVisibility(View.GONE);
                        OrgApplyDetailActivity.this.statusView.setVisibility(View.VISIBLE);
                        OrgApplyDetailActivity.this.statusView.setText(R.string.dt_user_org_apply_agreed);
                    }
                }
            }
        };
        // The filter holds the same action that onReceive checks, so both must change together.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.org_apply_change");
        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).registerLocalReceiver(broadcastReceiver, this, intentFilter);
    }

    /**
     * Returns false, so onCreate finishes the page, when the extra or its user profile is missing;
     * on success applyObject and listViewPosition are set.
     */
    private boolean loadApplyFromIntent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43135")) {
            return ((Boolean) ipChange.ipc$dispatch("43135", new Object[]{this})).booleanValue();
        }
        this.applyObject = (OrgApplyObject) getIntent().getParcelableExtra("org_apply");
        OrgApplyObject orgApplyObject = this.applyObject;
        if (orgApplyObject == null || orgApplyObject.userProfileObject == null) {
            return false;
        }
        // Position defaults to 0 when the opener did not pass one.
        this.listViewPosition = getIntent().getIntExtra("list_view_position", 0);
        return true;
    }

    /**
     * Fills every view from applyObject, then picks buttons or a status line from its status and
     * wires the click listeners; it needs loadApplyFromIntent to have succeeded first.
     */
    private void initView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43207")) {
            ipChange.ipc$dispatch("43207", new Object[]{this});
            return;
        }
        // These two flags record whether the inviter and operator lines are visible; the divider
        // below is shown only when at least one is.
        boolean inviterShown = true;
        boolean operatorShown = false;
        this.userLayout = findViewById(R.id.org_user_layout);
        this.avatarView = (AvatarImageView) findViewById(R.id.org_apply_detail_avatar);
        this.nickView = (TextView) findViewById(R.id.org_apply_detail_nick);
        // The name line starts with the request's content text; only a later profile event
        // replaces it.
        this.nickView.setText(this.applyObject.content);
        // Builds "(" + localized label + ")", the exact suffix looked for at the end of the nick.
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(getString(R.string.my_local_contact));
        sb.append(")");
        this.localContactSuffix = sb.toString();
        this.displayName = this.applyObject.userProfileObject.nick;
        // A null nick or one without the suffix is used as is and clears the suffix flag.
        if (this.displayName == null || !this.displayName.endsWith(this.localContactSuffix)) {
            this.displayName = this.applyObject.userProfileObject.nick;
            this.hasLocalContactSuffix = false;
        } else {
            String str = this.displayName;
            // Cuts the suffix off the end, e.g. nick "Wang(label)" with a 7-character suffix
            // becomes "Wang".
            this.displayName = str.substring(0, str.length() - this.localContactSuffix.length());
            this.hasLocalContactSuffix = true;
        }
        // The avatar uses the name without the suffix, so any fallback drawn from the name skips
        // the label.
        this.avatarView.setAvatar(this.displayName, this.applyObject.userProfileObject.avatarMediaId);
        this.mobileView = (TextView) findViewById(R.id.org_apply_detail_mobile);
        // The same international number is later compared with broadcasts and passed to the staff
        // page.
        this.mobileView.setText(LoginUtils.getInternationalPhoneNumber(this.applyObject));
        TypefaceManager.setTextViewDefaultFont(this.mobileView);
        this.orgNameView = (TextView) findViewById(R.id.tv_apply_org_name);
        this.orgNameView.setText(StringUtils.getAppendString(getString(R.string.dt_group_apply_organization), ": ", this.applyObject.orgName));
        this.deptView = (TextView) findViewById(R.id.tv_apply_dept);
        // The department line is hidden when there is no department or its name is empty;
        // otherwise the name fills the format string.
        if (this.applyObject.dept == null || TextUtils.isEmpty(this.applyObject.dept.deptName)) {
            this.deptView.setVisibility(View.GONE);
        } else {
            this.deptView.setVisibility(View.VISIBLE);
            this.deptView.setText(String.format(getString(R.string.st_contact_member_apply_join_subset), this.applyObject.dept.deptName));
        }
        this.remarkView = (TextView) findViewById(R.id.tv_apply_remark);
        // An empty remark shows the localized "none" text; the remark line is then hidden a few
        // lines below regardless.
        if (TextUtils.isEmpty(this.applyObject.remark)) {
            this.remarkView.setText(StringUtils.getAppendString(getString(R.string.dt_group_apply_remark), ": ", getString(R.string.dt_group_apply_reason_none)));
        } else {
            this.remarkView.setText(StringUtils.getAppendString(getString(R.string.dt_group_apply_remark), ": ", this.applyObject.remark));
        }
        this.itemContainer = (LinearLayout) findViewById(R.id.ll_container_items);
        this.remarkView.setVisibility(View.GONE);
        // Custom form items are shown in itemContainer; a null list hides it.
        loadItemGroup(this.itemContainer, this.applyObject.items);
        TextView textView = (TextView) findViewById(R.id.tv_apply_invite);
        // The inviter line is hidden when there is no inviter or the name is empty, which also
        // clears inviterShown.
        if (this.applyObject.inviterEmployeeModel == null || TextUtils.isEmpty(this.applyObject.inviterEmployeeModel.name)) {
            textView.setVisibility(View.GONE);
            inviterShown = false;
        } else {
            textView.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(getString(R.string.dt_group_apply_inviter_tips, new Object[]{this.applyObject.inviterEmployeeModel.name}));
            // Colors the characters from index 2 for the inviter name's length, e.g. a 3-character
            // name colors indices 2 to 4; flag 33 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_E32416)), 2, this.applyObject.inviterEmployeeModel.name.length() + 2, 33);
            textView.setText(spannableString);
        }
        TextView textView2 = (TextView) findViewById(R.id.tv_apply_operate);
        if (this.applyObject.optEmployeeModel == null || TextUtils.isEmpty(this.applyObject.optEmployeeModel.name)) {
            textView2.setVisibility(View.GONE);
        } else {
            textView2.setVisibility(View.VISIBLE);
            // The operator line text depends on the status: passed, rejected and blocked each use
            // their own string with the same coloring rule as the inviter line.
            int operatorStatus = this.applyObject.status;
            if (operatorStatus == OrgApplyObject.ApplyStatus.PASSED.status) {
                SpannableString spannableString2 = new SpannableString(getString(R.string.dt_group_apply_operator_tips, new Object[]{this.applyObject.optEmployeeModel.name}));
                spannableString2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_E32416)), 2, this.applyObject.optEmployeeModel.name.length() + 2, 33);
                textView2.setText(spannableString2);
                operatorShown = true;
            } else if (operatorStatus == OrgApplyObject.ApplyStatus.REJECTED.status) {
                SpannableString spannableString3 = new SpannableString(getString(R.string.dt_group_apply_operator_tips_refuse, new Object[]{this.applyObject.optEmployeeModel.name}));
                spannableString3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_E32416)), 2, this.applyObject.optEmployeeModel.name.length() + 2, 33);
                textView2.setText(spannableString3);
                operatorShown = true;
            } else if (operatorStatus == OrgApplyObject.ApplyStatus.SHIELD.status) {
                SpannableString spannableString4 = new SpannableString(getString(R.string.dt_group_apply_operator_tips_block, new Object[]{this.applyObject.optEmployeeModel.name}));
                spannableString4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_E32416)), 2, this.applyObject.optEmployeeModel.name.length() + 2, 33);
                textView2.setText(spannableString4);
                operatorShown = true;
            } else {
                textView2.setVisibility(View.GONE);
            }
        }
        // 0 and 8 are View.VISIBLE and View.GONE.
        findViewById(R.id.divider).setVisibility((inviterShown || operatorShown) ? 0 : 8);
        this.applyButtonsLayout = (LinearLayout) findViewById(R.id.ll_apply_btn);
        this.rejectButton = (Button) findViewById(R.id.org_reject_btn);
        this.agreeButton = (Button) findViewById(R.id.org_agree_btn);
        this.statusView = (TextView) findViewById(R.id.tv_reject);
        // A finished request (passed, rejected or blocked) hides the buttons and shows a status
        // line instead; any other status keeps the buttons visible.
        int applyStatus = this.applyObject.status;
        if (applyStatus == OrgApplyObject.ApplyStatus.PASSED.status) {
            this.applyButtonsLayout.setVisibility(View.GONE);
            this.statusView.setVisibility(View.VISIBLE);
            this.statusView.setText(R.string.dt_user_org_apply_agreed);
        } else if (applyStatus == OrgApplyObject.ApplyStatus.REJECTED.status) {
            this.applyButtonsLayout.setVisibility(View.GONE);
            this.statusView.setVisibility(View.VISIBLE);
            this.statusView.setText(R.string.hint_reject);
        } else if (applyStatus == OrgApplyObject.ApplyStatus.SHIELD.status) {
            this.applyButtonsLayout.setVisibility(View.GONE);
            this.statusView.setVisibility(View.VISIBLE);
            this.statusView.setText(R.string.dt_group_apply_hint_blocked);
        } else {
            // For a request still open, UserFaceVerifyUtil.faceCertifyByOrg is called on page
            // entry with this page's tag, separate from the call made when accept is pressed.
            UserFaceVerifyUtil.faceCertifyByOrg(this, "org_apply_detail_page");
        }
        // The header goes through ThrottleClickListener and the buttons through
        // SelfThrottleClickListener; each forwards to onClick only from onSafeClick.
        this.userLayout.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override // com.calteno.open.foundation.utils.ui.ThrottleClickListener
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "42743")) {
                    ipChange.ipc$dispatch("42743", new Object[]{this, view});
                    return;
                }
                OrgApplyDetailActivity.this.onClick(view);
            }
        });
        this.rejectButton.setOnClickListener(new SelfThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "42755")) {
                    ipChange.ipc$dispatch("42755", new Object[]{this, view});
                    return;
                }
                OrgApplyDetailActivity.this.onClick(view);
            }
        });
        this.agreeButton.setOnClickListener(new SelfThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "42763")) {
                    ipChange.ipc$dispatch("42763", new Object[]{this, view});
                    return;
                }
                OrgApplyDetailActivity.this.onClick(view);
            }
        });
    }

    /**
     * Only type 0 (text) and type 1 (image group) items are rendered; loadItemGroup drops every
     * other type.
     */
    private boolean isSupportedItemType(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43216")) {
            return ((Boolean) ipChange.ipc$dispatch("43216", new Object[]{this, Integer.valueOf(i)})).booleanValue();
        } else if (i == 0 || i == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds one view per valid item to linearLayout, spacing them by type and by whether the item
     * is first; an item that fails to build or load is logged and skipped.
     */
    private void loadItemGroup(LinearLayout linearLayout, List<OrgApplyItemObject> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43153")) {
            ipChange.ipc$dispatch("43153", new Object[]{this, linearLayout, list});
        } else if (linearLayout != null) {
            // A null list hides the container and adds nothing; an empty list still ends with the
            // container visible and holding no children.
            if (list == null) {
                linearLayout.setVisibility(View.GONE);
                return;
            }
            // Kept hidden while children are added, then shown once after the loop.
            linearLayout.setVisibility(View.GONE);
            for (int i = 0; i < list.size(); i++) {
                OrgApplyItemObject orgApplyItemObject = list.get(i);
                // Null items and unsupported types are skipped silently, with no trace.
                if (orgApplyItemObject != null && isSupportedItemType(orgApplyItemObject.type)) {
                    // Each item gets full width and its own height; margins are filled in by type
                    // below.
                    ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    View createItemView = createItemView(orgApplyItemObject.type, linearLayout);
                    if (createItemView == null) {
                        UserTraceUtil.traceContact("OrgApplyDetailActivity", "handleItemGroup : unknown error");
                    } else if (!loadItemData(createItemView, orgApplyItemObject)) {
                        UserTraceUtil.traceContact("OrgApplyDetailActivity", "handleItemGroup : loadItemData fail");
                    } else {
                        int itemType = orgApplyItemObject.type;
                        // Image groups get a 4dp top margin when first and 8dp otherwise, plus 4dp
                        // bottom; text items get no top margin when first and 4dp otherwise, with
                        // no bottom margin.
                        if (itemType != 0) {
                            if (itemType == 1) {
                                // The margin choice uses the index in the source list, so a
                                // skipped item at index 0 still makes the next item count as not
                                // first.
                                if (i == 0) {
                                    marginLayoutParams.topMargin = ContextUtils.getDimensionPixelOffset(R.dimen.dp4);
                                    marginLayoutParams.bottomMargin = ContextUtils.getDimensionPixelOffset(R.dimen.dp4);
                                } else {
                                    marginLayoutParams.topMargin = ContextUtils.getDimensionPixelOffset(R.dimen.dp8);
                                    marginLayoutParams.bottomMargin = ContextUtils.getDimensionPixelOffset(R.dimen.dp4);
                                }
                            }
                        } else {
                            if (i == 0) {
                                marginLayoutParams.topMargin = 0;
                            } else {
                                marginLayoutParams.topMargin = ContextUtils.getDimensionPixelOffset(R.dimen.dp4);
                            }
                            marginLayoutParams.bottomMargin = 0;
                        }
                        linearLayout.addView(createItemView, marginLayoutParams);
                    }
                }
            }
            // Shown even when every item was skipped.
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the text layout for type 0 and the image-list layout for type 1; any other type
     * gives null, which loadItemGroup logs.
     */
    private View createItemView(int i, ViewGroup viewGroup) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "42984")) {
            return (View) ipChange.ipc$dispatch("42984", new Object[]{this, Integer.valueOf(i), viewGroup});
        }
        LayoutInflater from = LayoutInflater.from(this);
        if (i != 0) {
            if (i != 1) {
                return null;
            }
            return from.inflate(R.layout.item_org_apply_inner_list_image, viewGroup, false);
        } else {
            return from.inflate(R.layout.item_org_apply_inner_text, viewGroup, false);
        }
    }

    /**
     * Checks that the inflated view matches the item's type, then hands off to loadText or
     * loadImageGroup; a null view, null item or null bodyJson returns false.
     */
    private boolean loadItemData(View view, OrgApplyItemObject orgApplyItemObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43267")) {
            return ((Boolean) ipChange.ipc$dispatch("43267", new Object[]{this, view, orgApplyItemObject})).booleanValue();
        } else if (view == null || orgApplyItemObject == null || orgApplyItemObject.bodyJson == null) {
            return false;
        } else {
            int i = orgApplyItemObject.type;
            if (i != 0) {
                if (i == 1) {
                    if (!(view instanceof LinearLayout)) {
                        return false;
                    }
                    return loadImageGroup((LinearLayout) view, orgApplyItemObject);
                }
            } else if (!(view instanceof TextView)) {
                return false;
            } else {
                return loadText((TextView) view, orgApplyItemObject);
            }
            // Reached by a type 1 item whose view is not a LinearLayout or by any type other than
            // 0 or 1.
            return false;
        }
    }

    /**
     * Reads the "values" array from bodyJson, shows one child ImageView per entry, and loads each
     * entry's image into it; false is returned on any parse or conversion failure.
     */
    private boolean loadImageGroup(LinearLayout linearLayout, OrgApplyItemObject orgApplyItemObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43241")) {
            return ((Boolean) ipChange.ipc$dispatch("43241", new Object[]{this, linearLayout, orgApplyItemObject})).booleanValue();
        } else if (linearLayout == null || orgApplyItemObject == null || orgApplyItemObject.type != 1) {
            return false;
        } else {
            try {
                // A missing "values" array is turned into a JSONException so the same catch block
                // traces it.
                JSONArray optJSONArray = new JSONObject(orgApplyItemObject.bodyJson).optJSONArray("values");
                if (optJSONArray != null) {
                    // Shows children up to the array length and hides the rest, e.g. 3 values in a
                    // 4-child layout hide the fourth; every child must be an ImageView.
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        ImageView imageView = (ImageView) linearLayout.getChildAt(i);
                        if (i < optJSONArray.length()) {
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                    for (int index = 0; index < optJSONArray.length(); index++) {
                        // Each entry is a media id turned into a URL; a bad id throws
                        // MediaIdEncodingException and stops the whole group.
                        final String convertToUrl = MediaIdManager.convertToUrl(optJSONArray.getString(index));
                        ImageView imageView2 = (ImageView) linearLayout.getChildAt(index);
                        ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(imageView2, convertToUrl, null, 22, true, true, null);
                        PhotoObject photoObject = new PhotoObject();
                        photoObject.url = convertToUrl;
                        // URLs are appended in order, so the preview gallery follows the order of
                        // the values.
                        this.photoObjects.add(photoObject);
                        // Each thumbnail opens the preview page with all collected photos and its
                        // own URL as the one to show first.
                        imageView2.setOnClickListener(new View.OnClickListener() {
                            private static transient IpChange $ipChange;

                            public void onClick(View view) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "42786")) {
                                    ipChange.ipc$dispatch("42786", new Object[]{this, view});
                                    return;
                                }
                                // The array is built on click, so it includes every photo added by
                                // the time of the tap.
                                PhotoObject[] photoObjectArr = OrgApplyDetailActivity.this.photoObjects.toArray(new PhotoObject[OrgApplyDetailActivity.this.photoObjects.size()]);
                                PhotoObject photoObject = new PhotoObject();
                                photoObject.url = convertToUrl;
                                MainModuleInterface.getInterfaceImpl().nav2PicPreviewPage(OrgApplyDetailActivity.this, photoObjectArr, photoObject, false, false, false, null);
                            }
                        });
                    }
                    return true;
                }
                throw new JSONException("Media array is null.");
            } catch (JSONException e) {
                UserTraceUtil.traceContact("OrgApplyDetailActivity", StringUtils.getAppendString("loadImageGroup: json parse failure!", e.getMessage()));
                e.printStackTrace();
                return false;
            } catch (MediaIdEncodingException e) {
                UserTraceUtil.traceContact("OrgApplyDetailActivity", StringUtils.getAppendString("loadImageGroup: mediaId parse url failure!", e.getMessage()));
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                UserTraceUtil.traceContact("OrgApplyDetailActivity", StringUtils.getAppendString("loadImageGroup: fatal error!", e.getMessage()));
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Fills the text view with "key: value" from bodyJson; a missing key or value is thrown as a
     * JSONException, traced and returned as false.
     */
    private boolean loadText(TextView textView, OrgApplyItemObject orgApplyItemObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43280")) {
            return ((Boolean) ipChange.ipc$dispatch("43280", new Object[]{this, textView, orgApplyItemObject})).booleanValue();
        } else if (textView == null || orgApplyItemObject == null || orgApplyItemObject.type != 0) {
            return false;
        } else {
            try {
                JSONObject jSONObject = new JSONObject(orgApplyItemObject.bodyJson);
                // opt returns null only for an absent name, so non-string values such as numbers
                // are still shown through String.valueOf.
                Object opt = jSONObject.opt("key");
                if (opt != null) {
                    String valueOf = String.valueOf(opt);
                    Object opt2 = jSONObject.opt("value");
                    if (opt2 != null) {
                        // For example {"key":"Role","value":"Driver"} shows "Role: Driver".
                        textView.setText(StringUtils.getAppendString(valueOf, ": ", String.valueOf(opt2)));
                        return true;
                    }
                    throw new JSONException("content is null.");
                }
                throw new JSONException("label is null.");
            } catch (JSONException e) {
                UserTraceUtil.traceContact("OrgApplyDetailActivity", StringUtils.getAppendString("loadText: json parse failure!", e.getMessage()));
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                UserTraceUtil.traceContact("OrgApplyDetailActivity", StringUtils.getAppendString("loadText: fatal error!", e.getMessage()));
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Sends the status on LocalBroadcastManager with the list position so the opener can update
     * that row; it carries no "user_mobile" extra.
     */
    public void notifyStatus(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43320")) {
            ipChange.ipc$dispatch("43320", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        Intent intent = new Intent("com.workapp.org_apply_change");
        intent.putExtra("list_view_position", this.listViewPosition);
        intent.putExtra("org_apply_status", i);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The header opens the applicant's profile, reject opens a reason dialog, and agree starts the
     * accept chain; clicks on any other id do nothing.
     */
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43340")) {
            ipChange.ipc$dispatch("43340", new Object[]{this, view});
        } else if (view.getId() == R.id.org_user_layout) {
            new UserNavigatorImpl(this).navToUserProfile(this.applyObject.userProfileObject.uid);
        } else if (view.getId() == R.id.org_reject_btn) {
            // The reason dialog's cancel button passes no listener; only the submit button sends
            // the request.
            StCenterInputDialog.Builder builder = StCenterInputDialog.from(this);
            builder.setTitle(getString(R.string.dt_group_apply_reject_reason_title));
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.setPositiveButton(getString(R.string.dt_study_apply_submit), new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "42829")) {
                        ipChange.ipc$dispatch("42829", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        return;
                    }
                    PartyContactIService partyContactIService = ServiceFactory.get(PartyContactIService.class);
                    RequestCallback<Void> callback = new RequestCallback<Void>() {
                        private static transient IpChange $ipChange;

                        @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
                        public void onException(String str, String str2, Throwable th) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "42804")) {
                                ipChange.ipc$dispatch("42804", new Object[]{this, str, str2, th});
                                return;
                            }
                            AndTools.showErrorToast(str, str2);
                        }

                        @Override // com.alibaba.android.dingtalkbase.rpc.RequestCallback
                        public void onLoadSuccess(Void result) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "42810")) {
                                ipChange.ipc$dispatch("42810", new Object[]{this, result});
                                return;
                            }
                            // The success path runs in the RPC callback, so the page only switches
                            // to "rejected" once the call succeeds; failures just show an error
                            // toast and keep the buttons.
                            OrgApplyDetailActivity.this.applyButtonsLayout.setVisibility(View.GONE);
                            OrgApplyDetailActivity.this.statusView.setVisibility(View.VISIBLE);
                            OrgApplyDetailActivity.this.statusView.setText(R.string.hint_reject);
                            OrgApplyDetailActivity.this.notifyStatus(OrgApplyObject.ApplyStatus.REJECTED.status);
                        }
                    };
                    // The input is trimmed, so a reason of only spaces is sent as an empty string.
                    String reason = ((StCenterInputDialog) dialogInterface).getInputText().trim();
                    OrgApplyDetailActivity orgApplyDetailActivity = OrgApplyDetailActivity.this;
                    // Sends the request id with the REJECTED status and the reason; the result
                    // arrives in the callback built above.
                    partyContactIService.rejectOrgApplyWithReason(orgApplyDetailActivity.applyObject.id, OrgApplyObject.ApplyStatus.REJECTED.status, reason, callback);
                }
            });
            builder.setCancelable(true);
            builder.show();
        } else if (view.getId() == R.id.org_agree_btn) {
            checkFaceAndAgree();
        }
    }

    /**
     * Accept first calls UserFaceVerifyUtil.faceCertifyByOrg; the confirm dialog is shown only
     * when its callback's onNext runs.
     */
    private void checkFaceAndAgree() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43049")) {
            ipChange.ipc$dispatch("43049", new Object[]{this});
            return;
        }
        UserLogUtil.logD("OrgApplyDetailActivity", "handleAgreeApplyCheckFaceVerify");
        UserFaceVerifyUtil.faceCertifyByOrg(this, "org_apply_detail_btn", new UserFaceVerifyUtil.Callback() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.user.utils.UserFaceVerifyUtil.Callback
            public void onNext() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "42875")) {
                    ipChange.ipc$dispatch("42875", new Object[]{this});
                    return;
                }
                OrgApplyDetailActivity.this.showAgreeConfirmDialog();
            }
        });
    }

    /**
     * Replaces any visible confirm dialog with a new one, so repeated accepts never stack dialogs.
     */
    private void showAgreeConfirmDialog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43010")) {
            ipChange.ipc$dispatch("43010", new Object[]{this});
            return;
        }
        // A dismiss failure is only traced, so the new dialog is still built and shown.
        StCenterTipDialog stCenterTipDialog = this.tipDialog;
        if (stCenterTipDialog != null && stCenterTipDialog.isShowing()) {
            try {
                this.tipDialog.dismiss();
            } catch (Exception e) {
                TraceUtilsV2.userError("OrgApplyDetailActivity", TOCTrackerMsgBean.builder().setMsg("error: " + e).build());
            }
        }
        // The content text comes from AguaEntry's dictionary entry, with the localized caution
        // string as fallback; only the positive button leads on to navToInviteStaff.
        this.tipDialog = new StCenterTipDialog.Builder(this).setContent(AguaEntry.getInstance().getDictValue("st_im_safe_tip", "accept_join_org", ResHelper.getString(R.string.st_carefully_verify_the_members_information_and_operate_with_caution))).setNegativeButton(ResHelper.getString(R.string.cancel), (DialogInterface.OnClickListener) null).setPositiveButton(ResHelper.getString(R.string.action_agree), new DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialogInterface, int i) {
                OrgApplyDetailActivity.this.navToInviteStaff(dialogInterface, i);
            }
        }).show();
    }

    /**
     * Picks the name to pass on and opens the staff-management page with the request's
     * organization, applicant and list position as extras.
     */
    private void navToInviteStaff(DialogInterface dialogInterface, int i) {
        final String userName;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43226")) {
            ipChange.ipc$dispatch("43226", new Object[]{this, dialogInterface, Integer.valueOf(i)});
        } else if (this.applyObject != null && this.applyObject.userProfileObject != null) {
            // Suffix case: a non-empty alias wins, else the nick without suffix, e.g. empty alias
            // and nick "Wang(label)" give "Wang"; otherwise the request's content text is used.
            if (this.hasLocalContactSuffix) {
                userName = TextUtils.isEmpty(this.applyObject.userProfileObject.alias) ? this.displayName : this.applyObject.userProfileObject.alias;
            } else {
                userName = this.applyObject.content;
            }
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.dingtalk.com/contact/manage_staff.html", new IntentRewriter() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.doraemon.navigator.IntentRewriter
                public Intent onIntentRewrite(Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "42891")) {
                        return (Intent) ipChange.ipc$dispatch("42891", new Object[]{this, intent});
                    }
                    // The mode is passed as the enum's ordinal, so the receiving page must decode
                    // it with the same enum order.
                    intent.putExtra("manage_staff_mode", ContactInterface.ManageStaffMode.ADD_EXISTED_STAFF.ordinal());
                    intent.putExtra("org_id", OrgApplyDetailActivity.this.applyObject.orgId);
                    intent.putExtra("user_name", userName);
                    intent.putExtra("user_mobile", LoginUtils.getInternationalPhoneNumber(OrgApplyDetailActivity.this.applyObject));
                    // The same number and list position appear in the change broadcast that
                    // onReceive matches, and in status broadcasts to the list.
                    intent.putExtra("list_view_position", OrgApplyDetailActivity.this.listViewPosition);
                    intent.putExtra("dept_object", (Serializable) OrgApplyDetailActivity.this.applyObject.dept);
                    intent.putExtra(UserConstants.INTENT_KEY_FROM_APPLY_LIST_INVITED, true);
                    return intent;
                }
            });
        }
    }
}
