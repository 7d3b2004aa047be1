/*
 * Drives the "living" state of an ImmersiveRightHeadView. While live, it fades out the avatar
 * border and the subscribe button, fades in a living tip and two rings, then starts animations on
 * the avatar and the rings. It turns this off by cancelling those animations and restoring the
 * previous views. attach looks up all views by id once, and showLivingAnimation is the entry
 * point. To let the rings draw outside their bounds, it turns off clipChildren on ancestors up to
 * the header layout. It records each ancestor's earlier flag in pendingClipStates, and
 * restoreClipChildren puts the flags back. The three Animation objects are loaded once and reused
 * for every start.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImmersiveRightLiveAnimateHelper {
    /**
     * In each method except the private constructor, when AndroidInstantRuntime.support accepts
     * the key, ipc$dispatch runs instead of the body below. Each anonymous listener has its own
     * such guard.
     */
    private static transient IpChange $ipChange;
    /**
     * Together with the two ring animations, loaded lazily by its getter and reused on each start.
     */
    private Animation avatarAnimation;
    private View avatarBorderView;
    private View avatarLivingTipView;
    private View avatarMiddleRingView;
    private Animation avatarMiddleRingAnimation;
    private View avatarOuterRingView;
    private Animation avatarOuterRingAnimation;
    private View avatarView;
    private Context context;
    private ImmersiveRightHeadView headView;
    /**
     * Each ancestor whose clipChildren was turned off, paired with its flag from before.
     * disableClipChildren fills it, and restoreClipChildren or clearClipStates empties it.
     */
    private final List<Pair<ViewGroup, Boolean>> pendingClipStates = new ArrayList();
    private ImmersiveRightSubscribeView rightSubscribeView;

    private ImmersiveRightLiveAnimateHelper() {
    }

    /**
     * The head view's children must already exist, because init only looks them up once and never
     * again.
     */
    public static ImmersiveRightLiveAnimateHelper attach(@NonNull Context context2, @NonNull ImmersiveRightHeadView immersiveRightHeadView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71005")) {
            return (ImmersiveRightLiveAnimateHelper) ipChange.ipc$dispatch("71005", new Object[]{context2, immersiveRightHeadView});
        }
        ImmersiveRightLiveAnimateHelper immersiveRightLiveAnimateHelper = new ImmersiveRightLiveAnimateHelper();
        immersiveRightLiveAnimateHelper.init(context2, immersiveRightHeadView);
        return immersiveRightLiveAnimateHelper;
    }

    private void init(@NonNull Context context2, @NonNull ImmersiveRightHeadView immersiveRightHeadView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71007")) {
            ipChange.ipc$dispatch("71007", new Object[]{this, context2, immersiveRightHeadView});
            return;
        }
        this.context = context2;
        this.headView = immersiveRightHeadView;
        // findViewById searches the head view's subtree. Any id not found leaves its field null,
        // which showLivingAnimation checks before doing anything.
        this.avatarView = immersiveRightHeadView.findViewById(ImmersiveRightAvatarWithLiveView.AUTHOR_AVATAR_ID);
        this.avatarBorderView = immersiveRightHeadView.findViewById(ImmersiveRightAvatarWithLiveView.AUTHOR_AVATAR_BORDER_ID);
        this.avatarMiddleRingView = immersiveRightHeadView.findViewById(ImmersiveRightAvatarWithLiveView.AUTHOR_AVATAR_MIDDLE_RING_ID);
        this.avatarOuterRingView = immersiveRightHeadView.findViewById(ImmersiveRightAvatarWithLiveView.AUTHOR_AVATAR_OUTER_RING_ID);
        this.avatarLivingTipView = immersiveRightHeadView.findViewById(ImmersiveRightAvatarWithLiveView.AVATAR_LIVING_TIP_ID);
        this.rightSubscribeView = (ImmersiveRightSubscribeView) immersiveRightHeadView.findViewById(ImmersiveRightHeadView.AUTHOR_SUBSCRIBE_ID);
    }

    /**
     * Only legacy Animation objects are cleared. Running alpha fades from view.animate() are not
     * touched.
     */
    private void clearAvatarAnimations() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71009")) {
            ipChange.ipc$dispatch("71009", new Object[]{this});
            return;
        }
        this.avatarView.clearAnimation();
        this.avatarMiddleRingView.clearAnimation();
        this.avatarOuterRingView.clearAnimation();
    }

    /**
     * The same as fadeViewWithListener, with no extra listener.
     */
    private void fadeView(View view, @IntRange(from = 1) int i, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71029")) {
            ipChange.ipc$dispatch("71029", new Object[]{this, view, Integer.valueOf(i), Integer.valueOf(i2)});
        } else {
            fadeViewWithListener(view, i, i2, null);
        }
    }

    /**
     * Fades view toward visibility i2 over i milliseconds. Example: fadeView(border, 200, 4) sets
     * alpha 1 and animates it to 0 over 200 ms. At the end the view becomes INVISIBLE and alpha
     * goes back to 1. Only the start, end and cancel callbacks are forwarded to animatorListener.
     */
    private void fadeViewWithListener(final View view, @IntRange(from = 1) final int i, final int i2, final Animator.AnimatorListener animatorListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71034")) {
            ipChange.ipc$dispatch("71034", new Object[]{this, view, Integer.valueOf(i), Integer.valueOf(i2), animatorListener});
            return;
        }
        // Only VISIBLE (0), INVISIBLE (4) and GONE (8) are accepted. Any other value, or a null
        // view, does nothing, and the listener is never called.
        if (view != null && (i2 == 0 || i2 == 4 || i2 == 8)) {
            // This checks only the view's legacy Animation. An alpha fade already running from
            // view.animate() does not block the call; the new fade replaces it.
            if (!isAnimationRunning(view)) {
                // Fading in when becoming visible, fading out otherwise
                final boolean z = i2 == 0;
                float f = 1.0f;
                float f3 = z ? 0.0f : 1.0f;
                if (!z) {
                    f = 0.0f;
                }
                // The start alpha is forced, so a fade-in always begins at 0 and a fade-out at 1,
                // whatever the view's current alpha.
                view.setAlpha(f3);
                view.animate().alpha(f).setDuration((long) i).setListener(new AnimatorListenerAdapter() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "70988")) {
                            ipChange.ipc$dispatch("70988", new Object[]{this, animator});
                            return;
                        }
                        // When fading out, visibility changes only after the fade, so the view
                        // stays on screen while its alpha drops. Cancel takes the same path, so a
                        // cancelled fade-out still leaves the target visibility.
                        if (!z) {
                            view.setVisibility(i2);
                        }
                        // Alpha returns to 1 after hiding, so a later plain setVisibility(VISIBLE)
                        // shows the view fully opaque.
                        view.setAlpha(1.0f);
                        Animator.AnimatorListener listener = animatorListener;
                        if (listener != null) {
                            listener.onAnimationCancel(animator);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "70990")) {
                            ipChange.ipc$dispatch("70990", new Object[]{this, animator});
                            return;
                        }
                        if (!z) {
                            view.setVisibility(i2);
                        }
                        view.setAlpha(1.0f);
                        Animator.AnimatorListener listener = animatorListener;
                        if (listener != null) {
                            listener.onAnimationEnd(animator);
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "70993")) {
                            ipChange.ipc$dispatch("70993", new Object[]{this, animator});
                            return;
                        }
                        // When fading in, visibility changes at the start, so the alpha ramp from
                        // 0 can be seen.
                        if (z) {
                            view.setVisibility(i2);
                        }
                        Animator.AnimatorListener listener = animatorListener;
                        if (listener != null) {
                            listener.onAnimationStart(animator);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Switches the living decorations on or off. Turning on fades in the tip and the rings, and
     * starts the avatar and ring animations only after the tip's fade ends. Turning off hides all
     * three views at once.
     */
    private void updateLivingViews(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71039")) {
            ipChange.ipc$dispatch("71039", new Object[]{this, Boolean.valueOf(z)});
        } else if (z) {
            // The outer ring's ancestors stop clipping, up to the view with id
            // immersive_header_layout_id, so the ring can draw beyond its parent's bounds.
            disableClipChildren(this.avatarOuterRingView, R.id.immersive_header_layout_id);
            // Earlier avatar and ring animations are cleared first, so the ones started after the
            // tip fade begin fresh.
            clearAvatarAnimations();
            // The 200 ms tip fade works as the delay. Its end callback starts the cached
            // animations on the avatar, the middle ring and the outer ring.
            fadeViewWithListener(this.avatarLivingTipView, 200, 0, new AnimatorListenerAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void onAnimationEnd(Animator animator) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "70982")) {
                        ipChange.ipc$dispatch("70982", new Object[]{this, animator});
                        return;
                    }
                    ImmersiveRightLiveAnimateHelper.this.avatarView.startAnimation(ImmersiveRightLiveAnimateHelper.this.getAvatarAnimation(ImmersiveRightLiveAnimateHelper.this.context));
                    ImmersiveRightLiveAnimateHelper.this.avatarMiddleRingView.startAnimation(ImmersiveRightLiveAnimateHelper.this.getAvatarMiddleRingAnimation(ImmersiveRightLiveAnimateHelper.this.context));
                    ImmersiveRightLiveAnimateHelper.this.avatarOuterRingView.startAnimation(ImmersiveRightLiveAnimateHelper.this.getAvatarOuterRingAnimation(ImmersiveRightLiveAnimateHelper.this.context));
                }
            });
            // The rings fade in over the same 200 ms as the tip, in parallel with it.
            fadeView(this.avatarMiddleRingView, 200, 0);
            fadeView(this.avatarOuterRingView, 200, 0);
        } else {
            // Puts back the clipChildren flags recorded when the living state was turned on. If
            // nothing is recorded, this does nothing.
            restoreClipChildren();
            // Cancelling a property animation also fires onAnimationEnd, which starts the avatar
            // and ring animations. Clearing right after this removes them again, so this order
            // matters.
            this.avatarLivingTipView.animate().cancel();
            clearAvatarAnimations();
            // These views are hidden at once rather than faded. INVISIBLE keeps their layout
            // space.
            this.avatarMiddleRingView.setVisibility(View.INVISIBLE);
            this.avatarOuterRingView.setVisibility(View.INVISIBLE);
            this.avatarLivingTipView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * During a live animation the border and subscribe button fade out and the button is disabled.
     * Otherwise any fade in progress is cancelled and both views are shown and enabled again.
     */
    private void updateAvatarBorderSubscribeView(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71051")) {
            ipChange.ipc$dispatch("71051", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        View view = this.avatarBorderView;
        boolean z2 = false;
        boolean z3 = view != null && view.getVisibility() == View.VISIBLE;
        ImmersiveRightSubscribeView immersiveRightSubscribeView = this.rightSubscribeView;
        if (immersiveRightSubscribeView != null && immersiveRightSubscribeView.getVisibility() == View.VISIBLE) {
            z2 = true;
        }
        // The booleans logged here are the visibility of the border and the subscribe view before
        // any change.
        MediaTrackerHelper.reportLog("ImmersiveRightLiveAnimateHelper.updateAvatarBorderSubscribeView playAnimation " + z + " , avatarBorderView " + z3 + " , rightSubscribeView " + z2);
        if (z) {
            // The fade ends at INVISIBLE, not GONE, so the avatar's layout does not move while it
            // is hidden.
            fadeView(this.avatarBorderView, 200, 4);
        } else {
            // Cancelling first stops a fade-out in progress. Its cancel callback then sets
            // INVISIBLE, and the check below makes the border visible again.
            this.avatarBorderView.animate().cancel();
            if (this.avatarBorderView.getVisibility() != View.VISIBLE) {
                this.avatarBorderView.setVisibility(View.VISIBLE);
            }
        }
        // The button is disabled for the whole live state, including during its fade-out, so it
        // cannot be pressed while it disappears.
        this.rightSubscribeView.setEnabled(!z);
        if (z) {
            fadeView(this.rightSubscribeView, 200, 4);
        } else {
            this.rightSubscribeView.animate().cancel();
            if (this.rightSubscribeView.getVisibility() != View.VISIBLE) {
                this.rightSubscribeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Forgets the recorded flags without applying them, so ancestors keep clipChildren false.
     */
    void clearClipStates() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71013")) {
            ipChange.ipc$dispatch("71013", new Object[]{this});
            return;
        }
        this.pendingClipStates.clear();
    }

    /**
     * Loaded on the first call and cached. Later calls return the same instance and ignore
     * context2.
     */
    public Animation getAvatarAnimation(@NonNull Context context2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71021")) {
            return (Animation) ipChange.ipc$dispatch("71021", new Object[]{this, context2});
        }
        if (this.avatarAnimation == null) {
            this.avatarAnimation = AnimationUtils.loadAnimation(context2, R.anim.anim_immersive_right_head_avatar);
        }
        return this.avatarAnimation;
    }

    public Animation getAvatarMiddleRingAnimation(@NonNull Context context2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71022")) {
            return (Animation) ipChange.ipc$dispatch("71022", new Object[]{this, context2});
        }
        if (this.avatarMiddleRingAnimation == null) {
            this.avatarMiddleRingAnimation = AnimationUtils.loadAnimation(context2, R.anim.anim_immersive_right_head_middle_ring);
        }
        return this.avatarMiddleRingAnimation;
    }

    public Animation getAvatarOuterRingAnimation(@NonNull Context context2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71023")) {
            return (Animation) ipChange.ipc$dispatch("71023", new Object[]{this, context2});
        }
        if (this.avatarOuterRingAnimation == null) {
            this.avatarOuterRingAnimation = AnimationUtils.loadAnimation(context2, R.anim.anim_immersive_right_head_outer_ring);
        }
        return this.avatarOuterRingAnimation;
    }

    // Walks up the parents (up to the one with the given id, or all if -1) and turns off their clipping
    void disableClipChildren(View view, int i) {
        // The head view passes immersive_header_layout_id as i.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71018")) {
            ipChange.ipc$dispatch("71018", new Object[]{this, view, Integer.valueOf(i)});
            return;
        }
        // Earlier recorded states are restored first, so the flags recorded below are the
        // original ones.
        restoreClipChildren();
        if (view != null) {
            ArrayList arrayList = new ArrayList();
            ViewParent parent = view.getParent();
            // With -1 there is no target to find, so the walk up to the root always counts as a
            // success.
            boolean z = i == -1;
            while (true) {
                if (!(parent instanceof ViewGroup)) {
                    break;
                }
                ViewGroup viewGroup = (ViewGroup) parent;
                // Each ancestor that is a ViewGroup is recorded with its current flag. The walk
                // stops after recording the group whose id is i. Example: parents A, B, then C
                // with id i give the records A, B and C.
                if (i == -1 || viewGroup.getId() != i) {
                    arrayList.add(new Pair(viewGroup, Boolean.valueOf(viewGroup.getClipChildren())));
                    parent = parent.getParent();
                } else {
                    arrayList.add(new Pair(viewGroup, Boolean.valueOf(viewGroup.getClipChildren())));
                    z = true;
                    break;
                }
            }
            // If the id is never found before the parent chain leaves ViewGroups, nothing is
            // recorded and no clipping changes.
            if (z) {
                this.pendingClipStates.addAll(arrayList);
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    ((ViewGroup) ((Pair) it.next()).first).setClipChildren(false);
                }
            }
        }
    }

    /**
     * Reapplies each recorded flag, then empties the list, so a second call does nothing.
     */
    void restoreClipChildren() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71027")) {
            ipChange.ipc$dispatch("71027", new Object[]{this});
            return;
        }
        for (Pair<ViewGroup, Boolean> pair : this.pendingClipStates) {
            pair.first.setClipChildren(pair.second.booleanValue());
        }
        clearClipStates();
    }

    /**
     * True only while the view's legacy Animation has started and not yet ended. An animation that
     * is set but not yet started gives false, as do animations from view.animate().
     */
    public boolean isAnimationRunning(View view) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "71025") ? ((Boolean) ipChange.ipc$dispatch("71025", new Object[]{this, view})).booleanValue() : view != null && view.getAnimation() != null && view.getAnimation().hasStarted() && !view.getAnimation().hasEnded();
    }

    /**
     * The entry point used by ImmersiveRightHeadView. It checks the views found in init, then
     * updates the border, the subscribe view and the living views together.
     */
    public void showLivingAnimation(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "71044")) {
            ipChange.ipc$dispatch("71044", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        // If any listed view was not found, the call only logs which ones are null and changes
        // nothing.
        if (this.context == null || this.headView == null || this.avatarView == null || this.avatarBorderView == null || this.avatarOuterRingView == null || this.avatarLivingTipView == null || this.rightSubscribeView == null) {
            MediaTrackerHelper.reportLog("ImmersiveRightLiveAnimateHelper.showLivingAnimation mContext " + (this.context == null) + " , immersiveRightHeadView " + (this.headView == null) + " , avatarView " + (this.avatarView == null) + " , avatarOuterRingView " + (this.avatarOuterRingView == null) + " , avatarLivingTipView " + (this.avatarLivingTipView == null) + " , rightSubscribeView " + (this.rightSubscribeView == null));
            return;
        }
        MediaTrackerHelper.reportLog("ImmersiveRightLiveAnimateHelper.showLivingAnimation playAnimation = +" + z + ",isAnimationRunning " + isAnimationRunning(this.avatarView));
        // The update is skipped only when asked to play while the avatar animation is already
        // running. Example: the first true call starts the fades; once the avatar animation is
        // running, another true call does nothing, while a false call always stops everything.
        if (!z || !isAnimationRunning(this.avatarView)) {
            updateAvatarBorderSubscribeView(z);
            updateLivingViews(z);
        }
    }
}
