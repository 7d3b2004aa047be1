/*
 * Plays a refresh animation on a feeds ListView when its cards are replaced. onAdapterChanged
 * compares the card id at anchorPosition and the one after it with those seen on the previous
 * pass. When the list is at the top, the adapter reports changed data and the channel is
 * unchanged, it calls startFadeOut and then startLayoutAnimation. startFadeOut draws the current
 * list into a bitmap and animates its alpha from 255 to 0, which becomes visible when the list's
 * drawing calls drawSnapshot. The layout animation fades and slides the new children in. While
 * drawing, animateItem is called for a child and restoreCanvas gets its result afterwards, because
 * animateItem saves the canvas only when it returns true.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.feeds.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.bitmap.BitmapUtils;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.lang.reflect.Field;

public class STFeedsListViewAnimationHelper {
    /**
     * The list being animated; captureSnapshot casts it to STFeedsListView, so it has to be one.
     */
    private ListView listView;

    /* 恢复正常时的绘制 */
    void restoreCanvas(Canvas canvas, boolean drawSubView) {
        // When AndroidInstantRuntime.support accepts this id for the static $ipChange, the call is
        // handed to ipc$dispatch and the body below is skipped; most methods here open with the
        // same guard.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84702")) {
            change.ipc$dispatch("84702", new Object[]{this, canvas, Boolean.valueOf(drawSubView)});
            return;
        }
        // Undoes the save made by animateItem only when that call returned true, which keeps saves
        // and restores balanced.
        if (drawSubView) {
            canvas.restore();
        }
    }

    /* 要求执行动画 */
    boolean animateItem(Canvas canvas, View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84703")) {
            return ((Boolean) change.ipc$dispatch("84703", new Object[]{this, canvas, view})).booleanValue();
        }
        boolean drawSubView = false;
        // Acts only on the first two children, and only while a layout animation is set and the
        // child still carries the LayoutAnimationSet built by startLayoutAnimation; that fade and
        // slide is replaced by a plain fade.
        if (this.listView.getLayoutAnimation() != null && (this.listView.indexOfChild(view) == 0 || this.listView.indexOfChild(view) == 1) && (view.getAnimation() instanceof LayoutAnimationSet)) {
            // The flag is cleared at the first match, so only one child per layout animation
            // appears with no animation and the following child gets the fade.
            if (this.skipNextItemAnimation) {
                view.setAnimation(null);
                this.skipNextItemAnimation = false;
            } else {
                // Goes from transparent to opaque over 350 ms after a 70 ms start offset;
                // fillBefore keeps the child transparent during the offset.
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                long duration = Math.round(350.0f);
                alphaAnimation.setStartOffset(70);
                alphaAnimation.setDuration(duration);
                alphaAnimation.setFillBefore(true);
                alphaAnimation.setInterpolator(new AccelerateInterpolator());
                view.setAnimation(alphaAnimation);
            }
        }
        // The third child, while its layout animation is still running, is clipped to its own
        // bounds so its slide is not drawn over its neighbours; the caller must then pass true to
        // restoreCanvas.
        if (this.layoutAnimating && this.listView.indexOfChild(view) == 2 && (view.getAnimation() instanceof LayoutAnimationSet) && !view.getAnimation().hasEnded()) {
            drawSubView = true;
        }
        if (drawSubView) {
            canvas.save();
            canvas.clipRect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        return drawSubView;
    }

    /* 渲染快照 */
    void drawSnapshot(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84705")) {
            change.ipc$dispatch("84705", new Object[]{this, canvas});
            return;
        }
        // Draws nothing once the fade has reached 0 or the bitmap has been recycled; the snapshot
        // covers the list from its top-left corner.
        if (this.fadeAlpha != 0 && this.snapshot != null && !this.snapshot.isRecycled()) {
            this.fadePaint.setAlpha(this.fadeAlpha);
            canvas.drawBitmap(this.snapshot, 0.0f, 0.0f, this.fadePaint);
        }
    }

    /* 请求淡出  */
    void requestFade() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84709")) {
            change.ipc$dispatch("84709", new Object[]{this});
        } else {
            // Only marks the request; the next startFadeOut call consumes it.
            this.fadeRequested = true;
        }
    }

    /* 禁用下一次淡出  */
    void suppressNextFade() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84712")) {
            change.ipc$dispatch("84712", new Object[]{this});
        } else {
            // Takes priority over a pending fade request and is used up by a single startFadeOut
            // call.
            this.suppressFade = true;
        }
    }

    /**
     * Marker type that lets animateItem recognize children animated by startLayoutAnimation.
     */
    class LayoutAnimationSet extends AnimationSet {
        LayoutAnimationSet(boolean shareInterpolator) {
            super(shareInterpolator);
        }
    }

    public void reset() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84711")) {
            change.ipc$dispatch("84711", new Object[]{this});
            return;
        }
        // Clears the comparison state, so the timed path in onAdapterChanged is blocked until one
        // pass has recorded a check time; lastChannelId, the snapshot and the fade flags are not
        // touched.
        this.lastCheckTime = 0;
        this.prevFirstCardId = null;
        this.prevNextCardId = null;
        this.anchorPosition = 1;
        this.slideOffsetDp = -35;
        this.forceRefresh = false;
    }

    /**
     * Adapter index of the card compared between passes; the list counts as at the top when the
     * first visible position is anchorPosition - 1, which is 0 by default.
     */
    private int anchorPosition = 1;
    private String firstCardId;
    private boolean forceRefresh;
    private boolean ready = false;
    private String prevFirstCardId;
    private String prevNextCardId;
    private long lastCheckTime;
    /**
     * Start offset of the slide in dp; it is negative, so children start above their final place,
     * e.g. -35 dp is -105 px at density 3.
     */
    private int slideOffsetDp = -35;
    private boolean layoutAnimating;
    private boolean skipNextItemAnimation;
    private Bitmap snapshot;
    private Paint fadePaint = new Paint();
    private boolean fadeRequested;
    private boolean suppressFade;
    /**
     * Created once, then reused for every later fade.
     */
    private ValueAnimator fadeAnimator;
    /**
     * Snapshot alpha from 0 to 255; the fade animator writes it and drawSnapshot reads it.
     */
    private int fadeAlpha;
    private boolean refreshPending;
    /**
     * -1 means no channel has been recorded, and isSameChannel then answers false.
     */
    private long lastChannelId = -1;
    /**
     * Cached reflective handle to AdapterView's mDataChanged; reflectionFailed stops further
     * lookups after the first failure.
     */
    private Field dataChangedField;
    private boolean reflectionFailed;
    private static transient IpChange $ipChange;

    STFeedsListViewAnimationHelper(ListView listView) {
        this.listView = listView;
    }

    /*  判断适配器，数据是否有变化. */
    private boolean isDataChanged() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84704")) {
            return ((Boolean) change.ipc$dispatch("84704", new Object[]{this})).booleanValue();
        }
        // The field is looked up once; a failure is remembered so the lookup is not retried, and
        // from then on the method returns false.
        if (this.dataChangedField == null && !this.reflectionFailed) {
            try {
                this.dataChangedField = AdapterView.class.getDeclaredField("mDataChanged");
                this.dataChangedField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                this.reflectionFailed = true;
            } catch (Exception e) {
                this.reflectionFailed = true;
                e.printStackTrace();
            }
        }
        boolean result = false;
        try {
            if (this.dataChangedField != null) {
                // Reads the private mDataChanged flag of the list; any read error leaves the
                // result false.
                result = this.dataChangedField.getBoolean(this.listView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /* 启动淡出动画  */
    private void startFadeOut() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84706")) {
            change.ipc$dispatch("84706", new Object[]{this});
        } else if (this.suppressFade) {
            this.suppressFade = false;
        } else if (this.fadeRequested) {
            this.fadeRequested = false;
            // Recycling first forces captureSnapshot to allocate a fresh bitmap at the list's
            // current size.
            recycleSnapshot();
            captureSnapshot();
            if (this.fadeAnimator == null) {
                // Counts from 255 down to 0 over 300 ms with deceleration, so most of the fading
                // happens early.
                this.fadeAnimator = ValueAnimator.ofInt(255, 0);
                this.fadeAnimator.setDuration(300);
                this.fadeAnimator.setInterpolator(new DecelerateInterpolator());
            } else {
                // On reuse the running fade is stopped and old listeners are removed, so listeners
                // do not pile up across refreshes.
                this.fadeAnimator.cancel();
                this.fadeAnimator.removeAllUpdateListeners();
                this.fadeAnimator.removeAllListeners();
            }
            this.fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private static transient IpChange $ipChange;

                public void onAnimationUpdate(final ValueAnimator animation) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "84699")) {
                        change.ipc$dispatch("84699", new Object[]{this, animation});
                        return;
                    }
                    // Each frame stores the value as fadeAlpha and invalidates the list so
                    // drawSnapshot redraws with it; updates are ignored once the bitmap is gone.
                    if (STFeedsListViewAnimationHelper.this.snapshot != null) {
                        STFeedsListViewAnimationHelper.this.fadeAlpha = ((Integer) animation.getAnimatedValue()).intValue();
                        STFeedsListViewAnimationHelper.this.listView.invalidate();
                    }
                }
            });
            this.fadeAnimator.addListener(new AnimatorListenerAdapter() {
                private static transient IpChange $ipChange;

                public void onAnimationEnd(Animator animation) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "84701")) {
                        change.ipc$dispatch("84701", new Object[]{this, animation});
                        return;
                    }
                    // Zero alpha stops drawSnapshot at once; the bitmap is recycled later through
                    // ThreadManager.
                    STFeedsListViewAnimationHelper.this.fadeAlpha = 0;
                    ThreadManager.post(2, new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override // java.lang.Runnable
                        public void run() {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "84700")) {
                                change.ipc$dispatch("84700", new Object[]{this});
                                return;
                            }
                            STFeedsListViewAnimationHelper.this.recycleSnapshot();
                        }
                    });
                }
            });
            this.fadeAnimator.start();
        }
    }

    /* 是否就绪 */
    private boolean isReady() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84707")) {
            return ((Boolean) change.ipc$dispatch("84707", new Object[]{this})).booleanValue();
        }
        return this.ready;
    }

    /* 是否同一频道 */
    private boolean isSameChannel(long channelId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84708")) {
            return ((Boolean) change.ipc$dispatch("84708", new Object[]{this, Long.valueOf(channelId)})).booleanValue();
        }
        // True only when a real previous id exists and equals this one: 7 then 7 gives true, while
        // -1 then 7 or 7 then 8 gives false.
        if (-1 == this.lastChannelId || channelId != this.lastChannelId) {
            return false;
        }
        return true;
    }

    /* 回收快照 */
    private void recycleSnapshot() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84710")) {
            change.ipc$dispatch("84710", new Object[]{this});
        } else if (this.snapshot != null && !this.snapshot.isRecycled()) {
            // Nulling the field makes captureSnapshot allocate a new bitmap and makes drawSnapshot
            // and the fade updater skip drawing.
            this.snapshot.recycle();
            this.snapshot = null;
        }
    }

    /* 启动布局动画 */
    private void startLayoutAnimation(boolean slideFromBottom) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84713")) {
            change.ipc$dispatch("84713", new Object[]{this, Boolean.valueOf(slideFromBottom)});
            return;
        }
        // Each child fades from 0.2 to full alpha over 350 ms while it slides for 380 ms from the
        // pixel value of slideOffsetDp to its place; types 2 and 0 are RELATIVE_TO_PARENT and
        // ABSOLUTE, so x stays 0 and y is in pixels.
        AlphaAnimation fadeAnimation = new AlphaAnimation(0.2f, 1.0f);
        fadeAnimation.setDuration(350);
        fadeAnimation.setInterpolator(new AccelerateInterpolator());
        int offset = (int) ResHelper.dpToPxF((float) this.slideOffsetDp);
        TranslateAnimation slideAnimation = new TranslateAnimation(2, 0.0f, 2, 0.0f, 0, (float) offset, 0, 0.0f);
        slideAnimation.setDuration(380);
        slideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Uses LayoutAnimationSet so animateItem can spot these animations; false lets each child
        // animation keep its own interpolator.
        AnimationSet animationSet = new LayoutAnimationSet(false);
        animationSet.addAnimation(fadeAnimation);
        animationSet.addAnimation(slideAnimation);
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(animationSet);
        // Order 0 animates children in list order, each starting 0.04 of the animation's duration
        // after the previous one.
        layoutAnimationController.setOrder(0);
        layoutAnimationController.setDelay(0.04f);
        this.listView.setLayoutAnimation(layoutAnimationController);
        // layoutAnimating turns on clipping of the third child in animateItem; a false argument
        // makes the first matching top child appear without animation.
        this.layoutAnimating = true;
        this.skipNextItemAnimation = !slideFromBottom;
    }

    private void captureSnapshot() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84715")) {
            change.ipc$dispatch("84715", new Object[]{this});
            return;
        }
        // An existing bitmap is reused; a new one is sized to the list and may be null, and then
        // nothing is captured.
        if (this.snapshot == null) {
            this.snapshot = BitmapUtils.createBitmap(this.listView.getWidth(), this.listView.getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (this.snapshot != null) {
            // Renders the current children into the bitmap through STFeedsListView.dispatchDraw.
            Canvas canvas = new Canvas(this.snapshot);
            ((STFeedsListView) this.listView).dispatchDraw(canvas);
        }
    }

    /* 检查卡片变化，必要时播放刷新动画 */
    void onAdapterChanged() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84714")) {
            change.ipc$dispatch("84714", new Object[]{this});
            return;
        }
        // Does nothing below API level 24, or when the helper is neither ready nor holding a
        // pending refresh.
        if ((!isReady() && !this.refreshPending) || Build.VERSION.SDK_INT < 24) {
            return;
        }
        long channelId = -1;
        ListAdapter adapter = this.listView.getAdapter();
        String nextCardId = null;
        String currentFirstCardId;
        if (adapter != null) {
            int position = this.anchorPosition;
            int count = this.listView.getAdapter().getCount();
            // Returns before the bookkeeping at the end when the anchor index is out of range, is
            // not a card, or has an empty id, so the previous ids and check time are kept.
            if (count <= position || !(this.listView.getAdapter().getItem(position) instanceof AbstractCardData)) {
                return;
            }
            currentFirstCardId = ((AbstractCardData) this.listView.getAdapter().getItem(position)).getId();
            this.firstCardId = currentFirstCardId;
            if (TextUtils.isEmpty(currentFirstCardId)) {
                return;
            }
            // The channel id comes from the card after the anchor; without such a card channelId
            // stays -1, so neither this pass nor the next can animate.
            if (count > position + 1) {
                Object item = this.listView.getAdapter().getItem(position + 1);
                if (item instanceof AbstractCardData) {
                    nextCardId = ((AbstractCardData) item).getId();
                    channelId = ((AbstractCardData) item).getChannelId();
                }
            }
        } else {
            // With no adapter both ids are recorded as null and channelId stays -1.
            currentFirstCardId = null;
        }
        // The timed path needs all of these: the list is shown, it is at the top or forceRefresh
        // is set, the next card id changed, and more than 100 ms passed since the last check (last
        // check at 1000 ms and now 1150 ms passes, 1080 ms does not). A pending refresh skips all
        // of these checks.
        if ((this.listView.isShown()
                && (this.listView.getFirstVisiblePosition() == this.anchorPosition - 1 || this.forceRefresh)
                && ((nextCardId != null && !nextCardId.equals(this.prevNextCardId)) || this.refreshPending)
                && this.lastCheckTime != 0
                && SystemClock.uptimeMillis() - this.lastCheckTime > 100) || this.refreshPending) {
            boolean isSameChannel = isSameChannel(channelId);
            // Needs both the adapter's changed flag and an unchanged channel; startLayoutAnimation
            // gets true only when forceRefresh is off and the first card id differs from the
            // previous pass.
            if (isDataChanged() && isSameChannel) {
                startFadeOut();
                startLayoutAnimation(!this.forceRefresh && this.firstCardId != null && !this.firstCardId.equals(this.prevFirstCardId));
                this.refreshPending = false;
            }
        }
        // Recorded on every pass that gets this far, animated or not, as the baseline for the next
        // comparison.
        this.prevFirstCardId = currentFirstCardId;
        this.prevNextCardId = nextCardId;
        this.lastCheckTime = SystemClock.uptimeMillis();
        this.lastChannelId = channelId;
    }
}
