/*
 * Full-screen, semi-transparent overlay with a looping Lottie animation and a tip line, placed as
 * a column above the bottom edge. The column's bottom margin starts as a scaled dimension and is
 * recomputed in onMeasure as 376/812 of the overlay's height. Attaching the view schedules its own
 * removal from its parent after five seconds, and detaching cancels that. The overlay consumes
 * every touch, so nothing beneath it receives input while it is shown.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.bizwidget.common.STLottieAnimationView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;

public class ImmersiveListenVideoGuideView extends FrameLayout {

  private final boolean showAudioGuide;

  private LinearLayout  contentLayout;
  /**
   * Non-null only while a removal is pending; created on attach and cleared on detach.
   */
  private Runnable      dismissRunnable;

  public ImmersiveListenVideoGuideView(@NonNull Context context, boolean showAudioGuide) {
    super(context);
    this.showAudioGuide = showAudioGuide;
    initViews();
  }

  private void initViews() {
    // 添加半透明黑色蒙层
    setBackgroundColor(ResHelper.getColor(R.color.common_default_black50_color));
    setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // 创建引导区
    contentLayout = new LinearLayout(getContext());
    contentLayout.setOrientation(LinearLayout.VERTICAL);

    // 引导动画
    STLottieAnimationView lottieAnimationView = new STLottieAnimationView(getContext());
    lottieAnimationView.setLottieAnimation("listen_video_guide_data.json", true);
    lottieAnimationView.setAutoPlay(true);
    // -1: repeat forever
    lottieAnimationView.setRepeatCount(-1);
    lottieAnimationView.startAnimation();
    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_70),
        ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_128));
    layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
    contentLayout.addView(lottieAnimationView, layoutParams1);

    // 引导文本
    TextView tipTextView = new TextView(getContext());
    tipTextView.setText(R.string.st_immersive_guide_tip);
    tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
    tipTextView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    tipTextView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
    tipTextView.setIncludeFontPadding(false);
    // layoutParams
    LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                            ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams0.gravity = Gravity.CENTER_HORIZONTAL;
    layoutParams0.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
    contentLayout.addView(tipTextView, layoutParams0);

    LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                       ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.BOTTOM;
    // Initial margin only, overwritten by onMeasure once the view has a height. Multiplying before
    // dividing keeps integer precision: if dimen_114 resolves to 228 px, the margin is 228 * 376 /
    // 114 = 752 px.
    lp.bottomMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_114) * 376 / 114;
    addView(contentLayout, lp);

    // attach or detach listener
    addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        scheduleRemoval();
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        cancelScheduledRemoval();
      }
    });
  }

  /**
   * Reuses an existing runnable if one is already pending. Otherwise it builds one that removes
   * this view from whatever parent it then has.
   */
  private void scheduleRemoval() {
    if (dismissRunnable == null) {
      dismissRunnable = new Runnable() {
        @Override
        public void run() {
          ViewUtils.removeViewFromParent(ImmersiveListenVideoGuideView.this);
        }
      };
    }
    // thread type 2, remove the guide after 5 seconds
    ThreadManager.postDelayed(2, dismissRunnable, 5 * 1000L);
  }

  private void cancelScheduledRemoval() {
    if (dismissRunnable != null) {
      ThreadManager.removeRunnable(dismissRunnable);
      // Clearing the reference makes the next attach create and post a new runnable.
      dismissRunnable = null;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // 固定引导区域到底部 376 的位置
    int measuredHeight = getMeasuredHeight();
    LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
    // For example, a measured height of 1624 px gives 1624 * 376 / 812 = 752 px.
    int bottomMargin = measuredHeight * 376 / 812;
    // setLayoutParams requests another layout pass. The equality check stops that second pass from
    // requesting yet another, and a zero height is skipped so an unmeasured pass does not collapse
    // the margin to 0.
    if (measuredHeight != 0 && bottomMargin != layoutParams.bottomMargin) {
      layoutParams.bottomMargin = bottomMargin;
      contentLayout.setLayoutParams(layoutParams);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only ACTION_DOWN triggers a click, so one tap fires a registered click listener once.
    // Returning true for every action swallows all touches, including on the transparent area.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      performClick();
    }
    return true;
  }

  @Override
  public boolean performClick() {
    return super.performClick();
  }
}
