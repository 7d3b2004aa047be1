/*
 * Drives the enter and exit animations of a full view opened from a thumbnail, plus its drag
 * feedback. The thumbnail's SwipeObject comes from the launching Intent, either from a list
 * matched by id or as a single object. It is compared with a SwipeObject measured from the target
 * view. show waits for the first pre-draw, then scales and translates the target from the
 * thumbnail's size and center to its laid-out place while fading the background in. dismiss runs
 * the reverse and finishes the activity with no transition when the animation ends. move shrinks
 * and shifts the target per drag step and fades the background with it.
 */
package com.alibaba.selrovel.photokit.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alibaba.selrovel.photokit.utils.AndTools;

import java.util.ArrayList;

public class SwipeViewHolder {

    private View target;
    private View backgroundView;

    public SwipeViewHolder(View target, View backgroundView) {
        this.target = target;
        this.backgroundView = backgroundView;
    }

    private void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Measures the target, then rescales that measurement as if it filled the screen width and sat
     * centered on screen. For example, 360×270 on a 1080×1920 screen gives factor 3, so 1080×810
     * centered at (540, 960); the int fields truncate the scaled values.
     */
    private SwipeObject getScaledSwipeObject(Context context, long id) {
        SwipeObject viewSwipeObject = SwipeUtils.getSwipeObject(id, target);
        if (viewSwipeObject != null && viewSwipeObject.height != 0 && viewSwipeObject.width != 0) {
            int screenWidth = AndTools.getScreenWidth(context);
            int screenHeight = AndTools.getScreenHeight(context);
            float scaleFactor = (float) screenWidth / viewSwipeObject.width;
            viewSwipeObject.width *= scaleFactor;
            viewSwipeObject.height *= scaleFactor;
            viewSwipeObject.centerX = screenWidth / 2;
            viewSwipeObject.centerY = screenHeight / 2;
        }
        return viewSwipeObject;
    }

    /**
     * When the list extra exists, only it is searched, and null is returned if no id matches. The
     * single-object extra is read only when the list is absent, and it is returned without an id
     * check.
     */
    private SwipeObject findIntentSwipeObject(Activity activity, long id) {
        if (!AndTools.isActivityActive(activity)) {
            return null;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }

        ArrayList<SwipeObject> swipeObjects = intent.getParcelableArrayListExtra("intent_key_swipe_objects");
        if (swipeObjects != null) {
            for (SwipeObject swipeObject : swipeObjects) {
                if (swipeObject != null && swipeObject.id == id) {
                    return swipeObject;
                }
            }
        } else {
            return intent.getParcelableExtra("intent_key_swipe_object");
        }
        return null;
    }

    /**
     * 从缩略图的位置和大小动画到原位
     */
    private void animateIn(final Activity activity, final long id) {
        if (target == null) {
            return;
        }
        if (!AndTools.isActivityActive(activity)) {
            return;
        }

        SwipeObject intentSwipeObject = findIntentSwipeObject(activity, id);
        SwipeObject viewSwipeObject = getScaledSwipeObject(activity, id);

        float scaleX;
        float scaleY;
        float translateX;
        float translateY;
        // Checking ids here covers the single-object path, which returns the intent object without
        // comparing ids.
        if (viewSwipeObject != null && intentSwipeObject != null && viewSwipeObject.id == intentSwipeObject.id &&
                viewSwipeObject.width != 0 && viewSwipeObject.height != 0) {
            // These starting values make the target coincide with the thumbnail. A 200 px wide
            // thumbnail against a 1080 px scaled width gives scaleX of about 0.185.
            scaleX = (float) intentSwipeObject.width / viewSwipeObject.width;
            scaleY = (float) intentSwipeObject.height / viewSwipeObject.height;
            translateX = intentSwipeObject.centerX - viewSwipeObject.centerX;
            translateY = intentSwipeObject.centerY - viewSwipeObject.centerY;
        } else {
            // With no matching thumbnail data, the target grows out of zero scale at its own
            // place.
            scaleX = 0;
            scaleY = 0;
            translateX = 0;
            translateY = 0;
        }

        target.setScaleX(scaleX);
        target.setScaleY(scaleY);
        target.setTranslationX(translateX);
        target.setTranslationY(translateY);

        // The target animates back to the identity transform over 278 ms, so it ends at its
        // laid-out size and position.
        ViewPropertyAnimator animator = target.animate()
                .setDuration(278)
                .scaleX(1)
                .scaleY(1)
                .translationX(0)
                .translationY(0)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            animator.withLayer();
        }
        animator.start();

        if (backgroundView != null) {
            // The background starts transparent and is made visible only when its fade begins, 50
            // ms after the target starts moving.
            backgroundView.setAlpha(0);
            ViewPropertyAnimator backgroundAnimator = backgroundView.animate()
                    .alpha(1)
                    .setStartDelay(50)
                    .setDuration(278)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            backgroundView.setVisibility(View.VISIBLE);
                        }
                    });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                backgroundAnimator.withLayer();
            }
            backgroundAnimator.start();
        }
    }

    public void show(final Activity activity, final long id) {
        if (target == null) {
            return;
        }
        if (!AndTools.isActivityActive(activity)) {
            return;
        }
        target.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes the entry animation run once.
                        // Returning false skips this frame, so the target is not drawn before its
                        // starting scale is applied.
                        target.getViewTreeObserver().removeOnPreDrawListener(this);
                        animateIn(activity, id);
                        return false;
                    }
                });
    }

    /**
     * Unlike entry, the target is measured directly here, without the full-screen rescaling, and
     * the scale reached is relative to its laid-out size.
     */
    public void dismiss(final Activity activity, long id) {
        if (!AndTools.isActivityActive(activity)) {
            return;
        }
        if (target == null) {
            finishActivity(activity);
            return;
        }

        SwipeObject viewSwipeObject = SwipeUtils.getSwipeObject(id, target);
        SwipeObject intentSwipeObject = findIntentSwipeObject(activity, id);
        float translationX;
        float translationY;
        float scaleX;
        float scaleY;
        if (intentSwipeObject != null && viewSwipeObject != null &&
                viewSwipeObject.width != 0 && viewSwipeObject.height != 0 &&
                intentSwipeObject.id == viewSwipeObject.id) {
            translationX = intentSwipeObject.centerX - viewSwipeObject.centerX;
            translationY = intentSwipeObject.centerY - viewSwipeObject.centerY;
            scaleX = (float) intentSwipeObject.width / viewSwipeObject.width;
            scaleY = (float) intentSwipeObject.height / viewSwipeObject.height;
        } else {
            translationX = 0;
            translationY = 0;
            scaleX = 0;
            scaleY = 0;
        }

        // The activity is finished only in onAnimationEnd, so it stays until the shrink completes.
        // finishActivity then suppresses the close transition with overridePendingTransition(0,
        // 0).
        ViewPropertyAnimator view = target.animate()
                .setDuration(278)
                .scaleX(scaleX)
                .scaleY(scaleY)
                .translationX(translationX)
                .translationY(translationY)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        finishActivity(activity);
                    }
                });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.withLayer();
        }
        view.start();

        if (backgroundView != null) {
            ViewPropertyAnimator backgroundAnimator =
                    backgroundView.animate().alpha(0).setDuration(278);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                backgroundAnimator.withLayer();
            }
            backgroundAnimator.start();
        }
    }

    public void move(float diffX, float diffY) {
        if (target == null) {
            return;
        }

        // Scale shrinks linearly with downward offset and is capped at 1. Dragging 200 px down on
        // a 1000 px tall target gives 0.8, while an upward drag keeps 1.
        float diffScale = Math.min(1 - diffY / target.getHeight(), 1);
        // The pivot is set to the center so the shrink stays centered on the translated position.
        target.setPivotX(target.getWidth() / 2);
        target.setPivotY(target.getHeight() / 2);
        target.setScaleX(diffScale);
        target.setScaleY(diffScale);
        target.setTranslationX(diffX);
        target.setTranslationY(diffY);

        if (backgroundView != null) {
            // Background alpha tracks the scale, so the backdrop fades as the target shrinks;
            // move(0, 0) restores both to 1.
            backgroundView.setAlpha(diffScale);
        }
    }

}
