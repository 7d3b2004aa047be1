/*
 * Builds the anti-harassment settings screen for a recruitment chat, with a mute switch, a
 * blacklist switch and a report entry, all driven by the Conversation passed in the launching
 * intent. onCreate reads that conversation and its peer id, then starts two independent
 * asynchronous lookups. One refreshes the conversation and sets up the mute switch; the other
 * fetches the peer's profile and, when that qualifies, chains into a blacklist-status query. Each
 * callback checks that the activity is still alive before touching views, and each switch gets its
 * change listener only after its initial state is set, so restoring that state sends no update.
 * With no conversation the blacklist and report rows are hidden and no lookup runs.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Blacklist;
import com.alibaba.wukong.im.BlacklistService;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.R;
import unnamed.ValueUtils;

/**
 * 招聘安全设置页面
 */
public class RecruitSecuritySettingActivity extends IMBaseActivity {
    /**
     * Starts as the copy read from the intent and is replaced by the refetched copy when that
     * lookup returns a non-null result; the mute listeners read this field, so they act on
     * whichever copy is current.
     */
    Conversation conversation;

    //对方userId
    long peerId;
    /**
     * 消息免打扰开关
     */
    ToggleButton notificationToggle;
    /**
     * 黑名单
     */
    View blacklistSetting;

    /**
     * Checked only when the status query reports BLACKLISTING or BOTH for this exact peer.
     */
    ToggleButton blacklistToggle;

    /**
     * 举报
     */
    private View reportSetting;

    /**
     * All setup happens here, and every callback it registers may return after the activity has
     * finished, which is why each one first calls DisplayUtils.isActivityAlive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment_security_setting);

        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.dt_recruitment_anti_harassment));
        }
        // The mute and blacklist rows share one form-item layout, so each toggle is found by the
        // shared toggle id inside its own row rather than from the activity root.
        notificationToggle = (ToggleButton) findViewById(R.id.recruitment_notice_setting).findViewById(R.id.uidic_forms_item_toggle);
        blacklistSetting = findViewById(R.id.recruitment_blacklist_setting);
        blacklistToggle = (ToggleButton) blacklistSetting.findViewById(R.id.uidic_forms_item_toggle);
        reportSetting = findViewById(R.id.recruitment_report_setting);
        Intent intent = getIntent();
        if (intent != null) {
            // peerId keeps its default of 0 unless a conversation arrives; a conversation whose
            // peer id is 0 or negative still hides the blacklist and report rows further down.
            conversation = (Conversation)intent.getSerializableExtra("conversation");
            if (conversation != null) {
                peerId = conversation.getPeerId();
            }
        }

        // Without a conversation there is no peer to blacklist or report, and the mute switch
        // stays on screen with no listener attached.
        if (conversation == null) {//会话为空
            blacklistSetting.setVisibility(View.GONE);
            reportSetting.setVisibility(View.GONE);
        } else {
            //消息提醒
            notificationToggle.setChecked(!conversation.isNotificationEnabled());
            String conversationId = conversation.conversationId();
            // Refetches the conversation by id so the switch reflects the stored state rather than
            // the copy serialized into the intent.
            IMEngine.getIMService(ConversationService.class).getConversation(CallbackFactory.wrap(new Callback<Conversation>() {
                @Override
                public void onSuccess(final Conversation conversation) {
                    if (DisplayUtils.isActivityAlive(RecruitSecuritySettingActivity.this)) {
                        if (conversation != null) {
                            // A null result keeps the intent's copy, and the listener below is
                            // attached in either case.
                            RecruitSecuritySettingActivity.this.conversation = conversation;
                            notificationToggle.setChecked(!RecruitSecuritySettingActivity.this.conversation.isNotificationEnabled());
                        }
                        if (notificationToggle != null) {
                            // The listener is attached only after the lookup returns, whether it
                            // succeeds or fails, so user taps are ignored until then. Checked
                            // means notifications are off. Checking asks for confirmation first.
                            // Unchecking turns the conversation's notifications back on.
                            notificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // Example: the user taps to mute, the toggle becomes checked
                                    // first, then the dialog asks; OK calls
                                    // updateNotification(false, null) and Cancel unchecks the
                                    // toggle again.
                                    if (isChecked) {
                                        DialogHelper.Builder builder = new DialogHelper.Builder(RecruitSecuritySettingActivity.this);
                                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (RecruitSecuritySettingActivity.this.conversation != null) {
                                                    RecruitSecuritySettingActivity.this.conversation.updateNotification(false,null);
                                                }
                                            }
                                        });
                                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (notificationToggle != null) {
                                                    // Unchecking here fires the same listener with
                                                    // isChecked false, so Cancel also ends in
                                                    // updateNotification(true, null), re-sending the
                                                    // enabled state.
                                                    notificationToggle.setChecked(false);
                                                }
                                            }
                                        });
                                        builder.setMessage(getString(R.string.dt_im_recruitment_msg_mute_tips));
                                        builder.show();

                                    } else {
                                        // The field cannot be null here, because this branch only
                                        // runs when the intent supplied a conversation and the
                                        // success path replaces it only with a non-null result.
                                        RecruitSecuritySettingActivity.this.conversation.updateNotification(true, null);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onProgress(Conversation data, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                    if (DisplayUtils.isActivityAlive(RecruitSecuritySettingActivity.this)) {
                        if (notificationToggle != null) {
                            // Same behavior as the success path, so a failed refresh still leaves
                            // the switch usable, acting on the intent's copy of the conversation.
                            notificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        DialogHelper.Builder builder = new DialogHelper.Builder(RecruitSecuritySettingActivity.this);
                                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Inside this callback the name resolves to the
                                                // activity field, the same object the success path
                                                // uses.
                                                if (conversation != null) {
                                                    conversation.updateNotification(false,null);
                                                }
                                            }
                                        });
                                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (notificationToggle != null) {
                                                    notificationToggle.setChecked(false);
                                                }
                                            }
                                        });
                                        builder.setMessage(getString(R.string.dt_im_recruitment_msg_mute_tips));
                                        builder.show();

                                    } else {
                                        // Turning the switch off sends the enabled state straight
                                        // away, with no confirmation.
                                        RecruitSecuritySettingActivity.this.conversation.updateNotification(true, null);
                                    }
                                }
                            });                        }
                    }
                }
            },Callback.class, this), conversationId);

            //black list
            if (peerId > 0) {
                //查询联系人详情
                ContactInterface.getInstance().getUserProfileExtension(peerId, 0L, CallbackFactory.wrap(new com.alibaba.android.dingtalkbase.rpc.ApiEventListener() {
                    @Override
                    public void onException(String s, String s1) {
                        if (DisplayUtils.isActivityAlive(RecruitSecuritySettingActivity.this)) {
                        }
                    }

                    @Override
                    public void onProgress(Object o, int i) {
                    }

                    @Override
                    public void onDataReceived(Object dataObject) {
                        // Profile lookup: only the success path changes the screen; on an
                        // exception the blacklist row keeps whatever visibility the layout gave
                        // it.
                        if (DisplayUtils.isActivityAlive(RecruitSecuritySettingActivity.this)) {
                            UserProfileExtensionObject object = (UserProfileExtensionObject)dataObject;
                            // The row is shown only for an active user with a positive uid and no
                            // org employee entries; e.g. isActive true, uid 42 and an empty
                            // orgEmployees list shows it, while the same profile with one org
                            // entry hides it. isActive is read through ValueUtils.toBoolean with
                            // false as the fallback.
                            if (object != null && ValueUtils.toBoolean(object.isActive, false) && object.uid > 0
                                    && (object.orgEmployees == null || object.orgEmployees.isEmpty())) {
                                // The row becomes visible before the status query returns, and
                                // until then the toggle has no listener, so taps change only its
                                // display.
                                blacklistSetting.setVisibility(View.VISIBLE);
                                //查询黑名单状态
                                IMEngine.getIMService(BlacklistService.class).getBlacklistStatus(peerId, new Callback<Blacklist>() {
                                    @Override
                                    public void onSuccess(Blacklist blacklist) {
                                        if (DisplayUtils.isActivityAlive(RecruitSecuritySettingActivity.this)) {
                                            // The entry must belong to this peer (openId equals
                                            // peerId) and carry status BLACKLISTING or BOTH; a
                                            // null result, another id or any other status leaves
                                            // the switch off.
                                            if (blacklist != null && blacklist.getOpenId() == peerId
                                                    && (blacklist.getStatus() == Blacklist.BlacklistStatus.BLACKLISTING ||
                                                    blacklist.getStatus() == Blacklist.BlacklistStatus.BOTH)) {
                                                blacklistToggle.setChecked(true);
                                            } else {
                                                blacklistToggle.setChecked(false);
                                            }
                                            if (blacklistToggle != null) {
                                                // Attached after the initial setChecked above, so
                                                // restoring the stored state neither adds nor
                                                // removes the peer.
                                                blacklistToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                        if (isChecked) {
                                                            DialogHelper.Builder builder = new DialogHelper.Builder(RecruitSecuritySettingActivity.this);
                                                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // The peer is added only after the user confirms the
                                                                    // dialog.
                                                                    IMEngine.getIMService(BlacklistService.class).addToBlacklist(peerId, null);
                                                                }
                                                            });
                                                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (blacklistToggle != null) {
                                                                        // Unchecking fires this listener with isChecked
                                                                        // false, so Cancel also calls
                                                                        // removeFromBlacklist(peerId, null).
                                                                        blacklistToggle.setChecked(false);
                                                                    }
                                                                }
                                                            });
                                                            builder.setMessage(getString(R.string.and_black_list_desc2));
                                                            builder.show();
                                                        } else {
                                                            // Removal happens immediately on unchecking, with no
                                                            // dialog.
                                                            IMEngine.getIMService(BlacklistService.class).removeFromBlacklist(peerId, null);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }

                                    @Override
                                    public void onProgress(Blacklist data, int progress) {
                                    }

                                    @Override
                                    public void onException(String code, String reason) {
                                        if (DisplayUtils.isActivityAlive(RecruitSecuritySettingActivity.this)) {
                                            if (blacklistToggle != null) {
                                                // When the status query fails, the toggle keeps its
                                                // current state and gets the same confirm-to-add,
                                                // remove-on-uncheck behavior as the success path.
                                                blacklistToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                    @Override
                                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                        if (isChecked) {
                                                            DialogHelper.Builder builder = new DialogHelper.Builder(RecruitSecuritySettingActivity.this);
                                                            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    IMEngine.getIMService(BlacklistService.class).addToBlacklist(peerId, null);
                                                                }
                                                            });
                                                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (blacklistToggle != null) {
                                                                        blacklistToggle.setChecked(false);
                                                                    }
                                                                }
                                                            });
                                                            builder.setMessage(getString(R.string.and_black_list_desc2));
                                                            builder.show();
                                                        } else {
                                                            IMEngine.getIMService(BlacklistService.class).removeFromBlacklist(peerId, null);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            } else {
                                // Hidden for a null profile or one that fails the check above,
                                // such as a peer with org employee entries.
                                blacklistSetting.setVisibility(View.GONE);
                            }
                        }
                    }
                }, com.alibaba.android.dingtalkbase.rpc.ApiEventListener.class, this));
            } else {
                // A peer id of 0 or less skips the profile lookup entirely.
                blacklistSetting.setVisibility(View.GONE);
            }

            //report
            if (peerId <= 0) {
                // Reporting needs a positive peer id, the same condition that gates the blacklist
                // lookup.
                reportSetting.setVisibility(View.GONE);
            } else {
                reportSetting.setVisibility(View.VISIBLE);
                reportSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // startReport receives this activity and the peer id captured during
                        // setup.
                        ContactInterface.getInstance().startReport(RecruitSecuritySettingActivity.this, peerId);
                    }
                });
            }
        }
    }
}
