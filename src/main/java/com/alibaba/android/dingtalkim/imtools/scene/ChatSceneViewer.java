/*
 * Drives a hold-to-send gesture on an entrance image, plus a falling-image layer. Touches on the
 * entrance run through LongPressClickListener: a hold longer than 200 ms shows the text and plays
 * the press animation, and a long enough release plays the release animation, which calls doSend
 * once. The flags isSent, sentTime, pressTime and canTouch are shared by the listener, the
 * animators and handleSendDone. handleSendDone re-enables the next gesture. bindText stores the
 * text to send and the @-map as tags on textView, and doSend reads them back from there.
 * Falling-animation and touch start/end events are forwarded to the StatusListener when one is
 * set.
 */
package com.alibaba.android.dingtalkim.imtools.scene;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.EmotionConversionUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.models.idl.QuickLikeObject;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.List;
import java.util.Map;

/**
 * @Description Viewer处理相关具体操作
 */

public class ChatSceneViewer implements ChatSceneContract.Viewer {

    //文本 view
    private TextView textView;
    //图片 view
    private ImageView entranceView;
    //文本的高度
    private int textHeight;
    //文本的宽度
    private int textWidth;

    /**
     * Receives the BitmapConverter built in the constructor, and reports animation start and end
     * through mAnimationStatusListener.
     */
    private FallingView fallingView;
    private BitmapConverter bitmapConverter;
    private Random random;
    private View contentView;
    //长按触发listener
    private LongPressClickListener longPressListener;
    /**
     * True from a DOWN until the next UP or CANCEL on the entrance view, even for touches that are
     * otherwise ignored.
     */
    private boolean sendingAnimating;

    /**
     * These resource ids serve only as setTag keys, so the values bindText stores on textView can
     * be read back by doSend.
     */
    private final int tagTextKey = R.string.act_member;
    private final int tagAtMapKey = R.string.lst_msg_tip_at;

    @SuppressLint("ClickableViewAccessibility")
    public ChatSceneViewer(ImageView entranceView, FallingView fallingView, TextView textView, View contentView) {
        this.entranceView = entranceView;
        this.fallingView = fallingView;
        this.textView = textView;
        fallingView.setOnAnimationStatusChangedListener(mAnimationStatusListener);
        longPressListener = new LongPressClickListener();
        this.entranceView.setOnTouchListener(longPressListener);
        // Window touch slop, in pixels, widens the hit area in isInside so small drifts past the
        // edge don't cancel a hold.
        touchSlop = ViewConfiguration.get(DingtalkBase.getInstance().getApplication()).getScaledWindowTouchSlop();
        // Size is measured here and again whenever bindText sets new text.
        this.textView.measure(-2, -2);
        textHeight = textView.getMeasuredHeight();
        textWidth = textView.getMeasuredWidth();
        this.contentView = contentView;
        random = new Random();
        bitmapConverter = new BitmapConverter();
        fallingView.setBitmapConverter(bitmapConverter);
    }

    /**
     * 长按触发事件类
     */
    public class LongPressClickListener implements View.OnTouchListener {
        /**
         * Set on DOWN and cleared on UP or CANCEL; exposed through IsInValidTouching.
         */
        private boolean pressed;
        /**
         * Once set, later MOVEs only reset the animations. It is cleared only by reset(), on
         * CANCEL or on a cancelled UP, and not on DOWN.
         */
        private boolean cancelled;

        public LongPressClickListener() {
            reset();
        }

        /**
         * 重置状态
         */
        private void reset() {
            this.cancelled = false;
            canTouch = true;
        }

        /**
         * 标记本次长按已取消
         */
        private void cancel() {
            this.cancelled = true;
        }

        /**
         * Reports whether a finger is currently down in a gesture that was not ignored.
         */
        public boolean IsInValidTouching() {
            return pressed;
        }

        /**
         * 判断触摸点是否在控件范围内（含触摸容差）
         */
        private boolean isInside(View v, MotionEvent event) {
            // The view's bounds are grown by touchSlop on every side. For example, a 100x100 view
            // with a slop of 16 gives a rect from -16 to 116.
            Rect rect = new Rect(0 - touchSlop, 0 - touchSlop, v.getWidth() + touchSlop, v.getHeight() + touchSlop);
            // Adding 0.5 before the cast rounds the coordinate. Rect.contains excludes the right
            // and bottom edges, so x = 115.6 becomes 116 and falls outside.
            return rect.contains((int) (event.getX() + 0.5), (int) (event.getY() + 0.5));
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Runs before the guards, so the StatusListener hears every DOWN, UP and CANCEL,
            // including touches that are dropped below.
            handleSendingAnimation(event);
            // After a blocked touch, the rest of the gesture is swallowed until its UP or CANCEL
            // makes resetTouchState set canTouch back to true.
            if (!canTouch) {
                resetTouchState(event);
                return true;
            }

            // Blocks new holds while a send is pending (isSent) and for 1000 ms after doSend, even
            // if handleSendDone has already cleared isSent.
            if (isSent || System.currentTimeMillis() - sentTime < 1000) {
                canTouch = false;
                resetTouchState(event);
                return true;
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // pressTime marks the start of the hold; resetAnimations sets it back to 0,
                    // which the 200 ms checks treat as no hold.
                    pressed = true;
                    pressTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A finger that leaves the widened bounds cancels the hold for the rest of the
                    // gesture, even if it comes back inside.
                    if (!cancelled && isInside(v, event)) {
                        // Fires on each MOVE after 200 ms, but startPressAnimation only starts an
                        // animator when none exists, so the animation begins once.
                        if (pressTime > 0 && System.currentTimeMillis() - pressTime > 200) {
                            showText();
                            startPressAnimation();
                        }
                    } else {
                        // Hides the text and stops any animator; pressTime becomes 0, so this
                        // gesture can't start the press animation again.
                        cancel();
                        resetAnimations();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    reset();
                    resetAnimations();
                    break;
                case MotionEvent.ACTION_UP:
                    // A release at or before 200 ms counts as a tap and goes down the cancelled
                    // branch, so nothing is sent.
                    if (pressTime > 0 && System.currentTimeMillis() - pressTime <= 200) {
                        cancel();
                    }
                    // A cancelled gesture clears its flags here, so the next DOWN starts clean.
                    if (cancelled) {
                        pressed = false;
                        reset();
                        resetAnimations();
                    } else {
                        // A valid release sends through startReleaseAnimation. If no press
                        // animator ran, the release starts from value 0.
                        pressed = false;
                        showText();
                        startReleaseAnimation();
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }


    }

    /**
     * Re-enables touches only at the end of a gesture, so an ignored gesture stays ignored until
     * the finger lifts.
     */
    private void resetTouchState(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                canTouch = true;
                break;
        }
    }
    /**
     * Gives y·sin(2π·time/pastTime + angle): amplitude y degrees with a period of pastTime units.
     * For example, (50, 200, 5, 0) gives 5·sin(π/2) = 5.
     */
    private float rotationAngle(int time, int pastTime, float y, float angle) {
        return (float) (y * Math.sin(2 * Math.PI / pastTime * time + angle));
    }

    /**
     * isSent blocks new gestures and repeat sends between doSend and handleSendDone. sentTime
     * starts the 1000 ms cool-down.
     */
    private boolean isSent;
    private long pressTime;
    private long sentTime;
    private ValueAnimator pressAnimator;
    private ValueAnimator releaseAnimator;

    /**
     * @desc 按下动画
     */
    private void startPressAnimation() {
        if (pressAnimator == null) {
            // Offsets use 80% of the measured text size, matching the 0.8 scale cap reached at
            // value 1500.
            final int heightDiff = (int) (textHeight * 0.8f);
            final int widthDiff = (int) (textWidth * 0.8f);
            // The linear 0..5000 range over 5000 ms makes the animated value track elapsed
            // milliseconds.
            pressAnimator = ValueAnimator.ofInt(0, 5000);
            pressAnimator.setInterpolator(new LinearInterpolator());
            pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // The first 1500 ms grow the text. For example, at 750 the fraction is 0.5 and
                    // the scale is 0.4; with textWidth 100, widthDiff is 80 and translationX is
                    // 40·0.6² = 14.4.
                    if (value <= 1500) {
                        float fraction = value * 1.0f / 1500;
                        // The translation shrinks with the square of (1 − scale), keeping the
                        // scaled text near its anchor as it grows.
                        textView.setTranslationX(widthDiff * 0.5f * (1 - fraction * 0.8f) * (1 - fraction * 0.8f));
                        textView.setTranslationY(heightDiff * 0.5f * (1 - fraction * 0.8f) * (1 - fraction * 0.8f));
                        textView.setScaleX(fraction * 0.8f);
                        textView.setScaleY(fraction * 0.8f);
                        contentView.setTranslationY(-heightDiff * fraction);
                    } else if (value == 5000) {
                        startReleaseAnimation();
                    }

                    // The text wobbles ±5° with a 200 ms period for the whole hold.
                    textView.setRotation(rotationAngle(value, 200, 5, 0));
                }

            });

            pressAnimator.setDuration(5000);
            pressAnimator.setTarget(textView);
            pressAnimator.start();
        }
    }

    /**
     * @desc 释放动画
     */
    private void startReleaseAnimation() {
        // A running release is never restarted, so a second UP or the 5000 ms press end can't
        // begin another one.
        if (releaseAnimator != null && releaseAnimator.isStarted()) {
            return;
        }
        float scale = textView.getScaleX();
        float value = 0;
        // A full-size scale left over from an instant release or a cleared pressTime is treated as
        // 0, so the release grows from nothing.
        if (scale >= 1 && (System.currentTimeMillis() - pressTime < 20 || pressTime == 0)) {
            scale = 0;
        }
        final int animEnd = (int) (500f);
        final int rotationBase = 1000;
        if (pressAnimator != null) {
            pressAnimator.cancel();
            // The release resumes from the press scale. For example, scale 0.4 starts the values
            // at 0.4·500 = 200, so growth continues from where the press left off.
            value = scale;
        }
        pressAnimator = null;
        // The first 500 units grow the text to full size. The rest, up to 5500, only keeps the
        // wobble going after the send.
        releaseAnimator = ValueAnimator.ofInt((int) (value * animEnd), 5000 + animEnd);
        releaseAnimator.setInterpolator(new LinearInterpolator());
        releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Growth stops once isSent is set, leaving the text at its last scale while it
                // keeps rotating.
                if (value <= animEnd && !isSent) {
                    float fraction = value * 1.0f / animEnd;
                    textView.setTranslationX(textWidth * 0.5f * (1 - fraction) * (1 - fraction));
                    textView.setTranslationY(textHeight * 0.5f * (1 - fraction) * (1 - fraction));
                    textView.setScaleX(fraction);
                    textView.setScaleY(fraction);
                    contentView.setTranslationY(-textHeight * fraction);
                    // Sends once the fraction passes 0.95, which is value 475 or more, instead of
                    // waiting for exactly 500.
                    if (fraction > 1 || 1 - fraction < 0.05) {
                        doSend();
                    }
                } else if (value > animEnd && !isSent) {
                    doSend();
                }

                // Phase π/2 starts the wobble at +20°, and each 1000 units is one full swing.
                textView.setRotation(rotationAngle(value, rotationBase, 20f, (float) (Math.PI / 2)));
            }

        });
        // Sends at the end if no update did. ValueAnimator.cancel also calls onAnimationEnd, so
        // cancelling an unsent release sends as well.
        releaseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isSent) {
                    doSend();
                }
            }
        });

        releaseAnimator.setDuration(5500);
        releaseAnimator.setTarget(textView);
        releaseAnimator.start();
    }

    /**
     * @desc 发送数据
     */
    private void doSend() {
        // Set first so the update and end callbacks see it and don't send twice.
        isSent = true;
        sentTime = System.currentTimeMillis();
        // The entrance view stays disabled until handleSendDone.
        entranceView.setEnabled(false);
        if (statusListener != null) {
            // Sends the tag values that bindText last stored: the @-prefixed text and the uid map,
            // either of which may be null.
            String text = (String) textView.getTag(tagTextKey);
            Map<Long, String> atMap = (Map) textView.getTag(tagAtMapKey);
            statusListener.sendData(text, atMap);
        }
    }

    /**
     * Maps touch starts and ends to the StatusListener callbacks. Without a listener or an event,
     * sendingAnimating is left unchanged.
     */
    private void handleSendingAnimation(MotionEvent event) {
        if (event != null && statusListener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    statusListener.onSendingAnimateStart();
                    sendingAnimating = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    statusListener.onSendingAnimateEnd();
                    sendingAnimating = false;
                    break;
            }
        }
    }

    /**
     * @desc 结束发送
     */
    private void finishSend() {
        handleSendDone();
    }

    /**
     * @desc 处理发送完成
     */
    @Override
    public void handleSendDone() {
        // resetAnimations runs while isSent is still true, so the end callback fired by cancelling
        // the release animator does not send a second time.
        resetAnimations();
        entranceView.setEnabled(true);
        isSent = false;
    }

    @Override
    /**
     * @desc 隐藏发射台
     */
    public void hideEntrance() {
        // Hiding also clears any send in progress and its animations.
        entranceView.setVisibility(View.GONE);
        finishSend();
    }

    @Override
    public boolean isFallingAnimating() {
        return fallingView.isAnimating();
    }

    @Override
    public boolean isSendingAnimating() {
        return sendingAnimating;
    }

    @Override
    public void refresh() {
        bindText();
    }

    @Override
    public void setProvider(ChatSceneContract.ViewerDisplayProvider provider) {
        this.displayProvider = provider;
    }

    @Override
    public void setStatusListener(ChatSceneContract.StatusListener listener) {
        this.statusListener = listener;
    }

    @Override
    public void showEntrance() {
        entranceView.setVisibility(View.VISIBLE);
        bindText();
    }

    @Override
    public void showFalling(List<String> bitmapUrlList) {
        // An empty or null list only hides the view; fillAndStart is still called with it.
        if (bitmapUrlList == null || bitmapUrlList.isEmpty()) {
            fallingView.setVisibility(View.INVISIBLE);
        } else {
            fallingView.setVisibility(View.VISIBLE);
        }
        fallingView.fillAndStart(bitmapUrlList);
    }

    /**
     * @desc 显示文本
     */
    private void showText() {
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * @desc   绑定消息数据，加载按钮图标，编辑消息数据
     */
    private void bindText() {
        String text = null;
        Map<Long, String> atMap = null;
        // Only the first QuickLikeObject of the celebrate object is used; if any link is missing,
        // text and atMap stay null.
        if (displayProvider != null && displayProvider.getCelebrateObject() != null && displayProvider.getCelebrateObject().quickLikeObjectList != null && !displayProvider.getCelebrateObject().quickLikeObjectList.isEmpty()) {
            QuickLikeObject quickLikeObject = displayProvider.getCelebrateObject().quickLikeObjectList.get(0);
            if (quickLikeObject != null) {
                if (quickLikeObject.sendTextList != null && !quickLikeObject.sendTextList.isEmpty()) {
                    // The phrase is picked from sendTextList by the index random.getRandom returns
                    // for the list size, so each bind may show a different one.
                    int index = random.getRandom(quickLikeObject.sendTextList.size());
                    text = quickLikeObject.sendTextList.get(index);
                }
                ImageMagicianUtils.loadImage(quickLikeObject.btnIcon, entranceView);
            }
            atMap = displayProvider.getAtMap();
        }

        String sendingText = null;
        String displayText = text;
        SpannableString sp = null;
        // With no text, sendingText and sp stay null, so the text view is cleared and doSend
        // passes a null text.
        if (!TextUtils.isEmpty(displayText) ) {
            if (atMap != null) {
                DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
                // Each uid in the map becomes an "@uid " prefix. For example, {101: "A"} and "Hi"
                // give "@101 Hi".
                for (long uid : atMap.keySet()) {
                    builder.append("@").append(String.valueOf(uid)).append(" ");
                }
                builder.append(displayText);
                sendingText = builder.toString();
                // The raw @uid form is what gets sent; only the displayed string is converted
                // through the map.
                displayText = StringUtils.getAtDisplayString(sendingText, atMap);
            } else {
                sendingText = displayText;
            }
            EmotionConversionUtil emotionConversionUtil = EmotionConversionUtil.getInstance();
            // A string that isEmotionConversionUtil.isAllEmotion reports as all emotions is drawn
            // at 30f instead of 24f.
            sp = emotionConversionUtil.handleEmotions(DingtalkBase.getInstance().getApplication(), displayText,
                    emotionConversionUtil.isAllEmotion(displayText) ? 30f : 24f);
        }
        // The tags are overwritten on every bind, so stale values from a previous bind never reach
        // doSend.
        textView.setTag(tagAtMapKey, atMap);
        textView.setTag(tagTextKey, sendingText);
        textView.setText(sp);
        // Re-measures the new text, since both animations scale and offset from textWidth and
        // textHeight.
        textView.measure(-2, -2);
        textHeight = textView.getMeasuredHeight();
        textWidth = textView.getMeasuredWidth();
    }

    /**
     * @desc 重置发送动画
     */
    private void resetAnimations() {
        contentView.setTranslationY(0);
        textView.setVisibility(View.GONE);

        // Both animators are nulled, so the next hold builds new ones; pressTime = 0 also disables
        // the 200 ms checks until the next DOWN.
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }
        pressAnimator = null;

        if (releaseAnimator != null) {
            releaseAnimator.cancel();
        }
        releaseAnimator = null;

        pressTime = 0;

    }

    /**
     * False while a blocked gesture is in progress; cleared by resetTouchState and by reset().
     */
    private boolean canTouch = true;


    /**
     * Read in the constructor and used by isInside.
     */
    private int touchSlop;

    private ChatSceneContract.StatusListener statusListener;
    private ChatSceneContract.ViewerDisplayProvider displayProvider;

    /**
     * Forwards the falling view's start and end events, and does nothing when no StatusListener is
     * set.
     */
    private FallingView.OnAnimationStatusChangedListener mAnimationStatusListener = new FallingView.OnAnimationStatusChangedListener() {
        @Override
        public void onAnimationEnd() {
            if (statusListener != null) {
                statusListener.onFallingAnimateEnd();
            }
        }

        @Override
        public void onAnimationStart() {
            if (statusListener != null) {
                statusListener.onFallingAnimateStart();
            }
        }
    };
}
