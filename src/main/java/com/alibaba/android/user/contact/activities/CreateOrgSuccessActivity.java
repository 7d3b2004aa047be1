/*
 * Shown after an organization has been created; it offers three actions: start using the
 * organization, invite members by sharing an invitation, and, when enabled, a customer-service
 * page. onCreate reads the org id, org name, uid list and quick-create flag from the intent and
 * prepares five share units. onAttachedToWindow shows a loading dialog and asks OrgInviteFuc for
 * the invitation, which reports back through funcDidLoadInviteInfo or funcDidLoadInviteInfoFailed.
 * The back key is ignored, so the start-now row, which navigates home and finishes, is the way out
 * of this screen.
 */
package com.alibaba.android.user.contact.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.model.OrgInviteObject;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.PreferenceHelper;
import unnamed.ResourceIds4;
import unnamed.StringUtils2;
import unnamed.UrlRouter;

public class CreateOrgSuccessActivity extends UserBaseActivity
        implements View.OnClickListener, OrgInviteFuc.OrgInviteFuncListener
{
    private LinearLayout startOrgNowView;
    private TextView inviteTeamView;
    private LinearLayout artificialServiceView;
    private OrgInviteFuc inviteFuc;
    private long orgId;
    private String orgName;
    private boolean quickCreateTeam;
    private ShareReverseInterface shareInterface;
    private OrgInviteObject inviteObject;
    /**
     * Intent uids other than the current user's.
     */
    private List<Long> uidList = new ArrayList();
    private List<BaseShareUnit> shareUnits = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_create_org_success);
        this.shareInterface = ShareReverseInterface.getInterfaceImpl();
        this.orgId = getIntent().getLongExtra("org_id", 0L);
        this.orgName = getIntent().getStringExtra("org_name");
        long[] uids = getIntent().getLongArrayExtra("uid_list");
        this.quickCreateTeam = getIntent().getBooleanExtra("key_quick_create_team", false);
        // Cleared before filling, so the list holds only the uids from this intent.
        this.uidList.clear();
        if (uids != null)
        {
            int i1 = uids.length;
            for (int i = 0; i < i1; i++)
            {
                // The current uid is excluded: for uids [5, 7] with current uid 5, uidList becomes
                // [7]; a missing extra leaves the list empty.
                long existId = AppContextHolder.getInstance().getUserContext().getCurrentUid();
                if (uids[i] != existId)
                {
                    this.uidList.add(Long.valueOf(uids[i]));
                }
            }
        }
        this.startOrgNowView = ((LinearLayout) findViewById(ResourceIds4.id.ll_start_org_now));
        this.inviteTeamView = ((TextView) findViewById(ResourceIds4.id.tv_invite_team));
        this.artificialServiceView = ((LinearLayout) findViewById(ResourceIds4.id.tv_artificial_service));

        boolean showArtificialService = PreferenceHelper.getBoolean(AppContextHolder.getInstance().getContext(), "artificial_service_switch", false);
        // The service row and its divider are shown only when the team was not quick-created and
        // the switch preference is true; the switch defaults to false.
        if(!quickCreateTeam&&showArtificialService) {
            findViewById(ResourceIds4.id.divider).setVisibility(View.VISIBLE);
            this.artificialServiceView.setVisibility(View.VISIBLE);
        } else {
            findViewById(ResourceIds4.id.divider).setVisibility(View.GONE);
            this.artificialServiceView.setVisibility(View.GONE);
        }

        this.startOrgNowView.setOnClickListener(this);
        this.inviteTeamView.setOnClickListener(this);
        this.artificialServiceView.setOnClickListener(this);
        this.actionBar.setTitle(ResourceIds4.string.create_org_group_success);
        // Registers this activity as the helper's listener; onDestroy releases the helper.
        this.inviteFuc = new OrgInviteFuc(this);

        // Cleared first so the list holds exactly these five units, in this order.
        this.shareUnits.clear();
        this.shareUnits.add(this.shareInterface.newDingDingFriendShareUnit(this));
        this.shareUnits.add(this.shareInterface.newFavoriteUnit(this, null));
        this.shareUnits.add(this.shareInterface.newWeixinFriendShareUnit(this));
        this.shareUnits.add(this.shareInterface.newWeixinGroupShareUnit(this));
        this.shareUnits.add(this.shareInterface.newSinaWeiboShareUnit(this));
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The loading dialog is dismissed when a REMOTE result arrives or the load fails.
        showLoadingDialog();
        // orgId is 0 when the intent had no org_id extra.
        this.inviteFuc.queryInviteInfo(this.orgId);
    }

    @Override
    protected void onDestroy()
    {
        // The helper is cleaned and the field set to null before super.onDestroy().
        this.inviteFuc.clean();
        this.inviteFuc = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {}

    /**
     * A null or empty string becomes a single space, e.g. a null title is shared as " ".
     */
    private static String blankToSpace(String str)
    {
        return StringUtils2.isEmpty(str) ? " " : str;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == ResourceIds4.id.tv_invite_team)
        {
            // A tap before any invitation has arrived does nothing.
            if (this.inviteObject != null)
            {
                CallbackFactory.getInstance().ctrlClicked("org_create_invite_staff");
                String icon = this.inviteObject.url;
                // The fallback icon replaces an empty invitation URL and is also passed as the
                // separate default icon argument.
                String defaultIconUrl = "http://i01.cdn.example/media/lALOADbMxcyWzJY_150_150.png";
                if (StringUtils2.isEmpty(icon)) {
                    icon = defaultIconUrl;
                }
                String title = blankToSpace(this.inviteObject.title);
                String content = blankToSpace(this.inviteObject.msg);
                this.shareInterface.shareCustomContent(this, icon, defaultIconUrl, title, content, " ", true, "invite_share_click");
            }
        }
        else if (v.getId() == ResourceIds4.id.tv_artificial_service)
        {
            // With no network, a toast is shown and the page is not opened.
            if (!DisplayUtils.isNetworkConnected((Context) this))
            {
                DisplayUtils.showToast(ResourceIds4.string.network_no_connection);
                return;
            }
            UrlRouter.getInstance().openUrl(this, "https://h5.app.example/40plan/appoint-custom/index.html?lwfrom=20160321130337835", getString(ResourceIds4.string.setting_service_center_title), true, false);
        }
        else if (v.getId() == ResourceIds4.id.ll_start_org_now)
        {
            Bundle bundle = new Bundle();
            OrgMicroAPPObject orgMicroAPPObject = OAInterface.getInstance().getOrgApp(this.orgId);
            // If OA returns an app for this organization, home opens on the OA page with its
            // corpId; otherwise it opens on contacts. finish() then removes this screen.
            if (orgMicroAPPObject != null)
            {
                bundle.putString("to_page", "to_oa");
                bundle.putString("corpid", orgMicroAPPObject.corpId);
            }
            else
            {
                bundle.putString("to_page", "to_contact");
            }
            MainModuleInterface.getInstance().nav2HomePage(this, bundle);
            finish();
        }
    }

    @Override
    public final void funcDidLoadInviteInfo(OrgInviteFuc orgInviteFuc, OrgInviteObject inviteObject, OrgInviteFuc.LoadFrom loadFrom)
    {
        // Only a REMOTE result closes the dialog; results from other sources update the invitation
        // but leave the dialog showing.
        if (loadFrom == OrgInviteFuc.LoadFrom.REMOTE) {
            dismissLoadingDialog();
        }
        // A null result keeps any invitation already stored, so it never clears one loaded
        // earlier.
        if (inviteObject != null) {
            this.inviteObject = inviteObject;
        }
    }

    @Override
    public final void funcDidLoadInviteInfoFailed(OrgInviteFuc orgInviteFuc, String code, String reason)
    {
        dismissLoadingDialog();
        // Code "408" shows the server-down message; any other code is shown together with its
        // reason.
        if ("408".equals(code)) {
            DisplayUtils.showToast(ResourceIds4.string.server_down);
        } else {
            DisplayUtils.showErrorToast(code, reason);
        }
    }
}
