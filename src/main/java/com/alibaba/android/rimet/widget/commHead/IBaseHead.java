/*
 * Contract the home page uses to drive a head bar: it inflates the bar for an activity and tab,
 * exposes its view, and feeds it avatar, score, AI entry and navigation updates. It also starts
 * the bar's entry animation and tears the bar down through onDestory.
 */
package com.alibaba.android.rimet.widget.commHead;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.rimet.biz.ai.AIEntryConfigData;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;

public interface IBaseHead {
    void changeMargueeColor(int i, int i2, int i3, int i4);

    void exposure();

    AIEntryConfigData getAIEntryConfigData();

    HomeTabAdapter.TabType getCurrentPage();

    View getHeadView();

    /**
     * One of two inflate overloads; this one takes the AI entry config, and in BaseHead it only
     * stores the activity.
     */
    void inflatePage(Activity activity, HomeTabAdapter.TabType tabType, AIEntryConfigData aIEntryConfigData, boolean z);

    void inflatePage(Activity activity, HomeTabAdapter.TabType tabType, boolean z, boolean z2);

    void onDestory();

    void preLoadLottie(String str);

    void refreshXuexiScore();

    void setAvatar(UserProfileExtensionObject userProfileExtensionObject);

    void setCurrentPage(HomeTabAdapter.TabType tabType);

    void setMoreClickListenenr(View.OnClickListener onClickListener);

    void startHeadAnim(Animator.AnimatorListener animatorListener);

    void updateNavLottieView();

    void updateNavView(AIEntryConfigData aIEntryConfigData);

    /**
     * BaseHead calls this after each score it accepts and after loading the cached score.
     */
    void updateScoreView(String str);

    void updateSearchViewAIEntry();
}
