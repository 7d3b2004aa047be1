/*
 * A friend search result for a retail customer that adds the customer's code and the follower's
 * code. Tapping the avatar opens the member profile page built from both codes. Any other tap
 * opens a conversation. Nothing happens without a user profile.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import unnamed.AppContextHolder;
import unnamed.R;
import unnamed.UrlRouter;

public class NewRetailMemberModel extends FriendModel {

    /**
     * 新零售客户详情页跳转url
     */
    private static final String MEMBER_PROFILE_URL = "http://member.example/memberProfile?dd_func_wk=true&eaUserId=%s&buyerId=%s";

    /**
     * 顾客的编码
     */
    private String mOuterId;

    /**
     * 导购的编码
     */
    private String mFollowerOuterId;

    /**
     * Leaves both codes null.
     */
    public NewRetailMemberModel() {
        setModelType(BaseModel.ModelType.NewRetailMember);
    }

    /**
     * 构造方法
     *
     * @param friendObject     搜索返回的已经是好友的对象
     * @param outerId          顾客的編码
     * @param followerOuterId  导购订阅编码
     */
    public NewRetailMemberModel(UserProfileObject friendObject, String outerId, String followerOuterId) {
        super(friendObject);
        setModelType(BaseModel.ModelType.NewRetailMember);
        this.mOuterId = outerId;
        this.mFollowerOuterId = followerOuterId;
    }

    @Override
    public void onClick(Activity context, View view) {
        if (mUserProfileObject != null) {
            if (view != null && view.getId() == R.id.iv_profile) {
                // The follower code fills the first slot and the customer code the second; a null
                // code of either kind appears as the text null. The application context is used
                // instead of the passed activity.
                UrlRouter.getInstance().openUrl(AppContextHolder.getInstance().getContext(), String.format(MEMBER_PROFILE_URL, String.valueOf(mFollowerOuterId), mOuterId), null);
            } else {
                openConversation(context);
            }
        }
    }
}
