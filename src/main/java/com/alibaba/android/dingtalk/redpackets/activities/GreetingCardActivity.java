/*
 * Shows an enterprise red packet's greeting card with one action button whose label and target
 * page depend on the pick status from the launching intent. onCreate reads the package name,
 * conversation and pick status from the intent and takes the cluster from the status, or else from
 * its detail. It finishes early when the status or the cluster is missing, or when the status is
 * 6. refreshUi draws the button, greeting, title and background from the shared pickStatus and
 * redEnvelopCluster fields, and the local broadcast receiver replaces both when a newer status
 * arrives. A button click opens the detail or pick page and hands all four values on to it.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.dingtalk.redpackets.RedPacketsBaseActivity;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterObject;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterPickingStatus;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.im.Conversation;
import com.pnf.dex2jar5;

import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.IntentUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.AppLogger2;
import unnamed.RedPacketUtils;
import unnamed.ResourceIds2;

/**
 * 领取红包时祝福语的背景图
 */
public class GreetingCardActivity extends RedPacketsBaseActivity implements View.OnClickListener {

    /**
     * Root layout; gets the card image as its background when the cluster carries a card media id.
     */
    private View rootView;
    private TextView pickButton;
    private TextView greetingText;

    private TextView titleText;

    /**
     * Current status and cluster, first set in onCreate and replaced together by the receiver;
     * refreshUi and onClick read both.
     */
    private RedPacketsClusterPickingStatus pickStatus;
    private RedPacketsClusterObject redEnvelopCluster;
    /**
     * Read from the launching intent and passed unchanged to the page the button opens.
     */
    private String packageName;

    /**
     * 会话
     */
    private Conversation conversation;
    /**
     * 企业红包领取或已领取完毕的通知
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
            String action = intent.getAction();
            // Only this action is handled, and it is also the only action in the filter registered
            // in onCreate.
            if ("intent_action_pick_status_change".equals(action)) {
                RedPacketsClusterPickingStatus pickStatus1 = (RedPacketsClusterPickingStatus) IntentUtils.getSerializableExtra(intent, "pick_status");
                if (pickStatus1 == null) {
                    return;
                }
                // Same fallback as onCreate: the status's own cluster first, else the one inside
                // its detail. A status with neither is dropped, so the screen keeps its last state
                // instead of drawing without a cluster.
                RedPacketsClusterObject cluster = null;
                if (pickStatus1.redEnvelopCluster != null) {
                    cluster = pickStatus1.redEnvelopCluster;
                } else if (pickStatus1.detail != null) {
                    cluster = pickStatus1.detail.redEnvelopCluster;
                }
                if (cluster != null) {
                    // Both fields are set before refreshUi, which reads each of them.
                    pickStatus = pickStatus1;
                    redEnvelopCluster = cluster;
                    refreshUi();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds2.layout.activity_greeting_card);
        setupActionBar();
        rootView = findViewById(ResourceIds2.id.root_view);
        pickButton = (TextView) findViewById(ResourceIds2.id.tv_pick);
        titleText = (TextView) findViewById(ResourceIds2.id.tv_title);
        greetingText = (TextView) findViewById(ResourceIds2.id.tv_greeting);
        pickButton.setOnClickListener(this);
        findViewById(ResourceIds2.id.iv_btn_left).setOnClickListener(this);
        // Registered before the intent checks below, so even an early finish leaves a registered
        // receiver that onDestroy removes.
        IntentFilter intentFilter = new IntentFilter("intent_action_pick_status_change");
        LocalBroadcastHelper.getInstance(this).registerReceiver(statusReceiver, intentFilter);
        packageName = IntentUtils.getStringExtra(getIntent(), "package_name");
        conversation = (Conversation) IntentUtils.getSerializableExtra(getIntent(), "conversation");
        pickStatus = (RedPacketsClusterPickingStatus) IntentUtils.getSerializableExtra(getIntent(), "pick_status");
        // A missing status, or status 6, ends the activity without drawing anything. For status 6
        // a toast is shown and the status value is logged first.
        if (pickStatus == null) {
            AppLogger2.log("red_packets", null, "Greeting card receive status object is null");
            finish();
        } else if (pickStatus.pickStatus == 6) {
            DisplayUtils.showToast(ResourceIds2.string.dt_redpacket_no_auth);
            AppLogger2.log("redpackets", null, String.valueOf(pickStatus.pickStatus));
            finish();
        } else {
            // For example, a status whose redEnvelopCluster is null but whose detail holds one
            // uses the detail's cluster. If both are null the activity finishes.
            if (pickStatus.redEnvelopCluster != null) {
                redEnvelopCluster = pickStatus.redEnvelopCluster;
            } else if (pickStatus.detail != null) {
                redEnvelopCluster = pickStatus.detail.redEnvelopCluster;
            }
            if (redEnvelopCluster == null) {
                AppLogger2.log("red_packets", null, "Greeting card receive cluster object is null");
                finish();
                return;
            }
            refreshUi();
        }
    }

    @Override
    protected void onDestroy() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        super.onDestroy();
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(statusReceiver);
    }

    private void refreshUi() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // Re-enabled on every refresh because status 3 disables it, and a later broadcast can
        // bring a different status.
        pickButton.setEnabled(true);
        // Statuses 1, 4 and 5 get the view-detail label. Status 3 gets the expired label and a
        // disabled button. Every other value gets the pick label. onClick uses the same grouping
        // to choose the page.
        switch (pickStatus.pickStatus) {
            case 3:
                pickButton.setText(ResourceIds2.string.dt_redenvelop_enterprise_expired);
                pickButton.setEnabled(false);
                break;
            case 1:
            case 4:
            case 5:
                pickButton.setText(ResourceIds2.string.dt_redenvelop_view_detail);
                break;
            default:
                pickButton.setText(ResourceIds2.string.dt_redenvelop_pick_enterprise_redpacket);
                break;
        }
        // Text is built by the red packet interface from the cluster's congratulations and type.
        greetingText.setText(RedPacketInterface.getInstance().getCongratulationText(redEnvelopCluster.congratulations, redEnvelopCluster.type));
        // The line count is only known after layout, hence the post. The activity check skips the
        // work if it has finished meanwhile. One line is centered horizontally and
        // several lines are left-aligned.
        greetingText.post(new Runnable() {
            @Override
            public final void run() {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                if (DisplayUtils.isActivityValid(GreetingCardActivity.this)) {
                    if (greetingText.getLineCount() <= 1) {
                        greetingText.setGravity(Gravity.CENTER_HORIZONTAL);
                    } else {
                        greetingText.setGravity(Gravity.LEFT);
                    }
                }
            }
        });
        // Title and background are set only when the cluster's ext holds the enterprise B2C data;
        // otherwise the layout's defaults stay. The background loads only when a non-empty URL is
        // built from a non-empty card media id.
        if (redEnvelopCluster.ext != null && redEnvelopCluster.ext.enterpriseB2CRedPacket != null) {
            titleText.setText(redEnvelopCluster.ext.enterpriseB2CRedPacket.title);
            if (!TextUtils.isEmpty(redEnvelopCluster.ext.enterpriseB2CRedPacket.cardMediaId)) {
                String url = RedPacketUtils.getMediaUrl(redEnvelopCluster.ext.enterpriseB2CRedPacket.cardMediaId);
                if (!TextUtils.isEmpty(url)) {
                    ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageBackground(rootView, url, null);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        int id = view.getId();
        // The left icon only closes the screen.
        if (id == ResourceIds2.id.iv_btn_left) {
            finish();
        } else if (id == ResourceIds2.id.tv_pick) {
            String pickUrl;
            // Statuses 1, 4 and 5 open the detail page. Any other status opens a pick page, the
            // festival one when the festival switch is on. A disabled button (status 3) delivers
            // no clicks here.
            switch (pickStatus.pickStatus) {
                case 1:
                case 4:
                case 5:
                    if (redEnvelopCluster == null || TextUtils.isEmpty(redEnvelopCluster.clusterId) || redEnvelopCluster.sender <= 0) {
                        AppLogger2.log("red_packets", GreetingCardActivity.class.getSimpleName(), "GreetingCardActivity to detail param invalid tv_pick click");
                    }
                    pickUrl = "https://links.example/page/red_packets/detail.html";
                    break;
                default:
                    if (RedPacketUtils.isFestivalEnabled()) {
                        pickUrl = "https://links.example/page/festival_red_packets/pick.html";
                        break;
                    } else {
                        pickUrl = "https://links.example/page/red_packets/pick.html";
                        break;
                    }
            }
            // The rewriter adds the cluster, package name, status and conversation as extras to
            // the intent for the chosen page. It reads the fields at click time, so a status that
            // arrived by broadcast is the one passed on.
            CallbackFactory.from(this).to(pickUrl, new IntentRewriter() {
                @Override
                public final Intent onIntentRewrite(Intent intent) {
                    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                    intent.putExtra("cluster", redEnvelopCluster).putExtra("package_name", packageName).putExtra("pick_status", pickStatus).putExtra("conversation", conversation);
                    return intent;
                }
            });
        }
    }
}
