/*
 * Draws a floating "like" effect in this FrameLayout: image views rise along an animated path,
 * rotate, and fade and shrink near the top. A Builder holds every setting and both image sources,
 * and build() hands it to the view, which later methods read. Once the view is attached, it keeps
 * posting addDynamicView on a repeating delay to release semi-transparent background icons.
 * doAddFavorAction releases a fully opaque icon with a "plus one" badge and pushes the next
 * background add back by the curve duration. Icons come from server URLs when the server map has
 * the key and from local drawables otherwise, and finished icon views are kept in two queues for
 * reuse.
 */
package com.calteno.open.commonui.like.likewidget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.calteno.open.commonui.like.strategy.IAnimationStrategy;
import com.calteno.open.commonui.like.utils.LikeAnimationViewHelper;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.imageknife.entry.ImageKnife;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;

/**
 *
 * 互动点赞动画效果控件
 */
public class DoLikeAnimationView extends FrameLayout {
    /**
     * Generated once for the class in the static block, so every instance receives this same id
     * when attached.
     */
    private static final int viewId;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first background icon appears 1000 ms after attach, once Builder.build has set the
        // builder that scheduleNextAdd reads.
        if (builder != null) {
            scheduleNextAdd(1000);
        }
        // Runs on every attach and replaces any id given to the view before it was attached.
        setId(viewId);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending background add so the post chain stops while the view is detached; a
        // later attach with a builder starts it again after 1000 ms.
        removeCallbacks(dynamicAddRunnable);
    }


    public DoLikeAnimationView(@NonNull Context context) {
        this(context, null);
    }

    public DoLikeAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoLikeAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the builder's context reaches the view here; build() stores the builder itself
     * afterwards through setBuilder.
     */
    private DoLikeAnimationView(Builder builder) {
        this(builder.context,null);
    }


    /**
     * create the builder of the DoLikeAnimationView
     */
    public static final class Builder implements IAnimationStrategy<Builder> {
        /**
         * Used to create every icon and badge view, and passed to the view's constructor.
         */
        Context context;
        /**
         * duration of a favor curve, also the delay before the next add after a user favor
         */
        public int mFavorCurveDuration = 1700;
        /**
         * Icon size in pixels; icons are only added when mWidth and mHeight are strictly larger
         * than this size.
         */
        public int mFavorViewWidth = ResHelper.dpToPxI(26);
        public int mFavorViewHeight = ResHelper.dpToPxI(26);
        public float mFavorViewRotationAngle = 15f;
        /**
         * When false, scheduleNextAdd never posts, so no background icons appear, but user taps
         * still animate.
         */
        boolean hasFavorDefaultView = true;
        /**
         * Starting alpha of background icons; the update listener lowers it further inside the
         * fade zone.
         */
        float favorDefaultViewAlpha = 0.5f;
        /**
         * Delay in milliseconds between one background icon and the next.
         */
        int favorDefaultViewAddSpeed = 700;
        /**
         * alpha and scale animation height aspect (relative to view height)
         */
        float scaleAnimationHeightAspect = 0.25f;
        public int mFavorStartPointX = -1;
        public int mFavorStartPointY = -1;
        /**
         * Picks which dynamic_icon_list entry each new icon shows; a seeded Random passed to
         * setRandom gives a repeatable sequence of picks.
         */
        public Random mRandom = new Random();
        /**
         * view width
         */
        public int mWidth = ResHelper.dpToPxI(120);
        /**
         * view height
         */
        public int mHeight = ResHelper.dpToPxI(200);
        /**
         * runnable for adding default views
         */
        Runnable favorDefaultAddRunnable = null;
        /**
         * local resource
         */
        Map<String, Object> localDefaultImageResource = new HashMap<>();
        /**
         * bottom factor for "plus one" animation
         */
        public float mPlusOneViewBottomFactor = 5f;
        /**
         * Limit on how many dynamic_icon_list entries are kept. Zero or less counts as unset, and
         * the first trim replaces it with the size of the list being trimmed.
         */
        public int mMaxDynamicListSize;
        /**
         * resource map from the server
         */
        public Map<String,Object> mResourceMapFromServer;
        /**
         * A single LayoutParams instance that every pooled icon view shares, so a change to it
         * affects all of them; the plus-one badge gets its own.
         */
        FrameLayout.LayoutParams layoutParams;

        public Builder setFavorCurveDuration(int duration) {
            this.mFavorCurveDuration = duration;
            return this;
        }

        @Override
        public Builder setFavorWidth(int favorViewWidth) {
            this.mFavorViewWidth = favorViewWidth;
            return this;
        }

        @Override
        public Builder setFavorHeight(int favorViewHeight) {
            this.mFavorViewHeight = favorViewHeight;
            return this;
        }

        public Builder setFavorViewWidth(int favorViewWidth) {
            this.mFavorViewWidth = favorViewWidth;
            return this;
        }

        public Builder setFavorViewHeight(int favorViewHeight) {
            this.mFavorViewHeight = favorViewHeight;
            return this;
        }

        public Builder setFavorViewRotationAngle(float favorViewRotationAngle) {
            this.mFavorViewRotationAngle = favorViewRotationAngle;
            return this;
        }

        @Override
        public Builder setHasFavorDefaultView(boolean hasFavorDefaultView) {
            this.hasFavorDefaultView = hasFavorDefaultView;
            return this;
        }

        @Override
        public Builder setLocalDefaultImageResource(Map<String, Object> localDefaults) {
            this.localDefaultImageResource = localDefaults;
            return this;
        }

        @Override
        public Builder setFavorViewRotationAngle(int angle) {
            this.mFavorViewRotationAngle = angle;
            return this;
        }

        @Override
        public Builder setFavorDefaultViewAlpha(float favorDefaultViewAlpha) {
            this.favorDefaultViewAlpha = favorDefaultViewAlpha;
            return this;
        }

        @Override
        public Builder setFavorDefaultViewAddSpeed(int favorDefaultViewAddSpeed) {
            this.favorDefaultViewAddSpeed = favorDefaultViewAddSpeed;
            return this;
        }

        @Override
        public Builder setFavorDefaultAddRunnable(Runnable runnable) {
            this.favorDefaultAddRunnable = runnable;
            return this;
        }

        @Override
        public Builder setFavorStartPointX(int favorStartPointX) {
            this.mFavorStartPointX = favorStartPointX;
            return this;
        }

        @Override
        public Builder setFavorStartPointY(int favorStartPointY) {
            this.mFavorStartPointY = favorStartPointY;
            return this;
        }

        /**
         * Returns nothing, unlike the other setters, so it cannot be chained. The factor divides
         * the icon height to give the badge's bottom margin.
         */
        public void setPlusOneViewBottomFactor(float plusOneFactor) {
            this.mPlusOneViewBottomFactor = plusOneFactor;
        }

        public Builder setHeight(int height) {
            this.mHeight = height;
            return this;
        }

        public Builder setMaxDynamicListSize(int maxNum) {
            this.mMaxDynamicListSize = maxNum;
            return this;
        }

        public Builder setRandom(Random random) {
            this.mRandom = random;
            return this;
        }

        public Builder setWidth(int width) {
            this.mWidth = width;
            return this;
        }

        public Builder setResourceMapFromServer(Map<String, Object> imageMap) {
            this.mResourceMapFromServer = imageMap;
            return this;
        }

        /**
         * When this is set before build(), the custom size and gravity are kept; otherwise build()
         * creates bottom-centred params.
         */
        public Builder setAnimationViewLayoutParam(FrameLayout.LayoutParams layoutParams) {
            this.layoutParams = layoutParams;
            return this;
        }


        /**
         * Fraction of mHeight, measured from the top, inside which icons fade and shrink.
         */
        public Builder setScaleAnimationHeightAspect(float aspect) {
            this.scaleAnimationHeightAspect = aspect;
            return this;
        }

        /**
         * initialize the view's LayoutParams
         * 初始化布局参数
         */
        private void initLayoutParams() {
            // Takes the icon width and height as they are when build() runs; setter calls made
            // later don't resize it.
            layoutParams = new FrameLayout.LayoutParams(mFavorViewWidth,mFavorViewHeight);
            // 设置在父容器的底部中间
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }

        public DoLikeAnimationView build() {

            // The view exists before initLayoutParams runs, which is fine because layoutParams is
            // only read when views are added. build() keeps anything passed to
            // setAnimationViewLayoutParam.
            DoLikeAnimationView doLikeAnimationView = new DoLikeAnimationView(this);

            // Needed before the view is attached, because onAttachedToWindow only starts the
            // background chain when a builder is present.
            doLikeAnimationView.setBuilder(this);
            if (layoutParams == null) {
                initLayoutParams();
            }
            return doLikeAnimationView;
        }

        public Builder(Context context) {
            this.context = context;
        }

    }


    /**
     * Only Builder.build sets it. onAttachedToWindow, refreshResourceServer and applyLocalResource
     * check it for null; the other methods read it directly.
     */
    private Builder builder;

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }


    /**
     * view pool for user favor views
     */
    private final Queue<View> favorViewPool = new LinkedList<>();

    /**
     * view pool for dynamic use
     */
    private final Queue<View> dynamicViewPool = new LinkedList<>();



    /**
     * Held as one Runnable instance so that removeCallbacks in scheduleNextAdd and
     * onDetachedFromWindow can find and drop the pending post.
     */
    private final Runnable dynamicAddRunnable = this::addDynamicView;

    /**
     * scheduling the next add action
     * @param delay every time delay
     */
    private void scheduleNextAdd(int delay) {
        // Read on every call, so clearing the flag on the stored builder after build stops the
        // chain at its next step.
        if (!builder.hasFavorDefaultView) {
            return;
        }

        // Removing first keeps at most one add pending, so a tap replaces the background delay
        // with mFavorCurveDuration instead of starting a second chain.
        removeCallbacks(dynamicAddRunnable);
        postDelayed(dynamicAddRunnable, delay);
    }

    /**
     * trim the dynamic icon list of the given source (1 server, 0 local) to the max dynamic list size
     */
    public void checkRefreshDynamicListNum(int resourceFrom) {
        // resourceFrom picks the map: 1 the server map, 0 the local map; any other value does
        // nothing. Both branches return early when the key is absent or its list is empty.
        if (resourceFrom == 1
                && hasServerResource("dynamic_icon_list")) {

            List<String> serverDataList = (List<String>) builder.mResourceMapFromServer.get("dynamic_icon_list");
            if (CollectionUtil.isEmpty(serverDataList)) {
                return;
            }

            // For example, a limit of 5 with 8 URLs gives 5, and the stored entry becomes a
            // subList view of URLs 0 to 4, backed by the old list.
            int matchLocaleList = clampDynamicListSize(serverDataList);

            //update the array
            builder.mResourceMapFromServer.put("dynamic_icon_list",serverDataList.subList(0,matchLocaleList));
        } else if (resourceFrom == 0
                && hasLocalResource("dynamic_icon_list")) {
            // Local entries are expected to hold a List of Drawable under this key.
            List<? extends Drawable> drawableList = (List<? extends Drawable>) builder.localDefaultImageResource.get("dynamic_icon_list");
            if (CollectionUtil.isEmpty(drawableList)) {
                return;
            }
            int matchLocaleListSize = clampDynamicListSize(drawableList);

            List<Drawable> subList = (List<Drawable>) drawableList.subList(0, matchLocaleListSize);
            builder.localDefaultImageResource.put("dynamic_icon_list", subList);
        }
    }

    /**
     * @return clamped size, or -1 for an empty list
     */
    private int clampDynamicListSize(List<?> collectionList) {
        // Both callers already return on an empty list, so they never receive -1.
        if (CollectionUtil.isEmpty(collectionList)) {
            return -1;
        }
        // Writes back to the builder. With no limit set and a list of 8, the limit becomes 8, and
        // a later list of 12 is cut to 8.
        if (builder.mMaxDynamicListSize <= 0) {
            builder.mMaxDynamicListSize = collectionList.size();
        }
        int matchLocaleList = Math.min(builder.mMaxDynamicListSize,collectionList.size());
        return matchLocaleList;
    }
    /**
     * Returns an empty string when the key is missing and null when the value is empty, and
     * applyImage treats both as no image. Server values are a List of URL strings under
     * dynamic_icon_list and a single URL string under other keys.
     */
    @Nullable
    private String getServerUrl(String key) {

        if (!hasServerResource(key)) {
            return "";
        }

        String result;
        if (TextUtils.equals(key, "dynamic_icon_list")) {
            List<String> urls = (List<String>) builder.mResourceMapFromServer.get("dynamic_icon_list");
            // An empty list yields null, because Random.nextInt(0) throws. Only key presence was
            // checked.
            result = CollectionUtil.isEmpty(urls) ? null : urls.get(builder.mRandom.nextInt(urls.size()));
        } else {
            result = (String) builder.mResourceMapFromServer.get(key);
        }
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return result;
    }

    /**
     * obtain the local resource for resource list
     */
    private Drawable getLocalDrawable(String key) {
        // Null means no image, and applyImage then leaves whatever drawable the view already
        // shows.
        if (!hasLocalResource(key)) {
            return null;
        }
        Drawable drawable;

        if (TextUtils.equals(key, "dynamic_icon_list")) {
            List<Drawable> drawables = (List<Drawable>) builder.localDefaultImageResource.get("dynamic_icon_list");
            // Unlike the server list, an empty drawable list is not caught here and makes nextInt
            // throw.
            drawable = drawables.get(builder.mRandom.nextInt(drawables.size()));
        } else {
            // Keys other than the list, such as plus_one_icon, hold a single Drawable.
            drawable = (Drawable) builder.localDefaultImageResource.get(key);
        }
        return drawable;
    }

    /**
     * 1 => server image url
     * 0 => local resource
     */
    private int getImageType(String key) {
        // The server map wins whenever it has the key, even if its list is empty; in that case the
        // icon gets no image and the local drawables are not used.
        if (hasServerResource(key)) {
            return 1;
        }

        return 0;
    }

    /**
     * whether the local resource map contains the key.
     */
    private boolean hasLocalResource(String key) {
        // True only when the map is non-empty and has the key; a key mapped to null still counts.
        return !(CollectionUtil.isEmpty(builder.localDefaultImageResource)
                || !builder.localDefaultImageResource.containsKey(key));
    }

    /**
     * whether the server resource map contains the key.
     */
    private boolean hasServerResource(String key) {
        return !(CollectionUtil.isEmpty(builder.mResourceMapFromServer)
                || !builder.mResourceMapFromServer.containsKey(key));
    }

    /**
     * create the animation
     * @param animateIn which view to animate
     * @param plusOneView plus one view
     * @return animation set
     */
    private Animator createAnimator(View animateIn, @Nullable View plusOneView) {
        // Rotation and the path animator both come from the helper, which reads the builder, and
        // the update listener moves the view to each path value.
        ObjectAnimator rotateAnimator = LikeAnimationViewHelper.getRotationAnimator(animateIn, builder);
        ValueAnimator valueAnimator = LikeAnimationViewHelper.getBezierMovingValueAnimator(animateIn,builder);
        LikeAnimatorUpdateListener likeAnimatorUpdateListener = new LikeAnimatorUpdateListener(animateIn);
        valueAnimator.addUpdateListener(likeAnimatorUpdateListener);
        AnimatorSet likeStartAnimatorSet = null;

        // The badge first pops in for 100 ms, growing from scale 0 and rising 8 dp. It then spends
        // 300 ms accelerating while it shrinks to 0, rises to 30 dp above its start and fades out,
        // 400 ms in all.
        if (null != plusOneView) {
            AnimatorSet effectScaleAnimator = new AnimatorSet();

            AnimatorSet plusAnimatorSet2 = new AnimatorSet();

            ObjectAnimator scaleXSmall = LikeAnimationViewHelper.getScaleXAnimator(plusOneView, 1.0F, 0.0F);
            ObjectAnimator scaleYSmall = LikeAnimationViewHelper.getScaleYAnimator(plusOneView, 1.0F, 0.0F);
            ObjectAnimator scaleXBig = LikeAnimationViewHelper.getScaleXAnimator(plusOneView, 0.0F, 1.0F);
            ObjectAnimator scaleYBig = LikeAnimationViewHelper.getScaleYAnimator(plusOneView, 0.0F, 1.0F);
            ObjectAnimator translationAnimatorY1 = LikeAnimationViewHelper.getTranslationAnimator(plusOneView, "translationY", ResHelper.dpToPxI(0), ResHelper.dpToPxI(-8));
            ObjectAnimator translationAnimatorY2 = LikeAnimationViewHelper.getTranslationAnimator(plusOneView, "translationY", ResHelper.dpToPxI(-8), ResHelper.dpToPxI(-30));
            ObjectAnimator plusFadeAnimator = LikeAnimationViewHelper.getAlphaYAnimator(plusOneView, 1f, 0f);

            effectScaleAnimator.playTogether(scaleXBig, scaleYBig, translationAnimatorY1);
            effectScaleAnimator.setDuration(100);

            plusAnimatorSet2.playTogether(scaleXSmall, scaleYSmall, translationAnimatorY2, plusFadeAnimator);
            plusAnimatorSet2.setInterpolator(new AccelerateInterpolator());
            plusAnimatorSet2.setDuration(300);

            likeStartAnimatorSet = new AnimatorSet();
            likeStartAnimatorSet.playSequentially(effectScaleAnimator, plusAnimatorSet2);
        }
        AnimatorSet result = new AnimatorSet();
        if (likeStartAnimatorSet != null) {
            // All children start together, and the set ends only when every child has ended; the
            // end listener then removes the icon and badge.
            result.playTogether(likeStartAnimatorSet, rotateAnimator, valueAnimator);
        } else {
            result.playTogether(rotateAnimator, valueAnimator);
        }
        return result;
    }

    /**
     * add the dynamic background view
     * 动态添加背景
     */
    private void addDynamicView() {

        // When the view is too small, this icon is skipped, but control still falls through to
        // scheduling the next one, so the chain keeps running.
        if (builder.mWidth <= builder.mFavorViewWidth || builder.mHeight <= builder.mFavorViewHeight) {
            // pass
        } else {
            // 从缓存池拿出view
            AppCompatImageView polledView = (AppCompatImageView) dynamicViewPool.poll();

            // An empty pool yields a fresh view.
            if (polledView == null) {
                polledView = new AppCompatImageView(builder.context);
            }

            polledView.setLayoutParams(builder.layoutParams);

            // Reset on every reuse, because the update listener lowered alpha and scale during the
            // view's previous run.
            polledView.setAlpha(builder.favorDefaultViewAlpha);

            // Shows a randomly picked dynamic_icon_list entry.
            applyImage(polledView, "dynamic_icon_list", getImageType("dynamic_icon_list"));

            // init the scale
            polledView.setScaleX(1);
            polledView.setScaleY(1);

            addView(polledView);

            Animator animator = createAnimator(polledView, null);
            // Returns the view to the dynamic pool when the animation ends or is cancelled.
            animator.addListener(new AnimatorEndListener(polledView, true));
            animator.start();
        }
        // schedule the next dynamic view
        scheduleNextAdd(builder.favorDefaultViewAddSpeed);
    }

    /**
     * apply the image for the key, from the server (1) or the local resource (0)
     * 是否采用网络资源
     */
    private void applyImage(AppCompatImageView pollView, String key, int castSupported) {
        // 1 hands the URL to ImageKnife, 0 sets a local drawable, and any other value leaves the
        // view unchanged.
        if (castSupported == 1) {
            String result = getServerUrl(key);
            if (StringUtil.isEmpty(result)) {
                // Clears the image so that a reused view does not keep its previous icon.
                pollView.setImageDrawable(null);
            } else {
                ImageKnife.with(pollView.getContext())
                        .url(result)
                        .into(pollView);
            }
        } else if (castSupported == 0) {
            Drawable result = getLocalDrawable(key);
            // Returns without touching the view, so a pooled view keeps the drawable from its last
            // use.
            if (result == null) {
                return;
            }
            pollView.setImageDrawable(result);
        }
    }
    /**
     * create a "plus one" by user operation.
     *
     * @return plus one view
     */
    private AppCompatImageView createPlusOneView() {


        // Each tap creates a new badge; badges are never pooled, and the end listener removes
        // them.
        AppCompatImageView plusOneImageView = new AppCompatImageView(builder.context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(builder.mFavorViewWidth, builder.mFavorViewHeight);

        // mFavorViewHeight is already in pixels, so the quotient is used directly as pixels.
        // For example, 78 / 5 = 15.6 becomes a 15 px margin.
        lp.bottomMargin = (int) (builder.mFavorViewHeight / builder.mPlusOneViewBottomFactor);
        lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;

        // Uses the server icon first, then the local one; with neither, the badge is added with no
        // image but still animates.
        if (hasServerResource("plus_one_icon")) {
            applyImage(plusOneImageView, "plus_one_icon",1);
        } else if ( hasLocalResource("plus_one_icon")) {
            applyImage(plusOneImageView, "plus_one_icon", 0);
        }


        // Added after the icon, so FrameLayout draws it on top.
        addView(plusOneImageView,lp);
        return plusOneImageView;
    }

    /**
     * add a new like image view by user operation
     */
    @SuppressLint("ResourceType")
    public void doAddFavorAction() {
        // Same size check as addDynamicView; when it fails nothing animates, but the background
        // timer is still pushed back.
        if (builder.mWidth <= builder.mFavorViewWidth || builder.mHeight <= builder.mFavorViewHeight) {
            // pass

        } else {
            // 从缓存池拿出view
            AppCompatImageView pollView = (AppCompatImageView) favorViewPool.poll();
            // 没有新的view时，即时创建
            if (pollView == null) {
                pollView = new AppCompatImageView(builder.context);
            }
            // 布局
            pollView.setId(ViewUtils.generateViewId());
            // Full opacity, unlike background icons, plus a fresh id on each tap.
            pollView.setAlpha(1f);
            pollView.setLayoutParams(builder.layoutParams);

            // Same choice of source as getImageType, written inline.
            applyImage(pollView, "dynamic_icon_list", hasServerResource("dynamic_icon_list") ? 1 : 0);

            pollView.setScaleX(1);
            pollView.setScaleY(1);


            addView(pollView);

            AppCompatImageView plusOneView = createPlusOneView();

            // The two-argument listener leaves toDynamicPool false, so this icon goes back to the
            // favor pool.
            Animator animator = createAnimator(pollView,plusOneView);
            animator.addListener(new AnimatorEndListener(pollView,plusOneView));
            animator.start();
        }
        // Restarts the background timer, so the next background icon comes at least
        // mFavorCurveDuration after the last tap.
        scheduleNextAdd(builder.mFavorCurveDuration);
    }

    /**
     * Removes an icon and its badge once the animation stops, and keeps the icon for reuse.
     */
    public class AnimatorEndListener implements Animator.AnimatorListener {
        private boolean toDynamicPool = false;
        private View view;
        private View favorView;

        /**
         * Used for user icons, which leave toDynamicPool false.
         */
        AnimatorEndListener(AppCompatImageView animateIn, AppCompatImageView plusOneView) {
            this.view = animateIn;
            this.favorView = plusOneView;
        }

        /**
         * Used for background icons, which have no badge.
         */
        public AnimatorEndListener(View view, boolean dynamic) {
            this.view = view;
            this.toDynamicPool = dynamic;
        }


        @Override
        public void onAnimationStart(Animator animator) {

        }
        @Override
        public void onAnimationCancel(Animator animator) {
            // Android calls onAnimationEnd after onAnimationCancel; because recycleView nulls its
            // fields, the second call does nothing.
            recycleView();
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            recycleView();
        }

        /**
         * recycle the view to pool
         * 回收view到pool中
         */
        private void recycleView() {
            if (view != null) {
                //移除子view
                removeView(view);

                //如果是动态pool，复用view
                if (toDynamicPool) {
                    // The dynamic pool has no size limit.
                    dynamicViewPool.offer(view);
                } else {
                    //填充view池，如果池中数量没有超过20个
                    if (favorViewPool.size() < 20) {
                        // Once 20 user icons are pooled, further views are not kept.
                        favorViewPool.offer(view);
                    }
                }
                // Cleared so that a second callback cannot remove or pool the same view again.
                view = null;
            }
            if (favorView != null) {
                removeView(favorView);
                favorView = null;
            }

        }

    }

    /**
     * moves the view along the animated path, and fades and shrinks it near the top
     *
     */
    public class LikeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final View view;
        /**
         * Alpha at the moment the icon first enters the fade zone: 0.5 by default for background
         * icons and 1 for user icons.
         */
        private float initialAlpha;
        /**
         * Each animation gets its own listener, so the capture happens once per run.
         */
        private boolean alphaCaptured = false;

        LikeAnimatorUpdateListener(View view) {
            super();
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            PointF currentPoint = (PointF) valueAnimator.getAnimatedValue();
            // The path value gives the view's drawn position within this layout.
            view.setX(currentPoint.x);
            view.setY(currentPoint.y);

            // For example, a height of 600 px with aspect 0.25 gives a zone covering the top 150
            // px.
            float alphaYRange = builder.mHeight * builder.scaleAnimationHeightAspect;

            if (currentPoint.y <= alphaYRange) {
                if (!alphaCaptured) {
                    initialAlpha = view.getAlpha();
                    alphaCaptured = true;
                }

                // adjust alpha
                float alphaY = currentPoint.y / alphaYRange;
                // At y = 75 in that 150 px zone the factor is 0.5, so a background icon at 0.5
                // alpha shows at 0.25 alpha and half size; at y = 0 both reach 0.
                view.setAlpha(alphaY * initialAlpha);
                float scale = currentPoint.y / alphaYRange;

                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        }
    }

    /**
     * refresh the server resource data
     */
    public void refreshResourceServer(Map<String, Object> map) {
        // Empty maps and maps without dynamic_icon_list are ignored, and the current server map
        // stays in use.
        if (CollectionUtil.isEmpty(map)) {
            return;
        }
        if (builder == null) {
            return;
        }
        if (!map.containsKey("dynamic_icon_list")) {
            return;
        }
        // The caller's map is kept by reference, and the trim then replaces its list entry with a
        // subList.
        builder.mResourceMapFromServer = map;
        checkRefreshDynamicListNum(1);
    }

    /**
     * apply the local source
     */
    public void applyLocalResource() {
        if (builder == null) {
            return;
        }
        // With the server map cleared, getImageType returns 0, so later icons and badges use local
        // drawables until refreshResourceServer supplies a new map.
        builder.mResourceMapFromServer = null;
        checkRefreshDynamicListNum(0);
    }
    static {
        viewId = ViewUtils.generateViewId();
    }
}
