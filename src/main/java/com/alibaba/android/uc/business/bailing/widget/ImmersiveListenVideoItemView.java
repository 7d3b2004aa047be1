package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * Frame holding one centered, 28-dimen square icon scaled with CENTER_INSIDE, with force-dark
 * handling applied to the icon through ViewUtils. All three constructors chain to initIconView, so
 * the icon exists before updateIcon can be called.
 */
public class ImmersiveListenVideoItemView extends FrameLayout {

  private AppCompatImageView icon;

  public ImmersiveListenVideoItemView(@NonNull Context context) {
    this(context, null);
  }

  public ImmersiveListenVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ImmersiveListenVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initIconView();
  }

  private void initIconView() {
    icon = new AppCompatImageView(getContext());
    icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    ViewUtils.ignoreForceDark(getContext(), icon, false);
    LayoutParams layoutParams = new LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_28),
                                                 ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_28));
    layoutParams.gravity = Gravity.CENTER;
    addView(icon, layoutParams);
  }

  /**
   * Replaces only the image; size, position and scale type stay as set in initIconView.
   */
  public void updateIcon(@DrawableRes int iconResId) {
    icon.setImageResource(iconResId);
  }
}
