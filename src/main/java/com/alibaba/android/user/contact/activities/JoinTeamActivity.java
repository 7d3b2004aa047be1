/*
 * Offers a user the ways to join or create a team, in one of two layouts chosen from the intent
 * extras. When both an org name and a corp id arrive, and the caller is not the JS API, a matched
 * layout shows that team with a join button, a create row and a "join other" row. Otherwise an
 * option list offers search by name, search by id, QR code, create and skip. Row clicks open web
 * pages through UrlRouter with referer and source query parameters, start team creation, or skip.
 * The joinOtherShown flag records a switch from the matched layout to the option list; back and
 * home undo it.
 */
package com.alibaba.android.user.contact.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.contact.orgapply.AutoFitOrgNameTextView;
import com.pnf.dex2jar7;

import java.util.Locale;

import unnamed.ResourceIds4;
import unnamed.ResourceUtils;
import unnamed.OrgHelper;
import unnamed.TeamCreator;
import unnamed.TrackerHelper;
import unnamed.UrlRouter;
import unnamed.UserInfoManager;
import unnamed.ViewUtils;

public class JoinTeamActivity extends UserBaseActivity implements View.OnClickListener {
    private RelativeLayout searchLayout, idSearchLayout, qrCodeLayout, createLayout, joinOtherLayout;
    private LinearLayout joinLayout;
    private TextView titleView, contentView, skipView;

    private String orgName;
    private String corpId;
    /**
     * True only after "join other" is tapped in the matched layout; it makes refreshLayout hide
     * the create row, and back or home clear it and return to the matched layout.
     */
    private boolean joinOtherShown;
    /**
     * Stays empty unless the caller is registration, where it becomes "nativeRegister"; it is put
     * into the search, id and QR URLs.
     */
    private String referer = "";
    /**
     * Holds a SOURCE ordinal sent as the source parameter; it stays 0, the same value as
     * FROM_REGISTER, when the from extra matches none of the checked strings.
     */
    private int source;
    private String from;

    /**
     * Only the ordinals (0 to 3 in declaration order) leave this class, so reordering the
     * constants changes the values the web pages receive.
     */
    enum SOURCE {
        FROM_REGISTER,
        FROM_CONTACT,
        FROM_INVITE,
        FROM_URL
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_join_team);

        Intent intent = getIntent();
        // Without extras, orgName, corpId and from stay null, hasOrgInfo() is false and the option
        // list is shown.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            orgName = bundle.getString("org_name");
            corpId = bundle.getString("corp_id");
            from = bundle.getString("from");

            // TextUtils.equals accepts null, so a missing from extra just skips every branch.
            if (TextUtils.equals(from, "intent_value_from_register")) {
                referer = "nativeRegister";
                source = SOURCE.FROM_REGISTER.ordinal();
            } else if (TextUtils.equals(from, "intent_value_from_contact")) {
                source = SOURCE.FROM_CONTACT.ordinal();
            } else if (TextUtils.equals(from, "from_jsapi")) {
                source = SOURCE.FROM_URL.ordinal();
            }
        }

        searchLayout = findViewById(ResourceIds4.id.rl_search);
        idSearchLayout = findViewById(ResourceIds4.id.rl_id);
        qrCodeLayout = findViewById(ResourceIds4.id.rl_qrcode);
        createLayout = findViewById(ResourceIds4.id.rl_create);
        joinLayout = findViewById(ResourceIds4.id.ll_join_team);
        joinOtherLayout = findViewById(ResourceIds4.id.rl_join_other);
        titleView = findViewById(ResourceIds4.id.tv_title);
        contentView = findViewById(ResourceIds4.id.tv_content);
        skipView = findViewById(ResourceIds4.id.tv_jump);
        AutoFitOrgNameTextView teamTitleView = findViewById(ResourceIds4.id.tv_team_title);

        Button nextBtn = findViewById(ResourceIds4.id.btn_next);
        searchLayout.setOnClickListener(this);
        idSearchLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        createLayout.setOnClickListener(this);
        joinOtherLayout.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        skipView.setOnClickListener(this);
        // A JS API caller always gets the option list, even when it passes org name and corp id.
        if (hasOrgInfo() && !TextUtils.equals(from, "from_jsapi")) {
            teamTitleView.setNormalTextSize(ResourceUtils.getDimensionPixelSize(ResourceIds4.dimen.dp24));
            teamTitleView.setText(orgName);
            showMatchedLayout();
        } else {
            refreshLayout();
        }
    }

    /**
     * Both values must be non-empty; a name without a corp id would leave the join button's URL
     * with no corpId.
     */
    private boolean hasOrgInfo() {
        return !TextUtils.isEmpty(orgName) && !TextUtils.isEmpty(corpId);
    }

    /**
     * Leaves skipView as the layout file defines it, because only refreshLayout changes its
     * visibility.
     */
    private void showMatchedLayout() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        ViewUtils.setVisibility(titleView, View.GONE);
        ViewUtils.setVisibility(contentView, View.GONE);
        ViewUtils.setVisibility(searchLayout, View.GONE);
        ViewUtils.setVisibility(idSearchLayout, View.GONE);
        ViewUtils.setVisibility(qrCodeLayout, View.GONE);
        ViewUtils.setVisibility(idSearchLayout, View.GONE);
        ViewUtils.setVisibility(joinOtherLayout, View.VISIBLE);
        ViewUtils.setVisibility(joinLayout, View.VISIBLE);
        ViewUtils.setVisibility(createLayout, View.VISIBLE);
    }

    private void refreshLayout() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // The search-by-name row is the only option row whose visibility depends on OrgHelper; the
        // id and QR rows are always shown here.
        if (!OrgHelper.shouldHideOrgSearch(false)) {
            ViewUtils.setVisibility(searchLayout, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(searchLayout, View.GONE);
        }
        ViewUtils.setVisibility(titleView, View.VISIBLE);
        ViewUtils.setVisibility(contentView, View.VISIBLE);
        ViewUtils.setVisibility(idSearchLayout, View.VISIBLE);
        ViewUtils.setVisibility(qrCodeLayout, View.VISIBLE);
        ViewUtils.setVisibility(idSearchLayout, View.VISIBLE);
        ViewUtils.setVisibility(joinOtherLayout, View.GONE);
        ViewUtils.setVisibility(joinLayout, View.GONE);
        // The joinOtherShown check comes first, so after "join other" the create row is hidden
        // whatever the caller was, and skipView keeps its current visibility.
        if (joinOtherShown) {
            ViewUtils.setVisibility(createLayout, View.GONE);
        } else if (TextUtils.equals(from, "from_jsapi") || TextUtils.equals(from, "intent_value_from_contact")) {
            ViewUtils.setVisibility(createLayout, View.GONE);
            ViewUtils.setVisibility(skipView, View.GONE);
        } else {
            ViewUtils.setVisibility(createLayout, View.VISIBLE);
            ViewUtils.setVisibility(skipView, View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        int id = v.getId();
        if (id == ResourceIds4.id.rl_search) {
            TrackerHelper.track("find_more_team_search_name");
            // For example, a registration caller produces referer=nativeRegister&source=0, and a
            // contact caller produces referer=&source=1.
            String url = String.format(Locale.getDefault(), "https://h5.teamwork" +
                    ".example/h5-join-team/nameSearchJoin.html?referer=%s&source=%d", referer, source);
            UrlRouter.getInstance().open(this, url, null);
        } else if (id == ResourceIds4.id.rl_id) {
            TrackerHelper.track("find_more_team_org_code");
            String url = String.format(Locale.getDefault(), "https://h5.teamwork.example/h5-join-team/idSearchJoin.html?referer=%s&source=%d", referer, source);
            UrlRouter.getInstance().open(this, url, null);
        } else if (id == ResourceIds4.id.rl_qrcode) {
            TrackerHelper.track("find_more_team_qr");
            String url = String.format(Locale.getDefault(), "https://h5.teamwork.example/h5-join-team/guideJoin.html#/face?referer=%s&source=%d", referer, source);
            UrlRouter.getInstance().open(this, url, null);
        } else if (id == ResourceIds4.id.rl_create) {
            // The tracking event name tells the option list from the matched layout; both then
            // start team creation for the current user.
            if (!hasOrgInfo()) {
                TrackerHelper.track("find_more_team_create_team");
            } else {
                TrackerHelper.track("join_matched_team_create_team");
            }
            TeamCreator.startCreateTeam(this, UserInfoManager.getInstance().getCurrentUid());
        } else if (id == ResourceIds4.id.rl_join_other) {
            // The flag is set before refreshLayout so that the create row is hidden in the list
            // reached this way.
            joinOtherShown = true;
            refreshLayout();
        } else if (id == ResourceIds4.id.tv_jump) {
            if (!hasOrgInfo()) {
                TrackerHelper.track("find_more_team_skip");
            } else {
                TrackerHelper.track("join_matched_team_skip");
            }
            ContactInterface.getInstance().skipJoinTeam(this);
        } else if (id == ResourceIds4.id.btn_next) {
            // The join button exists only in the matched layout, so corpId is non-empty here; the
            // referer is always "nativeRegister", not the referer field.
            String url = String.format(Locale.getDefault(), "https://h5.teamwork.example/invite-page/index.html?corpId=%s&referer=%s&source=%d", corpId, "nativeRegister", source);
            UrlRouter.getInstance().open(this, url, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        boolean handled = false;
        // Home is consumed only to leave the list reached through "join other"; otherwise the base
        // class handles it.
        if (item.getItemId() == android.R.id.home) {
            if (joinOtherShown) {
                joinOtherShown = false;
                showMatchedLayout();
                handled = true;
            }
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {

        // Mirrors the home handling, so back from the "join other" list returns to the matched
        // team rather than closing the screen.
        if (joinOtherShown) {
            joinOtherShown = false;
            showMatchedLayout();
        } else {
            super.onBackPressed();
        }
    }
}
