/*
 * Shows a subscribe icon and a super-subscribe button for one author and keeps both in step with
 * that author's follow and star flags. setHeadInfo stores the author and draws its current state.
 * Each attach binds the helper to the author and, unless a query is already pending, reads the
 * cached status back into headAuthor. Clicking the icon toggles the follow through the data
 * service. The helper's change listener then feeds the new infos to onSubscriptionChanged, which
 * updates the author and, for a fresh follow, plays a two-step icon animation before redrawing. A
 * long click asks the cache whether the author is starred and, if not, hands the cached author to
 * the event trigger.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.subscribe.SubscribeTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.theme.extra.widget.ThemeCompatImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImmersiveRightSubscribeView extends FrameLayout implements View.OnLongClickListener {
    /**
     * Every method first asks AndroidInstantRuntime.support with its own id. When that is true,
     * the call and its arguments go to $ipChange and the body below is skipped.
     */
    private static transient IpChange $ipChange;

    private ThemeCompatImageView subscribeIcon;
    /**
     * Created in initViews, bound to the current author by attachSubscribeHelper, and detached in
     * onDetachedFromWindow.
     */
    private ImmersiveSubscribeHelper subscribeHelper;
    /**
     * Author last accepted by setHeadInfo. While it is null, onAttachedToWindow hides the whole
     * view. The cached status query writes isFollowed and isStar into this object, and so does the
     * change listener when it was attached with this author.
     */
    private WeMediaAuthor headAuthor;
    private IOnSubscribeEventTrigger eventTrigger;
    /**
     * True from the moment onAttachedToWindow sends a status query until that query's callback
     * runs, so repeated attaches do not stack queries.
     */
    private boolean queryInProgress = false;
    private AddSuperSubscribeButton superSubscribeButton;

    public ImmersiveRightSubscribeView(@NonNull Context context) {
        this(context, null);
    }

    public ImmersiveRightSubscribeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so the helper, the icon and the button exist before any
     * setter runs.
     */
    public ImmersiveRightSubscribeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Binds the helper to the author with a throttled click handler for the icon and a
     * subscription listener. Plain changes and star changes both route to onSubscriptionChanged
     * with the same author object. Called from setHeadInfo and again on every attach.
     */
    private void attachSubscribeHelper(WeMediaAuthor author) {
        if (AndroidInstantRuntime.support($ipChange, "71217")) {
            $ipChange.ipc$dispatch("71217", new Object[]{this, author});
            return;
        }
        if (subscribeHelper != null) {
            subscribeHelper.attach(author, subscribeIcon, new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "71130")) {
                        $ipChange.ipc$dispatch("71130", new Object[]{this, v});
                        return;
                    }
                    // The network is checked here as well as in subscribeAuthor, so an offline
                    // click shows the toast before any tracking fires.
                    if (!NetworkUtil.isNetworkConnected()) {
                        ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network), 0);
                        return;
                    }
                    // Tracking fires only when the author is non-null and not yet followed, which
                    // is the follow direction of the toggle.
                    if (!(author == null || author.isFollowed)) {
                        SubscribeTracker.trackClick("page_content_topbar_mdl", "subscribe_confirm_btn", author);
                    }
                    subscribeAuthor(author);
                }
            }, new STSubscriptionChangedListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onChanged(List<STSubscriptionInfo> infos) {
                    if (AndroidInstantRuntime.support($ipChange, "71142")) {
                        $ipChange.ipc$dispatch("71142", new Object[]{this, infos});
                        return;
                    }
                    onSubscriptionChanged(author, infos);
                }

                @Override
                public void onStarChanged(List<STSubscriptionInfo> infos) {
                    if (AndroidInstantRuntime.support($ipChange, "71148")) {
                        $ipChange.ipc$dispatch("71148", new Object[]{this, infos});
                        return;
                    }
                    onSubscriptionChanged(author, infos);
                }
            });
        }
    }

    private void initSuperSubscribeButton() {
        if (AndroidInstantRuntime.support($ipChange, "71224")) {
            $ipChange.ipc$dispatch("71224", new Object[]{this});
            return;
        }
        superSubscribeButton = createSuperSubscribeButton();
        // WRAP_CONTENT wide, 16dp tall and centred. It is added after
        // the icon, so it draws above it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ResHelper.getDimenInt(R.dimen.dp16));
        layoutParams.gravity = Gravity.CENTER;
        addView(superSubscribeButton, layoutParams);
    }

    private ThemeCompatImageView createSubscribeIcon() {
        if (AndroidInstantRuntime.support($ipChange, "71227")) {
            return (ThemeCompatImageView) $ipChange.ipc$dispatch("71227", new Object[]{this});
        }
        // Starts VISIBLE; updateSubscribeIconState sets the real visibility once an author is
        // known.
        ThemeCompatImageView icon = new ThemeCompatImageView(getContext());
        icon.setVisibility(View.VISIBLE);
        // MATCH_PARENT wide, WRAP_CONTENT tall, centred.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        icon.setLayoutParams(layoutParams);
        return icon;
    }

    private AddSuperSubscribeButton createSuperSubscribeButton() {
        if (AndroidInstantRuntime.support($ipChange, "71230")) {
            return (AddSuperSubscribeButton) $ipChange.ipc$dispatch("71230", new Object[]{this});
        }
        return new AddSuperSubscribeButton(getContext());
    }

    /**
     * Sends a one-item change that flips the author's current follow flag. The author object and
     * the UI are not touched here; they update only when the change listener reports back through
     * onSubscriptionChanged.
     */
    private void subscribeAuthor(@NonNull WeMediaAuthor authors) {
        if (AndroidInstantRuntime.support($ipChange, "71233")) {
            $ipChange.ipc$dispatch("71233", new Object[]{this, authors});
        } else if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network), 0);
        } else {
            List<STSubscriptionInfo> infos = new ArrayList<>();
            STSubscriptionInfo info = STWeMediaDataUtils.convertToSubscriptionInfo(authors);
            // Example: author.isFollowed false gives info.isFollowed true, which is a follow
            // request; true gives an unfollow.
            info.isFollowed = !authors.isFollowed;
            infos.add(info);
            Services.get(ISTWeMediaDataService.class).changeSubscription(infos, null);
        }
    }

    /**
     * Runs from the constructor and creates the helper, the icon and the super-subscribe button
     * that the rest of the class reads. The icon is added before the button.
     */
    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "71246")) {
            $ipChange.ipc$dispatch("71246", new Object[]{this});
            return;
        }
        subscribeHelper = new ImmersiveSubscribeHelper();
        this.subscribeIcon = createSubscribeIcon();
        addView(this.subscribeIcon);
        initSuperSubscribeButton();
    }

    /**
     * Redraws both controls without animation; used after the cached status query made on attach.
     */
    private void refreshAuthorState(WeMediaAuthor authors) {
        if (AndroidInstantRuntime.support($ipChange, "71248")) {
            $ipChange.ipc$dispatch("71248", new Object[]{this, authors});
            return;
        }
        updateSubscribeIconState(authors);
        updateSuperSubscribeButton(authors, false);
    }

    /**
     * Scans for the first info whose wmId and wmType build the same unique key as the author. It
     * copies that info's star and follow flags into the author, schedules the redraw and stops.
     * Null entries and entries with an empty wmId are skipped. An empty list, or no match, changes
     * nothing.
     */
    private void onSubscriptionChanged(WeMediaAuthor author, List<STSubscriptionInfo> infos) {
        if (AndroidInstantRuntime.support($ipChange, "71251")) {
            $ipChange.ipc$dispatch("71251", new Object[]{this, author, infos});
        } else if (!CollectionUtil.isEmpty(infos)) {
            // Computed once from the author, then compared against the key built from each info.
            String key = STWeMediaDataUtils.getWeMediaUniqueKey(author);
            Iterator<STSubscriptionInfo> it = infos.iterator();
            while (it.hasNext()) {
                STSubscriptionInfo info = it.next();
                if (info != null && !StringUtil.isEmpty(info.wmId)) {
                    if (StringUtil.equals(key, STWeMediaDataUtils.getWeMediaUniqueKey(info.wmId, info.wmType))) {
                        author.isStar = info.isStar;
                        author.isFollowed = info.isFollowed;
                        applyAuthorStatusDelayed(author);
                        return;
                    }
                }
            }
        }
    }

    private void applyAuthorStatusDelayed(WeMediaAuthor authors) {
        // Delay in ms for the redraw. Example: isFollowed true with isStar false sets it to 750
        // and starts executeAnimation now; an unfollow, or a starred author, keeps it at 0.
        int i = 0;
        if (AndroidInstantRuntime.support($ipChange, "71256")) {
            $ipChange.ipc$dispatch("71256", new Object[]{this, authors});
        } else if (subscribeIcon != null && authors != null) {
            // A fresh follow plays the icon animation first, so the state update waits for it
            if (!authors.isStar && authors.isFollowed) {
                i = 750;
                executeAnimation();
            }
            ThreadManager.postDelayed(2, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "71152")) {
                        $ipChange.ipc$dispatch("71152", new Object[]{this});
                        return;
                    }
                    // Runs after the delay, so for a fresh follow the icon is redrawn INVISIBLE
                    // with the subscribed image, matching where the animation left it. The button
                    // is told to animate.
                    updateSubscribeIconState(authors);
                    updateSuperSubscribeButton(authors, true);
                }
            }, i);
        }
    }

    /**
     * Hides the button unless the author exists, is followed, allows starring and passes
     * isAllowSubscribe. Otherwise it hands the button the star flag and whether to animate. This
     * method only ever sets GONE itself; it never sets VISIBLE.
     */
    private void updateSuperSubscribeButton(WeMediaAuthor author, boolean isAnim) {
        if (AndroidInstantRuntime.support($ipChange, "71277")) {
            $ipChange.ipc$dispatch("71277", new Object[]{this, author, Boolean.valueOf(isAnim)});
        } else if (superSubscribeButton == null) {
        } else {
            if (author == null || !author.isFollowed || !author.allowStar || !ArticleHelper.isAllowSubscribe(author)) {
                superSubscribeButton.setVisibility(View.GONE);
            } else {
                superSubscribeButton.notifySuperSubscribeButton(author.isStar, isAnim);
            }
        }
    }

    /**
     * Second animation step. When it ends, the icon turns INVISIBLE, which keeps its space in
     * the layout.
     */
    private void hideIconAfterAnimation() {
        if (AndroidInstantRuntime.support($ipChange, "71280")) {
            $ipChange.ipc$dispatch("71280", new Object[]{this});
        } else if (subscribeIcon != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_subscribe_step_two);
            animation.setAnimationListener(new Animation.AnimationListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onAnimationStart(Animation animation) {
                    if (AndroidInstantRuntime.support($ipChange, "71200")) {
                        $ipChange.ipc$dispatch("71200", new Object[]{this, animation});
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (AndroidInstantRuntime.support($ipChange, "71197")) {
                        $ipChange.ipc$dispatch("71197", new Object[]{this, animation});
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (AndroidInstantRuntime.support($ipChange, "71194")) {
                        $ipChange.ipc$dispatch("71194", new Object[]{this, animation});
                    } else if (subscribeIcon != null) {
                        subscribeIcon.setVisibility(View.INVISIBLE);
                    }
                }
            });
            subscribeIcon.startAnimation(animation);
        }
    }

    /**
     * The icon is VISIBLE and enabled, with the unsubscribe image, only for an allowed author that
     * is neither followed nor starred. Any followed or starred author gets the subscribed image
     * and is made INVISIBLE and disabled. Example: isFollowed false with isStar true gives
     * INVISIBLE, disabled, subscribed image.
     */
    private void updateSubscribeIconState(WeMediaAuthor authors) {
        if (AndroidInstantRuntime.support($ipChange, "71282")) {
            $ipChange.ipc$dispatch("71282", new Object[]{this, authors});
        } else if (subscribeIcon != null) {
            // A disallowed author returns here with the image left unchanged.
            if (!ArticleHelper.isAllowSubscribe(authors)) {
                subscribeIcon.setVisibility(View.INVISIBLE);
                subscribeIcon.setEnabled(false);
                return;
            }
            subscribeIcon.setVisibility((authors.isFollowed || authors.isStar) ? View.INVISIBLE : View.VISIBLE);
            boolean enabled = true;
            if (authors.isFollowed || authors.isStar) {
                enabled = false;
            }
            subscribeIcon.setEnabled(enabled);
            subscribeIcon.setImageResource((authors.isFollowed || authors.isStar) ? R.drawable.skin_subscirbed_icon : R.drawable.skin_unsubscribe_icon);
        }
    }

    /**
     * Stops whichever animation step is currently running on the icon.
     */
    public void cancelAnimation() {
        if (AndroidInstantRuntime.support($ipChange, "71220")) {
            $ipChange.ipc$dispatch("71220", new Object[]{this});
        } else if (subscribeIcon != null) {
            subscribeIcon.clearAnimation();
        }
    }

    /**
     * First step of the follow animation. The icon is disabled at once, so it cannot be clicked
     * again mid-animation. When step one ends, the icon switches to the subscribed image and
     * starts step two.
     */
    public void executeAnimation() {
        if (AndroidInstantRuntime.support($ipChange, "71236")) {
            $ipChange.ipc$dispatch("71236", new Object[]{this});
        } else if (getContext() != null) {
            if (subscribeIcon != null) {
                subscribeIcon.setEnabled(false);
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_subscribe_step_one);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (AndroidInstantRuntime.support($ipChange, "71186")) {
                            $ipChange.ipc$dispatch("71186", new Object[]{this, animation});
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        if (AndroidInstantRuntime.support($ipChange, "71182")) {
                            $ipChange.ipc$dispatch("71182", new Object[]{this, animation});
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (AndroidInstantRuntime.support($ipChange, "71177")) {
                            $ipChange.ipc$dispatch("71177", new Object[]{this, animation});
                            return;
                        }
                        subscribeIcon.setImageResource(R.drawable.skin_subscirbed_icon);
                        hideIconAfterAnimation();
                    }
                });
                subscribeIcon.startAnimation(animation);
            }
        }
    }

    /**
     * Acts only when headAuthor is set, a trigger is registered, the author allows starring, it
     * passes isAllowSubscribe and it yields a non-empty key. The status is read from the cache.
     * The trigger receives the returned author, not headAuthor, and only when that author is not
     * starred.
     */
    void headViewLongClick() {
        if (AndroidInstantRuntime.support($ipChange, "71242")) {
            $ipChange.ipc$dispatch("71242", new Object[]{this});
        } else if (this.headAuthor != null && this.eventTrigger != null && this.headAuthor.allowStar && ArticleHelper.isAllowSubscribe(this.headAuthor)) {
            final String uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(this.headAuthor);
            if (!TextUtils.isEmpty(uniqueKey)) {
                STSubscriptionInfo info = STWeMediaDataUtils.convertToSubscriptionInfo(this.headAuthor);
                List<STSubscriptionInfo> subscriptionInfos = new ArrayList<>();
                subscriptionInfos.add(info);
                Services.get(ISTWeMediaDataService.class).queryWeMediaStatus(subscriptionInfos, new STWeMediaDataCallback<Map<String, WeMediaAuthor>>() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDataCallback(Map<String, WeMediaAuthor> result) {
                        if (AndroidInstantRuntime.support($ipChange, "71204")) {
                            $ipChange.ipc$dispatch("71204", new Object[]{this, result});
                        } else if (!CollectionUtil.isEmpty(result) && result.containsKey(uniqueKey)) {
                            WeMediaAuthor author = result.get(uniqueKey);
                            if (!author.isStar) {
                                eventTrigger.onSubscribeEventTrigger(author);
                            }
                        }
                    }
                }, STWeMediaQueryType.CACHE);
            }
        }
    }

    /**
     * Without a head author the view hides itself and skips the rest. Otherwise it rebinds the
     * helper, which the last detach released, and refreshes the flags from the cache.
     */
    @Override
    protected void onAttachedToWindow() {
        if (AndroidInstantRuntime.support($ipChange, "71260")) {
            $ipChange.ipc$dispatch("71260", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        if (this.headAuthor == null) {
            setVisibility(View.GONE);
            return;
        }
        attachSubscribeHelper(this.headAuthor);
        if (!this.queryInProgress) {
            this.queryInProgress = true;
            // The key is captured now. The callback applies the result only if headAuthor still
            // builds this key, so a status for an author that setHeadInfo has since replaced is
            // dropped.
            final String uniqueKey = STWeMediaDataUtils.getWeMediaUniqueKey(this.headAuthor);
            STSubscriptionInfo info = STWeMediaDataUtils.convertToSubscriptionInfo(this.headAuthor);
            List<STSubscriptionInfo> subscriptionInfos = new ArrayList<>();
            subscriptionInfos.add(info);
            Services.get(ISTWeMediaDataService.class).queryWeMediaStatus(subscriptionInfos, new STWeMediaDataCallback<Map<String, WeMediaAuthor>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataCallback(Map<String, WeMediaAuthor> result) {
                    if (AndroidInstantRuntime.support($ipChange, "71166")) {
                        $ipChange.ipc$dispatch("71166", new Object[]{this, result});
                        return;
                    }
                    // Cleared before the checks, so the next attach can query again even when this
                    // result is ignored.
                    queryInProgress = false;
                    if (!CollectionUtil.isEmpty(result) && result.containsKey(uniqueKey)
                            && StringUtil.equals(uniqueKey, STWeMediaDataUtils.getWeMediaUniqueKey(headAuthor))) {
                        WeMediaAuthor authors = result.get(uniqueKey);
                        headAuthor.isFollowed = authors.isFollowed;
                        headAuthor.isStar = authors.isStar;
                        refreshAuthorState(headAuthor);
                    }
                }
            }, STWeMediaQueryType.CACHE);
        }
    }

    /**
     * Releases the helper binding made in onAttachedToWindow; the next attach binds it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "71262")) {
            $ipChange.ipc$dispatch("71262", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        if (this.subscribeHelper != null) {
            this.subscribeHelper.detach();
        }
    }

    /**
     * Always returns true, so the long press is consumed whether or not headViewLongClick acts.
     */
    @Override
    public boolean onLongClick(View v) {
        if (AndroidInstantRuntime.support($ipChange, "71266")) {
            return ((Boolean) $ipChange.ipc$dispatch("71266", new Object[]{this, v})).booleanValue();
        }
        headViewLongClick();
        return true;
    }

    /**
     * An author that fails isAllowSubscribe hides the view and leaves the previous headAuthor in
     * place. Otherwise the author becomes headAuthor, the view is shown, and the icon, helper and
     * button are drawn from its current flags without animation.
     */
    public void setHeadInfo(WeMediaAuthor authors) {
        if (AndroidInstantRuntime.support($ipChange, "71269")) {
            $ipChange.ipc$dispatch("71269", new Object[]{this, authors});
        } else if (!ArticleHelper.isAllowSubscribe(authors)) {
            setVisibility(View.GONE);
        } else {
            this.headAuthor = authors;
            setVisibility(View.VISIBLE);
            if (this.subscribeIcon != null) {
                updateSubscribeIconState(authors);
            }
            attachSubscribeHelper(authors);
            updateSuperSubscribeButton(authors, false);
        }
    }

    public void setOnSubscribeEventTrigger(IOnSubscribeEventTrigger eventTrigger) {
        if (AndroidInstantRuntime.support($ipChange, "71272")) {
            $ipChange.ipc$dispatch("71272", new Object[]{this, eventTrigger});
        } else {
            this.eventTrigger = eventTrigger;
        }
    }

    /**
     * Passes the listener straight to the button, which the constructor has already created.
     */
    public void setOnSuperSubscribeClickListener(AddSuperSubscribeButton.OnSuperSubscribeClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "71274")) {
            $ipChange.ipc$dispatch("71274", new Object[]{this, listener});
        } else if (this.superSubscribeButton != null) {
            this.superSubscribeButton.setOnSuperSubscribeClickListener(listener);
        }
    }

    /**
     * Receives the cached author from a long press when that author is not yet starred.
     */
    public interface IOnSubscribeEventTrigger {
        void onSubscribeEventTrigger(WeMediaAuthor weMediaAuthor);
    }
}
