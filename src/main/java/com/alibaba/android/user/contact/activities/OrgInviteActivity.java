/*
 * Shows an organization's member-invite page: it reads the org id and role, asks an OrgInviteFuc
 * helper for the invite info once the window is attached, and redraws the switch, hints and empty
 * view from each result delivered through the OrgInviteFuncListener callbacks. The share, QR-code
 * and copy actions each pass through a per-organization face-verification call first, and all of
 * them work from the most recently loaded OrgInviteObject. Flipping the switch asks the helper to
 * change the invite state. onCreate must build the ViewHolder and the helper before
 * onAttachedToWindow starts the query.
 */
package com.alibaba.android.user.contact.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ClipboardWrapper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.contact.utils.ContactUtils;
import com.alibaba.android.user.model.OrgInviteObject;
import com.alibaba.android.user.utils.UserFaceVerifyUtil;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.views.UserSwitchView;
import com.alibaba.android.user.widget.UserContactEmptyView;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.selrovel.tide.share.business.excutor.ShareToManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

public class OrgInviteActivity extends UserBaseActivity implements OrgInviteFuc.OrgInviteFuncListener {

    /**
     * When a runtime patch is registered for a method's key, each method here forwards its
     * arguments to that patch and skips its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Created in onCreate and released in onDestroy; onAttachedToWindow and toggleGroupInvite
     * depend on it being set.
     */
    private OrgInviteFuc inviteFunc;

    /**
     * Stays null until the first non-null result reaches funcDidLoadInviteInfo, so the copy and
     * share actions check it and return early before then.
     */
    private OrgInviteObject inviteObject;
    private ViewHolder viewHolder;

    private long orgId;
    /**
     * Taken from the "key_org_role" extra when present, otherwise looked up from the org id; the
     * value 1 together with canManage unlocks the manager views.
     */
    private int orgRole;

    /**
     * Read from the "intent_key_can_manage" extra and false when absent; it picks which hint
     * branch refreshInviteViews uses.
     */
    private boolean canManage = false;

    /**
     * Non-static so it can call the activity's findViewById; constructing it before setContentView
     * would leave every view lookup without a layout to search.
     */
    public class ViewHolder implements View.OnClickListener {
        private static transient IpChange $ipChange;

        private final View posOneView;
        private final View inviteLayout;
        private final TextView hintView;
        private final TextView noPermissionHintView;
        private final UserContactEmptyView emptyView;
        private final UserSwitchView switchView;
        private final TextView titleView;

        /**
         * Looks up every view once, gives the empty view its image and text, and routes the share
         * button, QR-code row and copy row to the single onClick below.
         */
        public ViewHolder() {
            posOneView = findViewById(R.id.v_org_invite_pos1);
            this.switchView = (UserSwitchView) findViewById(R.id.sv_setting_org_invite);
            this.titleView = (TextView)findViewById(R.id.tv_title);
            Button shareBtn = (Button)findViewById(R.id.btn_share);
            View shareInQrCode = findViewById(R.id.ll_invite_face);
            View shareCopy = findViewById(R.id.ll_invite_copy);
            this.hintView = (TextView)findViewById(R.id.tv_org_invite_hint);
            this.noPermissionHintView = (TextView)findViewById(R.id.tv_no_permission_hint);
            this.inviteLayout = findViewById(R.id.ll_invite);
            this.emptyView = (UserContactEmptyView)findViewById(R.id.fl_invite_empty);
            this.emptyView.setEmptyImageResource(R.drawable.user_contact_image_empty);
            this.emptyView.setEmptyTextContent(R.string.st_contact_invite_func_closed_call_manager_open_invite_func);

            shareBtn.setOnClickListener(this);
            shareInQrCode.setOnClickListener(this);
            shareCopy.setOnClickListener(this);

            // Any check change on the switch is handed to toggleGroupInvite, which reads the
            // switch's current state and sends that value to the helper.
            this.switchView.setOnCheckedChangeListener(new UserSwitchView.OnCheckedChangeListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onCheckChanged(View checkableView, boolean isChecked) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "43503")) {
                        change.ipc$dispatch("43503", new Object[]{this, checkableView, isChecked});
                        return;
                    }

                    OrgInviteActivity.this.toggleGroupInvite();
                }
            });

            TextView tvInviteMemberDesc = (TextView)findViewById(R.id.tv_org_invite_member_desc);
            TextView tvMoreInvite = (TextView)findViewById(R.id.tv_more_invite);

            tvInviteMemberDesc.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            tvMoreInvite.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            shareBtn.setTypeface(TypeFaceUtil.createFZTEYS(shareBtn.getContext()));
            this.titleView.setTypeface(TypeFaceUtil.createFZTEYS(this.titleView.getContext()));
        }

        @Override
        public void onClick(View v) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "43600")) {
                change.ipc$dispatch("43600", new Object[]{this, v});
                return;
            }

            // Each of the three branches passes a distinct scene string to the face-verification
            // call, and the real action runs only from that call's onNext callback.
            int vId = v.getId();
            //分享按钮被点击
            if(vId == R.id.btn_share) {
                UserFaceVerifyUtil.faceCertifyByOrg(OrgInviteActivity.this, "org_invite_page_share_link", new UserFaceVerifyUtil.Callback() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onNext() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "43509")) {
                            change.ipc$dispatch("43509", new Object[]{this});
                            return;
                        }

                        shareInviteLink();
                    }
                });
            }
            else if(vId == R.id.ll_invite_face) {
                UserFaceVerifyUtil.faceCertifyByOrg(OrgInviteActivity.this, "org_invite_page_share_qrcode", new UserFaceVerifyUtil.Callback() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onNext() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "43576")) {
                            change.ipc$dispatch("43576", new Object[]{this});
                            return;
                        }

                        openQrCodePage();
                    }
                });
            }
            else if(vId == R.id.ll_invite_copy) {
                UserFaceVerifyUtil.faceCertifyByOrg(OrgInviteActivity.this, "org_invite_page_copy_link", new UserFaceVerifyUtil.Callback() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onNext() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "43587")) {
                            change.ipc$dispatch("43587", new Object[]{this});
                            return;
                        }

                        copyInviteLink();
                    }
                });
            }
        }

    }

    /**
     * Turns a blank value into a single space so the share title, content and copied text always
     * get a non-empty string; for example, a blank title with link u copies as two spaces followed
     * by u.
     */
    private String blankToSpace(String value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43752")) {
            return (String) change.ipc$dispatch("43752", new Object[]{this, value});
        }

        return (StringUtils.isBlank(value)) ? " " : value;
    }

    /**
     * A saved state bundle wins over the launch extras for the org id, but the role always comes
     * from the launch intent or a lookup, because onSaveInstanceState stores only the id. With no
     * bundle at all, both fields keep their defaults of 0.
     */
    private void readIntentArgs(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43758")) {
            change.ipc$dispatch("43758", new Object[]{this, savedInstanceState});
            return;
        }
        Bundle bundle = (savedInstanceState != null ? savedInstanceState : getIntent().getExtras());
        if (bundle == null) {
            return;
        }

        orgId = bundle.getLong("org_id");
        if (getIntent().hasExtra("key_org_role")) {
            orgRole = getIntent().getIntExtra("key_org_role", -1);
        } else {
            orgRole = ContactUtils.getCurrentUserRole(orgId);
        }
    }

    /**
     * Uses the same canManage and role-1 test that refreshInviteViews uses to suppress the empty
     * view, so the manager section and the empty view are never shown together on account of the
     * role.
     */
    private void updateManagerViewVisibility() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43765")) {
            change.ipc$dispatch("43765", new Object[]{this});
            return;
        }
        if (canManage && orgRole == 1) {
            viewHolder.posOneView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.posOneView.setVisibility(View.GONE);
        }
    }

    /**
     * The query starts here rather than in onCreate, behind a loading dialog that the success or
     * failure callback later dismisses.
     */
    @Override
    public void onAttachedToWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43800")) {
            change.ipc$dispatch("43800", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        showLoadingDialog();
        inviteFunc.queryInviteInfo(orgId);
    }

    /**
     * Order matters: the layout must be set before the ViewHolder finds its views, the intent
     * arguments must be read before the manager visibility is computed, and the helper must exist
     * before the window attaches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43867")) {
            change.ipc$dispatch("43867", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_invite_v2);
        mActionBar.setTitle(getString(R.string.st_contact_invite_member_join));
        readIntentArgs(savedInstanceState);
        canManage = getIntent().getBooleanExtra("intent_key_can_manage", false);
        viewHolder = new ViewHolder();
        inviteFunc = new OrgInviteFuc(this);
        updateManagerViewVisibility();
        // This page-level verification call has no callback, so page setup does not wait on it.
        UserFaceVerifyUtil.faceCertifyByOrg(this, "org_invite_page");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43869")) {
            return ((Boolean) change.ipc$dispatch("43869", new Object[]{this, menu})).booleanValue();
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The helper is cleaned and dropped before the superclass teardown, so no later listener
     * callback can reach it through this activity.
     */
    @Override
    protected void onDestroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43873")) {
            change.ipc$dispatch("43873", new Object[]{this});
        } else {
            inviteFunc.clean();
            inviteFunc = null;
            super.onDestroy();
        }
    }

    /**
     * Only the org id is saved; the loaded invite info is not, so a recreated activity queries it
     * again on attach.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43961")) {
            change.ipc$dispatch("43961", new Object[]{this, outState});
            return;
        }
        outState.putLong("org_id", orgId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Copies "title url" to the clipboard and shows the success text passed with it; a blank link
     * URL is replaced by the fixed picture URL so the copied text still ends in a link.
     */
    private void copyInviteLink() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43968")) {
            change.ipc$dispatch("43968", new Object[]{this});
            return;
        }


        UserLogUtil.logI("OrgInviteActivity", "shareCopyAction");
        if (inviteObject == null) {
            UserLogUtil.logW("OrgInviteActivity", "shareCopyAction but mInviteObject is null");
            return;
        }

        String url = inviteObject.url;
        if (StringUtils.isBlank(url)) {
            UserLogUtil.logW("OrgInviteActivity", "url should not be null!");
            url = "https://article.alrebex.cn/video/share.png";
        }
        String title = blankToSpace(inviteObject.title);

        DDStringBuilder strb = DDStringBuilderProxy.getDDStringBuilder();
        strb.append(title);
        strb.append(" ");
        strb.append(url);

        ClipboardWrapper.copyContentToClipBoard(this, strb.toString(), getString(R.string.dt_contacts_org_invite_copy_success));
    }

    /**
     * Builds a ShareInfo from the loaded invite data and opens the share chooser with the invite
     * notice and four share targets. The fixed picture URL serves both as the preview image and as
     * the fallback link when the invite URL is blank.
     */
    private void shareInviteLink() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43973")) {
            change.ipc$dispatch("43973", new Object[]{this});
            return;
        }


        UserLogUtil.logI("OrgInviteActivity", "shareLinkAction");
        if (inviteObject == null) {
            UserLogUtil.logW("OrgInviteActivity", "shareLinkAction but mInviteObject is null");
            return;
        }

        String picUrl = "https://article.alrebex.cn/video/share.png";
        String url = inviteObject.url;
        if (StringUtils.isBlank(url)) {
            UserLogUtil.logI("OrgInviteActivity", "url should not be null!");
            url = picUrl;
        }

        String title = blankToSpace(inviteObject.title);
        String invite_desc = blankToSpace(inviteObject.msg);

        final ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(title);
        shareInfo.setContent(invite_desc);
        shareInfo.setLinkUrl(url);
        shareInfo.setPictureUrl(picUrl);
        shareInfo.setShareKey("invite_share_click");
        ShareReverseInterface shareReverseInterface = InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class);

        // The share manager is initialized on every share, right before the share units are built
        // and the chooser is opened.
        ShareToManager.init(DingtalkBase.getInstance().getApplication(), shareReverseInterface.newShareConstants(OrgInviteActivity.this));

        // Units are added in the order they should be offered: the in-app contacts entry first,
        // then the other friend entries, then SMS.
        List<BaseShareUnit> shareOrder = new ArrayList<BaseShareUnit>();

        shareOrder.add(shareReverseInterface.newXueXiFriendShareUnit(OrgInviteActivity.this, getString(R.string.st_contact_invite_title_st_app)));
        shareOrder.add(shareReverseInterface.newDingDingFriendShareUnit(OrgInviteActivity.this, getString(R.string.st_contact_invite_title_dd)));
        shareOrder.add(shareReverseInterface.newWeixinFriendShareUnit(OrgInviteActivity.this, getString(R.string.st_contact_invite_title_wx)));
        shareOrder.add(shareReverseInterface.newSmsShareUnit(OrgInviteActivity.this, getString(R.string.st_contact_invite_title_sms)));

        shareReverseInterface.showShareActionBox(this, inviteObject.notice, shareOrder, shareInfo);
    }

    /**
     * Opens the QR-code page through the navigator, attaching the loaded invite data to the
     * outgoing intent.
     */
    private void openQrCodePage() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43979")) {
            change.ipc$dispatch("43979", new Object[]{this});
            return;
        }

        ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(this).
                to("https://qr.dingtalk.com/org_invite_qrcode.html", new IntentRewriter() {
                    private static transient IpChange $ipChange;

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "43486")) {
                            return (Intent) change.ipc$dispatch("43486", new Object[]{this, intent});
                        }

                        // An empty bundle is still attached when nothing has loaded yet, so the
                        // target page gets no "org_invite_info" entry and must handle its absence.
                        Bundle bundle = new Bundle();
                        if (inviteObject != null) {
                            bundle.putParcelable("org_invite_info", inviteObject);
                        }
                        intent.putExtras(bundle);
                        return intent;
                    }
                });
    }

    /**
     * Sets the switch to the opposite of its current state right away, then sends the previous
     * state to the helper with a loading dialog shown until a callback dismisses it.
     */
    private void toggleGroupInvite() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43983")) {
            change.ipc$dispatch("43983", new Object[]{this});
            return;
        }
        boolean oldChecked = viewHolder.switchView.isChecked();
        viewHolder.switchView.setChecked(!oldChecked, false);
        showLoadingDialog();
        inviteFunc.tryToggleGroupInvite(orgId, oldChecked);
    }

    /**
     * Must only run after inviteObject is set; its sole caller checks for null first. The invite
     * row shows only when the toggle is on, and the hint text depends on canManage.
     */
    private void refreshInviteViews() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43989")) {
            change.ipc$dispatch("43989", new Object[]{this});
            return;
        }
        final boolean enabled = inviteObject.toggle;

        viewHolder.switchView.setChecked(enabled, false);
        viewHolder.inviteLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(inviteObject.orgName)) {
            viewHolder.titleView.setText(inviteObject.orgName);
        }

        // Managers get a fixed hint only while invites are closed; others get the server notice in
        // both hint views, with a 20dp top margin on the plain hint when invites are open.
        if (canManage) {
            if (enabled) {
                viewHolder.hintView.setVisibility(View.GONE);
            } else {
                viewHolder.hintView.setVisibility(View.VISIBLE);
                viewHolder.hintView.setText(R.string.st_contact_share_invite_link_close_hint);
            }
        } else {
            String notice = inviteObject.notice;
            if (!TextUtils.isEmpty(notice)) {
                viewHolder.hintView.setText(notice);
                viewHolder.noPermissionHintView.setText(notice);
            }
            if (enabled) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewHolder.hintView.getLayoutParams();
                params.topMargin = AndTools.dp2px(this, 20.0F);
                viewHolder.hintView.setLayoutParams(params);
                viewHolder.hintView.setVisibility(View.VISIBLE);
                viewHolder.noPermissionHintView.setVisibility(View.GONE);
            } else {
                viewHolder.hintView.setVisibility(View.GONE);
                viewHolder.noPermissionHintView.setVisibility(View.VISIBLE);
            }
        }

        // The empty view appears when invites are off and the user is not a role-1 manager. For
        // example, canManage true with role 1 and the toggle off gives false, but canManage true
        // with role 2 and the toggle off gives true.
        boolean isEmpty = !(canManage && orgRole == 1) && !enabled;
        viewHolder.emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * A null object leaves the current views and data untouched. The loading dialog is dismissed
     * only for REMOTE results, so a load from any other source can redraw the page while the
     * dialog stays up.
     */
    @Override
    public void funcDidLoadInviteInfo(OrgInviteFuc func, OrgInviteObject object, OrgInviteFuc.LoadFrom from) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43693")) {
            change.ipc$dispatch("43693", new Object[]{this, func, object, from});
            return;
        }
        if (from == OrgInviteFuc.LoadFrom.REMOTE) {
            dismissLoadingDialog();
        }
        if (object != null) {
            this.inviteObject = object;
            refreshInviteViews();
        }
    }

    /**
     * A failure always dismisses the loading dialog and keeps any previously loaded invite data.
     * Error code "408" gets a fixed server-down toast, and every other code shows the server's
     * code and reason.
     */
    @Override
    public void funcDidLoadInviteInfoFailed(OrgInviteFuc func, String errorCode, String errorReason) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "43698")) {
            change.ipc$dispatch("43698", new Object[]{this, func, errorCode, errorReason});
            return;
        }
        dismissLoadingDialog();
        if ("408".equals(errorCode)) {
            AndTools.showToast(R.string.server_down);
        } else {
            AndTools.showErrorToast(errorCode, errorReason);
        }
    }
}
