/*
 * Callbacks the presenter uses to drive the member activation invite screen: loading state,
 * errors, the invite description, fetched member pages and the share panel, plus a Context for
 * presenter-side work.
 */
package com.alibaba.android.user.contact.activation;

import android.content.Context;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.user.model.OrgInviteObject;
import com.alibaba.android.user.mvp.MvpView;
import com.alibaba.selrovel.tide.share.business.ShareInfo;

import java.util.List;

/**
 *
 * 管理员-成员激活邀请IView
 */
public interface ActiveInviteMvpView extends MvpView {

    /**
     * 显示错误信息
     */
    void showError(String tag, String shortMsg);

    /**
     * Paired calls that show and hide a progress indicator around loading.
     */
    void showViewLoading();
    void hideViewLoading();

    void showInviteObject(OrgInviteObject inviteObject);

    /**
     * 显示面板
     */
    void showInvitation(String invitationTitle, ShareInfo invitation);

    /**
     * 展示未激活的成员
     */
    void showUnActivatedEmps(int total, List<UserProfileObject> emps);

    Context getContext();
}
