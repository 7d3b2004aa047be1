/*
 * Builds the author head for the immersive right column: a FrameLayout with an avatar view centred
 * in it and a subscribe view pinned to its bottom edge. setHeadInfo shows or hides the whole head
 * depending on ArticleHelper.isAllowSubscribe, and passes the author to both children. Listener
 * setters and long clicks are forwarded to the subscribe view. The live-stream animation is handed
 * to an ImmersiveRightLiveAnimateHelper, which finds its views by id, so the constructor builds
 * the children before attaching it.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class ImmersiveRightHeadView extends FrameLayout implements View.OnLongClickListener {
    /**
     * In each method except the constructors, when AndroidInstantRuntime.support accepts the
     * method's key, the call goes to ipc$dispatch with this and the arguments, and the body below
     * is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * The id is generated once, when the class loads. ImmersiveRightLiveAnimateHelper finds the
     * subscribe view through this id.
     */
    public static final int AUTHOR_SUBSCRIBE_ID = ViewUtils.generateViewId();
    private ImmersiveRightAvatarWithLiveView avatarView;
    /**
     * Final and set once in the constructor, so showLivingAnimation can call it without a null
     * check.
     */
    @NonNull
    private final ImmersiveRightLiveAnimateHelper liveAnimateHelper;
    private ImmersiveRightSubscribeView subscribeView;

    public ImmersiveRightHeadView(@NonNull Context context) {
        this(context, null);
    }

    public ImmersiveRightHeadView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * initChildViews must run before attach, because the helper's init looks up the avatar and
     * subscribe children with findViewById. If those views are missing, the helper's
     * showLivingAnimation only logs and returns.
     */
    public ImmersiveRightHeadView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initChildViews();
        this.liveAnimateHelper = ImmersiveRightLiveAnimateHelper.attach(getContext(), this);
    }

    private boolean isAvatarVisible() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70930")) {
            return ((Boolean) ipChange.ipc$dispatch("70930", new Object[]{this})).booleanValue();
        }
        ImmersiveRightAvatarWithLiveView immersiveRightAvatarWithLiveView = this.avatarView;
        // A null avatar counts as hidden.
        return immersiveRightAvatarWithLiveView != null && immersiveRightAvatarWithLiveView.getVisibility() == View.VISIBLE;
    }

    /**
     * Called once, from initChildViews. Each call makes a new view, and the caller adds it to the
     * frame.
     */
    private ImmersiveRightAvatarWithLiveView createAvatarView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70943")) {
            return (ImmersiveRightAvatarWithLiveView) ipChange.ipc$dispatch("70943", new Object[]{this});
        }
        ImmersiveRightAvatarWithLiveView immersiveRightAvatarWithLiveView = new ImmersiveRightAvatarWithLiveView(getContext());
        // WRAP_CONTENT both ways, with Gravity.CENTER.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        immersiveRightAvatarWithLiveView.setLayoutParams(layoutParams);
        return immersiveRightAvatarWithLiveView;
    }

    private void initChildViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70960")) {
            ipChange.ipc$dispatch("70960", new Object[]{this});
            return;
        }
        // The subscribe view has a negative bottom margin, so it reaches below the frame's bottom
        // edge. Turning off clipping keeps that part drawn.
        setClipChildren(false);
        // The avatar is added before the subscribe view, so FrameLayout draws the subscribe view
        // on top wherever the two overlap.
        ImmersiveRightAvatarWithLiveView createAvatarView = createAvatarView();
        this.avatarView = createAvatarView;
        addView(createAvatarView);
        ImmersiveRightSubscribeView createImmersiveRightSubscribeView = createImmersiveRightSubscribeView();
        this.subscribeView = createImmersiveRightSubscribeView;
        addView(createImmersiveRightSubscribeView);
    }

    /**
     * True only when the head itself is VISIBLE (value 0) and the avatar child is VISIBLE. A head
     * that is INVISIBLE, or one hidden by setHeadInfo, gives false.
     */
    public boolean canShow() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "70937") ? ((Boolean) ipChange.ipc$dispatch("70937", new Object[]{this})).booleanValue() : getVisibility() == 0 && isAvatarVisible();
    }

    public void cancelAnimation() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70941")) {
            ipChange.ipc$dispatch("70941", new Object[]{this});
            return;
        }
        // Only the subscribe view's animation is cancelled here. The live rings are stopped
        // through showLivingAnimation(false).
        ImmersiveRightSubscribeView immersiveRightSubscribeView = this.subscribeView;
        if (immersiveRightSubscribeView != null) {
            immersiveRightSubscribeView.cancelAnimation();
        }
    }

    /**
     * Protected, so a subclass may supply its own subscribe view. It must still carry
     * AUTHOR_SUBSCRIBE_ID, or the helper's lookup finds nothing and the live animation is skipped.
     */
    protected ImmersiveRightSubscribeView createImmersiveRightSubscribeView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70948")) {
            return (ImmersiveRightSubscribeView) ipChange.ipc$dispatch("70948", new Object[]{this});
        }
        ImmersiveRightSubscribeView immersiveRightSubscribeView = new ImmersiveRightSubscribeView(getContext());
        immersiveRightSubscribeView.setId(AUTHOR_SUBSCRIBE_ID);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 81 is Gravity.BOTTOM (80) combined with Gravity.CENTER_HORIZONTAL (1). Because the width
        // is MATCH_PARENT, the view sits along the bottom edge.
        layoutParams.gravity = 81;
        // The negative margin shifts the view down by the size of infoflow_common_dimen_3. This
        // overhang is the reason for setClipChildren(false) in initChildViews.
        layoutParams.bottomMargin = -ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_3);
        immersiveRightSubscribeView.setLayoutParams(layoutParams);
        return immersiveRightSubscribeView;
    }

    public AvatarImageView getAuthorAvatarView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70953")) {
            return (AvatarImageView) ipChange.ipc$dispatch("70953", new Object[]{this});
        }
        // avatarView is assigned only in initChildViews, during construction, so it is non-null
        // here.
        return this.avatarView.getAuthorAvatarView();
    }

    public void hideSubscribeView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70957")) {
            ipChange.ipc$dispatch("70957", new Object[]{this});
            return;
        }
        // Only a VISIBLE subscribe view is changed. One that is already GONE or INVISIBLE keeps
        // its state.
        ImmersiveRightSubscribeView immersiveRightSubscribeView = this.subscribeView;
        if (immersiveRightSubscribeView != null && immersiveRightSubscribeView.getVisibility() == View.VISIBLE) {
            // INVISIBLE, not GONE, so the subscribe view keeps its layout space.
            this.subscribeView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70961")) {
            return ((Boolean) ipChange.ipc$dispatch("70961", new Object[]{this, view})).booleanValue();
        }
        // Both branches return true, so every long click is consumed, even when there is no
        // subscribe view to notify.
        ImmersiveRightSubscribeView immersiveRightSubscribeView = this.subscribeView;
        if (immersiveRightSubscribeView == null) {
            return true;
        }
        immersiveRightSubscribeView.headViewLongClick();
        return true;
    }

    public void setHeadInfo(WeMediaAuthor weMediaAuthor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70964")) {
            ipChange.ipc$dispatch("70964", new Object[]{this, weMediaAuthor});
        } else if (!ArticleHelper.isAllowSubscribe(weMediaAuthor)) {
            // GONE hides the whole head. The children keep their previous author data.
            setVisibility(View.GONE);
        } else {
            // The head is made visible before the children get the new author, so a head hidden
            // for an earlier author comes back with current data.
            setVisibility(View.VISIBLE);
            ImmersiveRightAvatarWithLiveView immersiveRightAvatarWithLiveView = this.avatarView;
            if (immersiveRightAvatarWithLiveView != null) {
                immersiveRightAvatarWithLiveView.setHeadInfo(weMediaAuthor);
            }
            ImmersiveRightSubscribeView immersiveRightSubscribeView = this.subscribeView;
            if (immersiveRightSubscribeView != null) {
                immersiveRightSubscribeView.setHeadInfo(weMediaAuthor);
            }
        }
    }

    public void setOnSubscribeEventTrigger(ImmersiveRightSubscribeView.IOnSubscribeEventTrigger iOnSubscribeEventTrigger) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70967")) {
            ipChange.ipc$dispatch("70967", new Object[]{this, iOnSubscribeEventTrigger});
            return;
        }
        // The trigger is stored by the subscribe view. The head keeps no reference to it.
        ImmersiveRightSubscribeView immersiveRightSubscribeView = this.subscribeView;
        if (immersiveRightSubscribeView != null) {
            immersiveRightSubscribeView.setOnSubscribeEventTrigger(iOnSubscribeEventTrigger);
        }
    }

    public void setOnSuperSubscribeClickListener(AddSuperSubscribeButton.OnSuperSubscribeClickListener onSuperSubscribeClickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70971")) {
            ipChange.ipc$dispatch("70971", new Object[]{this, onSuperSubscribeClickListener});
            return;
        }
        // As with the subscribe trigger, the listener is passed through and not kept by the head.
        ImmersiveRightSubscribeView immersiveRightSubscribeView = this.subscribeView;
        if (immersiveRightSubscribeView != null) {
            immersiveRightSubscribeView.setOnSuperSubscribeClickListener(onSuperSubscribeClickListener);
        }
    }

    public void showLivingAnimation(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "70973")) {
            ipChange.ipc$dispatch("70973", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        // The helper itself checks that its views were found, and does nothing when the avatar
        // animation is already running.
        this.liveAnimateHelper.showLivingAnimation(z);
    }
}
