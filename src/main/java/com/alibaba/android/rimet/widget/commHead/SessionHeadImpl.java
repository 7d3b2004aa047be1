/*
 * Builds the session tab's header on top of BaseHead and wires its clicks. Both inflatePage
 * variants go through inflateHeadView. It stores the AI entry config, inflates one of two layouts
 * chosen by getLayoutId, runs the base inflatePage, then binds views and listeners. onSafeClick
 * routes clicks by view id to the profile page, the more-menu listener or the contact menu. The
 * animation, lottie, marquee, search and assert hooks are left empty because this header has none
 * of them.
 */
package com.alibaba.android.rimet.widget.commHead;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.rimet.biz.ai.AIEntryConfigData;
import com.alibaba.android.rimet.biz.ai.HeaderConfigLogger;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.biz.home.widget.HomeActionBarButton;
import com.alibaba.doraemon.Doraemon;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class SessionHeadImpl extends BaseHead {

    private TextView mineTextView;
    /**
     * Replaced on every inflate. canShowAiEntry reads it to pick the v2 layout, and
     * getAIEntryConfigData returns it.
     */
    private AIEntryConfigData aiEntryConfigData;

    @Override
    public void startHeadAnim(Animator.AnimatorListener listener) {
    }

    @Override
    public void updateNavLottieView() {
        // 会话页没有动画
    }

    @Override
    public void updateNavView(AIEntryConfigData configData) {
    }

    @Override
    public void preLoadLottie(String lottieUrl) {

    }

    @Override
    public void changeMargueeColor(int resId1, int resId2, int normalTextColor, int bigTextColor) {

    }


    @Override
    public void updateSearchViewAIEntry() {
        // 会话页没有搜索
    }

    @Override
    protected void assertFail(String message) {
    }

    @Override
    public void onDestory() {
        super.onDestory();
    }

    /**
     * Reuses whatever config an earlier inflate stored, which is null if there was none, and
     * passes isNavi through as isNew.
     */
    @Override
    public void inflatePage(Activity activity, HomeTabAdapter.TabType type, boolean needLottie, boolean isNavi) {
        inflateHeadView(activity, type, needLottie, aiEntryConfigData, isNavi);
    }

    /**
     * Passes false as needLottie, so the layout choice here rests only on canShowAiEntry. The
     * caller's needLottie is forwarded in the isNew position.
     */
    @Override
    public void inflatePage(Activity activity, HomeTabAdapter.TabType type, AIEntryConfigData configData, boolean needLottie) {
        inflateHeadView(activity, type, false, configData, needLottie);
    }

    @Override
    public int getLayoutId(boolean needLottie) {
        // Example: with needLottie false and a null config this returns layout_home_head_im. A
        // config whose canShow() is true gives layout_home_head_im_v2.
        if (needLottie || canShowAiEntry()) {
            return R.layout.layout_home_head_im_v2;
        } else {
            return R.layout.layout_home_head_im;
        }
    }

    @Override
    public View getHeadView() {
        return headView;
    }

    private void inflateHeadView(Activity activity, HomeTabAdapter.TabType type, boolean needLottie, AIEntryConfigData configData, boolean isNew) {
        // Stored before getLayoutId runs, so canShowAiEntry sees the new config rather than the
        // previous one.
        aiEntryConfigData = configData;

        View rootView = activity.getLayoutInflater().inflate(getLayoutId(needLottie), null);
        // bindViews comes after this call; its typeface step reads the inherited activity field.
        super.inflatePage(activity, type, configData, isNew);

        headView = rootView;
        bindViews(headView);

        HeaderConfigLogger.info("AIHomeNavi", "inflate sessionHead, configData: " + configData);
    }

    private void bindViews(View root) {
        // The lookups are cast and used without null checks, so every layout returned by
        // getLayoutId must contain all five ids.
        ImageView titleImageView = (ImageView) root.findViewById(R.id.comm_head_title);
        avatarView = (AvatarImageView) root.findViewById(R.id.comm_head_avatar);
        HomeActionBarButton moreView = (HomeActionBarButton) root.findViewById(R.id.menu_more);
        HomeActionBarButton contactBtnView = (HomeActionBarButton) root.findViewById(R.id.menu_contact);
        mineTextView = (TextView) root.findViewById(R.id.comm_head_xuexi_mine);

        // Applied before the listeners. If createFZTEYS returns null, the label keeps its default
        // font.
        applyCustomTypeface();

        mineTextView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        contactBtnView.setOnClickListener(this);
        titleImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 调试模式下长按标题打开测试开关
                if (Doraemon.isDebugMode()) {
                    configTestSwitch();
                }
                // Returning false leaves the long press unconsumed, both in debug and in release.
                return false;
            }
        });
    }

    private boolean canShowAiEntry() {
        return this.aiEntryConfigData != null && this.aiEntryConfigData.canShow();
    }

    private void applyCustomTypeface() {
        Typeface tf = TypeFaceUtil.createFZTEYS(activity);
        if (tf != null) {
            mineTextView.setTypeface(tf);
        }
    }

    @Override
    public void onSafeClick(View v) {
        switch (v.getId()) {
            case R.id.comm_head_xuexi_mine:
            // The text label and the avatar share one action: open the profile page, then request
            // a user-extension reload with 0L.
            case R.id.comm_head_avatar:
                intentMine();
                // 用户主动点击时即刻触发同步用户扩展信息
                ContactInterface.getInterfaceImpl().reLoadUserExtensionIfNeed(0L);
                break;
            case R.id.menu_more:
                // If no listener has been set, the more button does nothing.
                if (moreClickListener != null) {
                    moreClickListener.onClick(v);
                }
                break;
            case R.id.menu_contact:
                intentMenuContact();
                break;
        }
    }

    @Override
    public AIEntryConfigData getAIEntryConfigData() {
        return this.aiEntryConfigData;
    }
}
