/*
 * Builds a like button as a FrameLayout that stacks a background image, a hand icon and an
 * optional count label, all driven by the nested Builder that the view keeps and mutates as its
 * shared state. Builder.build creates the view and hands it the builder, but the children are only
 * created in onAttachedToWindow, so the builder's configuration must be complete before attach.
 * Each ACTION_DOWN counts one like locally, refreshes the label and plays the animation, then
 * either reports 1 at once or, with aggregation on, schedules one delayed report of the
 * accumulated offset. Images come from a server map of URL strings when that map holds the key and
 * otherwise from a local map of Drawables; refreshResourceFromServer and applyLocalResource switch
 * between the two at runtime. onDetachedFromWindow cancels any pending report and, when
 * mDetachEnable is set, drops the builder's callback, animation view and both resource maps.
 */
package com.calteno.open.commonui.like.likewidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.common.ui.R;
import com.calteno.open.commonui.agua.AguaContants;
import com.calteno.open.commonui.like.strategy.ILikeCountShowStrategy;
import com.calteno.open.commonui.like.strategy.ILikeViewContainerStrategy;
import com.calteno.open.commonui.like.utils.LikeAnimationViewHelper;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.imageknife.entry.ImageKnife;

import java.util.HashMap;
import java.util.Map;

/**
 * 点赞View 包括图片+小手icon+点赞数
 */
public class BottomDoLikeView extends FrameLayout {
    /**
     * When set and AndroidInstantRuntime.support accepts a method's key, each method that starts
     * with that check forwards its arguments to this object and returns its result instead of
     * running its own body.
     */
    private transient static IpChange $ipChange;
    /**
     * Static, so it is generated once and shared: every instance gets the same id when attached.
     */
    private final static int likeViewId = ViewUtils.generateViewId();
    /**
     * Holds both the configuration and the live like count. Only Builder.build assigns it through
     * setBuilder; views made by the public constructors keep it null.
     */
    private Builder builder;
    /**
     * Grows by one per counted tap in increaseLikeCount and is read by notifyTouchCallback; only
     * clearLikeCountOffset sets it back to zero.
     */
    private int likeCountOffset = 0; //本地累计的点赞次数偏移值
    /**
     * Only addLikeCountMistake raises it; clearLikeCountOffset reports it when positive and then
     * zeroes it.
     */
    private int likeCountMistake = 0; //点赞误差值，清除时回调给业务层

    private AppCompatImageView handImageView, backgroundImageView;
    private TextView likeNumTextView;
    /**
     * True from the first aggregated tap until the delayed report runs in notifyTouchCallback, or
     * until detach; while true, further taps only add to the offset.
     */
    private boolean startMergeClick; //是否开始合并点击

    /**
     * Creates the label only when the count is positive or mShowLikeText is set. With count 0 and
     * mShowLikeText false it returns and likeNumTextView stays null, so refreshNumText does
     * nothing until refreshNumTextView or refreshLikeNumber creates the label.
     */
    private void createLikeNumText() {
        if (AndroidInstantRuntime.support($ipChange, "15780")) {
            $ipChange.ipc$dispatch("15780", new Object[]{this});
            return;
        }
        if (builder.likeNumCount <= 0 && !builder.mShowLikeText) return;
        likeNumTextView = new TextView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centred both ways, so the bottom margin (given in dp and converted here) shifts the
        // label upward from the centre.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        params.bottomMargin = ResHelper.dpToPxI(builder.mLikeNumberViewBottomMargin);
        likeNumTextView.setGravity(Gravity.CENTER);
        likeNumTextView.setMinWidth(ResHelper.dpToPxI(22));
        likeNumTextView.setIncludeFontPadding(false);
        // Padding values are already pixels, because the Builder padding setters and defaults
        // convert from dp.
        likeNumTextView.setPadding(builder.leftPadding, builder.topPadding, builder.rightPadding, builder.bottomPadding);
        // Needs likeNumTextView assigned, which the line above guarantees; it sets both text
        // colour and rounded background.
        applyLikeNumStyle();
        // textSize is stored unconverted and interpreted here as dip, so the default 10 means
        // 10dp.
        likeNumTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, builder.textSize);
        likeNumTextView.setTypeface(builder.typeface);
        // Without a count strategy the label is added with no text.
        if (builder.mLikeCountShowStrategy != null) {
            likeNumTextView.setText(builder.mLikeCountShowStrategy.getLikeCountText(builder.likeNumCount));
        }
        addView(likeNumTextView, params);
    }

    /**
     * True only when the local map is non-empty and contains the key, whatever the key's value is.
     */
    private boolean hasLocalResource(String key) {
        if (AndroidInstantRuntime.support($ipChange, "15946")) {
            return (boolean) $ipChange.ipc$dispatch("15946", new Object[]{this, key});
        }
        return !CollectionUtil.isEmpty(builder.localImageResource) &&
                builder.localImageResource.containsKey(key);
    }

    /**
     * Key presence alone counts, so a server entry with an empty value still makes this true and
     * later clears the image in loadResourceIntoView.
     */
    private boolean hasServerResource(String key) {
        if (AndroidInstantRuntime.support($ipChange, "15985")) {
            return (boolean) $ipChange.ipc$dispatch("15985", new Object[]{this, key});
        }
        return !CollectionUtil.isEmpty(builder.resourceMapFromServer) &&
                builder.resourceMapFromServer.containsKey(key);
    }

    /**
     * 加载依赖图片
     *
     * @param key           依赖图片源key
     * @param resourceParam 0:local图片，1:server图片
     */
    private void loadResourceIntoView(int width, int height, String key, AppCompatImageView imageView, int resourceParam) {
        // Width and height are pixel sizes; they are passed to the image loader so it can size the
        // request.
        if (AndroidInstantRuntime.support($ipChange, "16070")) {
            $ipChange.ipc$dispatch("16070", new Object[]{this, width, height, key, imageView, resourceParam});
            return;
        }
        if (null == builder) {
            return;
        }
        // Server path: an absent key leaves the view unchanged, an empty string clears the current
        // image, and any other value is loaded as a URL into the view.
        if (1 == resourceParam) {
            if (!hasServerResource(key)) {
                return;
            } else {
                if (StringUtil.isEmpty((String) builder.resourceMapFromServer.get(key))) {
                    imageView.setImageDrawable(null);
                    return;
                } else {
                    ImageKnife.with(imageView.getContext())
                            .setSize(width, height)
                            .url((String) builder.resourceMapFromServer.get(key))
                            .into(imageView);
                }
            }
        } else {
            // Local path: the stored value is cast to Drawable and set directly. A resourceParam
            // other than 0 or 1 changes nothing.
            if (0 == resourceParam) {
                if (!hasLocalResource(key)) {
                    return;
                } else {
                    imageView.setImageDrawable((Drawable) builder.localImageResource.get(key));
                }
            }
        }
    }

    @NonNull
    private AppCompatImageView createResourceView(int width, int height, String key, int bottomMargin) {
        if (AndroidInstantRuntime.support($ipChange, "16277")) {
            return (AppCompatImageView) $ipChange.ipc$dispatch("16277", new Object[]{this, width, height, key, bottomMargin});
        }
        AppCompatImageView imageView = new AppCompatImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = ResHelper.dpToPxI(bottomMargin);
        imageView.setLayoutParams(params);
        loadResourceIntoView(width, height, key, imageView, resourceSourceType(key));
        return imageView;
    }

    // 1:server图片，0:local图片
    private int resourceSourceType(String key) {
        if (AndroidInstantRuntime.support($ipChange, "16608")) {
            return (int) $ipChange.ipc$dispatch("16608", new Object[]{this, key});
        }
        // The server map wins whenever it contains the key; for example, with both maps holding
        // "like_icon", the server URL is used and the local Drawable is ignored.
        if (hasServerResource(key)) return 1;
        return 0;
    }

    /**
     * Server colours are used only when both colour keys exist; each string goes through
     * Color.parseColor, and the background becomes a gradient drawable with an 8dp corner radius.
     * Otherwise the builder's colour fields are used. Callers check that the label exists first.
     */
    private void applyLikeNumStyle() {
        if (AndroidInstantRuntime.support($ipChange, "16663")) {
            $ipChange.ipc$dispatch("16663", new Object[]{this});
            return;
        }
        if (hasServerResource("like_number_color") &&
                hasServerResource("like_number_background_color")) {
            likeNumTextView.setTextColor(Color.parseColor((String) builder.resourceMapFromServer.get("like_number_color")));
            likeNumTextView.setBackground(DrawableUtils.getGradientDrawable(Color.parseColor((String) builder.resourceMapFromServer.get("like_number_background_color")), ResHelper.dpToPxI(8)));
        } else {
            likeNumTextView.setTextColor(builder.mLikeNumTextColor);
            likeNumTextView.setBackground(DrawableUtils.getGradientDrawable(builder.mLikeNumBackGroundColor, ResHelper.dpToPxI(8)));
        }
    }

    /**
     * Each child is created only while its field is null, so repeated attaches do not add
     * duplicates. The add order puts the background at the bottom, the hand above it and the label
     * on top, since FrameLayout draws later children over earlier ones.
     */
    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "16780")) {
            $ipChange.ipc$dispatch("16780", new Object[]{this});
            return;
        }
        if (null == backgroundImageView) {
            backgroundImageView = createResourceView(builder.containerWidth, builder.containerHeight, "like_background_icon", builder.mBackgroundBottomMargin);
            addView(backgroundImageView);
        }

        if (null == handImageView) {
            handImageView = createResourceView(builder.handWidth, builder.handHeight, "like_icon", builder.mHandImageBottomMargin);
            addView(handImageView);
        }

        if (null == likeNumTextView) {
            createLikeNumText();
        }
    }

    public static Builder newBuilder() {
        if (AndroidInstantRuntime.support($ipChange, "16924")) {
            return (Builder) $ipChange.ipc$dispatch("16924", new Object[0]);
        }
        return new Builder();
    }

    public BottomDoLikeView(@NonNull Context context) {
        this(context, null);
    }

    public BottomDoLikeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomDoLikeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Kept as a single instance so that removeCallbacks in scheduleMergeCallback and
     * onDetachedFromWindow can cancel the exact runnable that was posted.
     */
    private final Runnable mergeClickRunnable = () -> notifyTouchCallback();

    /**
     * Uses only the builder's context; the builder itself is assigned right after by build through
     * setBuilder.
     */
    private BottomDoLikeView(Builder builder) {
        this(builder.context);
    }

    /**
     * Raises the displayed count and the unreported offset together; for example, count 10 and
     * offset 0 become 11 and 1. It then redraws the label and plays the like feedback.
     */
    private void increaseLikeCount() {
        if (AndroidInstantRuntime.support($ipChange, "17513")) {
            $ipChange.ipc$dispatch("17513", new Object[]{this});
            return;
        }
        builder.likeNumCount++;
        ++likeCountOffset;
        refreshLikeNumber();
        doAddFavorAction();
    }

    /**
     * Tries to create a missing label first; createLikeNumText still declines if the count is not
     * positive and mShowLikeText is off, in which case refreshNumText is a no-op.
     */
    private void refreshLikeNumber() {
        if (AndroidInstantRuntime.support($ipChange, "17327")) {
            $ipChange.ipc$dispatch("17327", new Object[]{this});
            return;
        }
        if (likeNumTextView == null) {
            createLikeNumText();
        }
        this.refreshNumText(builder.likeNumCount);
    }

    private boolean isFixTouchCallbackEnabled() {
        if (AndroidInstantRuntime.support($ipChange, "16859")) {
            return (boolean) $ipChange.ipc$dispatch("16859", new Object[]{this});
        }
        // Reads a boolean switch from the common UI namespace of the remote dictionary, falling
        // back to true when no value is configured.
        return AguaEntry.getInstance().getDictValue(AguaContants.COMMON_UI_NAME_SPACE, "fix_touch_callback", Boolean.TRUE).booleanValue();
    }

    /**
     * Runs only when aggregation is on. Removing the runnable before posting keeps at most one
     * report pending, and duration is in milliseconds as postDelayed expects.
     */
    private void scheduleMergeCallback(int duration) {
        if (AndroidInstantRuntime.support($ipChange, "17186")) {
            $ipChange.ipc$dispatch("17186", new Object[]{this, duration});
            return;
        }
        if (builder.mAggregationEnable && null != mergeClickRunnable) {
            removeCallbacks(mergeClickRunnable);
            postDelayed(mergeClickRunnable, duration);
        }
    }

    /**
     * 切换图片显示源
     *
     * @param sourceType 0:local图片，1:server图片
     */
    private void refreshResourceViews(int sourceType) {
        if (AndroidInstantRuntime.support($ipChange, "17251")) {
            $ipChange.ipc$dispatch("17251", new Object[]{this, sourceType});
            return;
        }
        if (null != backgroundImageView) {
            loadResourceIntoView(builder.containerWidth, builder.containerHeight, "like_background_icon",
                    backgroundImageView, sourceType);
        }
        if (null != handImageView) {
            loadResourceIntoView(builder.handWidth, builder.handHeight, "like_icon",
                    handImageView, sourceType);
        }

        if (null != likeNumTextView) {
            applyLikeNumStyle();
        }
    }

    //********************************Builder -- DoLikeView 的构建器*********************************
    public final static class Builder implements ILikeViewContainerStrategy<Builder> {
        private transient static IpChange $ipChange;
        /**
         * Receives the number of likes to report, either per tap or for a merged window.
         */
        public interface TouchLikeViewCallBack {
            /**
             * @param clickCount 点击次数(若配置了不聚合点击，值直接为1; 否则为合并时长内累计的点击次数)
             */
            void onTouchCallback(int clickCount);
        }

        /**
         * Must be set before build, because the view's constructor takes its context from here.
         */
        private Context context;
        public DoLikeAnimationView mAnimationView;

        //**************计数策略*****************
        public ILikeCountShowStrategy mLikeCountShowStrategy;
        /**
         * When null, taps are passed to normal dispatch and are not counted.
         */
        public TouchLikeViewCallBack mTouchLikeViewCallBack; //业务层点击回调

        public int mMergeClickDuration = 3000; //合并点击时长，默认3秒，当同时开启聚合与点击回调时才会生效

        public int mBackgroundBottomMargin = 8; //背景图片距离底部的边距，单位dp

        public int mLikeNumberViewBottomMargin = 17; //点赞数距离底部的边距，单位dp

        public int mHandImageBottomMargin = 8; //Hand图片距离底部的边距，单位dp

        /**
         * When true and the device is offline, a tap shows mNetWorkTip, optionally vibrates, and
         * is not counted.
         */
        public boolean mNeedCheckNetwork = false;

        /**
         * Stored in pixels; the size setters store their arguments unconverted, unlike the padding
         * setters.
         */
        private int handWidth = ResHelper.dpToPxI(36),
                handHeight = ResHelper.dpToPxI(36),
                containerHeight = ResHelper.dpToPxI(36),
                containerWidth = ResHelper.dpToPxI(36);
        /**
         * The local map starts as an empty map, while the server map stays null until one of its
         * setters runs.
         */
        private Map<String, Object> localImageResource = new HashMap<>(), resourceMapFromServer;
        /**
         * Interpreted as dip when the label is created.
         */
        private int textSize = 10;
        private Typeface typeface = TypeFaceUtil.getSysTypeface("DEFAULT");
        private int leftPadding = ResHelper.dpToPxI(4),
                rightPadding = ResHelper.dpToPxI(4),
                topPadding = ResHelper.dpToPxI(2),
                bottomPadding = ResHelper.dpToPxI(2);
        /**
         * Live like count. The view increments and overwrites it directly, so it is more than an
         * initial value.
         */
        private int likeNumCount = 0;
        //*************样式*****************
        public int mLikeNumTextColor = ResHelper.getColor(R.color.do_like_num_text_color);
        public int mLikeNumBackGroundColor = ResHelper.getColor(R.color.do_like_num_bg);
        private boolean vibrateEnable = true;
        public boolean mAggregationEnable = true; //点赞聚合，合并点击时长内的点赞会被聚合成一次回调
        /**
         * Controls whether detaching the view also clears the callback, animation view and
         * resource maps held here.
         */
        public boolean mDetachEnable = true;
        public boolean mShowLikeText = false;

        //*************网络提示语***************
        public String mNetWorkTip = ResHelper.getString(R.string.network_tip_one);

        @Override
        public Builder setHandHeight(int height) {
            if (AndroidInstantRuntime.support($ipChange, "14820")) {
                return (Builder) $ipChange.ipc$dispatch("14820", new Object[]{this, height});
            }
            // Stored as pixels without dp conversion.
            this.handHeight = height;
            return this;
        }

        @Override
        public Builder setHandWidth(int width) {
            if (AndroidInstantRuntime.support($ipChange, "14849")) {
                return (Builder) $ipChange.ipc$dispatch("14849", new Object[]{this, width});
            }
            this.handWidth = width;
            return this;
        }

        @Override
        public Builder setContainerHeight(int height) {
            if (AndroidInstantRuntime.support($ipChange, "14615")) {
                return (Builder) $ipChange.ipc$dispatch("14615", new Object[]{this, height});
            }
            this.containerHeight = height;
            return this;
        }

        @Override
        public Builder setContainerWidth(int width) {
            if (AndroidInstantRuntime.support($ipChange, "14704")) {
                return (Builder) $ipChange.ipc$dispatch("14704", new Object[]{this, width});
            }
            this.containerWidth = width;
            return this;
        }

        @Override
        public Builder setLocalImageResource(Map<String, Object> map) {
            if (AndroidInstantRuntime.support($ipChange, "15162")) {
                return (Builder) $ipChange.ipc$dispatch("15162", new Object[]{this, map});
            }
            // Replaces the default empty map; values are expected to be Drawables, since
            // loadResourceIntoView casts them.
            localImageResource = map;
            return this;
        }

        @Override
        public Builder initImageResourceFromServer(Map<String, Object> map) {
            if (AndroidInstantRuntime.support($ipChange, "14429")) {
                return (Builder) $ipChange.ipc$dispatch("14429", new Object[]{this, map});
            }
            // Same effect as setResourceMapFromServer: values are expected to be URL or colour
            // strings.
            this.resourceMapFromServer = map;
            return this;
        }

        @Override
        public Builder initLikeNumText(int count) {
            if (AndroidInstantRuntime.support($ipChange, "14438")) {
                return (Builder) $ipChange.ipc$dispatch("14438", new Object[]{this, count});
            }
            // Seeds the live count; a positive value also makes the label appear on attach even
            // when mShowLikeText is false.
            this.likeNumCount = count;
            return this;
        }

        @Override
        public Builder setTextSize(int textSize) {
            if (AndroidInstantRuntime.support($ipChange, "15546")) {
                return (Builder) $ipChange.ipc$dispatch("15546", new Object[]{this, textSize});
            }
            this.textSize = textSize;
            return this;
        }

        @Override
        public Builder setLeftPadding(int leftPadding) {
            if (AndroidInstantRuntime.support($ipChange, "14883")) {
                return (Builder) $ipChange.ipc$dispatch("14883", new Object[]{this, leftPadding});
            }
            // Takes dp and stores pixels, so the stored value differs from the argument.
            this.leftPadding = ResHelper.dpToPxI(leftPadding);
            return this;
        }

        @Override
        public Builder setRightPadding(int rightPadding) {
            if (AndroidInstantRuntime.support($ipChange, "15445")) {
                return (Builder) $ipChange.ipc$dispatch("15445", new Object[]{this, rightPadding});
            }
            this.rightPadding = ResHelper.dpToPxI(rightPadding);
            return this;
        }

        @Override
        public Builder setTopPadding(int topPadding) {
            if (AndroidInstantRuntime.support($ipChange, "15589")) {
                return (Builder) $ipChange.ipc$dispatch("15589", new Object[]{this, topPadding});
            }
            this.topPadding = ResHelper.dpToPxI(topPadding);
            return this;
        }

        @Override
        public Builder setBottomPadding(int bottomPadding) {
            if (AndroidInstantRuntime.support($ipChange, "14582")) {
                return (Builder) $ipChange.ipc$dispatch("14582", new Object[]{this, bottomPadding});
            }
            this.bottomPadding = ResHelper.dpToPxI(bottomPadding);
            return this;
        }

        @Override
        public Builder setLikeNumTextColor(int likeNumTextColor) {
            if (AndroidInstantRuntime.support($ipChange, "15054")) {
                return (Builder) $ipChange.ipc$dispatch("15054", new Object[]{this, likeNumTextColor});
            }
            this.mLikeNumTextColor = likeNumTextColor;
            return this;
        }

        public Builder setContext(Context context) {
            if (AndroidInstantRuntime.support($ipChange, "14726")) {
                return (Builder) $ipChange.ipc$dispatch("14726", new Object[]{this, context});
            }
            this.context = context;
            return this;
        }

        @Override
        public Builder setTypeFace(Typeface typeface) {
            if (AndroidInstantRuntime.support($ipChange, "15641")) {
                return (Builder) $ipChange.ipc$dispatch("15641", new Object[]{this, typeface});
            }
            this.typeface = typeface;
            return this;
        }

        @Override
        public Builder setLikeNumBackgroundColor(int likeNumBackGroundColor) {
            if (AndroidInstantRuntime.support($ipChange, "14954")) {
                return (Builder) $ipChange.ipc$dispatch("14954", new Object[]{this, likeNumBackGroundColor});
            }
            this.mLikeNumBackGroundColor = likeNumBackGroundColor;
            return this;
        }

        @Override
        public Builder setDoLikeAggregationEnable(boolean enable) {
            if (AndroidInstantRuntime.support($ipChange, "14757")) {
                return (Builder) $ipChange.ipc$dispatch("14757", new Object[]{this, enable});
            }
            this.mAggregationEnable = enable;
            return this;
        }

        @Override
        public Builder setDoLikeVibrateEnable(boolean enable) {
            if (AndroidInstantRuntime.support($ipChange, "14778")) {
                return (Builder) $ipChange.ipc$dispatch("14778", new Object[]{this, enable});
            }
            this.vibrateEnable = enable;
            return this;
        }

        public Builder setAnimationView(DoLikeAnimationView doLikeAnimationView) {
            if (AndroidInstantRuntime.support($ipChange, "14495")) {
                return (Builder) $ipChange.ipc$dispatch("14495", new Object[]{this, doLikeAnimationView});
            }
            this.mAnimationView = doLikeAnimationView;
            return this;
        }

        @Override
        public Builder setLikeCountNumStrategy(@NonNull ILikeCountShowStrategy likeCountNumStrategy) {
            if (AndroidInstantRuntime.support($ipChange, "14911")) {
                return (Builder) $ipChange.ipc$dispatch("14911", new Object[]{this, likeCountNumStrategy});
            }
            this.mLikeCountShowStrategy = likeCountNumStrategy;
            return this;
        }

        public Builder setTouchLikeViewCallback(@NonNull TouchLikeViewCallBack touchLikeViewCallBack) {
            if (AndroidInstantRuntime.support($ipChange, "15600")) {
                return (Builder) $ipChange.ipc$dispatch("15600", new Object[]{this, touchLikeViewCallBack});
            }
            this.mTouchLikeViewCallBack = touchLikeViewCallBack;
            return this;
        }

        public Builder setMergeClickDuration(int duration) {
            if (AndroidInstantRuntime.support($ipChange, "15185")) {
                return (Builder) $ipChange.ipc$dispatch("15185", new Object[]{this, duration});
            }
            // Milliseconds between the first merged tap and its report; read each time a new merge
            // window starts.
            this.mMergeClickDuration = duration;
            return this;
        }

        public Builder setBackgroundBottomMargin(int margin) {
            if (AndroidInstantRuntime.support($ipChange, "14561")) {
                return (Builder) $ipChange.ipc$dispatch("14561", new Object[]{this, margin});
            }
            // In dp; converted only when the background child is created, so changes after attach
            // have no visible effect.
            this.mBackgroundBottomMargin = margin;
            return this;
        }

        public Builder setDetachEnable(boolean enable) {
            if (AndroidInstantRuntime.support($ipChange, "14734")) {
                return (Builder) $ipChange.ipc$dispatch("14734", new Object[]{this, enable});
            }
            this.mDetachEnable = enable;
            return this;
        }

        public Builder setLikeNumberViewBottomMargin(int margin) {
            if (AndroidInstantRuntime.support($ipChange, "15115")) {
                return (Builder) $ipChange.ipc$dispatch("15115", new Object[]{this, margin});
            }
            this.mLikeNumberViewBottomMargin = margin;
            return this;
        }

        public Builder setHandImageBottomMargin(int margin) {
            if (AndroidInstantRuntime.support($ipChange, "14826")) {
                return (Builder) $ipChange.ipc$dispatch("14826", new Object[]{this, margin});
            }
            this.mHandImageBottomMargin = margin;
            return this;
        }

        public Builder setNetWorkTip(String tip) {
            if (AndroidInstantRuntime.support($ipChange, "15317")) {
                return (Builder) $ipChange.ipc$dispatch("15317", new Object[]{this, tip});
            }
            this.mNetWorkTip = tip;
            return this;
        }

        @Override
        public Builder setNeedCheckNetWork(boolean enable) {
            if (AndroidInstantRuntime.support($ipChange, "15243")) {
                return (Builder) $ipChange.ipc$dispatch("15243", new Object[]{this, enable});
            }
            this.mNeedCheckNetwork = enable;
            return this;
        }

        /**
         * 设置服务器图片源
         */
        public Builder setResourceMapFromServer(Map<String, Object> map) {
            if (AndroidInstantRuntime.support($ipChange, "15404")) {
                return (Builder) $ipChange.ipc$dispatch("15404", new Object[]{this, map});
            }
            this.resourceMapFromServer = map;
            return this;
        }

        /**
         * 设置是否需要展示点赞数
         */
        public Builder setShowLikeText(boolean show) {
            if (AndroidInstantRuntime.support($ipChange, "15484")) {
                return (Builder) $ipChange.ipc$dispatch("15484", new Object[]{this, show});
            }
            this.mShowLikeText = show;
            return this;
        }

        /**
         * The view receives this same builder, not a copy, so later changes to it are seen
         * wherever the view reads the changed fields.
         */
        public BottomDoLikeView build() {
            if (AndroidInstantRuntime.support($ipChange, "14423")) {
                return (BottomDoLikeView) $ipChange.ipc$dispatch("14423", new Object[]{this});
            }
            BottomDoLikeView view = new BottomDoLikeView(this);
            view.setBuilder(this);
            return view;
        }

    }


    //***************************Builder END****************

    private void setBuilder(Builder builder) {
        if (AndroidInstantRuntime.support($ipChange, "17474")) {
            $ipChange.ipc$dispatch("17474", new Object[]{this, builder});
            return;
        }
        this.builder = builder;
    }

    /**
     * Updates both the stored count and the text, but only when the label exists; without a label
     * the count is left unchanged too.
     */
    public void refreshNumText(int num) {
        if (AndroidInstantRuntime.support($ipChange, "17286")) {
            $ipChange.ipc$dispatch("17286", new Object[]{this, num});
            return;
        }
        if (null != likeNumTextView) {
            builder.likeNumCount = num;
            this.likeNumTextView.setText(builder.mLikeCountShowStrategy.getLikeCountText(builder.likeNumCount));
        }
    }

    /**
     * GONE rather than INVISIBLE, so the label stops taking layout space; a missing label is
     * ignored.
     */
    public void hideLikeNumText() {
        if (AndroidInstantRuntime.support($ipChange, "16704")) {
            $ipChange.ipc$dispatch("16704", new Object[]{this});
            return;
        }
        if (likeNumTextView == null) return;
        if (likeNumTextView.getVisibility() != View.GONE) {
            likeNumTextView.setVisibility(View.GONE);
        }
    }


    /**
     * 刷新点赞数，点赞数View不存在时先创建
     */
    public void refreshNumTextView(int num) {
        if (AndroidInstantRuntime.support($ipChange, "17407")) {
            $ipChange.ipc$dispatch("17407", new Object[]{this, num});
            return;
        }
        // The count is stored before creation so that createLikeNumText's positive-count check
        // sees the new value; for example, num 5 with no label creates one showing the text for 5.
        if (likeNumTextView == null) {
            builder.likeNumCount = num;
            createLikeNumText();
        }
        this.refreshNumText(num);
    }

    /**
     * 显示点赞数
     */
    public void showLikeNumText() {
        // Only changes visibility; it never creates a missing label.
        if (AndroidInstantRuntime.support($ipChange, "17506")) {
            $ipChange.ipc$dispatch("17506", new Object[]{this});
            return;
        }
        if (likeNumTextView == null) return;
        if (likeNumTextView.getVisibility() != View.VISIBLE) {
            likeNumTextView.setVisibility(View.VISIBLE);
        }
    }

    public void doAddFavorAction() {
        if (AndroidInstantRuntime.support($ipChange, "16168")) {
            $ipChange.ipc$dispatch("16168", new Object[]{this});
            return;
        }
        // All feedback depends on a bound animation view: without one, a counted tap plays no
        // animation and no vibration.
        if (builder.mAnimationView != null) {
            builder.mAnimationView.doAddFavorAction();
            if (builder.vibrateEnable) {
                // The flag requests haptic feedback even if the system haptic setting is off.
                handImageView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
            LikeAnimationViewHelper.likeAnimation(handImageView);
        }
    }

    /**
     * 从本地进行切换图片源
     */
    public void applyLocalResource() {
        if (AndroidInstantRuntime.support($ipChange, "15833")) {
            $ipChange.ipc$dispatch("15833", new Object[]{this});
            return;
        }
        // With no local images there is nothing to switch to, so the server map and views are left
        // as they are.
        if (CollectionUtil.isEmpty(builder.localImageResource)) {
            return;
        }
        if (builder == null) {
            return;
        }
        // Dropping the server map makes resourceSourceType return 0 and makes applyLikeNumStyle
        // fall back to the builder colours.
        builder.resourceMapFromServer = null;
        if (builder.mAnimationView != null) {
            builder.mAnimationView.applyLocalResource();
        }
        refreshResourceViews(0);
    }

    public int getLikeNumCount() {
        if (AndroidInstantRuntime.support($ipChange, "16461")) {
            return (int) $ipChange.ipc$dispatch("16461", new Object[]{this});
        }
        // Returns the live count, which includes local taps added by increaseLikeCount.
        return builder.likeNumCount;
    }

    public Map<String, Object> getResourceMapFromServer() {
        if (AndroidInstantRuntime.support($ipChange, "16553")) {
            return (Map<String, Object>) $ipChange.ipc$dispatch("16553", new Object[]{this});
        }
        if (builder != null) {
            return builder.resourceMapFromServer;
        }
        return null;
    }

    public Map<String, Object> getLocalResourceMapFromLocal() {
        if (AndroidInstantRuntime.support($ipChange, "16513")) {
            return (Map<String, Object>) $ipChange.ipc$dispatch("16513", new Object[]{this});
        }
        if (builder != null) {
            return builder.localImageResource;
        }
        return null;
    }

    public int getLikeCountOffset() {
        if (AndroidInstantRuntime.support($ipChange, "16432")) {
            return (int) $ipChange.ipc$dispatch("16432", new Object[]{this});
        }
        // Taps counted since the last clearLikeCountOffset; notifyTouchCallback does not reset it.
        return likeCountOffset;
    }

    public int getLikeCountMistake() {
        if (AndroidInstantRuntime.support($ipChange, "16414")) {
            return (int) $ipChange.ipc$dispatch("16414", new Object[]{this});
        }
        return likeCountMistake;
    }

    /**
     * Reports a positive mistake value through the callback, then zeroes both the offset and the
     * mistake; a zero or negative mistake is dropped without a callback.
     */
    public void clearLikeCountOffset() {
        if (AndroidInstantRuntime.support($ipChange, "16013")) {
            $ipChange.ipc$dispatch("16013", new Object[]{this});
            return;
        }
        if (likeCountMistake > 0) {
            if (isFixTouchCallbackEnabled()) {
                //开关打开时先清零误差值再回调
                final int temp = likeCountMistake;
                likeCountMistake = 0;
                if (builder != null && builder.mTouchLikeViewCallBack != null) {
                    builder.mTouchLikeViewCallBack.onTouchCallback(temp);
                }
            } else {
                // 开关关闭时直接按当前误差值回调
                if (builder != null && builder.mTouchLikeViewCallBack != null) {
                    builder.mTouchLikeViewCallBack.onTouchCallback(likeCountMistake);
                }
            }
        }
        likeCountOffset = 0;
        likeCountMistake = 0;
    }

    public void addLikeCountMistake(int num) {
        if (AndroidInstantRuntime.support($ipChange, "15734")) {
            $ipChange.ipc$dispatch("15734", new Object[]{this, num});
            return;
        }
        // Adds without bounds; a negative num lowers the total and can keep clearLikeCountOffset
        // from reporting.
        likeCountMistake += num;
    }

    public boolean getStartMergeClick() {
        if (AndroidInstantRuntime.support($ipChange, "16636")) {
            return (boolean) $ipChange.ipc$dispatch("16636", new Object[]{this});
        }
        return startMergeClick;
    }

    /**
     * Reports the total offset, not only the taps of the current window: three taps give 3, and
     * two more taps before any clear give 5. It then reopens merging for the next tap.
     */
    private void notifyTouchCallback() {
        if (AndroidInstantRuntime.support($ipChange, "16832")) {
            $ipChange.ipc$dispatch("16832", new Object[]{this});
            return;
        }
        builder.mTouchLikeViewCallBack.onTouchCallback(getLikeCountOffset());
        startMergeClick = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (AndroidInstantRuntime.support($ipChange, "16058")) {
            return (boolean) $ipChange.ipc$dispatch("16058", new Object[]{this, ev});
        }
        //拦截按下事件处理点赞
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Offline with checking on: the tap is refused before any counting, with a toast and
            // optional vibration.
            if (!NetworkUtil.isNetworkConnected() && builder.mNeedCheckNetwork) {
                if (builder.vibrateEnable) {
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                ToastManager.getInstance()
                        .showToast(builder.mNetWorkTip, Toast.LENGTH_SHORT);
                return false;
            }

            // Without a callback the view behaves like a plain FrameLayout and counts nothing.
            if (builder.mTouchLikeViewCallBack == null) {
                return super.dispatchTouchEvent(ev);
            }

            increaseLikeCount();

            // The first tap of a window schedules the single delayed report; later taps inside the
            // window only raise the count and offset.
            if (builder.mAggregationEnable) {
                if (!startMergeClick) {
                    startMergeClick = true;
                    scheduleMergeCallback(builder.mMergeClickDuration);
                }
                return false;
            } else {
                // Without aggregation each tap reports 1 at once, and the offset still grows until
                // cleared.
                builder.mTouchLikeViewCallBack.onTouchCallback(1);
            }
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void initParams() {
        if (AndroidInstantRuntime.support($ipChange, "16733")) {
            $ipChange.ipc$dispatch("16733", new Object[]{this});
            return;
        }
        // Safe to call more than once because initViews creates only the children that are
        // missing.
        initViews();
    }

    public void bindDoLikeAnimationView(DoLikeAnimationView doLikeAnimationView) {
        if (AndroidInstantRuntime.support($ipChange, "15882")) {
            $ipChange.ipc$dispatch("15882", new Object[]{this, doLikeAnimationView});
            return;
        }
        // Ignored when the view has no builder.
        if (null != builder) {
            builder.setAnimationView(doLikeAnimationView);
        }
    }

    public DoLikeAnimationView getDoLikeAnimationView() {
        if (AndroidInstantRuntime.support($ipChange, "16396")) {
            return (DoLikeAnimationView) $ipChange.ipc$dispatch("16396", new Object[]{this});
        }
        if (null != builder) {
            return builder.mAnimationView;
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        if (AndroidInstantRuntime.support($ipChange, "16963")) {
            $ipChange.ipc$dispatch("16963", new Object[]{this});
            return;
        }
        // The children are built on attach, so builder settings must be in place before the view
        // enters a window.
        super.onAttachedToWindow();
        initParams();
        setId(likeViewId);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "17070")) {
            $ipChange.ipc$dispatch("17070", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        // Clears fields on the shared builder itself, so a later reattach keeps working without
        // the callback, animation view or images until they are set again.
        if (null != builder && builder.mDetachEnable) {
            builder.mAnimationView = null;
            builder.localImageResource = null;
            builder.mTouchLikeViewCallBack = null;
            builder.resourceMapFromServer = null;
        }
        // Cancels a pending merged report; the taps it would have reported stay in the offset.
        if (null != mergeClickRunnable) {
            removeCallbacks(mergeClickRunnable);
        }
        startMergeClick = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (AndroidInstantRuntime.support($ipChange, "17113")) {
            $ipChange.ipc$dispatch("17113", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * An empty map is ignored so the current images remain. Otherwise the map becomes the server
     * source, is passed to the animation view, and existing children reload from it.
     */
    public void refreshResourceFromServer(Map<String, Object> imageResourceMap) {
        if (AndroidInstantRuntime.support($ipChange, "17431")) {
            $ipChange.ipc$dispatch("17431", new Object[]{this, imageResourceMap});
            return;
        }
        if (CollectionUtil.isEmpty(imageResourceMap)) {
            // 资源为空时不处理
            return;
        }
        if (builder == null) {
            return;
        }
        builder.resourceMapFromServer = imageResourceMap;
        if (builder.mAnimationView != null) {
            builder.mAnimationView.refreshResourceServer(imageResourceMap);
        }
        refreshResourceViews(1);
    }
}
