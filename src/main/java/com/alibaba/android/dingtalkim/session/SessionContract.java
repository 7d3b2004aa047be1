/*
 * Declares the two halves of a presenter-view pair for the conversation list. The Presenter loads,
 * filters and returns DingtalkConversation data and hands out Wukong conversation listeners. The
 * View receives list refreshes, banner and tip updates, counts and per-conversation redraws. View
 * extends BaseView parameterised by this Presenter, which ties each view to this contract's
 * presenter type.
 */
package com.alibaba.android.dingtalkim.session;

import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.session.header.SessionHeaderManager;
import com.alibaba.android.dingtalkim.session.header.model.CommonTaskListObject;
import com.alibaba.android.dingtalkim.session.header.model.PushTaskHeaderObject;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationListener;

import java.util.ArrayList;

/**
 * 聊天室列表fragment contract
 */
public interface SessionContract {
    /**
     * Extends BasePresenter with data loading, filtering and listener access for the conversation
     * list.
     */
    interface Presenter extends BasePresenter {
        /**
         * 读取数据
         * @param isfilterChange 是否是修改过滤器造成的读取，用于打点区分
         */
        void loadSessionData(boolean isfilterChange);

        /**
         * Takes a force flag; what forcing changes is left to the implementation.
         */
        void loadCategory(boolean force);

        /**
         * Accepts an IMInterface.ConversationFilter. A reload caused by changing it is the case
         * loadSessionData's true flag marks.
         */
        void setSessionFilter(IMInterface.ConversationFilter conversationFilter);

        /**
         * Returns the conversation data as a concrete ArrayList of DingtalkConversation.
         */
        ArrayList<DingtalkConversation> getConversationData();


        void lazyLoadOnce();

        void refreshEfficientData();

        /**
         * Returns a Wukong ConversationListener, while the getter below returns the separate
         * ConversationChangeListener type.
         */
        ConversationListener getConversationListener();

        ConversationChangeListener getConversationChangeListener();
    }

    /**
     * View side of the contract, typed to this contract's Presenter through BaseView.
     */
    interface View extends BaseView<Presenter>{
        /**
         * 数据刷新
         */
        void notifyDataSetChanged();

        /**
         * 刷新列表footer
         * @param showFooter 是否显示
         */
        void showFooter(boolean showFooter);

        /**
         * 刷新数据为空的view
         * @param isAllDataEmpty show for all data empty.
         */
        void updateListEmptyView(boolean isAllDataEmpty);

        /**
         * 是否需要重新聚合
         * @param isForce 是否强制
         */
        void updateShouldPost(boolean shouldReAggregate, boolean isForce);

        void updateViewLoadDataError();

        /**
         * 更新user profile view。
         */
        void updateViewUserProfile(UserProfileObject userProfileObject);

        /**
         * 更新未读数
         */
        void updateViewMessageUnreadCount(int totalUnreadCount);

        void initEmptyViews();

        /**
         * 通用的@了谁
         */
        void showAtMeTip();

        /**
         * 设置notification是否可打开
         */
        void updateViewDeviceStatusChangeTip();

        /**
         * 隐藏新人提示
         */
        void hideContactMatchGuide();

        /**
         * 更新高效新消息模式（数据索引模式及优先级模式）
         */
        void updateEfficientMode(boolean enabled);

        /**
         * 销毁view，动画使用
         */
        void removeViewHolderById(String conversationId);

        /**
         * 显示部署录制条
         * @param tip 文本
         */
        void showDeploymentRecording(String tip);

        /**
         * 隐藏部署录制条
         */
        void dismissDeploymentRecording();

        /**
         * 显示后台音频播放tips
         * @param options 展示的参数配置
         */
        void showBackgroundAudioBanner(Bundle options);

        /**
         * 隐藏后台音频播放tips
         */
        void hideBackgroundAudioBanner();

        /**
         * 设置推送条
         */
        void showPushTaskBanner(PushTaskHeaderObject pushTaskHeaderObject);

        /**
         * 清除推送条
         */
        void dismissPushTaskBanner();

        /**
         * get SessionHeaderManager
         */
        SessionHeaderManager getSessionHeaderManager();

        /**
         * 刷新EnterpriseTag tag text
         * @param enterpriseTagText 需要更新的tag
         * @param isUserEnterprise  是否是我的企业
         */
        void updateViewEnterpriseTag(String enterpriseTagText, boolean isUserEnterprise);

        /**
         * display microapp top tip
         *
         * @param iconUrl   icon url
         * @param tipText   tip text
         * @param delayDay  display day
         */
        void showMicroAppTopTip(String iconUrl, String tipText, int delayDay);

        void checkViewDeviceStatusChange();

        /**
         * 隐藏通知设置tip
         */
        void hideNotificationSettingTip();

        /**
         * Takes a float progress value. refreshEfficientSuccess receives a value of the same name,
         * along with an int efficientMode.
         */
        void updateRefreshTips(float expectProgress);

        /**
         * Takes one conversation and its list position, a narrower update than
         * notifyDataSetChanged.
         */
        void notifyAdapter(DingtalkConversation holder, int position);

        /**
         * 更新通知对象
         */
        void updateNoticeCid(String noticeCid);

        void reloadByCategory();

        /**
         * refresh efficient data success
         */
        void refreshEfficientSuccess(int efficientMode, float expectProgress);

        void updateViewNewUserLifeStyleGuide();

        /**
         * Takes a single DingtalkConversation, as does refreshViewConversationAvatar below, so one
         * entry can be handled without the whole list.
         */
        void refreshViewByConversation(DingtalkConversation conversation);

        void refreshViewConversationAvatar(DingtalkConversation conversation);

        /**
         * 显示群任务提醒列表卡片
         */
        void showPushTaskListBanner(CommonTaskListObject PushTaskListObject);

        /**
         * 清除群任务提醒列表卡片
         */
        void dismissPushTaskListBanner();

        /**
         * 更新是否仅 @我的 的 展示风格
         * 文本仅@我的 会导致聊天气泡改变
         * @param isAtMeStyle true 如果是@我的风格
         */
        void updateAtMeStyle(boolean isAtMeStyle);

        /**
         * Receives an int count; the contract sets no range for it.
         */
        void updateFilterCount(int count);

        /**
         * Receives a boolean readiness flag.
         */
        void updateDataReady(boolean ready);
    }
}
