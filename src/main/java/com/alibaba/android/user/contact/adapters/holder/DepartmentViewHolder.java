/*
 * Binds one organization row of the contact home page from the OrganizationGroup inside a
 * ContactHomePageModel and wires its action area. refresh sets the title, certification tag and
 * avatar depending on whether the org is a CCP org, then shows either a manage entry that opens
 * the org management page or, for CCP orgs that allow inviting, a share entry. Sharing is
 * asynchronous: loadInviteInfo clears inviteObject and starts an OrgInviteFuc query with this
 * holder as listener, and the two callbacks store the result and call shareOrgLink. The
 * constructor registers the holder as a theme observer so the tip background is redrawn on theme
 * change. initViews must run with a non-null view before refresh, which uses the bound views
 * without null checks.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.activities.OrgInviteFuc;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;
import com.alibaba.android.user.contact.homepage.OrganizationGroup;
import com.alibaba.android.user.contact.utils.ContactUtils;
import com.alibaba.android.user.model.OrgInviteObject;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.theme.inflate.IThemeObserver;

public class DepartmentViewHolder extends ContactBaseViewHolder<ContactHomePageModel>
    implements OrgInviteFuc.OrgInviteFuncListener, IThemeObserver {
    /**
     * When AndroidInstantRuntime.support is true for a method's key, that method is forwarded to
     * this object with its arguments and the local body is skipped.
     */
    private static transient IpChange $ipChange;
    private ImageView avatarView;
    private View contentView;
    /**
     * Taken from the item view in the constructor and null if that view was null; used for
     * strings, resources, the network check and navigation.
     */
    private Context context;
    /**
     * Cleared at the start of each loadInviteInfo and set only by funcDidLoadInviteInfo with a
     * non-null result; shareOrgLink reads it.
     */
    private OrgInviteObject inviteObject;
    private ImageView indicatorView;
    private TextView operationTipView;
    private View rootView;
    private IconFontTextView secretKeyIcon;
    private TextView certificationView;
    private TextView titleView;

    public DepartmentViewHolder(View view) {
        super(view);
        // Registration comes before the null check, so theme callbacks can arrive before initViews
        // has bound operationTipView.
        SkinThemeManager.instance().addThemeObserver(this);
        if (view != null) {
            this.context = view.getContext();
        }
    }

    /**
     * Builds the tip's rounded background from the skin line colour (resolved through the tip's
     * own context), the common content background colour, a border width and a corner radius. The
     * early return covers theme callbacks that arrive before initViews.
     */
    private void applyOperationTipBackground() {
        if (AndroidInstantRuntime.support($ipChange, "49583")) {
            $ipChange.ipc$dispatch("49583", new Object[] {this});
            return;
        }
        TextView textView = this.operationTipView;
        if (textView == null) {
            return;
        }
        textView.setBackground(
            DrawableUtils.getGradientDrawable(
                SkinColorUtils.getColor(textView.getContext(), R.color.skin_conversation_group_manage_line),
                ResHelper.getColor(R.color.ui_common_content_bg_color),
                ResHelper.getDimenInt(R.dimen.skin_conversation_group_manager_bolder),
                ResHelper.getDimen(R.dimen.skin_conversation_group_manager_bolder_radius)));
    }

    public static int getLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "49506")) {
            return ((Integer)$ipChange.ipc$dispatch("49506", new Object[0])).intValue();
        }
        return R.layout.fragment_contact_home_main_org_layout;
    }

    /**
     * Without a network connection it only shows a toast and keeps any earlier invite. Otherwise
     * it clears the cache so a failure callback cannot share an invite from a previous query, then
     * starts a query whose outcome arrives through funcDidLoadInviteInfo or
     * funcDidLoadInviteInfoFailed.
     */
    private void loadInviteInfo(long j) {
        if (AndroidInstantRuntime.support($ipChange, "49515")) {
            $ipChange.ipc$dispatch("49515", new Object[] {this, Long.valueOf(j)});
            return;
        }
        if (!AndTools.isNetworkAvailable(this.context)) {
            AndTools.showToast(R.string.network_error);
            return;
        }
        this.inviteObject = null;
        new OrgInviteFuc(this).queryInviteInfo(j);
    }

    /**
     * The default icon is set first so a recycled row does not show the previous org's logo while
     * loadImage fills the view from mediaId.
     */
    private void loadOrgAvatar(final String mediaId) {
        if (AndroidInstantRuntime.support($ipChange, "49533")) {
            $ipChange.ipc$dispatch("49533", new Object[] {this, mediaId});
            return;
        }
        this.avatarView.setImageResource(R.drawable.icon_contact_default);
        loadImage(this.avatarView, mediaId);
    }

    /**
     * Navigates to the management page; the rewriter copies the group's name, org id, department
     * id, auth level and user role into the intent extras before launch.
     */
    private void openManagePage(final OrganizationGroup organizationGroup) {
        if (AndroidInstantRuntime.support($ipChange, "49544")) {
            $ipChange.ipc$dispatch("49544", new Object[] {this, organizationGroup});
            return;
        }
        DoraemonTools.getNavigator(this.context)
            .to("https://qr.dingtalk.com/manage_org.html", new IntentRewriter() {
                private static transient IpChange $ipChange;

                public Intent onIntentRewrite(Intent intent) {
                    if (AndroidInstantRuntime.support($ipChange, "49436")) {
                        return (Intent)$ipChange.ipc$dispatch("49436", new Object[] {this, intent});
                    }
                    intent.putExtra("bread_node_name", organizationGroup.getName());
                    intent.putExtra("display_enterprise_oid", organizationGroup.getOrgId());
                    intent.putExtra("display_department_oid", organizationGroup.getDepartmentId());
                    intent.putExtra("key_org_auth_level",
                        organizationGroup.getAuthLevel());
                    intent.putExtra("key_org_role", organizationGroup.getUserRole());
                    return intent;
                }
            });
    }

    /**
     * The logo argument is not used: CCP orgs always show the fixed CCP icon.
     */
    private void setCcpDefaultAvatar(String str) {
        if (AndroidInstantRuntime.support($ipChange, "49539")) {
            $ipChange.ipc$dispatch("49539", new Object[] {this, str});
            return;
        }
        this.avatarView.setImageResource(R.drawable.icon_contact_ccp_default);
    }

    private void shareOrgLink() {
        if (AndroidInstantRuntime.support($ipChange, "49587")) {
            $ipChange.ipc$dispatch("49587", new Object[] {this});
            return;
        }
        ContactUtils.shareLinkAction(this.context, this.inviteObject, 0L, Boolean.valueOf(false));
    }

    /**
     * A null result leaves the cached invite as it was. Sharing starts only for REMOTE loads; any
     * other source only caches the object, which a later failure in the same query can still
     * share.
     */
    @Override
    public void funcDidLoadInviteInfo(OrgInviteFuc orgInviteFuc, OrgInviteObject orgInviteObject, OrgInviteFuc.LoadFrom loadFrom) {
        if (AndroidInstantRuntime.support($ipChange, "49475")) {
            $ipChange.ipc$dispatch("49475", new Object[] {this, orgInviteFuc, orgInviteObject, loadFrom});
            return;
        }
        if (orgInviteObject != null) {
            this.inviteObject = orgInviteObject;
        }
        if (OrgInviteFuc.LoadFrom.REMOTE == loadFrom) {
            shareOrgLink();
        }
    }

    /**
     * If a result was cached since loadInviteInfo last cleared it, that invite is shared despite
     * the failure; otherwise the two strings go to the error toast.
     */
    @Override
    public void funcDidLoadInviteInfoFailed(OrgInviteFuc orgInviteFuc, String str, String str2) {
        if (AndroidInstantRuntime.support($ipChange, "49485")) {
            $ipChange.ipc$dispatch("49485", new Object[] {this, orgInviteFuc, str, str2});
            return;
        }
        if (this.inviteObject != null) {
            shareOrgLink();
        } else {
            AndTools.showErrorToast(str, str2);
        }
    }

    @Override
    public Context getContext() {
        if (AndroidInstantRuntime.support($ipChange, "49497")) {
            return (Context)$ipChange.ipc$dispatch("49497", new Object[] {this});
        }
        return this.context;
    }

    @Override public void initViews(View view) {
        if (AndroidInstantRuntime.support($ipChange, "49520")) {
            $ipChange.ipc$dispatch("49520", new Object[] {this, view});
            return;
        }
        // With a null view every view field stays null, and a later refresh with a valid model
        // would fail on titleView.
        if (view != null) {
            this.avatarView = (ImageView)view.findViewById(R.id.cell_left_avatar);
            this.titleView = (TextView)view.findViewById(R.id.cell_title);
            // The typeface may be null, in which case the title keeps its default font.
            Typeface createFZTEYS = TypeFaceUtil.createFZTEYS(view.getContext());
            if (createFZTEYS != null) {
                this.titleView.setTypeface(createFZTEYS);
            }
            this.secretKeyIcon = (IconFontTextView)view.findViewById(R.id.if_org_secret_key);
            this.contentView = view.findViewById(R.id.rl_cell_content);
            this.operationTipView = (TextView)view.findViewById(R.id.tv_operation_tip);
            // The background is applied right after binding because the theme observer only fires
            // on the next theme change.
            applyOperationTipBackground();
            TypefaceManager.setTextViewDefaultFont(this.operationTipView);
            this.indicatorView = (ImageView)view.findViewById(R.id.cell_content_indicator);
            this.certificationView = (TextView)view.findViewById(R.id.tv_certification);
            TypefaceManager.setTextViewDefaultFont(this.certificationView);
            this.rootView = view.findViewById(R.id.root_view);
        }
    }

    @Override
    public void onThemeChanged() {
        if (AndroidInstantRuntime.support($ipChange, "49547")) {
            $ipChange.ipc$dispatch("49547", new Object[] {this});
            return;
        }
        applyOperationTipBackground();
    }

    @Override public void refresh(ContactHomePageModel contactHomePageModel) {
        if (AndroidInstantRuntime.support($ipChange, "49550")) {
            $ipChange.ipc$dispatch("49550", new Object[] {this, contactHomePageModel});
            return;
        }
        // A null model or composite leaves the row as it was; the cast assumes this row's
        // composite is an OrganizationGroup.
        if (contactHomePageModel != null) {
            OrganizationGroup composite = (OrganizationGroup)contactHomePageModel.getComposite();
            if (composite != null) {
                this.titleView.setText(composite.getName());
                this.secretKeyIcon.setVisibility(View.GONE);
                OrgEmployeeExtensionObject userDepartmentOrg = composite.getOrgObject();
                // The certification tag is written only for CCP orgs. For other orgs its text and
                // background are cleared.
                if (UserEngine.getInstance().isCcpOrg(userDepartmentOrg)) {
                    // Authenticated CCP orgs get the certify tag in orange; unauthenticated ones
                    // get the unauth label in red with its own background.
                    if (UserEngine.getInstance().isCcpOrgAuth(userDepartmentOrg)) {
                        this.certificationView.setText(
                            this.context.getString(R.string.st_approval_certify_tag));
                        this.certificationView.setTextColor(
                            this.context.getResources().getColor(R.color.contact_default_orange_color));
                        this.certificationView.setBackground(
                            this.context.getResources().getDrawable(R.drawable.contact_org_certify_auth_bg));
                    } else {
                        this.certificationView.setText(
                            this.context.getString(R.string.dt_orgnization_auth_level_unauth));
                        this.certificationView.setTextColor(
                            this.context.getResources().getColor(R.color.color_E32416));
                        this.certificationView.setBackground(
                            this.context.getResources().getDrawable(R.drawable.contact_org_certify_unauth_bg));
                    }
                    setCcpDefaultAvatar(composite.getOrgLogo());
                } else {
                    // Clearing text and background keeps a recycled row from showing an earlier
                    // tag; the empty text also flows into the content description below.
                    this.certificationView.setText("");
                    this.certificationView.setBackground(null);
                    loadOrgAvatar(composite.getOrgLogo());
                }
                // Defaults for every bind: action row hidden, tip visible. The branches below
                // re-show the row, so an org that can neither manage nor invite keeps it hidden.
                // Example: an authenticated CCP org that can invite but not manage shows the
                // orange tag, the CCP icon and a visible row reading the share text with no red
                // dot; a tap calls loadInviteInfo with the org id.
                this.contentView.setVisibility(View.GONE);
                this.operationTipView.setVisibility(View.VISIBLE);
                if (composite.canManage()) {
                    this.contentView.setVisibility(View.VISIBLE);
                    this.operationTipView.setText(this.context.getString(R.string.dt_contacts_menu_manage));
                    // The red dot is set on every bind in both directions so a recycled row does
                    // not keep it.
                    if (composite.isShowManageRedDot()) {
                        this.indicatorView.setVisibility(View.VISIBLE);
                    } else {
                        this.indicatorView.setVisibility(View.GONE);
                    }
                    // The listener captures this bind's composite and replaces any listener from
                    // an earlier bind.
                    this.contentView.setOnClickListener(new View.OnClickListener() {
                        private static transient IpChange $ipChange;

                        public void onClick(View view) {
                            if (AndroidInstantRuntime.support($ipChange, "49419")) {
                                $ipChange.ipc$dispatch("49419", new Object[] {this, view});
                                return;
                            }
                            // The click is logged before navigation starts.
                            UserTraceUtil.clickStatistics("org_management_click");
                            openManagePage(composite);
                        }
                    });
                } else if (composite.canInvite()) {
                    // Only CCP orgs get the share entry; an inviting non-CCP org has its row
                    // hidden.
                    if (UserEngine.getInstance().isCcpOrg(userDepartmentOrg)) {
                        this.contentView.setVisibility(View.VISIBLE);
                        this.operationTipView.setText(this.context.getString(R.string.home_menu_share));
                        this.indicatorView.setVisibility(View.GONE);
                        this.contentView.setOnClickListener(new View.OnClickListener() {
                            private static transient IpChange $ipChange;

                            public void onClick(View view) {
                                if (AndroidInstantRuntime.support($ipChange, "49426")) {
                                    $ipChange.ipc$dispatch("49426", new Object[] {this, view});
                                    return;
                                }
                                loadInviteInfo(composite.getOrgId());
                            }
                        });
                    } else {
                        this.contentView.setVisibility(View.GONE);
                    }
                }
                // Built from the org name and the tag text as just set, so for a non-CCP org only
                // the name carries content.
                this.rootView.setContentDescription(
                    StringUtils.getAppendString(composite.getName(), String.valueOf(this.certificationView.getText())));
            }
        }
    }
}
