/*
 * Shows, under an immersive article, a "later" button beside either a follow or a special-star
 * button for the article's author, and reports the user's choice to an outside listener.
 * setWeMediaData and setArticle store the data; showSubscribeRecommend asks the we-media data
 * service for the author's cached status, and showWithAuthor builds the buttons and reveals the
 * view after a short delay. While the offer is up, a subscription-change listener watches that
 * author: a new follow or star shows a confirmed state before hiding, and any other change just
 * hides. The fields showing, dismissed and subscribeType track the view's progress and are read
 * across these steps.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ExposureEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 沉浸式文章详情页- 订阅结果展示
 */
public class ImmersiveSubscribeRecommendLayout extends FrameLayout {

    /**
     * Horizontal row that holds the two buttons; refreshButtons empties and refills it.
     */
    private LinearLayout mButtonContainer;
    private ImmersiveSubscribeButton mFollowButton;
    private ImmersiveSubscribeButton mLaterButton;

    private WeMediaAuthor weMediaAuthor;
    private Article article;

    /**
     * Stays -1 until refreshButtons picks an action and goes back to -1 in hideSubscribeRecommend;
     * the view is shown only when it is 1 or 2.
     */
    private int subscribeType = -1;  // 1:follow    2:star
    /**
     * Set true as soon as a show is requested, before the status query answers, so repeated show
     * calls are ignored; cleared when the query finds nothing, no action applies, or the view
     * hides.
     */
    private boolean showing = false;
    /**
     * Once set by the later button or by a completed follow, updateViewVisibility keeps the view
     * gone; nothing in this class sets it back to false.
     */
    private boolean dismissed = false;

    private OnSubscribeButtonClickListener listener;
    private STSubscriptionChangedListener subscriptionListener;

    public ImmersiveSubscribeRecommendLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public ImmersiveSubscribeRecommendLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Follow wins over star, and drawable == 0 marks "nothing chosen yet". For example, an
     * unfollowed author gets the red follow button; a followed author with allowStar true and
     * isStar false gets the star button; a followed and already starred author gets no buttons,
     * and subscribeType keeps its previous value.
     */
    private void refreshButtons() {
        if (weMediaAuthor == null) {
            return;
        }
        int followText = 0;
        int drawable = 0;

        if (canFollow()) {
            drawable = R.drawable.st_subscribe_red_button_bg;
            followText = R.string.st_feeds_wemedia_subscribe_btn_follow;
            subscribeType = 1;  // follow
        }

        if (drawable == 0 && canStar()) {
            drawable = R.drawable.st_subscribe_button_bg;
            followText = R.string.st_feeds_add_star;
            subscribeType = 2;  // 特别关注
        }

        if (drawable == 0) {
            return;
        }

        // The later button is added first, so it sits on the left with an 8dp gap before the
        // action button.
        mLaterButton = createButton(R.drawable.st_later_subscribe_button_bg,
                R.string.st_feeds_add_star_later);
        // The cast holds because createButton always sets LinearLayout params.
        LinearLayout.LayoutParams laterParams = (LinearLayout.LayoutParams) mLaterButton.getLayoutParams();
        laterParams.rightMargin = ResHelper.getDimenInt(R.dimen.dp8);
        mLaterButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                onLaterClick();
            }
        });

        mFollowButton = createButton(drawable, followText);
        mFollowButton.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                onFollowClick();
            }
        });

        // Clearing first keeps a second refresh from stacking extra buttons in the row.
        mButtonContainer.removeAllViews();
        mButtonContainer.addView(mLaterButton);
        mButtonContainer.addView(mFollowButton);
    }

    /**
     * 可以加“特别关注”
     */
    private boolean canStar() {
        if (weMediaAuthor == null) {
            return false;
        }
        return weMediaAuthor.allowStar && !weMediaAuthor.isStar;
    }

    /**
     * 可以关注
     */
    private boolean canFollow() {
        if (weMediaAuthor == null) {
            return false;
        }
        return !weMediaAuthor.isFollowed;
    }

    /**
     * Width 0 with weight 1 makes every button created here share the row's width equally.
     */
    private ImmersiveSubscribeButton createButton(@DrawableRes int drawable, @StringRes int text) {
        ImmersiveSubscribeButton button = new ImmersiveSubscribeButton(getContext());
        button.setText(text);
        button.setBackgroundRes(drawable);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_30));
        params.weight = 1;
        button.setLayoutParams(params);
        return button;
    }

    /**
     * The element name depends on subscribeType, and any value other than 1 is reported as the
     * star button. The media and reco arguments are attached only when an author can be read from
     * the article.
     */
    private void reportExposure(Article article) {
        ExposureEvent event = new ExposureEvent();
        event.setModule("asterisk_bottom_mdl");
        event.setModulePosition("0");
        WeMediaAuthor author = ArticleHelper.getAuthor(article);
        if (author != null) {
            Map<String, String> args = new HashMap<>();
            args.put("media_id", author.wmId);
            args.put("media_name", author.name);
            args.put("reco_id", article.getRecoid());
            event.setBizArgs(args);
        }
        event.setElement(subscribeType == 1
                ? "subscribe_confirm_btn"
                : "asterisk_mark_btn");
        Seer.getTracker().exposure(event);
    }

    /**
     * The later button goes away and the action button switches to its done text, with a white
     * icon for the star case. Weighted params are replaced with MATCH_PARENT so the button grows
     * across the row.
     */
    private void showFollowedButton() {
        mLaterButton.setVisibility(GONE);
        if (subscribeType == 1) {
            mFollowButton.setText(R.string.st_feeds_wemedia_subscribe_btn_followed);
        } else if (subscribeType == 2) {
            mFollowButton.setText(R.string.st_feeds_star_already);
            mFollowButton.setIcon(R.drawable.st_super_subscribe_white_icon);
        }
        // text changed, re-layout
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_30));
        // The transition has to start before setLayoutParams so that the width change is captured
        // and animated.
        TransitionManager.beginDelayedTransition((ViewGroup) mFollowButton.getParent(), new CustomTransition());
        mFollowButton.setLayoutParams(lp);
    }

    private void initView() {
        mButtonContainer = new LinearLayout(getContext());
        mButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
        mButtonContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mButtonContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts hidden; only the delayed task in showWithAuthor or updateViewVisibility makes it
        // visible.
        setVisibility(GONE);
    }

    /**
     * Reports type 0 to the listener, then hides for good by setting dismissed.
     */
    private void onLaterClick() {
        dismissed = true;
        if (listener != null) {
            listener.onSubscribeButtonClick(0);
        }
        hideSubscribeRecommend();
    }

    /**
     * Compares each entry's unique key with the current author's and acts only on the first match.
     * A followed or starred status plays the confirmation before hiding; anything else hides at
     * once.
     */
    private void onSubscriptionChanged(List<STSubscriptionInfo> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        String key = STWeMediaDataUtils.getWeMediaUniqueKey(weMediaAuthor);
        for (STSubscriptionInfo info : list) {
            if (info == null || StringUtil.isEmpty(info.wmId)) {
                continue;
            }
            String k = STWeMediaDataUtils.getWeMediaUniqueKey(info.wmId, info.wmType);
            if (StringUtil.equals(key, k)) {
                if (info.isStar || info.isFollowed) {
                    hideAfterFollow();
                } else {
                    hideSubscribeRecommend();
                }
                break;
            }
        }
    }

    /**
     * Both follow and star changes take the same path; the instance is kept in a field so the same
     * object can be unregistered later.
     */
    private void registerSubscriptionListener() {
        subscriptionListener = new STSubscriptionChangedListener() {
            @Override
            public void onChanged(List<STSubscriptionInfo> list) {
                onSubscriptionChanged(list);
            }

            @Override
            public void onStarChanged(List<STSubscriptionInfo> list) {
                onSubscriptionChanged(list);
            }
        };
        Services.get(ISTWeMediaDataService.class)
                .registerSubscriptionChangedListener(subscriptionListener);
    }

    /**
     * When hide is true the view ends INVISIBLE, so it keeps its space but is not drawn.
     */
    private void showWithAuthor(WeMediaAuthor author, final boolean hide) {
        weMediaAuthor = author;
        refreshButtons();
        if (subscribeType == -1) {
            showing = false;
            return;
        }

        // The listener is registered only after a follow or star action was chosen, so a view that
        // never shows does not watch changes.
        registerSubscriptionListener();

        if (listener != null) {
            listener.onSubscribeRecommendLayoutVisible(true);
        }

        // animator
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                // Top padding is set and the parent transition begins before the visibility
                // change, so the view slides in 100 ms after the listener is told it is visible.
                setPadding(0, ResHelper.getDimenInt(R.dimen.dp15), 0, 0);
                TransitionManager.beginDelayedTransition((ViewGroup) getParent(), new CustomTransition());
                reportExposure(article);
                setVisibility(hide ? INVISIBLE : VISIBLE);
            }
        }, 100);
    }

    /**
     * If the buttons were never built there is no confirmed state to show, so the view just
     * disappears.
     */
    private void hideAfterFollow() {
        if (mLaterButton == null || mFollowButton == null) {
            setVisibility(GONE);
            return;
        }
        dismissed = true;
        // Unregistering here stops further change events from calling hideSubscribeRecommend while
        // the confirmation is on screen; the hide follows 400 ms later.
        unregisterSubscriptionListener();
        showFollowedButton();
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                hideSubscribeRecommend();
            }
        }, 400);
    }

    /**
     * Only forwards the chosen type; this class does not change the subscription itself. The view
     * updates when the data service later reports the change through onSubscriptionChanged.
     */
    private void onFollowClick() {
        if (listener != null){
            int type = subscribeType;
            if (type != -1) {
                listener.onSubscribeButtonClick(type);
            }
        }
    }

    private void unregisterSubscriptionListener() {
        Services.get(ISTWeMediaDataService.class)
                .unRegisterSubscriptionChangedListener(subscriptionListener);
    }

    /**
     * Clears subscribeType so a later show works out the action again; unlike the later button,
     * this does not set dismissed.
     */
    public void hideSubscribeRecommend() {
        showing = false;
        if (listener != null) {
            listener.onSubscribeRecommendLayoutVisible(false);
        }
        TransitionManager.beginDelayedTransition((ViewGroup) getParent(), new CustomTransition());
        setVisibility(GONE);
        setPadding(0, 0, 0, 0);
        unregisterSubscriptionListener();
        subscribeType = -1;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * A detach while the offer is up is reported as type 3. The listener field is cleared so
     * onAttachedToWindow can tell that it must register again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isShowing() && listener != null) {
            listener.onSubscribeButtonClick(3);
        }
        unregisterSubscriptionListener();
        subscriptionListener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again on reattach only when the offer is still pending: shown, not dismissed,
        // with an action chosen, and no listener held.
        if (showing && !dismissed && subscribeType != -1 && subscriptionListener == null) {
            registerSubscriptionListener();
        }
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setOnSubscribeButtonClickListener(OnSubscribeButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null author is ignored, so the previous author stays in place.
     */
    public void setWeMediaData(WeMediaAuthor author) {
        if (author == null) {
            return;
        }
        this.weMediaAuthor = author;
    }

    /**
     * Does nothing when the author has no unique key or a show is already under way. The status
     * comes from the service cache, and an empty result or one without this author's key resets
     * showing.
     */
    public void showSubscribeRecommend(final boolean hide) {
        final String key = STWeMediaDataUtils.getWeMediaUniqueKey(weMediaAuthor);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (showing) {
            return;
        }
        showing = true;

        STSubscriptionInfo info = STWeMediaDataUtils.convertToSubscriptionInfo(weMediaAuthor);
        List<STSubscriptionInfo> list = new ArrayList<>();
        list.add(info);

        Services.get(ISTWeMediaDataService.class)
                .queryWeMediaStatus(list, new STWeMediaDataCallback<Map<String, WeMediaAuthor>>() {
                    @Override
                    public void onDataCallback(Map<String, WeMediaAuthor> map) {
                        if (CollectionUtil.isEmpty(map)) {
                            showing = false;
                            return;
                        }

                        if (!map.containsKey(key)) {
                            showing = false;
                            return;
                        }

                        WeMediaAuthor author = map.get(key);
                        showWithAuthor(author, hide);
                    }
                }, STWeMediaQueryType.CACHE);
    }

    /**
     * After a dismissal the requested visibility is overridden and the view stays gone.
     */
    public void updateViewVisibility(int visibility) {
        if (!dismissed) {
            setVisibility(visibility);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * onSubscribeRecommendLayoutVisible gets true in showWithAuthor, before the delayed reveal,
     * and false in every hideSubscribeRecommend call.
     */
    public interface OnSubscribeButtonClickListener {
        /**
         * 点击订阅
         * @param type  0:以后再说    1:follow    2:star    3:展示中页面关闭
         */
        void onSubscribeButtonClick(int type);

        /**
         * 关注页面有没有展示
         */
        void onSubscribeRecommendLayoutVisible(boolean visible);
    }

    public class CustomTransition extends TransitionSet {
        public CustomTransition() {
            init();
        }

        private void init() {
            // Sequential order runs fade-out, then the bounds change, then fade-in; setDuration on
            // the set gives each of the three steps 300 ms.
            setOrdering(ORDERING_SEQUENTIAL);
            addTransition(new Fade(Fade.OUT))
                    .addTransition(new ChangeBounds())
                    .addTransition(new Fade(Fade.IN));
            setDuration(300);
        }
    }
}
