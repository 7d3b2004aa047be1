/*
 * Banner for a red packet body that shows the sender's avatar and tip, a receiver detail, the
 * congratulation text, the amount and a row of receiver avatars. display stores the body as click
 * data and then fills the views. The sender's and the single receiver's names arrive through
 * profile fetch callbacks, while the avatar row uses only profiles already cached when display
 * runs. Input that is not a RedPacketsMessageBodyDo clears the click data and returns before any
 * view changes. removeFromParent keeps the data, so getClickData still returns the last body after
 * removal.
 */
package com.alibaba.android.dingtalkim.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.aliaba.android.dingtalk.redpackets.base.RedPacketInterface;
import com.aliaba.android.dingtalk.redpackets.base.models.RedPacketsMessageBodyDo;
import com.aliaba.android.dingtalk.redpackets.base.views.RewardAvatarView;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.MoneyUtils;
import unnamed.R;
import unnamed.StringUtils2;

public class EnterpriseBannerView extends IMBanner.InnerView {
    private Object data;

    public EnterpriseBannerView(Context context) {
        super(context);
    }

    public EnterpriseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnterpriseBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayout() {
        return R.layout.im_enterprise_redpackets_banner_layout;
    }

    @Override
    public void display(Object data) {

        // Child views are looked up on every display call rather than once, and this happens
        // before the type check.
        final AvatarImageView sendAvatarView = (AvatarImageView) findViewById(R.id.sender_icon);
        final TextView tvSenderTips = (TextView) findViewById(R.id.tv_sender_tips);
        final TextView tvReceiverDetail = (TextView) findViewById(R.id.tv_receiver_detail);
        RewardAvatarView receiverAvatarView = (RewardAvatarView) findViewById(R.id.reward_view);
        TextView congras = (TextView) findViewById(R.id.redpackets_desc);
        TextView tvAmount = (TextView) findViewById(R.id.redpackets_amount);
        if (!(data instanceof RedPacketsMessageBodyDo)) {
            this.data = null;
            return;
        }

        final RedPacketsMessageBodyDo redPacketsMessageBodyDo = (RedPacketsMessageBodyDo) data;
        this.data = redPacketsMessageBodyDo;
        // The sender id is shown as the avatar name first, so the avatar has something to show
        // until the profile callback replaces it with the nick and media id.
        sendAvatarView.setAvatar(String.valueOf(redPacketsMessageBodyDo.sid), null);
        // The sender callback is wrapped by CallbackFactory together with the host Activity. That
        // cast requires this view's context to be an Activity, otherwise display throws a
        // ClassCastException before any fetch starts.
        DataCallback getUserProfileCallback = CallbackFactory.wrap(new DataCallback() {
            @Override
            public void onDataReceived(Object o) {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                UserProfileObject userProfileObject = (UserProfileObject) o;
                // A null profile leaves the id-based avatar and the tip text as they were.
                if (userProfileObject != null) {
                    sendAvatarView.setAvatar(userProfileObject.nick, userProfileObject.avatarMediaId);
                    tvSenderTips.setText(AppContextHolder.getInstance().getAppContext().getString(R.string.dt_red_envelop_vip_send_detail, userProfileObject.nick));
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String errorCode, String reason) {
            }
        }, DataCallback.class, (Activity) getContext());
        ContactInterface.getInstance().fetchUserProfile(redPacketsMessageBodyDo.sid, getUserProfileCallback);
        // With more than one receiver, the detail shows the count taken from size, so size 4
        // formats the received-detail string with 4. With size 0 or 1 the first receiver's nick is
        // fetched instead, through an unwrapped callback. When there are no receivers the detail
        // text is left unchanged.
        if (redPacketsMessageBodyDo.size > 1) {
            tvReceiverDetail.setText(AppContextHolder.getInstance().getAppContext().getString(R.string.im_redpackest_received_detail, ((RedPacketsMessageBodyDo) data).size));
        } else if (redPacketsMessageBodyDo.receivers != null && redPacketsMessageBodyDo.receivers.length > 0) {
            ContactInterface.getInstance().fetchUserProfile(redPacketsMessageBodyDo.receivers[0], new DataCallback() {
                @Override public void onDataReceived(Object o) {
                    dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                    UserProfileObject userProfileObject = (UserProfileObject) o;
                    if (userProfileObject != null) {
                        tvReceiverDetail.setText(userProfileObject.nick);
                    }
                }
                @Override public void onProgress(Object data, int progress) {
                }
                @Override public void onException(String code, String reason) {
                }
            });
        }

        congras.setText(RedPacketInterface.getInstance().getCongratsText(redPacketsMessageBodyDo.congrats, redPacketsMessageBodyDo.type));
        // For size above 1 the shown figure is the per-person average, formatted to two decimals
        // in the default locale. For example, a converted amount of 10.0 with size 4 gives 2.50
        // followed by the per-one unit. Any other size shows the total with the plain yuan unit.
        double amount = MoneyUtils.toYuan(redPacketsMessageBodyDo.amount);
        if (redPacketsMessageBodyDo.size > 1) {
            tvAmount.setText(StringUtils2.join(new String[]{String.format("%.2f", amount / redPacketsMessageBodyDo.size), AppContextHolder.getInstance().getAppContext().getString(R.string.im_redpackets_yuan_per_one)}));
        } else {
            tvAmount.setText(StringUtils2.join(new String[]{String.format("%.2f", amount), AppContextHolder.getInstance().getAppContext().getString(R.string.im_redpackets_yuan)}));
        }

        // One avatar entry is made per receiver, in array order, using only cached profiles. A
        // receiver with no cached profile gets its id as the name, no media id and the default
        // avatar resource.
        List<RewardAvatarView.RewardObject> rewardObjects = new ArrayList<>();
        if (redPacketsMessageBodyDo.receivers != null && redPacketsMessageBodyDo.receivers.length > 0) {
            for (int i = 0; i < redPacketsMessageBodyDo.receivers.length; i++) {
                RewardAvatarView.RewardObject rewardObject = new RewardAvatarView.RewardObject();
                UserProfileObject userProfileObject = ContactInterface.getInstance().getCachedUserProfile(redPacketsMessageBodyDo.receivers[i]);
                rewardObject.defaultAvatarResId = R.drawable.im_reward_default_avatar;
                if (userProfileObject != null) {
                    rewardObject.avatarMediaId = userProfileObject.avatarMediaId;
                    rewardObject.name = userProfileObject.nick;
                } else {
                    rewardObject.avatarMediaId = null;
                    rewardObject.name = String.valueOf(redPacketsMessageBodyDo.receivers[i]);
                }

                rewardObject.defaultAvatarResId = R.drawable.im_reward_default_avatar;
                rewardObjects.add(rewardObject);
            }
        }

        // setData is called even with an empty list, so a body without receivers still hands the
        // row its data.
        receiverAvatarView.setData(rewardObjects);
        // The touch listener is set on every successful display; a call with non-body input
        // returns before this point.
        setOnTouchListener(touchListener);
    }

    @Override
    public void removeFromParent() {
        return;
    }

    /**
     * Returns the last valid body shown, or null if the latest display got input of any other
     * type.
     */
    @Override
    protected Object getClickData() {
        return data;
    }
}
