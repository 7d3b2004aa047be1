/*
 * Counts a TextView's number up from a derived start to a target over duration milliseconds, then
 * notifies an EndListener. setNumber chooses integer or two-decimal mode and derives startNumber
 * from the target. start launches a ValueAnimator for that mode unless state marks one as running,
 * and each frame writes the current value as text. state becomes 1 in start and returns to 0 on
 * the frame whose fraction reaches 1, when onEndFinish also fires.
 */
package com.alibaba.android.user.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.text.DecimalFormat;

/**
 * 一个类TextView的封装。提供数字在某段时间内自增长到同一个值得功能。
 */

public class RiseNumberTextView extends TextView implements RiseNumberBase {
    private static transient IpChange $ipChange;
    /**
     * 目标
     */
    private float targetNumber;
    /**
     * 起始数字
     */
    private float startNumber;
    /**
     * 持续时间
     */
    private long duration = 1500;
    /**
     * 当前状态 1为在播放动画，0 otherwise。
     */
    private int state = 0;
    /**
     * 当前模式，1整数、2浮点数
     */
    private int mode = 2;
    /**
     * 播放到最后听动画监听接口
     */
    private EndListener endListener = null;
    /**
     * Created with the view and again in onFinishInflate, so float mode also works for views
     * built in code.
     * ##0.00 keeps two decimals; for example, 1234.5 shows as 1234.50 where the separator is a
     * dot.
     */
    private DecimalFormat format = new DecimalFormat("##0.00");
    /**
     * 各位数整数的最大值，用于查表计算整数位数
     */
    final static int[] sizeTable = {9, 99, 999, 9999, 99999, 999999, 9999999,
            99999999, 999999999, Integer.MAX_VALUE};

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 浮点数的动画
     */
    private void animateFloat() {
        if (AndroidInstantRuntime.support($ipChange,"80379")){
            $ipChange.ipc$dispatch("80379",new Object[]{this});
        } else {
            // Start, target and duration are read once here, so a later setNumber or setDuration
            // does not change the running animator.
            ValueAnimator animator = ValueAnimator.ofFloat(startNumber, targetNumber);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (AndroidInstantRuntime.support($ipChange,"80366")){
                        $ipChange.ipc$dispatch("80366",new Object[]{this,animation});
                    } else {
                        // The animated Float goes through toString and parseFloat, then format
                        // rounds it to two decimals, e.g. 1180.457 shows as 1180.46.
                        setText(format.format(Float.parseFloat(animation.getAnimatedValue().toString())));
                        // The frame that reaches fraction 1 sets state back to 0 before the
                        // listener runs, so start works again.
                        if (animation.getAnimatedFraction() >= 1) {
                            state = 0;
                            if (endListener != null) {
                                endListener.onEndFinish();
                            }
                        }
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * 整数的动画
     */
    private void animateInt() {
        if (AndroidInstantRuntime.support($ipChange,"80380")){
            $ipChange.ipc$dispatch("80380",new Object[]{this});
        } else {
            // Mode 1 is set only by setNumber(int), so both values began as whole numbers.
            ValueAnimator animator = ValueAnimator.ofInt((int) startNumber,
                    (int) targetNumber);
            animator.setDuration(duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (AndroidInstantRuntime.support($ipChange,"80371")){
                        $ipChange.ipc$dispatch("80371",new Object[]{this,animation});
                    } else {
                        // Integers are shown as plain digits, with no grouping and no decimals.
                        setText(animation.getAnimatedValue().toString());
                        if (animation.getAnimatedFraction() >= 1) {
                            state = 0;
                            if (endListener != null) {
                                endListener.onEndFinish();
                            }
                        }
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * 计算整数占用长度.
     *
     */
    static int sizeOfInt(int src) {
        if (AndroidInstantRuntime.support($ipChange,"80389")){
            return (int)$ipChange.ipc$dispatch("80389",new Object[]{src});
        } else {
            // Counts the decimal digits of src by finding the first bound it does not exceed: 1234
            // is above 9, 99 and 999 but not 9999, giving 4. Every int is at most
            // Integer.MAX_VALUE, the last bound, so the loop always ends; zero and negative values
            // give 1.
            int i = 0;
            while (true) {
                if (src <= sizeTable[i]) return i + 1;
                i++;
            }
        }
    }

    public boolean isRunning() {
        if (AndroidInstantRuntime.support($ipChange,"80376")){
            return (boolean)$ipChange.ipc$dispatch("80376",new Object[]{this});
        } else {
            // True from start until the final frame of the animation.
            return (state == 1);
        }
    }

    @Override
    protected void onFinishInflate() {
        if (AndroidInstantRuntime.support($ipChange,"80378")){
            $ipChange.ipc$dispatch("80378",new Object[]{this});
        } else {
            super.onFinishInflate();
            format = new DecimalFormat("##0.00");
        }

    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        if (AndroidInstantRuntime.support($ipChange,"80381")){
            return (RiseNumberTextView)$ipChange.ipc$dispatch("80381",new Object[]{this,duration});
        } else {
            this.duration = duration;
            return this;
        }
    }

    @Override
    public RiseNumberTextView setNumber(float number) {
        if (AndroidInstantRuntime.support($ipChange,"80383")){
            return (RiseNumberTextView)$ipChange.ipc$dispatch("80383",new Object[]{this,number});
        } else {
            this.targetNumber = number;
            this.mode = 2;
            // Above 1000 the count covers a span of 10^(digits - 2): 1234.5 truncates to 1234,
            // which has 4 digits, so it starts at 1234.5 - 100 = 1134.5. At or below 1000 it
            // starts at half, e.g. 800 starts at 400.
            if (number > 1000) {
                startNumber = number - (float) Math.pow(10, sizeOfInt((int) number) - 2);
            } else {
                startNumber = number / 2;
            }
            return this;
        }
    }

    @Override
    public void setOnEnd(EndListener listener) {
        if (AndroidInstantRuntime.support($ipChange,"80388")){
            $ipChange.ipc$dispatch("80388",new Object[]{this,listener});
        } else {
            this.endListener = listener;
        }
    }

    @Override
    public void start() {
        if (AndroidInstantRuntime.support($ipChange,"80390")){
            $ipChange.ipc$dispatch("80390",new Object[]{this});
        } else {
            // A start during a run is ignored, and the running animator keeps its values.
            if (!isRunning()) {
                state = 1;
                // The mode from the last setNumber call picks the animation; before any setNumber
                // the mode is 2 and both start and target are 0.
                if (this.mode == 1) {
                    animateInt();
                } else {
                    animateFloat();
                }

            }
        }
    }

    @Override
    public RiseNumberTextView setNumber(int number) {
        if (AndroidInstantRuntime.support($ipChange,"80386")){
            return (RiseNumberTextView)$ipChange.ipc$dispatch("80386",new Object[]{this,number});
        } else {
            this.targetNumber = number;
            this.mode = 1;
            // Same rule as the float version, but halving is integer division: 5000 starts at
            // 4900, and 7 starts at 3.
            if (number > 1000) {
                startNumber = number - (float) Math.pow(10, sizeOfInt(number) - 2);
            } else {
                startNumber = number / 2;
            }
            return this;
        }
    }

    /**
     * Called from the animation frame whose fraction reaches 1, just after state returns to 0.
     */
    public interface EndListener {
        public void onEndFinish();
    }
}
