/*
 * Coordinates the search page's shared-element entry. initEnterShareListener postpones the
 * activity's enter transition and registers callbacks, and startEnterShareElement releases the
 * transition once the edit text is about to draw. The callbacks slide a candidate view in or out
 * alongside the transition. The public flags isEnter and isAnimLoading are shared between these
 * callbacks: isAnimLoading stays true from startEnterShareElement until the transition ends or is
 * cancelled, or until it turns out no transition exists. Everything that touches transitions is
 * skipped below API 21.
 */
package com.alibaba.android.search.utils;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.os.Build;
import android.os.Bundle;
import android.transition.Transition;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;

public class SearchAnimManager {
    public Transition transition;

    public boolean isAnimLoading;

    public static final int ENTER_ANIM_TIME = 300;
    public static final int EXIT_ANIM_TIME = 250;

    private AnimatorListenerAdapter endListener;

    public boolean isEnter;

    public String mCurrentAnimMode;

    /**
     * Vertical offset that the candidate view slides from or to. It defaults to 100 and is
     * replaced by the top of the first shared element when the enter callback fires.
     */
    private int sharedElementTop;

    public SearchAnimManager() {
        mCurrentAnimMode = "";
        sharedElementTop = 100;
    }

    /**
     * Enter moves the view from one full width to the left and sharedElementTop below its resting
     * place back to (0, 0) over 300 ms; exit reverses this over 250 ms. Only the enter animation
     * reports to endListener.
     */
    private void animateTransition(View searchCandidateView, boolean isEnter) {
        if (searchCandidateView != null) {
            searchCandidateView.setVisibility(View.VISIBLE);
            final AnimatorSet animatorSet = new AnimatorSet();
            if (isEnter) {
                final ObjectAnimator x = ObjectAnimator.ofFloat(searchCandidateView, "translationX", -searchCandidateView.getWidth(), 0);
                final ObjectAnimator y = ObjectAnimator.ofFloat(searchCandidateView, "translationY", sharedElementTop, 0);
                animatorSet.setDuration(ENTER_ANIM_TIME);
                animatorSet.playTogether(x, y);
                if (endListener != null) {
                    animatorSet.addListener(endListener);
                }
                animatorSet.start();
            } else {
                final ObjectAnimator x = ObjectAnimator.ofFloat(searchCandidateView, "translationX", 0, -searchCandidateView.getWidth());
                final ObjectAnimator y = ObjectAnimator.ofFloat(searchCandidateView, "translationY", 0, sharedElementTop);
                animatorSet.setDuration(EXIT_ANIM_TIME);
                animatorSet.playTogether(x, y);
                animatorSet.start();
            }
        }
    }

    @TargetApi(21)
    public boolean addTransitionListener(final Activity activity, final View sharedElement) {
        transition = activity.getWindow().getSharedElementEnterTransition();
        activity.setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
                if (CollectionUtil.isNotEmpty(sharedElements)) {
                    final View view = sharedElements.get(0);
                    sharedElementTop = view.getTop();
                }
                // isEnter is read before it is cleared, so only the first shared-element start
                // after startEnterShareElement slides the view in; later starts, such as on
                // return, slide it out.
                animateTransition(sharedElement, isEnter);
                isEnter = false;
            }
        });
        activity.setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
                isEnter = false;
            }
        });
        // Returns true only when the window has a shared-element enter transition. The listener is
        // then attached once and removes itself on end or cancel, clearing isAnimLoading.
        if (transition != null) {
            transition.setDuration(300);
            transition.setInterpolator(new AccelerateDecelerateInterpolator());
            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    isAnimLoading = true;
                    if (isEnter) {
                        isEnter = false;
                    }
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    isAnimLoading = false;
                    transition.removeListener(this);
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                    isAnimLoading = false;
                    transition.removeListener(this);
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });
            return true;

        }
        return false;
    }

    public void initEnterShareListener(Activity context, View mEditText, String temp, View mSearchCandidateView) {
        if (mEditText == null) {
            return;
        }
        // Postponing here means the enter transition waits until startEnterTransition runs, so
        // startEnterShareElement must follow this call.
        if (Build.VERSION.SDK_INT >= 21) {
            context.postponeEnterTransition();
            mEditText.setTransitionName(temp);
            addTransitionListener(context, mSearchCandidateView);
        }
    }

    public boolean isFeedsAnim() {
        return "FEEDS_COMM_PROPERTY_ANIM".equals(mCurrentAnimMode);
    }

    public boolean isImShare() {
        return "IM_SHAREELEMENT".equals(mCurrentAnimMode);
    }

    public boolean isNormal() {
        return "".equals(mCurrentAnimMode);
    }

    /**
     * Bundle.getString yields null when the key is missing, and then none of isFeedsAnim,
     * isImShare or isNormal is true.
     */
    public void obtainCurrentMode(Bundle bundle) {
        if (bundle != null) {
            mCurrentAnimMode = bundle.getString("share_element");
        }
    }

    public void startEnterShareElement(final Activity activity, final View mEditText, View mSearchCandidateView, AnimatorListenerAdapter endAdapter) {
        if (Build.VERSION.SDK_INT >= 21) {
            endListener = endAdapter;
            isEnter = true;
            isAnimLoading = true;
            // Waiting for the first pre-draw means the edit text is laid out before the postponed
            // transition starts. The listener unregisters itself and returns true so that the
            // frame still draws.
            mEditText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mEditText.getViewTreeObserver().removeOnPreDrawListener(this);
                    startEnterTransition(activity);
                    // With no shared-element transition, no listener would ever clear
                    // isAnimLoading, so it is reset here.
                    if (transition == null) {
                        isAnimLoading = false;
                    }
                    return true;
                }
            });
        }
    }

    public void startEnterTransition(final Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.startPostponedEnterTransition();
        }
    }
}
