/*
 * Shows a confirmation screen for joining a group from a scanned QR code. On creation it binds the
 * views, reads the code key from the launching intent and asks the conversation service to verify
 * it. If the user is already a member, the conversation opens right away; otherwise the group card
 * is filled in and a single action button is set up. Verification fills shared state
 * (conversation, inviterId, orgJoinShown) that decides whether a tap joins directly, opens the
 * apply screen or fetches an organization invite. A result from the apply screen arrives through
 * onActivityResult with request code 0.
 */
package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.AddGroupBizObject;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.models.idl.service.IMIService;
import com.alibaba.android.dingtalkim.rpc.IMApiImpl;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.im.models.VerifyModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationCard;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.idl.client.ServiceFactory;

import java.util.List;

/**
 * Join a group by QR code page.
 */
public class JoinGroupConfirmActivity extends DingtalkBaseActivity {

    /**
     * Tag passed to TraceUtils by every failure trace in this screen, always together with the QR
     * key so a failed scan can be matched to its code.
     */
    private static final String logTag = JoinGroupConfirmActivity.class.getName();

    /**
     * Read from the intent in verifyQrcode; when non-null its dest value decides the origin sent
     * to the apply screen.
     */
    private AddGroupBizObject addGroupBizObject;
    /**
     * QR key from the intent; when empty, no verification request is made and the screen keeps
     * only its hidden spinner.
     */
    private String qrcodeKey;
    /**
     * Defaults to 1 when the extra is absent; sent as the verify origin and with the direct join,
     * and reused as the apply origin when positive.
     */
    private int fromShare;

    private RelativeLayout alertLayout;
    private View dashedLine;
    private ProgressBar progressBar;

    private TextView errorTipView;
    private View errorViewContainer;

    private ViewGroup groupInfoLayout;
    private TextView joinAppliedText;
    public AvatarImageView mAvatarView;
    private TextView groupTitleView;
    private TextView memberCountView;
    private TextView groupDescView;
    private Button addToGroupButton;
    private TextView joinOrgTipView;

    /**
     * Stays -1 until a verified card supplies the owner id; the click handler ignores taps while
     * it is -1.
     */
    private long inviterId = -1;
    /**
     * Null until verification succeeds; the button handler, isNotOrgMember and navigateToApplyJoin
     * all check it before use.
     */
    private Conversation conversation;
    /**
     * Set only by showOrgJoinPrompt; once true, the next button tap requests an organization
     * invite URL instead of joining the group.
     */
    private boolean orgJoinShown;

    /**
     * Keeps the group block and dashed line out of view until card data can fill them.
     */
    private void hideGroupInfo() {
        groupInfoLayout.setVisibility(View.GONE);
        dashedLine.setVisibility(View.GONE);
    }

    private void initAvatar() {
        mAvatarView = (AvatarImageView) findViewById(R.id.avatar);
    }

    /**
     * The button starts hidden and gets its text, enabled state and visibility only after
     * verification decides its role.
     */
    private void initAddToGroupButton() {
        addToGroupButton = (Button) findViewById(R.id.btn_add_to_group);
        addToGroupButton.setVisibility(View.GONE);
        addToGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three values come from a successful verification, so taps before the card
                // arrives, or after a failed verify, do nothing.
                if (conversation != null && conversation.conversationId() != null && inviterId != -1) {
                    // The organization path is checked first: after the prompt has been shown, a
                    // tap asks the server for an invite URL tied to this QR key.
                    if (orgJoinShown && !TextUtils.isEmpty(qrcodeKey)) {
                        IMApiImpl.getInstance().getOrgInviteInfoByQrcode(qrcodeKey, DoraemonTools.getEventButler().newCallback(new ApiEventListener<String>() {
                            @Override
                            public void onDataReceived(String url) {
                                if (TextUtils.isEmpty(url)) {
                                    TraceUtils.trace("im", logTag,
                                            StringUtils.getAppendString("getOrgInviteInfoByQrcode onDataReceived result is null ",
                                                    " qrcode:", qrcodeKey));
                                    // An empty URL is reported with a generic error toast and this
                                    // screen stays open.
                                    AndTools.showToast(JoinGroupConfirmActivity.this.getString(R.string.unknown_error));
                                } else {
                                    if (url != null) {
                                        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(JoinGroupConfirmActivity.this, Uri.parse(url), null);
                                    }
                                    // Closes this screen once navigation to the invite page has
                                    // been started.
                                    JoinGroupConfirmActivity.this.finish();
                                }
                            }

                            @Override
                            public void onProgress(Object object, int progress) {

                            }

                            @Override
                            public void onException(String string, String reason) {
                                TraceUtils.trace("im", logTag,
                                        StringUtils.getAppendString("getOrgInviteInfoByQrcode onException code:", string,
                                                " reason:", reason, " qrcode:", qrcodeKey));
                                // Failure leaves the prompt in place, so the user can tap again.
                                AndTools.showErrorToast(string, reason);
                            }
                        }, ApiEventListener.class, JoinGroupConfirmActivity.this));
                        return;
                    }

                    // Groups not limited to ONLY_MASTER are joined directly by QR code; limited
                    // groups go either to the organization prompt or to the apply screen.
                    if (conversation.joinValidationType() != Conversation.JoinValidationType.ONLY_MASTER) {
                        IMIService service = ServiceFactory.get(IMIService.class);
                        RequestCallback callback = new RequestCallback<Void>() {
                            @Override
                            public void onException(String s, String s2, Throwable throwable) {
                                progressBar.setVisibility(View.GONE);
                                TraceUtils.trace("im", logTag,
                                        StringUtils.getAppendString("addGroupMember onException code:", s, " reason:", s2,
                                                " qrcode:", qrcodeKey));
                                // Error code 4013071 with a QR key switches the screen to the
                                // organization prompt, so the next tap takes the invite-URL path;
                                // any other error hides the alert and shows the server reason.
                                if ("4013071".equals(s) && !TextUtils.isEmpty(qrcodeKey)) {
                                    showOrgJoinPrompt();
                                } else {
                                    alertLayout.setVisibility(View.GONE);
                                    AndTools.showToast(s2);
                                }
                            }

                            @Override
                            public void onLoadSuccess(Void aVoid) {
                                progressBar.setVisibility(View.GONE);
                                // On success the conversation opens and this screen finishes.
                                enterConversation(conversation);
                                alertLayout.setVisibility(View.GONE);
                            }
                        };
                        // The spinner shown below is hidden again only by one of the callbacks
                        // above.
                        if (!TextUtils.isEmpty(qrcodeKey)) {
                            service.addGroupMemberByQrcodeV2(conversation.conversationId(), inviterId, fromShare, callback);
                        }
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        // A user outside the group's organization is asked to join it before
                        // applying.
                        if (isNotOrgMember()) {
                            showOrgJoinPrompt();
                        } else {
                            navigateToApplyJoin();
                        }
                    }
                }
            }
        });
    }

    private void initGroupViews() {
        groupTitleView = (TextView) findViewById(R.id.tv_group_title);
        memberCountView = (TextView) findViewById(R.id.tv_member_count);
        groupTitleView.setVisibility(View.GONE);
        memberCountView.setVisibility(View.GONE);
    }

    /**
     * Returns true only when a QR key exists, the conversation is an enterprise group with a
     * positive organization id, and none of the user's organization ids matches it. Example: group
     * id 42 with user ids [7, 42] gives false; with [7], an empty list or null it gives true; an
     * id of 0 or a non-enterprise group gives false.
     */
    private boolean isNotOrgMember() {
        if (!TextUtils.isEmpty(qrcodeKey) && conversation != null &&
                ConversationUtils.isEnterpriseGroup(conversation)) {
            long conversationOid = ConversationUtils.getConversationOid(this.conversation);
            if (conversationOid > 0) {
                List<Long> orgList = ContactInterface.getInterfaceImpl().getCurrentUserOrgIdList();
                if (orgList != null && !orgList.isEmpty()) {
                    for (Long currentUserOrganizationId : orgList) {
                        // The null check comes before the comparison because the Long is unboxed
                        // to compare by value with the primitive id.
                        if (currentUserOrganizationId != null && currentUserOrganizationId == conversationOid) {
                            return false;
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Reuses the same button for joining the organization and sets orgJoinShown, which the click
     * handler checks before any group join. A null type description is shown as an empty string in
     * the tip.
     */
    private void showOrgJoinPrompt() {
        alertLayout.setVisibility(View.VISIBLE);
        orgJoinShown = true;
        addToGroupButton.setVisibility(View.VISIBLE);
        addToGroupButton.setEnabled(true);
        addToGroupButton.setText(getString(R.string.dt_im_join_org));
        String enterpriseConversationTypeDesc = IMInterface.getInterfaceImpl().getEnterpriseConversationTypeDesc(conversation);
        joinOrgTipView.setText(getString(R.string.dt_im_group_join_org_tip, enterpriseConversationTypeDesc == null ? "" : enterpriseConversationTypeDesc));
    }

    /**
     * Starts the apply screen with request code 0, which onActivityResult matches. The origin is
     * worked out as follows: biz object dest 1 gives 8, dest 2 gives 9, any other dest gives 0;
     * with no biz object but a QR key, fromShare 3 gives 3 while fromShare 0 keeps 1; with
     * neither, it is 2.
     */
    private void navigateToApplyJoin() {
        if (conversation != null) {
            Intent intent = new Intent(this, ApplyJoinGroupActivity.class);
            intent.putExtra("conversation", conversation);
            intent.putExtra("inviter_id", inviterId);
            intent.putExtra("qrcode_key", getIntent().getStringExtra("qrcode_key"));
            int origin = 1;
            if (addGroupBizObject != null) {
                switch (addGroupBizObject.dest) {
                    case 1:
                        origin = 8;
                        break;
                    case 2:
                        origin = 9;
                        break;
                    default:
                        origin = 0;
                }
            } else if (!TextUtils.isEmpty(qrcodeKey)) {
                if (fromShare > 0) {
                    origin = fromShare;
                }
            } else {
                origin = 2;
            }
            intent.putExtra("origin", origin);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * The conversation page replaces this screen, so it is finished right after navigation.
     */
    private void enterConversation(Conversation conversation) {
        IMInterface.getInterfaceImpl().navToConversationPage(this, conversation, false);
        finish();
    }

    /**
     * Reads the intent extras into fields before any request, because the callbacks and the click
     * handler rely on them.
     */
    private void verifyQrcode() {
        addGroupBizObject = (AddGroupBizObject) IntentUtils.getSerializable(getIntent(), "intent_key_add_group_biz_object");
        qrcodeKey = getIntent().getStringExtra("qrcode_key");
        fromShare = getIntent().getIntExtra("from_share", 1);

        progressBar.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(qrcodeKey)) {
            progressBar.setVisibility(View.GONE);
            return;
        }

        Callback callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<ConversationCard>() {
            @Override
            public void onProgress(ConversationCard data, int progress) {

            }

            @Override
            public void onSuccess(ConversationCard card) {
                // A missing card or missing conversation both show the same verify-failed message.
                if (card == null) {
                    showVerifyFailed();
                } else {
                    conversation = card.getConversation();
                    if (conversation == null) {
                        showVerifyFailed();
                    } else if (card.isMember()) {
                        progressBar.setVisibility(View.GONE);
                        enterConversation(conversation);
                    } else {
                        ImageView iconView = (ImageView) findViewById(R.id.iv_group_qrcode_enterprise_icon);
                        // Only conversations with tag 2 show the icon; a resource id of 0 leaves
                        // the view's existing image.
                        if (conversation.tag() == 2L) {
                            iconView.setVisibility(View.VISIBLE);
                            int resId = ConversationUtils.getConversationDescIconResId(conversation);
                            if (resId != 0) {
                                iconView.setImageResource(resId);
                            }
                        } else {
                            iconView.setVisibility(View.GONE);
                        }
                        final String desc = ConversationUtils.getConversationDesc(conversation);
                        if (TextUtils.isEmpty(desc)) {
                            groupDescView.setVisibility(View.GONE);
                        } else {
                            groupDescView.setVisibility(View.VISIBLE);
                            groupDescView.setText(desc);
                        }
                        // The card owner's id is what both the direct join and the apply screen
                        // send as the inviter.
                        inviterId = card.getOwnerId();

                        // refreshViews shows the group block and clears the spinner and error view
                        // before the button is configured.
                        refreshViews();
                        // Order of checks: organization membership first, then groups open to
                        // direct join, then approval-only groups, which need a server check for a
                        // recent application.
                        if(isNotOrgMember()) {
                            showOrgJoinPrompt();
                        } else if (conversation.joinValidationType() != Conversation.JoinValidationType.ONLY_MASTER) {
                            addToGroupButton.setEnabled(true);
                            addToGroupButton.setText(R.string.confirm_join_group_btn);
                            addToGroupButton.setVisibility(View.VISIBLE);
                            joinAppliedText.setText(card.getExpirationDateLabel());
                            joinAppliedText.setVisibility(View.VISIBLE);
                        } else {
                            // The label is taken from the card now, for use by the nested callback
                            // when no recent application exists.
                            final String expirationDateLabel = card.getExpirationDateLabel();
                            IMEngine.getIMService(ConversationService.class).hasApplyJoinGroupRecently(conversation.conversationId(),
                                    TextUtils.isEmpty(qrcodeKey) ? null : qrcodeKey, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Boolean>() {
                                        @Override
                                        public void onProgress(Boolean data, int progress) {

                                        }

                                        @Override
                                        public void onSuccess(Boolean appliedRecently) {
                                            // A recent application disables the button and
                                            // replaces the expiry label with the 24-hour tip;
                                            // otherwise the button invites the user to apply.
                                            if (Utils.booleanValue(appliedRecently)) {
                                                addToGroupButton.setEnabled(false);
                                                addToGroupButton.setText(R.string.dt_im_join_group_apply_applied);
                                                joinAppliedText.setText(R.string.dt_im_join_group_24_hour_tips);
                                                joinAppliedText.setVisibility(View.VISIBLE);
                                            } else {
                                                addToGroupButton.setEnabled(true);
                                                addToGroupButton.setText(R.string.dt_im_join_group_apply_apply);
                                                joinAppliedText.setText(expirationDateLabel);
                                                joinAppliedText.setVisibility(View.VISIBLE);
                                            }
                                            addToGroupButton.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onException(String code, String reason) {
                                            AndTools.showErrorToast(code, reason);
                                            joinAppliedText.setVisibility(View.VISIBLE);
                                            TraceUtils.trace("im", logTag,
                                                    StringUtils.getAppendString("hasApplyJoinGroupRecently onException code:", code,
                                                            " reason:", reason, " qrcode:", qrcodeKey));
                                        }
                                    }, Callback.class, JoinGroupConfirmActivity.this));
                        }
                    }
                }
            }

            @Override
            public void onException(String code, String reason) {
                progressBar.setVisibility(View.GONE);
                errorTipView.setText(reason);
                errorViewContainer.setVisibility(View.VISIBLE);
                TraceUtils.trace("im", logTag,
                        StringUtils.getAppendString("verifyGroupInfo onException code:", code, " reason:", reason, " qrcode:", qrcodeKey));
            }
        }, Callback.class, this);

        if (!TextUtils.isEmpty(qrcodeKey)) {
            // The verify request carries the QR key and fromShare as its origin.
            VerifyModel model = new VerifyModel();
            model.code = qrcodeKey;
            model.origin = fromShare;
            IMEngine.getIMService(ConversationService.class).verifyCodeV2(callback, model);
        }
    }

    /**
     * Makes the group block visible; refreshViews calls it once a non-member card has arrived.
     */
    private void showGroupInfo() {
        groupInfoLayout.setVisibility(View.VISIBLE);
        dashedLine.setVisibility(View.GONE);
    }

    /**
     * Falls back to the built-in placeholder avatar when the conversation has no icon URL.
     */
    private void updateAvatar() {
        String avatarUrl = IMInterface.getInterfaceImpl().getConversationIcon(conversation);
        if (!TextUtils.isEmpty(avatarUrl)) {
            mAvatarView.setAvatar(null, avatarUrl);
        } else {
            mAvatarView.setImageResource(R.drawable.avatar_nobody);
        }
    }

    private void showVerifyFailed() {
        errorTipView.setText(R.string.group_qrcode_verify_failed);
        progressBar.setVisibility(View.GONE);
        errorViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Member count is hidden for enterprise groups and for groups that hide members; otherwise
     * totalMembers, say 25, is formatted into the profile text.
     */
    private void updateGroupInfo() {
        String title = conversation.title();
        groupTitleView.setText(title);
        groupTitleView.setVisibility(View.VISIBLE);
        if (ConversationUtils.hideConversationMembers(conversation) || ConversationUtils.isEnterpriseGroup(conversation)) {
            memberCountView.setVisibility(View.GONE);
        } else {
            int memberCount = conversation.totalMembers();
            memberCountView.setText(getString(R.string.confirm_join_group_profile_txt, memberCount));
            memberCountView.setVisibility(View.VISIBLE);
        }
    }

    private void refreshViews() {
        showGroupInfo();
        updateGroupInfo();
        updateAvatar();

        progressBar.setVisibility(View.GONE);
        errorViewContainer.setVisibility(View.GONE);
    }

    /**
     * Only an OK result from the apply screen, started with request code 0, closes this screen; a
     * cancel leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Views must be bound before the init helpers and verifyQrcode run, because all of them write
     * into these fields; hideGroupInfo then keeps the group block hidden until refreshViews shows
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_join_group_confirm);

        mActionBar.setTitle(R.string.confirm_join_group_title);

        groupInfoLayout = (ViewGroup) findViewById(R.id.rl_group_info);
        dashedLine = findViewById(R.id.im_dashed_line);
        progressBar = (ProgressBar) findViewById(R.id.pb_qrcode_confirm);
        joinAppliedText = (TextView) findViewById(R.id.tv_join_applied);
        groupDescView = (TextView) findViewById(R.id.tv_group_desc);
        alertLayout = (RelativeLayout) findViewById(R.id.rl_alert);
        joinOrgTipView = (TextView) findViewById(R.id.tv_join_org_tip);

        errorViewContainer = findViewById(R.id.error_view_container);
        errorTipView = (TextView) findViewById(R.id.tv_error_tip);

        initAddToGroupButton();
        initGroupViews();
        initAvatar();

        verifyQrcode();
        hideGroupInfo();
    }

}
