/*
 * Shows one red packet cluster passed in the fragment arguments under "cluster" and "pick_status".
 * onCreate reads both, onCreateView finds the views, and onActivityCreated fills them: first a
 * placeholder sender line, then the sender's nick and avatar once the profile request answers.
 * Packets sent by the current user hide the amount and balance and show a tip chosen by the
 * cluster status. For received packets the amount shows, and the pick status decides between an
 * expired tip and the balance area.
 */
package com.alibaba.android.dingtalk.redpackets.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterObject;
import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterPickingStatus;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import unnamed.DataCallback;
import unnamed.ResourceIds2;
import unnamed.UserInfoManager;

public class NormalRedPacketsDetailFragment extends DingtalkBaseFragment {
    private RedPacketsClusterPickingStatus pickStatus;
    private RedPacketsClusterObject cluster;
    private TextView senderNameView;
    private TextView descView;
    private TextView tipsView;
    private TextView moneyView;
    private AvatarImageView senderAvatarView;
    private View balanceView;

    @Override
    protected final int getLayoutId() {
        return ResourceIds2.layout.fragment_personal_redpackets;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The creator must put both objects in the arguments, since onActivityCreated reads fields
        // of each.
        cluster = (RedPacketsClusterObject) this.getArguments().getSerializable("cluster");
        pickStatus = (RedPacketsClusterPickingStatus) this.getArguments().getSerializable("pick_status");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = super.onCreateView(inflater, container, savedInstanceState);
        senderAvatarView = (AvatarImageView)mFragmentView.findViewById(ResourceIds2.id.sender_icon);
        senderNameView = (TextView)mFragmentView.findViewById(ResourceIds2.id.sender_name);
        descView = (TextView)mFragmentView.findViewById(ResourceIds2.id.redpackets_desc);
        moneyView = (TextView)mFragmentView.findViewById(ResourceIds2.id.redpackets_money);
        balanceView = mFragmentView.findViewById(ResourceIds2.id.ll_banlance);
        tipsView = (TextView)mFragmentView.findViewById(ResourceIds2.id.redpackets_sender_tips);
        return mFragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the asynchronous profile lookup so the line has text even if the lookup
        // fails, which is silently ignored.
        senderNameView.setText(getString(ResourceIds2.string.redpackets_tips_normal));
        ContactInterface.getInstance().getUserProfile(cluster.sender, ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
            @Override
            public void onDataReceived(Object result) {
                UserProfileObject upo = (UserProfileObject)result;
                // The nick is prefixed to the same placeholder text, replacing it.
                senderNameView.setText(upo.nick + " " + getString(ResourceIds2.string.redpackets_tips_normal));
                senderAvatarView.showAvatar(upo.nick, upo.avatarMediaId, null);
            }
            @Override
            public void onProgress(Object object, int progress) {

            }
            @Override
            public void onException(String error, String reason) {}
        }, DataCallback.class, getActivity()));
        // The congratulation text is formatted according to the cluster type.
        descView.setText(RedPacketInterface.getInstance().formatCongratulations(cluster.congratulations, cluster.type));
        moneyView.setText(cluster.amount + getString(ResourceIds2.string.redpackets_yuan));
        // Comparing the sender with the current user id separates packets this user sent from ones
        // received.
        if (cluster.sender == UserInfoManager.getInstance().getCurrentUid()) {
            // 我发送的
            balanceView.setVisibility(View.GONE);
            moneyView.setVisibility(View.GONE);
            tipsView.setVisibility(View.VISIBLE);
            // Status 3 and 4 each have their own tip text, and any other status gets the
            // waiting-for-claim text; every tip fills the amount into %s.
            if (cluster.status == 3) {
                tipsView.setText(String.format("红包金额%s元, 已过期", cluster.amount));
            } else if (cluster.status == 4) {
                tipsView.setText(String.format("红包金额%s元, 已领完", cluster.amount));
            } else {
                tipsView.setText(String.format("红包金额%s元, 等待对方领取", cluster.amount));
            }
        } else {
            moneyView.setVisibility(View.VISIBLE);
            // For received packets only pickStatus 3 swaps the balance area for the expired tip;
            // the amount stays visible either way.
            if (pickStatus.pickStatus == 3) {
                balanceView.setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setText(String.format("红包金额%s元, 已过期", cluster.amount));
            } else {
                tipsView.setVisibility(View.GONE);
                balanceView.setVisibility(View.VISIBLE);
            }
        }
    }
}
