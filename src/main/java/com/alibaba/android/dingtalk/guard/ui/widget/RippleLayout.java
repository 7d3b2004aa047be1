/*
 * Draws filled circles behind the layout's content that grow and fade in a looping, staggered
 * pulse. During construction, initialize adds one circle view per ripple, each covering the whole
 * layout. It then builds three endless animators per view (scaleX, scaleY and alpha), and one
 * shared AnimatorSet plays them all together. baseRadius sets both the circle size and the
 * layout's own size when the size is not exact, so a circle at its largest scale fills the layout.
 * The running flag gates both restartTask and stopRipple, which ends the set and drops any pending
 * restart.
 */
package com.alibaba.android.dingtalk.guard.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.pnf.dex2jar5;

import java.util.ArrayList;

public class RippleLayout extends RelativeLayout {
    /**
     * 开始动画前的延迟
     */
    private static final int[] startDelays = { 0, 1200 };
    private static final int defaultColor = Color.rgb(50, 150, 250);
    private static final float defaultInset = 5.0f;
    /**
     * This is the AnimatorSet duration. AnimatorSet.setDuration applies it to every child
     * animator, so when the set runs it replaces the per-animator defaultRippleDuration (2200 ms
     * rather than 1600 ms).
     */
    private static final int defaultDuration = 2200;
    private static final int defaultRippleDuration = 1600;
    private static final int defaultRippleCount = 2;
    /**
     * 放大倍数
     */
    private static final float maxScale = 2.0f;
    private int color = defaultColor;
    /**
     * The field starts at defaultInset, but initialize resets it to 0, so the diameter and the
     * drawn radius both equal baseRadius.
     */
    private float inset = defaultInset;
    private int animDuration = defaultDuration;
    private int rippleDuration = defaultRippleDuration;
    private int rippleCount = defaultRippleCount;
    /**
     * The circle radius in pixels, which is 63 dp converted by screen density; at density 3.0 it
     * is 189 px.
     */
    private float baseRadius;
    private int diameter;
    private Paint paint = new Paint();
    /**
     * restartTask reads this flag and stopRipple clears it; stopRipple does nothing while it is
     * false.
     */
    public boolean running = false;
    public AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Holds three animators per ripple, in the order scaleX, scaleY, alpha; with rippleCount 2 it
     * ends with six entries.
     */
    private ArrayList<Animator> animators = new ArrayList<Animator>();
    private RelativeLayout.LayoutParams rippleParams;

    /**
     * Every constructor finishes with initialize, so the ripple child views and animators exist as
     * soon as the object is built.
     */
    public RippleLayout(Context context) {
        super(context);
        this.initialize();
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize();
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initialize();
    }

    /**
     * 初始化
     */
    private void initialize() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
    	//初始化
        this.paint = new Paint();
        this.paint.setAntiAlias(true);           
        this.inset = 0.0f;
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.color);
        //layoutParams
        this.rippleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // 13 is CENTER_IN_PARENT and -1 is RelativeLayout.TRUE. With the MATCH_PARENT
        // size, every ripple view covers the layout and is centred in it.
        this.rippleParams.addRule(13, -1);
        //获取半径        
        this.baseRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63.0f, this.getResources().getDisplayMetrics());
        //获取直径
        this.diameter = (int) (2.0f * (this.baseRadius + this.inset));
        // This runs last because it adds the views with rippleParams, which must already be built.
        this.createAnimations();
    }

    /**
     * 重置布局宽高
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
    	//重新设置宽度
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // Without an exact size, each side becomes four times baseRadius, which is the width of a
        // circle at maxScale 2; at 189 px that is 756 px.
        if (widthMode == View.MeasureSpec.AT_MOST || widthMode == View.MeasureSpec.UNSPECIFIED) {
            widthSize = (int) (this.baseRadius * 2.0f * 2.0f);
        }
        
        //重新设置高度
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == View.MeasureSpec.AT_MOST || heightMode == View.MeasureSpec.UNSPECIFIED) {
            heightSize = (int) (this.baseRadius * 2.0f * 2.0f);
        }
        
        // Both specs are passed on as EXACTLY, so RelativeLayout measures its children, including
        // the MATCH_PARENT ripple views, against this size.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(widthSize, View.MeasureSpec.EXACTLY), 
        		View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.EXACTLY));
    }

    /**
     * 创建动画组
     */
    private void createAnimations() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // The ripple views are added during construction, before any inflated children, so they
        // draw beneath the layout's other content.
        for (int i = 0; i < this.rippleCount; i++) {
        	//初始化
            RippleView rippleView = new RippleView(this.getContext());
            this.addView(rippleView, this.rippleParams);
            //计算延时
            long startDelay = 0;
            // Guards the two-entry startDelays array: ripple 0 gets 0 ms and ripple 1 gets 1200
            // ms, while any later ripple would get no delay.
            if(2 > i)
            	startDelay = startDelays[i];            
            
            final long duration = (long) this.rippleDuration;
            //scaleX
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "scaleX", new float[] { 1.0f, RippleLayout.maxScale });
            // -1 is ValueAnimator.INFINITE, and RESTART jumps each cycle back to scale 1. The
            // start delay applies only to the first run, so the offset between the ripples
            // persists.
            scaleXAnimator.setRepeatCount(-1);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleXAnimator.setStartDelay(startDelay);
            scaleXAnimator.setDuration(duration);
            this.animators.add(scaleXAnimator);
            //scaleY
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "scaleY", new float[] { 1.0f, RippleLayout.maxScale });
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleYAnimator.setRepeatCount(-1);
            scaleYAnimator.setStartDelay(startDelay);
            scaleYAnimator.setDuration(duration);
            this.animators.add(scaleYAnimator);
            //alpha
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "alpha", new float[] { 1.0f, 0.0f });
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setRepeatCount(-1);
            alphaAnimator.setDuration(duration);
            alphaAnimator.setStartDelay(startDelay);
            this.animators.add(alphaAnimator);
        }
        //设置动画组
        this.animatorSet.setDuration((long) this.animDuration);
        this.animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // All the animators start together; the staggering comes only from their own start delays.
        this.animatorSet.playTogether(this.animators);
    }

    /**
     * 重启动画
     */
    private Runnable restartTask = new Runnable() {
        @Override
        public final void run() {
            // The flag is checked when the task runs, so a task that fires after stopRipple leaves
            // the set stopped.
            if (RippleLayout.this.running) {
                RippleLayout.this.animatorSet.start();
            }
        }
    };
    
    /**
     * 停止动画
     */
    public final void stopRipple() {
        // Acts only while running, so repeated calls are no-ops.
        if (this.running) {
            this.running = false;
            // Drops any queued restartTask before ending the set; end() is what stops the infinite
            // animators, since they never finish on their own.
            this.removeCallbacks(this.restartTask);
            this.animatorSet.end();
        }
    }

    /**
     * 波纹圆视图
     */
    public final class RippleView extends View {
        public RippleView(Context context) {
            super(context);
            // The view is created INVISIBLE; animating alpha does not change visibility.
            this.setVisibility(View.INVISIBLE);
        }

        @Override
        protected final void onDraw(Canvas canvas) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            // Integer diameter/2 minus inset gives the radius; with diameter 378 and inset 0 it is
            // 189 px. The circle is centred in the MATCH_PARENT bounds, and the scale animation
            // enlarges it about that centre.
            int radius = diameter / 2;
            canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2, (radius - RippleLayout.this.inset), RippleLayout.this.paint);
        }
    }
}
