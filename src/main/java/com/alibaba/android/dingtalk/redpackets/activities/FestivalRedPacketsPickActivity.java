package com.alibaba.android.dingtalk.redpackets.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsResource;
import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsTheme;
import com.alibaba.android.dingtalk.redpackets.RedPacketsBaseActivity;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterDetailObject;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterObject;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterPickingStatus;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.RoundCornerImageView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AlarmRecord;
import unnamed.AlarmReporter;
import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.ClusterUtils;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.IntentUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.PickConfirmDialog;
import unnamed.PreferenceHelper;
import unnamed.RedPacketUtils;
import unnamed.ReplyAdapter;
import unnamed.RequestManager;
import unnamed.ResourceIds2;
import unnamed.RotateUtils;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;

public class FestivalRedPacketsPickActivity extends RedPacketsBaseActivity {
    private final String TAG = "FestivalRedPacketsPickActivity";

    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;
    RoundCornerImageView bgImageView;
    private View enterpriseLayout;
    private ImageView enterpriseImageView;
    private AvatarImageView senderAvatar;
    private TextView senderNameView;
    private TextView typeView;

    TextView blessWordView;
    TextView pickButton;

    RelativeLayout pickTopLayout;
    ImageView pickTopImage;
    ImageView pickBottomImage;

    TextView viewDetailView;

    ImageView mainBgImage;

    TextView resultAmountView;
    TextView accountView;
    TextView resultReplyView;
    ListView resultReplyList;

    private View amountLayout;
    private TextView amountView;
    private TextView packageView;

    ReplyAdapter replyAdapter;
    List<String> replies;

    // animations
    Animation pickTopAnimation;
    Animation pickBottomAnimation;


    RedPacketsClusterObject cluster;
    RedPacketsClusterDetailObject clusterDetail;

    private final int pickLimit = 200;

    String themeId;
    String packetId;
    FestivalRedPacketsResource resource;
    FestivalRedPacketsTheme theme;
    boolean isFestival;
    String packageName;

    Conversation conversation;
    RedPacketsClusterPickingStatus pickingStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds2.layout.activity_pick_festival_redpackets);

        boolean valid = validate();

        if (valid) {
            rootLayout = (RelativeLayout) findViewById(ResourceIds2.id.rl_root_view);
            contentLayout = (RelativeLayout) findViewById(ResourceIds2.id.rl_content);
            bgImageView = (RoundCornerImageView) findViewById(ResourceIds2.id.iv_bg);

            enterpriseLayout = findViewById(ResourceIds2.id.layout_iv_enterprise_b2c);
            enterpriseImageView = (ImageView) findViewById(ResourceIds2.id.iv_enterprise_b2c);
            senderAvatar = (AvatarImageView) findViewById(ResourceIds2.id.iv_sender);
            senderNameView = (TextView) findViewById(ResourceIds2.id.tv_sender_name);
            typeView = (TextView) findViewById(ResourceIds2.id.tv_type);
            blessWordView = (TextView) findViewById(ResourceIds2.id.tv_bless_word);
            pickButton = (TextView) findViewById(ResourceIds2.id.iv_pick);

            pickTopLayout = (RelativeLayout) findViewById(ResourceIds2.id.rl_pick_top);
            pickTopImage = (ImageView) findViewById(ResourceIds2.id.iv_pick_top);
            pickBottomImage = (ImageView) findViewById(ResourceIds2.id.iv_pick_bottom);

            viewDetailView = (TextView) findViewById(ResourceIds2.id.tv_view_detail);

            mainBgImage = (ImageView) findViewById(ResourceIds2.id.iv_main_bg);
            resultAmountView = (TextView) findViewById(ResourceIds2.id.tv_result_amount);
            accountView = (TextView) findViewById(ResourceIds2.id.tv_account);
            resultReplyList = (ListView) findViewById(ResourceIds2.id.list_result_reply);

            amountLayout = findViewById(ResourceIds2.id.ll_amount);
            amountView = (TextView) findViewById(ResourceIds2.id.tv_amount);
            packageView = (TextView) findViewById(ResourceIds2.id.tv_package);
            resultReplyView = (TextView) findViewById(ResourceIds2.id.tv_result_reply);
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* consume this click, do not propagate */
                }
            });

            pickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cluster != null && pickingStatus != null) {
                        AppLogger2.log("redpackets", null, StringUtils2.join("pick start, senderId=", String.valueOf(cluster.sender), ", clusterId=", cluster.clusterId, ", status=", String.valueOf(pickingStatus.pickStatus)));
                    }

                    if (isFestival) {
                        CallbackFactory.getTracker().ctrlClicked("chat_festivalredenvelope_open_click");
                    } else {
                        if (cluster.type == 2) {
                            CallbackFactory.getTracker().ctrlClicked("chat_org_redenvelope_open");
                        } else if (cluster.type == 4) {
                            CallbackFactory.getTracker().ctrlClicked("chat_org_redenvelope_new_open");
                        } else if (conversation != null && conversation.type() == 1) {
                            CallbackFactory.getTracker().ctrlClicked("chat_normal_redenvelope_open");
                        } else if (getString(ResourceIds2.string.dt_redenvelop_goodtime).equals(packageName)) {
                            CallbackFactory.getTracker().ctrlClicked("chat_luckytime_redenvelope_open_click");
                        } else {
                            CallbackFactory.getTracker().ctrlClicked("chat_rand_redenvelope_open");
                        }
                    }

                    PickConfirmDialog.show(
                            FestivalRedPacketsPickActivity.this,
                            new PickConfirmDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(int action) {
                                    if (action == 1) {
                                        pickButton.setEnabled(false);
                                        RotateUtils.rotate(pickButton, 0f, 360f);
                                        RequestManager
                                                .getInstance()
                                                .pick(
                                                        cluster.sender,
                                                        cluster.clusterId,
                                                        ClusterUtils.isBomb(cluster),
                                                        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                                                            @Override
                                                            public void onDataReceived(final Object data) {
                                                                MainHandler.getInstance().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (!DisplayUtils.isAlive(FestivalRedPacketsPickActivity.this)) {
                                                                            return;
                                                                        }

                                                                        pickButton.clearAnimation();
                                                                        pickButton.setEnabled(true);
                                                                        pickButton.setVisibility(View.GONE);
                                                                        pickingStatus = (RedPacketsClusterPickingStatus) data;
                                                                        if (pickingStatus == null) {
                                                                            DisplayUtils.showToast(ResourceIds2.string.unknown_error);
                                                                            AppLogger2.log("redpackets", "festival redpacket pick", "redPacketsClusterPickingStatus null");
                                                                            return;
                                                                        }
                                                                        clusterDetail = pickingStatus.detail;
                                                                        AppLogger2.log("redpackets", null, StringUtils2.join("senderId=", String.valueOf(cluster.sender), ", clusterId=", String.valueOf(cluster.clusterId), ", status=", String.valueOf(pickingStatus.pickStatus)));

                                                                        if (pickingStatus.redEnvelopCluster != null) {
                                                                            cluster = pickingStatus.redEnvelopCluster;
                                                                        } else if (pickingStatus.detail != null && pickingStatus.detail.redEnvelopCluster != null) {
                                                                            cluster = pickingStatus.detail.redEnvelopCluster;
                                                                        }
                                                                        if (cluster != null) {
                                                                            AppLogger2.log("redpackets", null, StringUtils2.join("pickRedEnvelopCluster onDataReceived senderId=", String.valueOf(cluster.sender), ", clusterId=", String.valueOf(cluster.clusterId)));
                                                                        } else {
                                                                            AppLogger2.log("redpackets", null, "pickRedEnvelopCluster onDataReceived mCluster = null");
                                                                        }

                                                                        /* show view detail text view */
                                                                        viewDetailView.setVisibility(View.VISIBLE);
                                                                        viewDetailView.setText(ResourceIds2.string.dt_redenvelop_view_detail);

                                                                        if (pickingStatus.pickStatus == 1) {
                                                                            String amount = null;
                                                                            boolean amountFormatted = true;
                                                                            try {
                                                                                if (clusterDetail != null
                                                                                        && clusterDetail.pickedFlow != null
                                                                                        && clusterDetail.pickedFlow.amount != null) {
                                                                                    amount = String.format("%.2f", Double.valueOf(clusterDetail.pickedFlow.amount));
                                                                                }
                                                                            } catch (NumberFormatException e) {
                                                                                AppLogger2.log("redpackets", null, "amount format invalidate");
                                                                                FestivalRedPacketsPickActivity.this.finish();
                                                                                amountFormatted = false;
                                                                            }

                                                                            if (amountFormatted) {
                                                                                if (ClusterUtils.isBomb(cluster)) {
                                                                                    // 炸弹红包
                                                                                    if (cluster != null) {
                                                                                        IMInterface.getInstance();
                                                                                        FestivalRedPacketsPickActivity.this.finish();
                                                                                    }
                                                                                } else if (TextUtils.isEmpty(packetId)) {
                                                                                    navigateToDetail();
                                                                                } else {
                                                                                    if (!TextUtils.isEmpty(amount)) {
                                                                                        resultAmountView.setVisibility(View.VISIBLE);
                                                                                        accountView.setVisibility(View.VISIBLE);
                                                                                        resultAmountView.setText(amount);
                                                                                    } else {
                                                                                        resultAmountView.setVisibility(View.GONE);
                                                                                        accountView.setVisibility(View.GONE);
                                                                                    }

                                                                                    switch (cluster.type) {
                                                                                        case 0:
                                                                                        case 1:
                                                                                        case 2:
                                                                                        case 4:
                                                                                            pickTopAnimation.cancel();
                                                                                            pickBottomAnimation.cancel();
                                                                                            pickTopLayout.startAnimation(pickTopAnimation);
                                                                                            pickBottomImage.startAnimation(pickBottomAnimation);
                                                                                            break;

                                                                                        default:
                                                                                            // 错误类型
                                                                                            DisplayUtils.showToast(ResourceIds2.string.unknown_error);
                                                                                            AppLogger2.log("redpackets", "festival redpacket pick", "cluster type incorrect");
                                                                                            FestivalRedPacketsPickActivity.this.finish();
                                                                                            break;
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else if (pickingStatus.pickStatus == 2) {
                                                                            blessWordView.setText(ResourceIds2.string.redpackets_cant_pick_done);
                                                                        } else if (pickingStatus.pickStatus == 3) {
                                                                            if (ClusterUtils.isBomb(cluster)) {
                                                                                blessWordView.setText(ResourceIds2.string.dt_redenvelop_bomb_view_pickstatus_expired);
                                                                            } else {
                                                                                blessWordView.setText(StringUtils2.join(new String[]{
                                                                                                getString(ResourceIds2.string.dt_festival_redenvelop_expired_prefix),
                                                                                                "\n",
                                                                                                getString(ResourceIds2.string.dt_festival_redenvelop_expired_suffix)
                                                                                        }
                                                                                ));
                                                                            }
                                                                        } else if (pickingStatus.pickStatus == 4) {
                                                                            DisplayUtils.showToast(ResourceIds2.string.dt_redpacket_no_auth);
                                                                            AppLogger2.log("redpackets", "festival redPackets pic result", String.valueOf(pickingStatus.pickStatus));
                                                                            navigateToDetail();
                                                                        } else if (pickingStatus.pickStatus == 5) {
                                                                            DisplayUtils.showToast(ResourceIds2.string.dt_redpacket_no_auth);
                                                                            AppLogger2.log("redpackets", "festival redPackets pic result", String.valueOf(pickingStatus.pickStatus));
                                                                            FestivalRedPacketsPickActivity.this.finish();
                                                                        } else if (pickingStatus.pickStatus == 6) {
                                                                            DisplayUtils.showToast(ResourceIds2.string.dt_redpacket_no_auth);
                                                                            AppLogger2.log("redpackets", "festival redPackets pic result", String.valueOf(pickingStatus.pickStatus));
                                                                            FestivalRedPacketsPickActivity.this.finish();
                                                                        } else {
                                                                            DisplayUtils.showToast(ResourceIds2.string.unknown_error);
                                                                            AppLogger2.log("redpackets", "festival redPackets pic result", String.valueOf(pickingStatus.pickStatus));
                                                                            FestivalRedPacketsPickActivity.this.finish();
                                                                        }

                                                                        Intent intent = new Intent("intent_action_pick_status_change")
                                                                                .putExtra("pick_status", pickingStatus);
                                                                        LocalBroadcastHelper
                                                                                .getInstance(FestivalRedPacketsPickActivity.this)
                                                                                .sendBroadcast(intent);

                                                                        /* record pick status */
                                                                        if (cluster != null && pickingStatus != null) {
                                                                            RedPacketUtils.recordPickStatus(FestivalRedPacketsPickActivity.this, cluster.clusterId, pickingStatus.pickStatus);
                                                                        }

                                                                    }
                                                                }, 500);
                                                            }

                                                            @Override
                                                            public void onProgress(Object data, int progress) {

                                                            }

                                                            @Override
                                                            public void onException(String errCode, String errMsg) {
                                                                DisplayUtils.showToast(errCode, errMsg);
                                                                AppLogger2.log("redpackets", "festival redpacket pick result", StringUtils2.join("pick failed, code", String.valueOf(errCode), " reason:", String.valueOf(errMsg)));
                                                                pickButton.clearAnimation();
                                                                pickButton.setEnabled(true);

                                                                if (WKManager.isConnected()) {
                                                                    Map<String, String> params = new HashMap<>();
                                                                    params.put("senderId", String.valueOf(cluster.sender));
                                                                    params.put("clusterId", cluster.clusterId);
                                                                    params.put("desc", StringUtils2.join("（网络正常） ", errCode, " ", errMsg));
                                                                    AlarmRecord record = new AlarmRecord();
                                                                    record.module = "redpackets";
                                                                    record.params = params;
                                                                    record.code = 1102;
                                                                    record.message = "抢红包失败";
                                                                    AlarmReporter.getInstance().report(record);
                                                                }
                                                            }
                                                        }, DataCallback.class, FestivalRedPacketsPickActivity.this)
                                                );
                                    }
                                }
                            },
                            true
                    );
                }
            });

            viewDetailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFestival) {
                        CallbackFactory.getTracker().ctrlClicked("chat_festivalredenvelope_detail_click");
                    } else {
                        if (cluster.type == 2) {
                            CallbackFactory.getTracker().ctrlClicked("chat_org_redenvelope_see");
                        } else if (cluster.type == 4) {
                            CallbackFactory.getTracker().ctrlClicked("chat_org_redenvelope_new_see");
                        } else if (conversation != null && conversation.type() == 1) {
                            CallbackFactory.getTracker().ctrlClicked("chat_normal_redenvelope_see");
                        } else if (getString(ResourceIds2.string.dt_redenvelop_goodtime).equals(packageName)) {
                            CallbackFactory.getTracker().ctrlClicked("chat_luckytime_redenvelope_see_click");
                        } else {
                            CallbackFactory.getTracker().ctrlClicked("chat_rand_redenvelope_see");
                        }
                    }
                    navigateToDetail();
                }
            });

            if (pickingStatus != null) {
                clusterDetail = pickingStatus.detail;
                if (pickingStatus.pickStatus == 2) {
                    pickButton.setVisibility(View.GONE);
                    blessWordView.setText(ResourceIds2.string.redpackets_cant_pick_done);
                } else if (pickingStatus.pickStatus == 3) {
                    // 过期了
                    pickButton.setVisibility(View.GONE);
                    if (ClusterUtils.isBomb(cluster)) {
                        blessWordView.setText(ResourceIds2.string.dt_redenvelop_bomb_view_pickstatus_expired);
                    } else {
                        blessWordView.setText(StringUtils2.join(new String[]{
                                        getString(ResourceIds2.string.dt_festival_redenvelop_expired_prefix),
                                        "\n",
                                        getString(ResourceIds2.string.dt_festival_redenvelop_expired_suffix)
                                }
                        ));
                    }
                } else {
                    /* prevent auto pick red packet */
                    preventAutoPick();
                    pickButton.setVisibility(View.VISIBLE);

                    pickTopLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            pickTopAnimation =
                                    new TranslateAnimation(
                                            0,
                                            0,
                                            0,
                                            -pickTopLayout.getHeight()
                                    );
                            pickTopAnimation.setDuration(200);
                            pickTopAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (!DisplayUtils.isAlive(FestivalRedPacketsPickActivity.this)) {
                                        return;
                                    }
                                    pickTopLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                    });

                    pickBottomImage.post(new Runnable() {
                        @Override
                        public void run() {
                            pickBottomAnimation =
                                    new TranslateAnimation(
                                            0,
                                            0,
                                            0,
                                            pickBottomImage.getHeight()
                                    );
                            pickBottomAnimation.setDuration(200);
                            pickBottomAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    if (!DisplayUtils.isAlive(FestivalRedPacketsPickActivity.this)) {
                                        return;
                                    }
                                    pickBottomImage.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                    });

                    replies = new ArrayList<>();
                    replyAdapter = new ReplyAdapter(this, conversation, replies);
                    resultReplyList.setAdapter(replyAdapter);

                    String accountCombo;
                    if (TextUtils.isEmpty(
                            PreferenceHelper.getString(
                                    AppContextHolder.getInstance().getContext(),
                                    UserInfoManager.getInstance().getUid() + "binded_alipay",
                                    ""))) {
                        accountCombo = StringUtils2.join(new String[]{
                                        getString(ResourceIds2.string.dt_redenvelop_money_have_saved_to),
                                        getString(ResourceIds2.string.redpackets_picked_tips_unbinded)
                                }
                        );
                    } else {
                        accountCombo = StringUtils2.join(new String[]{
                                        getString(ResourceIds2.string.dt_redenvelop_money_have_saved_to),
                                        getString(ResourceIds2.string.redpackets_picked_tips_binded)
                                }
                        );
                    }
                    accountView.setText(accountCombo);

                    if (cluster.type == 4) {
                        packageView.setVisibility(View.VISIBLE);
                        amountLayout.setVisibility(View.VISIBLE);
                        amountView.setText(pickingStatus.curUserAmount);
                        packageView.setText(packageName);
                    } else {
                        packageView.setVisibility(View.GONE);
                        amountLayout.setVisibility(View.GONE);
                        blessWordView.setText(cluster.congratulations);
                    }
                    if (cluster.type == 0) {
                        viewDetailView.setText(ResourceIds2.string.redpackets_random_detail);
                    } else {
                        viewDetailView.setText(ResourceIds2.string.dt_redenvelop_view_detail);
                    }
                    if (cluster.type == 2) {
                        viewDetailView.setVisibility(View.GONE);
                    }
                }

                if (cluster.type == 4) {
                    senderAvatar.setVisibility(View.GONE);
                    enterpriseLayout.setVisibility(View.VISIBLE);

                    String senderName = RedPacketUtils.resolve(cluster.oid);
                    senderNameView.setText(senderName);

                    String avatarUrl = RedPacketUtils.resolveLogo(cluster.oid);
                    ImageMagician im = (ImageMagician) Doraemon.getArtifact("IMAGE");
                    if (TextUtils.isEmpty(avatarUrl)) {
                        im.setImageDrawable(enterpriseImageView, null, null);
                        enterpriseImageView.setBackgroundResource(ResourceIds2.drawable.enterprise_red_packets_default_avatar);
                    } else {
                        im.setImageDrawable(enterpriseImageView, avatarUrl, null, 1, false, false, null);
                        enterpriseImageView.setBackgroundResource(ResourceIds2.drawable.enterprise_red_packets_avatar_bg);
                    }
                } else {
                    enterpriseLayout.setVisibility(View.GONE);
                    senderAvatar.setVisibility(View.VISIBLE);

                    UserProfileObject userProfileObject = ContactInterface.getInstance().getUserProfile(cluster.sender);
                    final long sender = cluster.sender;

                    if (userProfileObject != null) {
                        showSenderProfile(userProfileObject);
                    } else {
                        DataCallback<UserProfileObject> dataCallback = new DataCallback<UserProfileObject>() {
                            @Override
                            public void onDataReceived(UserProfileObject result) {
                                if (result != null) {
                                    showSenderProfile(result);
                                } else {
                                    AppLogger2.log("redpackets", null, StringUtils2.join(new String[]{
                                                    "redPacketsClusterPickingStatus getUserProfile, id:",
                                                    String.valueOf(sender),
                                                    " result is null"
                                            }
                                    ));
                                }
                            }

                            @Override
                            public void onProgress(Object o, int i) {

                            }

                            @Override
                            public void onException(String errorCode, String errorMessage) {
                                DisplayUtils.showToast(errorCode, errorMessage);
                                AppLogger2.log("redpackets", null, StringUtils2.join("redPacketsClusterPickingStatus getUserProfile, id:", String.valueOf(sender), ",errCode:", errorCode, ",errMsg:", errorMessage));
                            }
                        };

                        dataCallback = CallbackFactory
                                .getInstance()
                                .newCallback(
                                        dataCallback,
                                        DataCallback.class,
                                        this
                                );

                        ContactInterface.getInstance().getUserProfile(cluster.sender, dataCallback);
                    }
                }

                updateLabels();

                if (TextUtils.isEmpty(packetId) && cluster.type == 4) {
                    packetId = "@lA_PAAAAAQ4VSVXOYBiWVc4zpqqN";
                }

                if (!TextUtils.isEmpty(packetId)) {
                    RedPacketInterface.a().a(
                            packetId,
                            ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                                    .newCallback(new DataCallback<FestivalRedPacketsResource>() {
                                        @Override
                                        public void onDataReceived(FestivalRedPacketsResource res) {
                                            resource = res;
                                            if (resource != null && resource.themes != null) {
                                                for (FestivalRedPacketsTheme theme : resource.themes) {

                                                    if (TextUtils.isEmpty(themeId) || (theme != null && TextUtils.equals(theme.themeId, themeId))) {
                                                        FestivalRedPacketsPickActivity.this.theme = theme;
                                                        break;
                                                    }
                                                }
                                            }

                                            updateLabels();

                                            if (resource != null && theme != null) {
                                                String senderButtonImg = theme.receiverCover;
                                                if (!TextUtils.isEmpty(senderButtonImg)) {
                                                    String avatarUrl = RedPacketUtils.resolve(senderButtonImg);
                                                    if (!TextUtils.isEmpty(avatarUrl)) {
                                                        ((ImageMagician) Doraemon.getArtifact("IMAGE"))
                                                                .setImageDrawable(
                                                                        pickTopImage,
                                                                        avatarUrl,
                                                                        null
                                                                );
                                                    }
                                                }
                                            }

                                            if (resource != null && theme != null) {
                                                String bgImgUrl = theme.receiverBgImg;
                                                if (!TextUtils.isEmpty(bgImgUrl)) {
                                                    String avatarUrl = RedPacketUtils.resolve(bgImgUrl);
                                                    if (!TextUtils.isEmpty(avatarUrl)) {
                                                        ((ImageMagician) Doraemon.getArtifact("IMAGE"))
                                                                .setImageDrawable(
                                                                        pickBottomImage,
                                                                        avatarUrl,
                                                                        null
                                                                );
                                                    }
                                                }
                                            }

                                            if (pickingStatus.pickStatus != 2
                                                    && pickingStatus.pickStatus != 3) {


                                                if (cluster == null
                                                        || cluster.type != 4
                                                        || !TextUtils.equals(packetId, "@lA_PAAAAAQ4VSVXOYBiWVc4zpqqN")) {
                                                    if (resource != null && theme != null) {
                                                        String buttonImgUrl = theme.receiverSeal;
                                                        if (!TextUtils.isEmpty(buttonImgUrl)) {
                                                            String avatarUrl = RedPacketUtils.resolve(buttonImgUrl);
                                                            if (!TextUtils.isEmpty(avatarUrl)) {
                                                                pickButton.setText("");
                                                                ((ImageMagician) Doraemon.getArtifact("IMAGE"))
                                                                        .setImageBackground(
                                                                                pickButton,
                                                                                avatarUrl,
                                                                                null
                                                                        );
                                                            }
                                                        }
                                                    }
                                                }

                                                if (resource != null && theme != null) {
                                                    String bgImgUrl = theme.bgImg;
                                                    if (!TextUtils.isEmpty(bgImgUrl)) {
                                                        String avatarUrl = RedPacketUtils.resolve(bgImgUrl);
                                                        if (!TextUtils.isEmpty(avatarUrl)) {
                                                            ((ImageMagician) Doraemon.getArtifact("IMAGE"))
                                                                    .setImageDrawable(
                                                                            bgImageView,
                                                                            avatarUrl,
                                                                            null,
                                                                            21,
                                                                            false,
                                                                            false,
                                                                            null
                                                                    );
                                                        }
                                                    }
                                                }

                                                if (resource != null && theme != null) {
                                                    String mainImgUrl = theme.main;
                                                    if (!TextUtils.isEmpty(mainImgUrl)) {
                                                        String avatarUrl = RedPacketUtils.resolve(mainImgUrl);
                                                        if (!TextUtils.isEmpty(avatarUrl)) {
                                                            if (avatarUrl.endsWith("gif")) {
                                                                ((ImageMagician) Doraemon.getArtifact("IMAGE"))
                                                                        .setImageDrawable(
                                                                                mainBgImage,
                                                                                avatarUrl,
                                                                                null,
                                                                                2,
                                                                                false,
                                                                                false,
                                                                                null
                                                                        );
                                                            } else {
                                                                ((ImageMagician) Doraemon.getArtifact("IMAGE"))
                                                                        .setImageDrawable(
                                                                                mainBgImage,
                                                                                avatarUrl,
                                                                                null
                                                                        );
                                                            }
                                                        }
                                                    }
                                                }

                                                if (resource != null && conversation != null) {
                                                    resultReplyView.setVisibility(View.VISIBLE);
                                                    resultReplyList.setVisibility(View.VISIBLE);

                                                    replies.clear();
                                                    List<String> tempReplies =
                                                            resource.replyTexts == null ? null : Arrays.asList(resource.replyTexts);
                                                    if (tempReplies != null) {
                                                        Collections.shuffle(tempReplies);
                                                        if (tempReplies.size() > 3) {
                                                            tempReplies = tempReplies.subList(0, 3);
                                                        }
                                                    }
                                                    if (tempReplies != null) {
                                                        replies.addAll(tempReplies);
                                                    }
                                                    replyAdapter.notifyDataSetChanged();
                                                } else {
                                                    resultReplyView.setVisibility(View.GONE);
                                                    resultReplyList.setVisibility(View.GONE);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onProgress(Object o, int i) {

                                        }

                                        @Override
                                        public void onException(String errCode, String errMsg) {
                                            AppLogger2.log("redpackets", "festival redpacket pick", "sync festival resources failed");
                                        }
                                    }, DataCallback.class, this)
                    );
                }
            }
        } else {
            DisplayUtils.showToast(ResourceIds2.string.dt_dynamic_so_error_msg_params_error);
            finish();
        }
    }

    private boolean validate() {
        if (getIntent() == null) {
            return false;
        }

        conversation = (Conversation) getIntent().getSerializableExtra("conversation");
        if (conversation == null) {
            AppLogger2.log("redpackets", "festival redpacket pick", "conversation null");
        }

        pickingStatus =
                (RedPacketsClusterPickingStatus)
                        getIntent()
                                .getSerializableExtra(
                                        "pick_status"
                                );

        if (pickingStatus == null) {
            AppLogger2.log("redpackets", "festival redpacket pick", "status null");
            return false;
        }

        if (pickingStatus.redEnvelopCluster != null) {
            cluster = pickingStatus.redEnvelopCluster;
        } else if (pickingStatus.detail != null) {
            cluster = pickingStatus.detail.redEnvelopCluster;
        }

        if (cluster == null) {
            AppLogger2.log("redpackets", "festival redpacket pick", "cluster null");
            return false;
        }

        isFestival = IntentUtils.getBoolean(getIntent(), "intent_key_is_festival_redpackets", false);
        packageName = getIntent().getStringExtra("package_name");
        packetId = getIntent().getStringExtra("intent_key_festival_redpacket_id");
        themeId = getIntent().getStringExtra("intent_key_festival_theme_id");

        if (packetId == null) {
            AppLogger2.log("redpackets", "festival redpacket pick", "packetId null");
        }

        if (themeId == null) {
            AppLogger2.log("redpackets", "festival redpacket pick", "themeId null");
        }

        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, ResourceIds2.anim.redpacktes_alpha_out);
    }

    final void showSenderProfile(UserProfileObject userProfileObject) {
        if (userProfileObject != null) {
            String senderName = ContactInterface.getInstance().getDisplayName(userProfileObject);
            String avatarUrl = userProfileObject.avatarMediaId;
            senderNameView.setText(senderName);
            senderAvatar.showAvatar(senderName, avatarUrl, null);
        }
    }

    final void updateLabels() {
        pickButton.setBackgroundResource(ResourceIds2.drawable.redpacket_pick);

        if (isFestival) {
            typeView.setText(ResourceIds2.string.dt_redenvelop_entry);
            pickButton.setText(ResourceIds2.string.dt_redenvelop_pick_open_string);
        } else if (ClusterUtils.isBomb(cluster)) {
            typeView.setText(ResourceIds2.string.dt_bomb_from_user_tips_simple);
            pickButton.setText(ResourceIds2.string.dt_redenvelop_pick_enterprise_open_string_qiang);
        } else if (cluster != null) {
            switch (cluster.type) {
                case 0:
                    typeView.setText(ResourceIds2.string.redpackets_random);
                    break;
                case 2:
                    typeView.setText(ResourceIds2.string.redpackets_oriented);
                    pickButton.setText(ResourceIds2.string.dt_redenvelop_pick_enterprise_open_string);
                    return;
                case 4:
                    typeView.setText(ResourceIds2.string.dt_redenvelop_enterprise);
                    pickButton.setText(ResourceIds2.string.dt_redenvelop_pick_enterprise_new_open_string);
                    return;
            }
            pickButton.setText(ResourceIds2.string.dt_redenvelop_pick_open_string);
        }

    }

    @TargetApi(16)
    private void preventAutoPick() {
        //customize getAccessibilityNodeProvider to prevent auto pick red packet
        if (!DisplayUtils.isSdkAtLeast(16)) {
            return;
        }
        try {
            pickButton.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                AccessibilityNodeProvider nodeProvider = new AccessibilityNodeProvider() {
                };

                @Override
                public AccessibilityNodeProvider getAccessibilityNodeProvider(View host) {
                    return nodeProvider;
                }
            });
        } catch (Throwable e) {
            AppLogger2.log("red_packets", null, StringUtils2.join(new String[]{"preventAutoPick error=", e.getMessage()}));
        }
    }

    final void navigateToDetail() {
        if (cluster == null ||
                TextUtils.isEmpty(cluster.clusterId) ||
                cluster.sender <= 0) {
            AppLogger2.log(
                    "red_packets",
                    "FestivalRedPacketsPickActivity",
                    "FestivalRedPacketsPickActivity to detail param invalid nav2RedPacketDetailWithFinish");
        }

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this)
                .to("https://qr.dingtalk.com/page/red_packets/detail.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("cluster", cluster);
                        intent.putExtra("pick_status", pickingStatus);
                        intent.putExtra("conversation", conversation);
                        if (resource != null && !TextUtils.isEmpty(resource.title)) {
                            intent.putExtra("package_name", resource.title);
                        } else {
                            intent.putExtra("package_name", packageName);
                        }
                        return intent;
                    }
                });

        this.finish();
    }
}
