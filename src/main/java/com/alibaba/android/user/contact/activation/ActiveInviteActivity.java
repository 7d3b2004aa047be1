/*
 * Screen that lists inactive organization members and builds activation invitations for them,
 * either one member at a time or all listed members at once. The intent supplies the organization
 * and department ids and, optionally, a preselected user list and a uid-to-name map. Without a
 * preselected list, an ActiveInvitePresenter fetches members page by page, and the description
 * through the ActiveInviteMvpView callbacks. Each invite click hands a title and the collected
 * mobile numbers to the presenter, which answers through showInvitation with share data for the
 * share panel. The presenter is created in readIntentExtras and detached in onDestroy.
 */
package com.alibaba.android.user.contact.activation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.view.CommonScrollListView;
import com.alibaba.android.user.model.OrgInviteObject;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.android.user.views.ArrayListAdapter;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.alibaba.selrovel.tide.share.business.excutor.ShareToManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * ding激活邀请界面
 */
public class ActiveInviteActivity extends DingtalkBaseActivity implements ActiveInviteMvpView {
    /**
     * When the runtime reports support for a method's key, that method hands its call to this
     * object and skips its own body; every method here starts with that check.
     */
    private static transient IpChange $ipChange;
    private ActiveInvitePresenter presenter;
    private LinearLayout progressLayout;
    /**
     * Preselected members from the intent; when non-empty, the list is fixed and no department
     * loading happens.
     */
    private ArrayList<UserProfileObject> selectedUsers;
    /**
     * Display names keyed by user uid; these override alias and nick in getDisplayName.
     */
    private HashMap<Long,String> selectedUserNames;
    private ArrayListAdapter<UserProfileObject> adapter;
    private TextView descView;
    /**
     * Set as a side effect of collectMobiles and read right after it in the invite-all click
     * handler.
     */
    private boolean hasHiddenMobiles = false;//手机号是否有隐藏的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "32343")) {
            $ipChange.ipc$dispatch("32343", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_invite);
        // Must run before initView, because the listeners built there call the presenter that
        // readIntentExtras creates.
        readIntentExtras();
        initView();
        if (selectedUsers == null || selectedUsers.isEmpty()) {
            // The first page passes false; the scroll listener passes true for later pages.
            presenter.loadInactiveEmpsInDept(false);
            presenter.loadActiveInviteDesc();
        }
    }

    @Override
    protected void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "32355")) {
            $ipChange.ipc$dispatch("32355", new Object[]{this});
            return;
        }
        // Detaching first keeps late presenter callbacks from reaching views of a destroyed
        // activity.
        presenter.detachView();
        super.onDestroy();
    }

    private void readIntentExtras() {
        if (AndroidInstantRuntime.support($ipChange, "32294")) {
            $ipChange.ipc$dispatch("32294", new Object[]{this});
            return;
        }
        long orgId = getIntent().getLongExtra("org_id", 0);
        // finish() only schedules closing, so execution goes on and the presenter is still built,
        // which keeps onDestroy's detachView call from hitting null.
        if(orgId <= 0) {
            UserTraceUtil.traceContact("ActiveInvite", "orgId is " + orgId);
            finish();
        }
        // Falls back to -1 when no department id is in the intent.
        long deptId = getIntent().getLongExtra("dept_id", -1);
        selectedUsers = (ArrayList<UserProfileObject>) getIntent().getSerializableExtra("key_selected_user_list");
        selectedUserNames = (HashMap<Long, String>) getIntent().getSerializableExtra("key_selected_user_name_map");
        presenter = new ActiveInvitePresenter(orgId, deptId);
        presenter.attachView(this);
    }

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "32328")) {
            $ipChange.ipc$dispatch("32328", new Object[]{this});
            return;
        }
        setTitle(R.string.active_invite_newer);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        descView = (TextView) findViewById(R.id.tv_active_invite_desc);
        TextView tipsView = (TextView) findViewById(R.id.active_tv_tips);
        tipsView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        Button inviteBtn = (Button) findViewById(R.id.btn_active_invite_now);
        inviteBtn.setTypeface(TypeFaceUtil.createFZTEYS(inviteBtn.getContext()));
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "31826")) {
                    $ipChange.ipc$dispatch("31826", new Object[]{this, v});
                    return;
                }
                // collectMobiles resets and then sets hasHiddenMobiles, so it has to run before
                // the flag check below.
                List<String> phones = collectMobiles();
                String invitationTitle = getString(R.string.active_invite_member_use);
                String invitationDesc = invitationTitle;
                if(hasHiddenMobiles) {
                    invitationDesc = StringUtils.getAppendString(invitationDesc, "\n", getString(R.string.dt_org_inactive_invite_has_hidden_mobiles_hint));
                }
                // A null name marks the invitation as going to every listed member rather than to
                // one named person.
                presenter.loadActiveInviteInfo(null, invitationDesc, phones);
                UserTraceUtil.clickStatistics("contact_invitelist_invite_click");
            }
        });

        CommonScrollListView activeListView = (CommonScrollListView) findViewById(R.id.active_list_view);
        activeListView.setOnScrollChange(new CommonScrollListView.ScrollChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onScrollChange() {
                if (AndroidInstantRuntime.support($ipChange, "31910")) {
                    $ipChange.ipc$dispatch("31910", new Object[]{this});
                    return;
                }
                // Paging on scroll only applies when the list comes from the department; a
                // preselected list is never extended.
                if (selectedUsers == null || selectedUsers.isEmpty()) {
                    presenter.loadInactiveEmpsInDept(true);
                }
            }
        });
        activeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AndroidInstantRuntime.support($ipChange, "31930")) {
                    $ipChange.ipc$dispatch("31930", new Object[]{this, parent, view, position, id});
                    return;
                }
                UserProfileObject user = (UserProfileObject) parent.getItemAtPosition(position);
                if (user != null) {
                    String name = getDisplayName(user);
                    List<String> phones = new ArrayList<>();
                    // For one member, only that member's mobile is sent; with no mobile the list
                    // stays empty and a hidden-number hint goes into the title.
                    String invitationTitle = getString(R.string.active_invite_sb_use, name);
                    if(!TextUtils.isEmpty(user.mobile)) {
                        phones.add(user.mobile);
                    } else {
                        invitationTitle = StringUtils.getAppendString(invitationTitle, "\n", getString(R.string.dt_org_inactive_invite_this_mobile_hidden_hint));
                    }
                    presenter.loadActiveInviteInfo(name, invitationTitle, phones);
                    UserTraceUtil.clickStatistics("contact_invitelist_invite_click");
                }
            }
        });

        adapter = new ArrayListAdapter<UserProfileObject>(this) {
            private static transient IpChange $ipChange;

            @Override
            @SuppressLint("InflateParams")
            public View getView(int position, View convertView, ViewGroup parent) {
                if (AndroidInstantRuntime.support($ipChange, "31982")) {
                    return (View) $ipChange.ipc$dispatch("31982", new Object[]{this, position, convertView, parent});
                }
                // Recycled rows reuse the holder stored in their tag, so findViewById runs only
                // when a row is first inflated.
                InviteItemHolder h;
                if (convertView == null) {
                    // Inflated without a parent root, hence the lint suppression;
                    // convertView.setTag ties the holder to the row.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.user_item_active_invite, null);
                    h = new InviteItemHolder();
                    h.avatarView = (AvatarImageView) convertView.findViewById(R.id.iv_avatar);
                    h.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                    convertView.setTag(h);
                } else {
                    h = (InviteItemHolder) convertView.getTag();
                }

                UserProfileObject user = getItem(position);
                String name = getDisplayName(user);
                h.avatarView.setAvatar(name, user.avatarMediaId);
                h.nameView.setText(name);
                return convertView;
            }
        };

        if (selectedUsers != null && !selectedUsers.isEmpty()) {
            // Preselected users fill the adapter at once; otherwise rows arrive later through
            // showUnActivatedEmps.
            adapter.setList(selectedUsers);
        }
        activeListView.setAdapter(adapter);
    }

    /**
     * 收集手机号列表
     */
    private List<String> collectMobiles() {
        if (AndroidInstantRuntime.support($ipChange, "32127")) {
            return (List<String>) $ipChange.ipc$dispatch("32127", new Object[]{this});
        }
        // Reset on every call so the flag reflects only the current list; for example, three users
        // with one empty mobile return two numbers and leave the flag true.
        hasHiddenMobiles = false;
        List<String> phones = new ArrayList<>();
        if(adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
            for(UserProfileObject user : adapter.getList()) {
                // Null entries are skipped and do not count as hidden numbers.
                if(user == null) {
                    continue;
                }
                if(TextUtils.isEmpty(user.mobile)) {
                    hasHiddenMobiles = true;
                    continue;
                }
                phones.add(user.mobile);
            }
        }
        return phones;
    }

    @Override
    public void showViewLoading() {
        if (AndroidInstantRuntime.support($ipChange, "32436")) {
            $ipChange.ipc$dispatch("32436", new Object[]{this});
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideViewLoading() {
        if (AndroidInstantRuntime.support($ipChange, "32194")) {
            $ipChange.ipc$dispatch("32194", new Object[]{this});
            return;
        }
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public Context getContext() {
        if (AndroidInstantRuntime.support($ipChange, "32119")) {
            return (Context) $ipChange.ipc$dispatch("32119", new Object[]{this});
        }
        return this;
    }

    @Override
    public void showError(String code, String message) {
        if (AndroidInstantRuntime.support($ipChange, "32383")) {
            $ipChange.ipc$dispatch("32383", new Object[]{this, code, message});
            return;
        }
        AndTools.showErrorToast(code, message);
    }

    @Override
    public void showInviteObject(OrgInviteObject inviteObject) {
        if (AndroidInstantRuntime.support($ipChange, "32424")) {
            $ipChange.ipc$dispatch("32424", new Object[]{this, inviteObject});
            return;
        }
        // Only the expiry notice of the invite object is shown; a null object leaves the text as
        // it was.
        if (inviteObject != null && descView != null) {
            descView.setText(inviteObject.expireNotice);
        }
    }

    @Override
    public void showInvitation(String inviteTitle, ShareInfo invitation) {
        if (AndroidInstantRuntime.support($ipChange, "32396")) {
            $ipChange.ipc$dispatch("32396", new Object[]{this, inviteTitle, invitation});
            return;
        }
        ShareReverseInterface shareInterface = InterfaceFactory.getInstance().getInterface(ShareReverseInterface.class);
        // The share manager is initialized on every call, before the share units are created.
        ShareToManager.init(getApplicationContext(), shareInterface.newShareConstants(getApplicationContext()));

        final List<BaseShareUnit> units = new ArrayList<>();
        // The panel offers three channels in this order: DingDing friend, WeChat friend and SMS.
        units.add(shareInterface.newDingDingFriendShareUnit(this, getString(R.string.st_contact_invite_title_dd)));
        units.add(shareInterface.newWeixinFriendShareUnit(this, getString(R.string.st_contact_invite_title_wx)));
        units.add(shareInterface.newSmsShareUnit(this, getString(R.string.st_contact_invite_title_sms)));
        shareInterface.showShareActionBox(this, inviteTitle, units, invitation);
    }

    @Override
    public void showUnActivatedEmps(int total, List<UserProfileObject> emps) {
        if (AndroidInstantRuntime.support($ipChange, "32430")) {
            $ipChange.ipc$dispatch("32430", new Object[]{this, total, emps});
            return;
        }
        // Appends the page to the rows already shown; total is not used here.
        adapter.setMoreList(emps);
    }

    private String getDisplayName(UserProfileObject user) {
        if (AndroidInstantRuntime.support($ipChange, "32141")) {
            return (String) $ipChange.ipc$dispatch("32141", new Object[]{this, user});
        }
        // The name map wins when it has a non-empty entry for the uid; otherwise alias, or nick
        // when alias is empty, so a user with an empty alias "" and nick "Li" shows "Li".
        if(user != null && selectedUserNames != null) {
            String name = selectedUserNames.get(user.uid);
            if(!TextUtils.isEmpty(name)) {
                return name;
            }
            return TextUtils.isEmpty(user.alias) ? user.nick : user.alias;
        }
        // A null user yields an empty string, which getView then passes to setAvatar and setText.
        return user != null ? (TextUtils.isEmpty(user.alias) ? user.nick : user.alias) : "";
    }

    /**
     * Row holder cached in each list row's tag.
     */
    private static class InviteItemHolder {
        public AvatarImageView avatarView;
        public TextView nameView;
    }
}
