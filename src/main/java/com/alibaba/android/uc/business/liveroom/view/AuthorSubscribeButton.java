/*
 * Shows a follow button for an article's author and, once the author is followed, a star button in
 * its place, keeping both in step with a shared subscription data service. bindMediaAuthor takes
 * the author from the article, registers a change listener and then queries cached status. The
 * query result and later change events drive refreshSubscribeState or updateButtonState, which
 * choose which child is visible. Clicks send follow or star requests to the service and report a
 * click event. The listener is registered on attach and unregistered on detach, and it is
 * re-created on each bind.
 */
package com.alibaba.android.uc.business.liveroom.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.dialog.BaseDialog;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.widget.AddSuperSubscribeButton;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 作者订阅按钮：包含普通订阅 + 超级订阅（星标）逻辑
public class AuthorSubscribeButton extends FrameLayout {

    /**
     * Null until bindMediaAuthor succeeds. Its isFollowed and isStar flags are overwritten in
     * place by the change listeners, and click handlers send requests for whatever author this
     * field holds.
     */
    private WeMediaAuthor mediaAuthor; // 当前订阅作者
    private AddSuperSubscribeButton superSubscribeButton; // 超级订阅按钮
    private AddSubscribeButton subscribeButton; // 普通订阅按钮
    /**
     * The wrapping listener built by createSubscriptionListener. There is only one at a time:
     * registerSubscriptionListener unregisters the old one before replacing it.
     */
    private STSubscriptionChangedListener subscriptionListener; // 订阅状态变更监听
    private Dialog dialog;// 本页面订阅提示
    /**
     * When false, applySubscriptionChanges stops before touching the buttons, but the wrapper
     * listener still copies the changed flag into mediaAuthor.
     */
    private boolean subscribeCallbackEnabled = true; // 是否开启订阅回调
    /**
     * Read only by reportClick, for the recommendation and content ids.
     */
    private Article article;

    public AuthorSubscribeButton(@NonNull Context context) {
        super(context);

        initViews();
    }

    public AuthorSubscribeButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public AuthorSubscribeButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Filters each change list down to the first entry whose unique key, built from wmId and
     * wmType, matches this author. Entries that are null or have an empty wmId are skipped. It
     * copies the changed flag into the author, then forwards a one-element list holding only that
     * entry to the listener.
     */
    private @NonNull STSubscriptionChangedListener createSubscriptionListener(@NonNull WeMediaAuthor mediaAuthor, @Nullable STSubscriptionChangedListener listener) {
        // 只处理当前作者的变更，更新本地数据后转发给 listener
        return new STSubscriptionChangedListener() {
            @Override
            public void onChanged(List<STSubscriptionInfo> changedList) {
                if (CollectionUtil.isEmpty(changedList)) {
                    return;
                }

                // 关注回调
                String uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(mediaAuthor.wmId, mediaAuthor.wmType);
                for (STSubscriptionInfo info : changedList) {
                    if (info != null && !StringUtil.isEmpty(info.wmId)
                            && StringUtil.equals(uniqueKey, STWeMediaDataUtils.getWeMediaUniqueKey(info.wmId, info.wmType))) {
                        // Only the follow flag is copied here; applySubscriptionChanges later
                        // copies both flags from the same entry.
                        mediaAuthor.isFollowed = info.isFollowed;

                        if (listener != null) {
                            List<STSubscriptionInfo> newChangeList = new ArrayList<>();
                            newChangeList.add(info);
                            listener.onChanged(newChangeList);
                        }
                        // Any later entry for the same author in this list is ignored.
                        break;
                    }
                }
            }

            @Override
            public void onStarChanged(List<STSubscriptionInfo> changedList) {
                if (CollectionUtil.isEmpty(changedList)) {
                    return;
                }

                // 星标回调
                String uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(mediaAuthor.wmId, mediaAuthor.wmType);
                for (STSubscriptionInfo info : changedList) {
                    if (info != null && !StringUtil.isEmpty(info.wmId)
                            && StringUtil.equals(uniqueKey, STWeMediaDataUtils.getWeMediaUniqueKey(info.wmId, info.wmType))) {

                        mediaAuthor.isStar = info.isStar;

                        if (listener != null) {
                            List<STSubscriptionInfo> newChangeList = new ArrayList<>();
                            newChangeList.add(info);
                            listener.onStarChanged(newChangeList);
                        }
                        break;
                    }
                }
            }
        };
    }

    private AddSubscribeButton createSubscribeButton() {
        AddSubscribeButton subscribeButton = new AddSubscribeButton(getContext());
        subscribeButton.setOnSubscribeClickListener(new AddSubscribeButton.OnSubscribeClickListener() {
            @Override
            public void onSubscribeClick() {
                // Reads the mediaAuthor field when the click happens, so it always acts on the
                // most recently bound author.
                subscribeAuthor(mediaAuthor); // 点击关注
                reportClick("subscribe_confirm_btn");
            }
        });
        return subscribeButton;
    }

    private AddSuperSubscribeButton createSuperSubscribeButton() {
        AddSuperSubscribeButton superSubscribeButton = new AddSuperSubscribeButton(getContext());
        superSubscribeButton.setOnSuperSubscribeClickListener(new AddSuperSubscribeButton.OnSuperSubscribeClickListener() {
            @Override
            public void onSuperSubscribeClick() {
                starAuthor(mediaAuthor);  // 点击五角星, 设为星标
                reportClick("asterisk_mark_btn");
            }
        });
        return superSubscribeButton;
    }

    /**
     * Returns with a network toast when offline. Otherwise it sends a star request built with both
     * isStar and isFollowed true. No callback is passed, so the buttons here change only when a
     * change event arrives through subscriptionListener.
     */
    private void starAuthor(WeMediaAuthor mediaAuthor) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network), 0);
            return;
        }

        List<STSubscriptionInfo> changeList = createSubscriptionInfoList(mediaAuthor, false);
        Services.get(ISTWeMediaDataService.class).changeStar(changeList, 1, null);
    }

    // 订阅作者
    private void subscribeAuthor(WeMediaAuthor mediaAuthor) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network), 0);
            return;
        }

        List<STSubscriptionInfo> changeList = createSubscriptionInfoList(mediaAuthor, true);
        Services.get(ISTWeMediaDataService.class).changeSubscription(changeList, 1, null);
    }

    /**
     * Wraps a single converted author in a list. For a follow request (isSubscribe true), it
     * yields isFollowed true and isStar false. For a star request, it yields isStar true and
     * isFollowed true, so starring also marks the author followed.
     */
    private List<STSubscriptionInfo> createSubscriptionInfoList(WeMediaAuthor mediaAuthor, boolean isSubscribe) {
        List<STSubscriptionInfo> changeList = new ArrayList<>();

        STSubscriptionInfo changeInfo = STWeMediaDataUtils.convertToSubscriptionInfo(mediaAuthor);
        if (isSubscribe) {
            changeInfo.isFollowed = true;
            changeInfo.isStar = false;
        } else {
            changeInfo.isStar = true;
            changeInfo.isFollowed = true;
        }
        changeList.add(changeInfo);

        return changeList;
    }

    /**
     * Unregisters any earlier wrapper first, so binding this view to another article leaves only
     * the newest author's listener registered. The inner listener sends both follow and star
     * events to applySubscriptionChanges. That means each event first updates one flag in the
     * wrapper, then copies both flags and refreshes the buttons.
     */
    private void registerSubscriptionListener(@NonNull WeMediaAuthor mediaAuthor) {
        if (subscriptionListener != null) {
            Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(subscriptionListener);
        }
        subscriptionListener = createSubscriptionListener(mediaAuthor,
                new STSubscriptionChangedListener() {
                    @Override
                    public void onChanged(List<STSubscriptionInfo> changedList) {
                        applySubscriptionChanges(mediaAuthor, changedList);
                    }

                    @Override
                    public void onStarChanged(List<STSubscriptionInfo> changedList) {
                        applySubscriptionChanges(mediaAuthor, changedList);
                    }
                });
        Services.get(ISTWeMediaDataService.class).registerSubscriptionChangedListener(subscriptionListener);
    }

    /**
     * The whole view starts hidden and becomes visible only through refreshSubscribeState. The
     * follow button is centred. The star button is added second with no gravity set, so
     * FrameLayout puts it at the top-left, drawn above the follow button.
     */
    private void initViews() {
        // 设置默认不显示
        setVisibility(View.GONE);

        subscribeButton = createSubscribeButton();
        LayoutParams layoutParams = new LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_36), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_22));
        layoutParams.gravity = Gravity.CENTER;
        addView(subscribeButton, layoutParams);

        superSubscribeButton = createSuperSubscribeButton();
        superSubscribeButton.setBackground(ResHelper.getDrawable(R.drawable.st_subscribe_button_10_bg));
        superSubscribeButton.setSubscribeTextSize(ResHelper.getDimenInt(R.dimen.common_dimen_12));
        addView(superSubscribeButton, new LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_45), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20)));
    }

    /**
     * Finds the entry for this author by the same unique-key match used in the wrapper. It copies
     * both flags, then updates the buttons and stops at the first match. An empty list, or
     * callbacks being disabled, leaves everything unchanged.
     */
    private void applySubscriptionChanges(WeMediaAuthor mediaAuthor, List<STSubscriptionInfo> changedList) {
        if (CollectionUtil.isEmpty(changedList)) {
            return;
        }

        // 订阅回调未开启时不更新按钮状态
        if (!subscribeCallbackEnabled) {
            return;
        }

        String uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(mediaAuthor);
        for (STSubscriptionInfo info : changedList) {
            if (info != null && !StringUtil.isEmpty(info.wmId)
                    && StringUtil.equals(uniqueKey, STWeMediaDataUtils.getWeMediaUniqueKey(info.wmId, info.wmType))) {
                mediaAuthor.isStar = info.isStar;
                mediaAuthor.isFollowed = info.isFollowed;
                updateButtonState(mediaAuthor);
                break;
            }
        }
    }

    /**
     * Chooses one of three cases. Starred: the star button switches to its starred look with
     * animation, and the rest of the view is left as it is. Followed but not starred: a dialog
     * opens, the follow animation plays, and 800 ms later the follow button fades out before the
     * star button fades in. Neither: refreshSubscribeState shows the plain follow button.
     */
    private void updateButtonState(WeMediaAuthor mediaAuthor) {
        if (subscribeButton != null
                && mediaAuthor != null
                && superSubscribeButton != null) {
            // 已星标: 带动画切换星标按钮
            if (mediaAuthor.isStar) {
                superSubscribeButton.notifySuperSubscribeButton(mediaAuthor.isStar, true);
            } else {
                // 已关注: 弹窗提示, 播放订阅动画, 延迟后切换为灰星
                if (mediaAuthor.isFollowed) {
                    // 1个弹窗的提示
                    showConfirmDialog();
                    // 播放订阅动画
                    executeSubscribeAnimation();
                    // 延迟之后订阅按钮逐渐消失，星标按钮逐渐显示
                    ThreadManager.postDelayed(2, new Runnable() {
                        // Runs 800 ms after the dialog and the follow animation start. The star
                        // button is faded in only from the follow button's fade-out end callback,
                        // so the star appears after the follow button has gone.
                        @Override
                        public void run() {
                            // 隐藏订阅按钮后显示星标按钮
                            ViewUtils.setViewGoneWithAlphaAnimation(subscribeButton, new ViewUtils.OnViewAnimationListener() {
                                @Override
                                public void onAnimationEnd() {
                                    // Once the star button is fully shown, it is set to the
                                    // unstarred (grey) state without animation, since this path is
                                    // reached only when isStar is false.
                                    ViewUtils.setViewVisibleWithAlphaAnimation(superSubscribeButton, new ViewUtils.OnViewAnimationListener() {
                                        @Override
                                        public void onAnimationEnd() {
                                            // 已关注之后, 显示一个灰星 ，不带动画
                                            superSubscribeButton.notifySuperSubscribeButton(false, false);
                                        }
                                    });
                                }
                            });
                        }
                    }, 800);
                } else {
                    // 未关注
                    refreshSubscribeState(mediaAuthor);
                }
            }
        }
    }

    // 查询作者订阅状态（缓存），更新本地
    private void queryAuthorStatus(WeMediaAuthor mediaAuthor) {
        // 唯一键为空时不显示
        String uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(mediaAuthor);
        // An author whose unique key is empty hides the whole view and skips the query.
        if (TextUtils.isEmpty(uniqueKey)) {
            setVisibility(View.GONE);
            return;
        }

        STSubscriptionInfo info = STWeMediaDataUtils.convertToSubscriptionInfo(mediaAuthor);
        List<STSubscriptionInfo> infos = new ArrayList<>();
        infos.add(info);
        // Asks for cached status only. The callback looks up the result by the same unique key; an
        // empty map or a missing key leaves the view as it was, hidden if it was never shown.
        Services.get(ISTWeMediaDataService.class)
                .queryWeMediaStatus(infos, new STWeMediaDataCallback<Map<String, WeMediaAuthor>>() {
                    @Override
                    public void onDataCallback(Map<String, WeMediaAuthor> weMediaMap) {
                        if (CollectionUtil.isEmpty(weMediaMap)) {
                            return;
                        }
                        if (!weMediaMap.containsKey(uniqueKey)) {
                            return;
                        }

                        WeMediaAuthor author = weMediaMap.get(uniqueKey);
                        // Passes the returned author object rather than the mediaAuthor field, so
                        // the field's flags are not updated by this query.
                        refreshSubscribeState(author);
                    }
                }, STWeMediaQueryType.CACHE);
    }

    /**
     * The module name and both positions are fixed strings. Media fields are added only when an
     * author is bound, and the reco and content ids only when the article and its bean are
     * present.
     */
    private void reportClick(String page_element) {
        // 点击后埋点上报
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setElement(page_element);
        clickEvent.setModule("asterisk_content_left_mdl");
        clickEvent.setElementPosition("0");
        clickEvent.setModulePosition("0");
        if (mediaAuthor != null) {
            Map<String, String> trackArgs = new HashMap<>();
            trackArgs.put("media_id", mediaAuthor.wmId);
            trackArgs.put("media_name", mediaAuthor.name);
            trackArgs.put("media_type", String.valueOf(mediaAuthor.wmType));
            if (article != null && article.getBean() != null) {
                trackArgs.put("reco_id", article.getRecoid());
                trackArgs.put("content_id", article.getId());
            }
            clickEvent.setBizArgs(trackArgs);
        }

        Seer.getTracker().click(clickEvent);
    }

    /**
     * Builds a new dialog on every call and stores it in the field. It cannot be cancelled by back
     * or by touching outside, so it closes only through its confirm button.
     */
    private void showConfirmDialog() {
        // 弹窗提示用户
        dialog = new BaseDialog.Builder(getContext())
                // 背景色
                .setBackgroundDrawable(DrawableUtils.getCornerDrawable(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6), ResHelper.getColor(R.color.common_default_white_color)).mutate())
                // 按钮模式
                .setButtonMode(1)
                // 点空白处理
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setContent(ResHelper.getString(R.string.st_live_room_wemedia_subscribe))
                .setContentColor(ResHelper.getColor(R.color.common_default_gray_color))
                .setContentSize(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16))
                .setConfirm(ResHelper.getString(R.string.st_live_hint_dialog_i_know))
                .setConfirmColor(ResHelper.getColor(R.color.common_default_gray_color))
                .setOnClickListener(new BaseDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, int identity) {
                        // This dismisses the dialog passed to the callback, which shadows the
                        // dialog field.
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    /**
     * A null author, or one ArticleHelper does not allow to be subscribed, hides the whole view. A
     * followed author shows only the star button, with its current star state and no animation.
     * Any other author shows only the follow button. Alpha is forced to 1 before a button is
     * shown, so it is fully opaque whatever an earlier fade left.
     */
    private void refreshSubscribeState(WeMediaAuthor mediaAuthor) {
        if (mediaAuthor == null) {
            setVisibility(GONE);
            return;
        }

        // 不允许订阅时不显示
        if (!ArticleHelper.isAllowSubscribe(mediaAuthor)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            if (mediaAuthor.isFollowed) {
                superSubscribeButton.setVisibility(View.VISIBLE);
                superSubscribeButton.setAlpha(1f);
                superSubscribeButton.notifySuperSubscribeButton(mediaAuthor.isStar, false);
                subscribeButton.setVisibility(View.GONE);
            } else {
                superSubscribeButton.setVisibility(View.GONE);

                subscribeButton.setVisibility(View.VISIBLE);
                subscribeButton.setAlpha(1f);
                // In this branch isFollowed is always false, so the follow button is drawn in its
                // not-yet-followed state.
                subscribeButton.showSubscribeButtonWithOutAnimation(mediaAuthor.isFollowed);
            }
        }
    }

    /**
     * An article without an author only hides the view; the previously bound author, article and
     * listener stay as they were. Otherwise the listener is registered before the cached query is
     * sent.
     */
    public void bindMediaAuthor(Article article) {
        WeMediaAuthor mediaAuthor = ArticleHelper.getAuthor(article);
        if (mediaAuthor == null) {
            setVisibility(GONE);
            return;
        }
        this.article = article;
        this.mediaAuthor = mediaAuthor;
        registerSubscriptionListener(mediaAuthor);
        queryAuthorStatus(mediaAuthor);
    }

    // 执行动画
    public void executeSubscribeAnimation() {
        // A missing context or follow button makes this a no-op.
        if (getContext() == null || subscribeButton == null) {
            return;
        }
        subscribeButton.showSubscribeButtonWithAnimation();
    }

    /**
     * 重新注册监听并查询作者状态
     */
    @Override
    protected void onAttachedToWindow() {
        // Registers the listener kept from the last bind again, without creating a new one. It
        // also repeats the cached query, so status changes made while detached are shown on
        // return.
        super.onAttachedToWindow();

        // 未绑定作者时不显示
        if (mediaAuthor == null) {
            setVisibility(GONE);
            return;
        }

        if (subscriptionListener != null) {
            Services.get(ISTWeMediaDataService.class).registerSubscriptionChangedListener(subscriptionListener);
        }

        queryAuthorStatus(mediaAuthor);
    }

    /**
     * 解绑订阅监听
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The listener reference is kept after unregistering, which lets onAttachedToWindow
        // register the same object again.
        if (subscriptionListener != null) {
            Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(subscriptionListener);
        }
    }

    /**
     * Affects only button updates from change events; the cached query path and click requests
     * ignore this flag.
     */
    public void setSubscribeCallBackEnabled(boolean enabled) {
        this.subscribeCallbackEnabled = enabled;
    }

}
