/*
 * Plays a page transition when navigating to a fragment. It snapshots a horizontal strip of the
 * current web view frame and places it as a TransitionSnapshot overlay in the destination
 * fragment's container, at the same spot. It then animates the overlay to fill that container
 * while the image fades out. transit sets inTransition and builds the animation; the animator's
 * end callback notifies the Listener, posts removal of the overlay and clears the flag, which
 * isInTransition reports. captureView renders a view into a full-size bitmap and crops the
 * requested rectangle. Each method first asks AndroidInstantRuntime whether $ipChange supports it,
 * and if so forwards the call with its boxed arguments and returns that result instead.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.RuntimeActivityDelegate;
import com.alibaba.lightapp.runtime.fragment.BaseRuntimeFragment;
import com.alibaba.lightapp.runtime.plugin.delegate.NavModel;
import com.alibaba.lightapp.runtime.view.TransitionSnapshot;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 页面转场处理器
 */
public class TransitionDelegate extends RuntimeActivityDelegate {
    private static transient IpChange $ipChange;
    /**
     * Read once at construction. The captured strip is always screenWidth wide, whatever the
     * source view's width, so a source frame narrower than the screen makes the crop in
     * captureView fail and return null.
     */
    private int screenWidth, screenHeight;
    private Activity activity;
    /**
     * Set by transit only after every required view has been found, and reset only in
     * onAnimationEnd.
     */
    boolean inTransition = false;
    /**
     * Receives the end-of-transition notice; while it is null, transit does nothing and returns
     * false.
     */
    Listener listener;

    public TransitionDelegate(Activity activity) {
        super(activity);
        this.activity = activity;
        screenWidth = AndTools.getScreenWidth(activity);
        screenHeight = AndTools.getScreenHeight(this.activity);
    }

    /**
     * Core take view snapshot method
     * @param view view to capture
     * @param x left offset based on capture view
     * @param y top offset based on capture view
     * @param width snapshot width
     * @param height snapshot height
     * @return snapshot bitmap
     */
    private Bitmap captureView(View view, int x, int y, int width, int height) {
        if (AndroidInstantRuntime.support($ipChange,"54548")) {
            return (Bitmap)$ipChange.ipc$dispatch("54548", new Object[]{this, view, Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(width), Integer.valueOf(height)});
        }
        Bitmap bitmap = null;
        Bitmap bitmap2 = null;

        try {
            // A view that has not been laid out reports 0 for width or height and gets null here
            // instead of a bitmap, since Bitmap.createBitmap rejects zero dimensions.
            int w = view.getWidth();
            int h = view.getHeight();

            if (w == 0 || h == 0)
            {
                return null;
            }

            // Отрисовка view в битмап
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);

            view.layout(0, 0, w, h);
            view.draw(canvas);

            // Crops the requested rectangle from the full render; for example, w=1080, x=0, y=300,
            // width=1080, height=200 keeps rows 300 to 499. A rectangle reaching past the rendered
            // bitmap makes createBitmap throw IllegalArgumentException, which the catch turns into
            // a null result.
            bitmap2 = Bitmap.createBitmap(bitmap, x, y, width, height);

            // Освобождение первого битмапа
            if (bitmap2 != bitmap)
            {
                // createBitmap may hand back the source itself when the crop covers all of it, so
                // the full render is recycled only when it is a different object from the crop.
                bitmap.recycle();
                bitmap = null;
            }
        }
        catch (Exception e) {
            // On any failure both bitmaps are recycled, so no half-built bitmap escapes and the
            // caller gets null.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            if (bitmap2 != null){
                bitmap2.recycle();
                bitmap2 = null;
            }
            e.getStackTrace();
        }
        return bitmap2;
    }

    /**
     * True from the moment transit commits to an animation until that animation's end callback
     * runs.
     */
    public boolean isInTransition(){
        if (AndroidInstantRuntime.support($ipChange,"54565")) {
            return ((Boolean)$ipChange.ipc$dispatch("54565", new Object[]{this})).booleanValue();
        }
        return inTransition;
    }

    @Override
    public void onBackStackChanged(String navId) {
        if (AndroidInstantRuntime.support($ipChange,"54575")) {
            $ipChange.ipc$dispatch("54575", new Object[]{this, navId});
            return;
        }
        super.onBackStackChanged(navId);
    }

    /**
     * Must be set before transit can run. Passing null disables later transitions.
     */
    public void setListener(Listener listener){
        if (AndroidInstantRuntime.support($ipChange,"54579")) {
            $ipChange.ipc$dispatch("54579", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    /**
     * Returns true only when an animation was scheduled. It returns false with no side effects
     * when the listener is null, fromNav is empty, viewParams or either of its transitFrom or
     * transitTo rectangles is null, or any of the target root, the current web view frame or its
     * inner webview_frame is missing. toFragment and its root view must be non-null, as both are
     * dereferenced.
     */
    public boolean transit(BaseRuntimeFragment toFragment, String fromNav, NavModel.NavAnimInfo viewParams) {
        if (AndroidInstantRuntime.support($ipChange,"54587")) {
            return ((Boolean)$ipChange.ipc$dispatch("54587", new Object[]{this, toFragment, fromNav, viewParams})).booleanValue();
        }
        if (this.listener != null && !TextUtils.isEmpty(fromNav) && viewParams != null && viewParams.transitFrom != null
                && viewParams.transitTo != null) {
            final String from = fromNav;
            toFragment.getNavId();
            NavModel.NavAnimInfo params = viewParams;
            ViewGroup rootView = toFragment.getRootView();
            ViewGroup transitionRoot = (ViewGroup)rootView.findViewById(R.id.viewpager_transition_root);
            // Prefers the destination's viewpager_transition_root container and falls back to its
            // webview_frame.
            final ViewGroup targetRoot = transitionRoot == null ? (ViewGroup)rootView.findViewById(R.id.webview_frame) : transitionRoot;
            if(targetRoot == null) {
                return false;
            } else {
                ViewGroup currentWebViewFrame = toFragment.getCurrentWebViewFrame();
                if(currentWebViewFrame == null) {
                    return false;
                }
                ViewGroup sourceWebViewFrame = (ViewGroup)currentWebViewFrame.findViewById(R.id.webview_frame); //当前WebView容器中的Frame
                if (sourceWebViewFrame == null) {
                    return false;
                } else {
                    // Set only after all the view lookups succeed, so no early false return can
                    // leave the flag stuck.
                    this.inTransition = true;
                    // Despite its name, this is the dp-to-px top offset of transitFrom; for
                    // example, top 100dp at density 3 gives 300px. spriteHeight is the strip
                    // height converted the same way.
                    final int finalHeight = AndTools.dp2px(this.activity, params.transitFrom.top);
                    AndTools.dp2px(this.activity, params.transitFrom.left);
                    AndTools.dp2px(this.activity, params.transitFrom.width());
                    int spriteHeight = AndTools.dp2px(this.activity, params.transitFrom.height());

                    int y = finalHeight;
                    // The strip's top is relative to the source frame, but the overlay is placed
                    // in the target root. So the difference of their window positions is added:
                    // with the source at window y 200, the target at 150 and a top of 300, the
                    // overlay goes at y 350.
                    if (targetRoot != sourceWebViewFrame){
                        // 将源容器中的偏移换算到目标容器的坐标
                        int[] sourceLoc = new int[2];
                        int[] targetLoc = new int[2];
                        sourceWebViewFrame.getLocationInWindow(sourceLoc);
                        targetRoot.getLocationInWindow(targetLoc);
                        y = sourceLoc[1] - targetLoc[1] + finalHeight;
                    }

                    final TransitionSnapshot snapshot = new TransitionSnapshot(this.activity);
                    // Captures a screen-wide strip starting at row finalHeight of the source
                    // frame. A null capture is passed straight to snapshot.take.
                    Bitmap bitmap = this.captureView(sourceWebViewFrame, 0, finalHeight, screenWidth, spriteHeight);
                    snapshot.take(bitmap);
                    // The overlay is added above the target's existing children and sized to cover
                    // exactly where the strip sat in the source.
                    targetRoot.addView(snapshot);
                    snapshot.setX(0);
                    snapshot.setY(y);
                    snapshot.setWidth(screenWidth);
                    snapshot.setHeight(spriteHeight);
                    targetRoot.requestLayout();
                    targetRoot.getWidth();
                    // requestLayout only schedules a layout pass, so this reads the current
                    // height. The y end value below is that same height minus itself, i.e. 0, so
                    // the overlay slides to the top while its height grows to fill the container.
                    int targetHeight = targetRoot.getHeight();
                    // Each animator has a single end value, so it starts from the property's value
                    // at start time. y and height are set on the overlay, while alpha fades only
                    // the inner snap view.
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(snapshot, "y", new float[]{(float)(targetRoot.getHeight() - targetHeight)});
                    ObjectAnimator scaleHeight = ObjectAnimator.ofInt(snapshot, "height", new int[]{targetHeight});
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(snapshot.getSnap(), "alpha", new float[]{0.0F});
                    final AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(new Animator[]{scaleY, scaleHeight, alpha});
                    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    // A 200 ms delay followed by 300 ms of motion, so the overlay stays on screen
                    // for about half a second after start.
                    animatorSet.setStartDelay(200L);
                    animatorSet.setDuration(300L);
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        private static transient IpChange $ipChange;

                        // Does nothing itself. Animator.cancel also dispatches onAnimationEnd, so
                        // the listener call, overlay removal and flag reset still happen on
                        // cancel.
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (AndroidInstantRuntime.support($ipChange,"54512")) {
                                $ipChange.ipc$dispatch("54512", new Object[]{this, animation});
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (AndroidInstantRuntime.support($ipChange,"54516")) {
                                $ipChange.ipc$dispatch("54516", new Object[]{this, animation});
                                return;
                            }
                            // The listener is read when the animation ends, not when transit ran,
                            // so a listener set or cleared in between is the one that counts.
                            if(TransitionDelegate.this.listener != null) {
                                TransitionDelegate.this.listener.onTransitionFinished(from, params);
                            }

                            // Removal of the overlay is posted to the next message-queue pass, so
                            // it happens after this end callback has returned.
                            targetRoot.postDelayed(new Runnable() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void run() {
                                    if (AndroidInstantRuntime.support($ipChange,"54501")) {
                                        $ipChange.ipc$dispatch("54501", new Object[]{this});
                                        return;
                                    }
                                    targetRoot.removeView(snapshot);
                                }
                            }, 0L);
                            // Cleared right away, before the posted removal of the overlay has
                            // run.
                            TransitionDelegate.this.inTransition = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            if (AndroidInstantRuntime.support($ipChange,"54519")) {
                                $ipChange.ipc$dispatch("54519", new Object[]{this, animation});
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (AndroidInstantRuntime.support($ipChange,"54526")) {
                                $ipChange.ipc$dispatch("54526", new Object[]{this, animation});
                            }
                        }
                    });
                    // Starting is posted to the target's queue, so the animation begins only after
                    // transit has returned true.
                    targetRoot.post(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange,"54535")) {
                                $ipChange.ipc$dispatch("54535", new Object[]{this});
                                return;
                            }
                            animatorSet.start();
                        }
                    });
                    return true;
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Gets the fromNav id and the animation info that transit was called with.
     */
    public interface Listener {
        void onTransitionFinished(String navId, NavModel.NavAnimInfo animInfo);
    }
}
