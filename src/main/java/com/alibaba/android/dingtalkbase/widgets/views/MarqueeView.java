/*
 * Displays a list of MarqueeContent items one at a time in a flipping view, each with optional
 * left and right drawables and its own display interval. startWithList stores the list, measures
 * the widest item to fix the minimum width, then posts setupAndStart, which adds the first
 * TextView and starts flipping when there is more than one item. A listener on the in-animation
 * advances currentIndex and prepares the next TextView each time a flip ends. obtainTextView
 * reuses up to three child views and tags each with currentIndex, which getPosition and
 * getNextInterval read back.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.AnimRes;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Advanced MarqueeView
 */
public class MarqueeView extends DiffIntervalViewFlipper {

    /**
     * One entry of the marquee; the fields are package-visible so the view reads them directly,
     * and a never-set interval stays 0.
     */
    public static class MarqueeContent {
        Drawable leftDrawable;
        long interval;
        String text;
        Drawable rightDrawable;

        public long getInterval() {
            return interval;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        public void setLeftDrawable(Drawable leftDrawable) {
            this.leftDrawable = leftDrawable;
        }

        public void setRightDrawable(Drawable rightDrawable) {
            this.rightDrawable = rightDrawable;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Item 点击事件接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    /**
     * Default flip delay in milliseconds, used when an item's own interval cannot be read.
     */
    private int interval = 3000;

    private int animDuration = 1000;

    private int textSize = 14;

    private int textColor = Color.WHITE;

    private boolean singleLine = false;

    /**
     * Set only when the mvAnimDuration attribute is present; otherwise the animation resources
     * keep their own durations.
     */
    private boolean hasAnimDuration = false;

    private int minWidth;

    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    /**
     * 0 to 3 select one of four in/out animation pairs in readAttributes.
     */
    private int direction = 0;

    @AnimRes
    private int inAnimRes = R.anim.bottom_in;

    @AnimRes
    private int outAnimRes = R.anim.top_out;

    private List<? extends MarqueeContent> notices = new ArrayList<>();

    private OnItemClickListener itemClickListener;

    private boolean animating = false;

    /**
     * Index into notices of the item being prepared; wraps to 0 after the last item and is stored
     * as each TextView's tag.
     */
    private int currentIndex;

    /**
     * Returns the widest measured width of all non-null items, each measured with the screen size
     * as an AT_MOST bound, or 0 for a null or empty list.
     */
    private int measureMaxWidth(List<? extends MarqueeContent> notices) {
        int width = 0;
        if (null != notices && !notices.isEmpty()) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            TextView textView;

            for (MarqueeContent notice : notices) {
                if (null == notice) {
                    continue;
                }

                // obtainTextView may hand back an existing child, so measuring also sets that
                // child's text and drawables.
                textView = obtainTextView(notice);
                textView.measure(
                        View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));

                if (textView.getMeasuredWidth() > width) {
                    width = textView.getMeasuredWidth();
                }
            }
        }
        return width;
    }

    /**
     * Returns a TextView showing the given item, using empty text for a null item.
     */
    private TextView obtainTextView(MarqueeContent notice) {
        if (null == notice) {
            notice = new MarqueeContent();
            notice.text = "";
        }

        TextView tv;
        // Picks the slot after the displayed child, modulo 3: with child 2 shown, slot 0 is
        // reused. A slot past the child count yields null and a new view, so at most three
        // children exist.
        int index = (getDisplayedChild() + 1) % 3;
        if (null != (tv = (TextView) this.getChildAt(index))) {

        } else {
            // Style is applied only to new views; a reused view keeps the style it was created
            // with.
            tv = new TextView(getContext());
            tv.setGravity(gravity);
            tv.setTextColor(textColor);
            tv.setTextSize(textSize);
            tv.setSingleLine(singleLine);
            tv.setMinWidth(minWidth);
        }

        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    // Reports the position of the currently displayed view, read from its tag,
                    // rather than this view's own tag.
                    itemClickListener.onItemClick(getPosition(), (TextView) v);
                }
            }
        });

        tv.setText(notice.text);

        tv.setCompoundDrawablesWithIntrinsicBounds(notice.leftDrawable, null, notice.rightDrawable, null);

        // getPosition and getNextInterval read this tag to learn which item a view shows.
        tv.setTag(currentIndex);

        return tv;
    }

    /**
     * Called from the constructor after field initializers have run, so each attribute falls back
     * to the defaults declared above.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray mva = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);
        interval = mva.getInteger(R.styleable.MarqueeViewStyle_mvInterval, interval);

        hasAnimDuration = mva.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);

        animDuration = mva.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);

        singleLine = mva.getBoolean(R.styleable.MarqueeViewStyle_mvSingleLine, false);

        if (mva.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            // The dimension arrives in pixels and is passed through AndTools.px2dp because
            // TextView.setTextSize(float) takes scaled units, not pixels.
            textSize = (int) mva.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            textSize = (int) AndTools.px2dp(context, textSize);
        }

        textColor = mva.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);

        // Gravity values other than 0 to 2 leave the left and vertically centred default.
        switch (mva.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0)) {
            case 0:
                gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;

            case 1:
                gravity = Gravity.CENTER;
                break;

            case 2:
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }
        boolean hasDirection = mva.hasValue(R.styleable.MarqueeViewStyle_mvDirection);
        direction = mva.getInt(R.styleable.MarqueeViewStyle_mvDirection, direction);
        // Without the attribute the direction is forced to 0, bottom in and top out.
        if (!hasDirection) {
            direction = 0;
        }

        switch (direction) {
            case 0:
                inAnimRes = R.anim.bottom_in;
                outAnimRes = R.anim.top_out;
                break;

            case 1:
                inAnimRes = R.anim.top_in;
                outAnimRes = R.anim.bottom_out;
                break;

            case 2:
                inAnimRes = R.anim.right_in;
                outAnimRes = R.anim.left_out;
                break;

            case 3:
                inAnimRes = R.anim.left_in;
                outAnimRes = R.anim.right_out;
                break;

            // Any other direction keeps whatever animation pair was already set.
            default:
                break;
        }

        mva.recycle();

        // Applies the base interval to the flipper; items may override it through getNextInterval.
        setFlipInterval(interval);
    }

    private void postStart(@AnimRes final int inAnim, @AnimRes final int outAnim) {
        // Defers setup to the view's message queue, so it runs after the current call returns.
        post(new Runnable() {
            @Override
            public void run() {
                setupAndStart(inAnim, outAnim);
            }
        });
    }

    private void setAnimations(@AnimRes int inAnimRes, @AnimRes int outAnimRes) {
        Animation in = AnimationUtils.loadAnimation(getContext(), inAnimRes);
        if (hasAnimDuration) {
            in.setDuration(animDuration);
        }
        setInAnimation(in);

        Animation out = AnimationUtils.loadAnimation(getContext(), outAnimRes);
        if (hasAnimDuration) {
            out.setDuration(animDuration);
        }
        setOutAnimation(out);
    }

    /**
     * Rebuilds the view from scratch; notices must be non-empty, which startWithList checks before
     * posting.
     */
    private void setupAndStart(@AnimRes int inAnimRes, @AnimRes int outAnimRes) {
        removeAllViews();
        clearAnimation();

        currentIndex = 0;
        addView(obtainTextView(notices.get(0)));

        // With a single item, flipping is stopped and both animations cleared, so no in-animation
        // exists and the listener below is not attached.
        if (notices.size() > 1) {
            setAnimations(inAnimRes, outAnimRes);
            startFlipping();
        } else {
            stopFlipping();
            setInAnimation(null);
            setOutAnimation(null);
        }

        if (null != getInAnimation()) {
            // 动画结束后, 重新获取 TextView 的内容
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                    // A start that arrives while a previous in-animation has not ended is
                    // cancelled.
                    if (animating) {
                        animation.cancel();
                    }

                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Advances with wraparound, e.g. with 3 items 2 becomes 3 and then resets to
                    // 0.
                    currentIndex++;
                    if (currentIndex >= notices.size()) {
                        currentIndex = 0;
                    }

                    TextView next = obtainTextView(notices.get(currentIndex));

                    // Only a newly created view needs adding; a reused slot is already a child.
                    if (next.getParent() == null) {
                        addView(next);
                    }

                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    /**
     * Returns the display time of the item shown: its own interval, or the default when the
     * position lies past the list or the item is null.
     */
    @Override
    protected long getNextInterval() {
        final int pos = getPosition();
        if (pos >= notices.size()) {
            return interval;
        } else {
            return (notices.get(pos) != null) ? notices.get(pos).interval : interval;
        }
    }

    public List<? extends MarqueeContent> getNotices() {
        return notices;
    }

    /**
     * Reads the tag set by obtainTextView; it is the item index, not the child index.
     */
    public int getPosition() {
        return (int) this.getCurrentView().getTag();
    }

    /**
     * 设置公告列表
     */
    public void setNotices(List<? extends MarqueeContent> notices) {
        // Only stores the list; nothing is redrawn until startWithList runs.
        this.notices = notices;
    }

    /**
     * 设置点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void startWithList(List<? extends MarqueeContent> notices) {
        startWithList(notices, inAnimRes, outAnimRes);
    }

    /**
     * 开始滚动
     */
    public void startWithList(List<? extends MarqueeContent> notices, @AnimRes int inAnimRes, @AnimRes int outAnimRes) {
        // A null or empty list is ignored, leaving the previous content running.
        if (null == notices || notices.isEmpty()) {
            return;
        }

        setNotices(notices);

        // Fixing the minimum width to the widest item keeps the view from changing width as
        // shorter texts rotate in.
        minWidth = measureMaxWidth(notices);
        setMinimumWidth(minWidth);

        postStart(inAnimRes, outAnimRes);
    }
}
