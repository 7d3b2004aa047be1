/*
 * Shows one red packet before and after it is opened. onCreate reads the picking status,
 * conversation and package name from the launching intent and derives the cluster from the status;
 * setupViews then binds every view from those shared fields. The layout depends on cluster.type
 * (2, 4 or any other value) and on pickingStatus.pickStatus. A tap on the pick button sends a pick
 * request. On success the result is broadcast locally after 500 ms, cluster and pickingStatus are
 * replaced, and the page either opens the detail page or calls setupViews again to redraw. The
 * detail button and the random-detail text both open the detail page with the same four extras.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.AccessibilityDelegate;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.aliaba.android.dingtalk.redpackets.base.views.RewardAvatarView;
import com.alibaba.android.dingtalk.redpackets.RedPacketsBaseActivity;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterObject;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterPickingStatus;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import unnamed.AlarmObject;
import unnamed.AppLogger;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MonitorManager;
import unnamed.OrgInfoHelper;
import unnamed.R;
import unnamed.RequestManager;
import unnamed.ServiceLocator;
import unnamed.StringUtils;
import unnamed.UserInfoManager;
import unnamed.ViewRotator;

/**
 * 拆红包页面
 * 
 */
@Deprecated
public class PickRedPacketsActivity extends RedPacketsBaseActivity {
    /**
     * Packet being shown, taken from pickingStatus in onCreate and replaced after a successful
     * pick. setupViews and every click handler dereference it without a check, so it must be
     * non-null before setupViews runs.
     */
    RedPacketsClusterObject cluster;
    /**
     * Latest pick result. Its pickStatus decides which of the pick layout, result text and detail
     * button are visible, and a pickStatus of 1 after a pick sends the user to the detail page.
     */
    RedPacketsClusterPickingStatus pickingStatus;
    /**
     * Value of the package_name extra, which may be null or empty. For type 4 it replaces the
     * description. For types other than 1, 2 and 4 it fills the tips text. It is also compared
     * with the goodtime string to pick a statistics key.
     */
    String packageName;
    /**
     * Only its type() is read here, to choose a statistics key; otherwise it is just passed on to
     * the detail page.
     */
    Conversation conversation;

    /**
     * Disabled while a pick request is pending and re-enabled on both failure and success, so a
     * single visible button sends at most one request at a time.
     */
    ImageButton pickButton;
    private View pickLayout;
    private Button detailButton;
    private AvatarImageView enterpriseIcon;
    private ImageView enterpriseB2cIcon;
    private TextView senderNameText;
    private TextView moneyText;
    private TextView descText;
    private TextView resultText;
    private TextView randomDetailText;
    private View closeButton;

    private RewardAvatarView rewardView;

    /**
     * Bound to the looper of the thread that constructs the activity; the delayed result handling
     * after a pick is posted through it.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pick_redpackets);
        View contentLayout = findViewById(R.id.fr_content);
        // Keeps the card at least two thirds of the screen tall; e.g. a 1920 px screen gives 1920
        // * 0.67 = 1286.4, truncated to 1286.
        contentLayout.setMinimumHeight((int) (DisplayUtils.getScreenHeight(this) * 0.67));
        // The pick_status extra is required: pickingStatus is dereferenced right below with no
        // null check.
        pickingStatus = (RedPacketsClusterPickingStatus) getIntent().getSerializableExtra("pick_status");
        conversation = (Conversation) getIntent().getSerializableExtra("conversation");

        // The cluster comes from the status itself first, then from its detail. If both are null,
        // cluster stays null and setupViews fails on its first cluster read.
        if (pickingStatus.redEnvelopCluster != null) {
            cluster = pickingStatus.redEnvelopCluster;
        } else if (pickingStatus.detail != null) {
            cluster = pickingStatus.detail.redEnvelopCluster;
        }

        packageName = getIntent().getStringExtra("package_name");

        // Must run after cluster, pickingStatus and packageName are set, since every binding below
        // reads them.
        setupViews();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing transition uses no enter animation and the
        // fade-out exit animation.
        overridePendingTransition(0, R.anim.redpacktes_alpha_out);
    }

    /**
     * 绑定视图
     */
    final void setupViews() {
    	closeButton = findViewById(R.id.redpackets_close);
        // The close control only finishes the activity, which also applies the fade-out from
        // finish.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });

    	randomDetailText = (TextView)findViewById(R.id.redpackets_random_detail);
    	// Hidden on every call because setupViews is re-run after a pick; it is shown again only
    	// when pickStatus is 0 and type is 0.
    	randomDetailText.setVisibility(View.GONE);
    	
    	rewardView = (RewardAvatarView)findViewById(R.id.reward_view);
    	final List<RewardAvatarView.RewardObject> rewardObjects = new ArrayList<RewardAvatarView.RewardObject>();
    	// Only type 2 shows the receivers' avatars; every other type hides the reward view.
    	if(cluster.type == 2){
    		// Moves the current user to the front by treating that id as 0; e.g. receivers {30,
    		// 10, current 20} compare as 30, 10, 0 and sort to {20, 10, 30}. The sort rearranges
    		// cluster.receivers in place.
    		Arrays.sort(cluster.receivers, new Comparator<Long>() {
				@Override
				public int compare(Long lhs, Long rhs) {
					long lVal = lhs==UserInfoManager.getInstance().getCurrentUid() ? 0L: lhs;
					long rVal = rhs==UserInfoManager.getInstance().getCurrentUid() ? 0L: rhs;
					return lVal > rVal ? 1 : -1;
				}
			});
    		rewardView.setVisibility(View.VISIBLE);
        	for(int i = 0; i < cluster.receivers.length; i++){
        		RewardAvatarView.RewardObject item = new RewardAvatarView.RewardObject();
        		long memberId = cluster.receivers[i];
        		// Uses only the cached profile, with no fetch, so a receiver missing from the
        		// cache is shown by its numeric id and the default avatar.
        		UserProfileObject user = ContactInterface.getInstance().getCachedUserProfile(memberId); 
        		if(user != null){
        			item.avatarMediaId = user.avatarMediaId;
        			item.name = user.nick; 
        		} else {
        			item.name = String.valueOf(memberId);
        		} 
        		item.defaultAvatarResId = R.drawable.im_reward_default_avatar;
        		// Every item carries the same text, built from the total cluster size rather than
        		// the receiver count; e.g. size 5 gives "共5人".
        		item.countText = String.format("共%d人", cluster.size);
        		rewardObjects.add(item);
        	}
        	
        	rewardView.setData(rewardObjects);
        }else{
        	rewardView.setVisibility(View.GONE);
        }
    	
    	pickLayout = findViewById(R.id.ll_pick);
    	detailButton = (Button) findViewById(R.id.redpackets_detail);
    	enterpriseIcon = (AvatarImageView) findViewById(R.id.redpackets_enterprise_icon);
        enterpriseB2cIcon = (ImageView) findViewById(R.id.iv_enterprise_b2c);
    	pickButton = (ImageButton) findViewById(R.id.btn_pick);
    	
        resultText = (TextView) findViewById(R.id.redpackets_result);
        // Hidden by default; only pickStatus 2 or 3 shows it.
        resultText.setVisibility(View.GONE);

        // The header starts as the organisation name. For types other than 2 and 4 it is
        // overwritten by the sender's nick once the profile fetch returns.
        String enterpriseName = OrgInfoHelper.getOrgName(cluster.oid);
        senderNameText = (TextView) findViewById(R.id.sender_name);
        senderNameText.setText(enterpriseName);
        
        descText = (TextView) findViewById(R.id.redpackets_desc);
        // Default description from the congratulations text; type 4 may replace it with
        // packageName below.
        descText.setText(RedPacketInterface.getInstance().getCongratulationsText(cluster.congratulations, cluster.type));
       
        moneyText = (TextView) findViewById(R.id.redpackets_money);
        if (cluster.type == 2) {
       	 	moneyText.setVisibility(View.VISIBLE);
            // amount is text, so Double.parseDouble throws if it is not numeric. The per-person
            // figure is amount / size to two decimals; e.g. "100" and size 4 give "25.00" plus the
            // per-one suffix, while size 1 gives "100.00" plus the plain yuan suffix.
            double amount = Double.parseDouble(cluster.amount);
            if (cluster.size > 1) {
            	moneyText.setText(String.format("%.2f", (amount / cluster.size)) + getString(R.string.redpackets_yuan_per_one));
            } else {
            	moneyText.setText(String.format("%.2f", (amount / cluster.size)) + getString(R.string.redpackets_yuan));
            }
            enterpriseIcon.setVisibility(View.VISIBLE);
            ContactInterface contactService = ServiceLocator.getInstance().getService(ContactInterface.class);

            // 组织头像
            OrgEmployeeExtensionObject orgInfo = contactService.getOrgEmployeeExtension(cluster.oid);
            // Shows the organisation logo only when the extension, its detail and a non-empty logo
            // media id all exist; otherwise it uses the bundled default logo.
            if (orgInfo != null && orgInfo.orgDetail != null && !TextUtils.isEmpty(orgInfo.orgDetail.logoMediaId)) {
                enterpriseIcon.showAvatar(enterpriseName, orgInfo.orgDetail.logoMediaId, null);
            }else {
                enterpriseIcon.setImageResource(R.drawable.redpackets_enterprise_default_logo);
            }
        } 
        else if (cluster.type == 4) {
            // Type 4 shows only the current user's own amount from the status, and hides the money
            // line when that amount is empty.
            if (TextUtils.isEmpty(pickingStatus.curUserAmount)) {
                moneyText.setVisibility(View.GONE);
            } else {
                moneyText.setVisibility(View.VISIBLE);
                moneyText.setText(StringUtils.concat(pickingStatus.curUserAmount, getString(R.string.redpackets_yuan)));
            }

            if (!TextUtils.isEmpty(packageName)) {
                descText.setText(packageName);
            }

            enterpriseIcon.setVisibility(View.GONE);
            enterpriseB2cIcon.setVisibility(View.VISIBLE);

            // 企业logo
            String logoUrl = OrgInfoHelper.getOrgLogoUrl(cluster.oid);
            ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            // With no logo URL the image is cleared and a default background is used; with a URL
            // the image loads asynchronously over a different background.
            if (TextUtils.isEmpty(logoUrl)) {
                imageMagician.setImageDrawable(enterpriseB2cIcon, null, null);
                enterpriseB2cIcon.setBackgroundResource(R.drawable.enterprise_red_packets_default_avatar);
            } else {
                imageMagician.setImageDrawable(enterpriseB2cIcon, logoUrl, null, 1, false, false, null);
                enterpriseB2cIcon.setBackgroundResource(R.drawable.enterprise_red_packets_avatar_bg);
            }
        }
        else {
            // Other types show a placeholder avatar labelled with the sender id, then fetch the
            // real profile.
            moneyText.setVisibility(View.GONE);
            enterpriseIcon.setVisibility(View.VISIBLE);
            enterpriseIcon.showAvatar(String.valueOf(cluster.sender), null, null);

            // Errors and progress are ignored, so on failure the placeholder avatar and the
            // organisation name stay in place.
            ContactInterface.getInstance().fetchUserProfile(cluster.sender, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                    .newCallback(new DataCallback<UserProfileObject>() {
                        @Override
                        public void onProgress(Object object, int progress) {
                        }

                        @Override
                        public void onException(String errorCode, String errorMessage) {
                        }

                        @Override
                        public void onDataReceived(UserProfileObject object) {
                            enterpriseIcon.showAvatar(object.nick, object.avatarMediaId, null);
                            senderNameText.setText(object.nick);
                        }
                    }, DataCallback.class, this));
        }

        // Tips text per type: hidden for type 2, an enterprise label for type 4, and otherwise
        // text for normal (type 1) or random packets.
        TextView sizeView = (TextView) findViewById(R.id.send_tips);
        if (cluster.type == 2) {
            sizeView.setVisibility(View.GONE);
            detailButton.setText(R.string.redpackets_enterprise_show_detail);
        } else if (cluster.type == 4) {
            sizeView.setText(getString(R.string.dt_redenvelop_enterprise));
            detailButton.setText(R.string.redpackets_enterprise_show_detail);
        } else {
        	if (cluster.type == 1) {
                sizeView.setText(getString(R.string.redpackets_tips_normal));
            } else {
            	// The random tips use packageName when it is set and the generic random text when
            	// it is not.
            	if(TextUtils.isEmpty(packageName)){
            		sizeView.setText(getString(R.string.redpackets_tips_random));
            	}else{
            		sizeView.setText(getString(R.string.dt_redpacket_tips_name, packageName));
            	}
            }
            sizeView.setVisibility(View.VISIBLE);
            detailButton.setText(R.string.redpackets_show_detail);
        }

        // 0 shows the pick button; 2 and 3 show the done or expired text and hide the description
        // and money. Any other value, 1 included, only offers the detail button.
        if (pickingStatus.pickStatus == 0) {
            detailButton.setVisibility(View.GONE);
            pickLayout.setVisibility(View.VISIBLE);
            
            if (cluster.type == 0) {
            	randomDetailText.setVisibility(View.VISIBLE);
            }
        } else if (pickingStatus.pickStatus == 2) {
            detailButton.setVisibility(View.VISIBLE);
            pickLayout.setVisibility(View.GONE);
            resultText.setText(R.string.redpackets_cant_pick_done);
            descText.setVisibility(View.GONE);
            resultText.setVisibility(View.VISIBLE);

            moneyText.setVisibility(View.GONE);
        } else if (pickingStatus.pickStatus == 3) {
            detailButton.setVisibility(View.VISIBLE);
            pickLayout.setVisibility(View.GONE);
            resultText.setText(R.string.redpackets_cant_pick_expired);
            descText.setVisibility(View.GONE);
            resultText.setVisibility(View.VISIBLE);

            moneyText.setVisibility(View.GONE);
        } else {
            detailButton.setVisibility(View.VISIBLE);
            pickLayout.setVisibility(View.GONE);
        }

        // Reports the pick button to accessibility services as a plain View instead of its
        // image-button class, for both events and node info. The delegate API needs SDK 16, and
        // any error is logged rather than thrown.
        if (DisplayUtils.isSdkVersionAtLeast(16)) {
            try {
                pickButton.setAccessibilityDelegate(new AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                        super.onInitializeAccessibilityEvent(host, event);
                        event.setClassName("android.view.View");
                    }

                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setClassName("android.view.View");
                    }
                });
            } catch (Throwable e) {
                AppLogger.log("red_packets", null, StringUtils.concat("preventAutoPick error=", e.getMessage()));
            }
        }

        // Starts a pick. It logs, records a statistics click, disables the button and spins it
        // until the request ends.
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (cluster != null && pickingStatus != null) {
                    AppLogger.log("redpackets", "pick start", "senderId:" + cluster.sender + " clusterId " + cluster.clusterId + " status " + pickingStatus.pickStatus);
                }
                
                // Statistics key order: type 2, then type 4, then a conversation of type 1, then a
                // packageName equal to the goodtime string, else the random key.
                if (cluster.type == 2) {
                    CallbackFactory.getStatistics().ctrlClicked("chat_org_redenvelope_open");
                } else if (cluster.type == 4) {
                    CallbackFactory.getStatistics().ctrlClicked("chat_org_redenvelope_new_open");
                } else if (conversation != null && conversation.type() == 1) {
                    CallbackFactory.getStatistics().ctrlClicked("chat_normal_redenvelope_open");
                } else if (getString(R.string.dt_redenvelop_goodtime).equals(packageName)) {
                    CallbackFactory.getStatistics().ctrlClicked("chat_luckytime_redenvelope_open_click");
                } else {
                    CallbackFactory.getStatistics().ctrlClicked("chat_rand_redenvelope_open");
                }

                pickButton.setEnabled(false);
                // The spin gives feedback while the request is pending; clearAnimation in both
                // callbacks stops it.
                ViewRotator.rotate(pickButton, 0.0F, 360.0F);

					RequestManager.getInstance().pickRedPackets(Long.valueOf(cluster.sender), cluster.clusterId, false, new DataCallback<RedPacketsClusterPickingStatus>() {
                        @Override
                        public void onProgress(Object object, int progress) {
                        }

                        @Override
                        public void onException(String errorCode, String errorMessage) {
                            // On failure the error is shown and the button is restored so the user
                            // can retry.
                            DisplayUtils.showError(errorCode, errorMessage);
                            pickButton.clearAnimation();
                            pickButton.setEnabled(true);
                            
                            // An alarm is filed only while connected, so failures that happen
                            // offline are not reported.
                            if(WKManager.isConnected()) {
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("senderId", cluster.sender);
                                params.put("clusterId", cluster.clusterId);
                                params.put("desc", "（网络正常） " + errorCode + " " + errorMessage);
                                AlarmObject alarm = new AlarmObject();
                                alarm.module = "redpackets";
                                alarm.params = params;
                                alarm.code = 1102;
                                alarm.message = "抢红包失败";
                                MonitorManager.getInstance().commitAlarm(alarm);
                            }
                        }

                        @Override
                        public void onDataReceived(final RedPacketsClusterPickingStatus status) {
                            // Result handling waits 500 ms and returns if the activity has already
                            // been destroyed, so no view is touched after teardown.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDestroyed()) {
                                        return;
                                    }

                                    // Other screens learn the new status through this local
                                    // broadcast before this page updates itself.
                                    Intent intent = new Intent("intent_action_pick_status_change").putExtra("pick_status", status);
                                    LocalBroadcastHelper.getInstance(PickRedPacketsActivity.this).sendBroadcast(intent);
                                    pickButton.clearAnimation();
                                    pickButton.setEnabled(true);

                                    // The new status replaces the old one. cluster is replaced
                                    // only when the status carries a cluster, directly or via
                                    // detail; otherwise the old cluster is kept.
                                    pickingStatus = status;
                                    AppLogger.log("redpackets", "pick", "senderId:" + cluster.sender + " clusterId " + cluster.clusterId + " status " + pickingStatus.pickStatus);

                                    if (pickingStatus.redEnvelopCluster != null) {
                                        cluster = pickingStatus.redEnvelopCluster;
                                    } else if (pickingStatus.detail != null && pickingStatus.detail.redEnvelopCluster != null) {
                                        cluster = pickingStatus.detail.redEnvelopCluster;
                                    }

                                    // Status 1 opens the detail page with the four current fields
                                    // and closes this page. Any other status re-runs setupViews,
                                    // which rebinds all views and listeners from the new values.
                                    if (pickingStatus.pickStatus == 1) {
                                        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(PickRedPacketsActivity.this)
                                                .to("https://qr.dingtalk.com/page/red_packets/detail.html", new IntentRewriter() {
                                            @Override
                                            public Intent onIntentRewrite(Intent intent) {
                                                intent.putExtra("cluster", cluster);
                                                intent.putExtra("pick_status", pickingStatus);
                                                intent.putExtra("conversation", conversation);
                                                intent.putExtra("package_name", packageName);
                                                return intent;
                                            }
                                        });
                                        finish();
                                    } else {
                                        setupViews();
                                    }
                                }
                            }, 500);
                        }
                    });
            }
        });

        // Records a statistics click with the same key order as the pick button, then opens the
        // detail page and closes this one.
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	 if (cluster.type == 2) {
	                    CallbackFactory.getStatistics().ctrlClicked("chat_org_redenvelope_see");
            	 } 
            	 else if (cluster.type == 4) {
            		 CallbackFactory.getStatistics().ctrlClicked("chat_org_redenvelope_new_see");
            	 } 
            	 else if (conversation != null && conversation.type() == 1) {
                     CallbackFactory.getStatistics().ctrlClicked("chat_normal_redenvelope_see");
            	 } 
            	 else if (getString(R.string.dt_redenvelop_goodtime).equals(packageName)) {
                    CallbackFactory.getStatistics().ctrlClicked("chat_luckytime_redenvelope_see_click");
            	 } else {
                     CallbackFactory.getStatistics().ctrlClicked("chat_rand_redenvelope_see");
                 }
            	 
            	// Invalid cluster data is only logged; navigation still goes ahead with whatever
            	// the fields hold.
            	if (cluster == null || TextUtils.isEmpty(cluster.clusterId)
                        || cluster.sender <= 0) {
                    AppLogger.log("red_packets", "PickRedPacketsActivity",
                            "PickRedPacketsActivity to detail param invalid mBtnDetail click");
                }

                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(PickRedPacketsActivity.this)
                        .to("https://qr.dingtalk.com/page/red_packets/detail.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("cluster", cluster);
                        intent.putExtra("pick_status", pickingStatus);
                        intent.putExtra("conversation", conversation);
                        intent.putExtra("package_name", packageName);
                        return intent;
                    }
                });
                finish();
            }
        });
        
        // Same as the detail button, except the goodtime packageName check is absent, so
        // lucky-time packets fall through to the random key.
        randomDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	 if (cluster.type == 2) {
	                    CallbackFactory.getStatistics().ctrlClicked("chat_org_redenvelope_see");
            	 } 
            	 else if (cluster.type == 4) {
            		 CallbackFactory.getStatistics().ctrlClicked("chat_org_redenvelope_new_see");
            	 } 
            	 else if (conversation != null && conversation.type() == 1) {
                     CallbackFactory.getStatistics().ctrlClicked("chat_normal_redenvelope_see");
            	 }
            	 else {
                     CallbackFactory.getStatistics().ctrlClicked("chat_rand_redenvelope_see");
                 }
            	 
            	if (cluster == null || TextUtils.isEmpty(cluster.clusterId)
                        || cluster.sender <= 0) {
                    AppLogger.log("red_packets", "PickRedPacketsActivity",
                            "PickRedPacketsActivity to detail param invalid mTvRandomDetail onclick");
                }

                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(PickRedPacketsActivity.this)
                        .to("https://qr.dingtalk.com/page/red_packets/detail.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("cluster", cluster);
                        intent.putExtra("pick_status", pickingStatus);
                        intent.putExtra("conversation", conversation);
                        intent.putExtra("package_name", packageName);
                        return intent;
                    }
                });
                finish();
            }
        });
    }
}
