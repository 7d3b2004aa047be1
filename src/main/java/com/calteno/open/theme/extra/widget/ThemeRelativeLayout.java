/*
 * Wires a RelativeLayout into theme switching. Construction registers the view with
 * ThemeManager.INSTANCE and fills a ThemeBackgroundHelper from the attributes and default style.
 * Attachment and theme-change callbacks are forwarded to the helper. Background setters keep the
 * helper informed of the backing drawable resource, while the superSet pair reach the platform
 * setters without doing so.
 */
package com.calteno.open.theme.extra.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.widget.helper.ThemeBackgroundHelper;
import com.calteno.open.theme.inflate.IThemeObserver;

public class ThemeRelativeLayout extends RelativeLayout implements IThemeObserver,
    IBackgroundSetter {

  public ThemeRelativeLayout(Context context) {
    this(context, null);
  }

  public ThemeRelativeLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    // Super must finish before registration and helper setup; during it, the setter overrides run
    // with the helper still null and skip it.
    super(context, attrs, defStyleAttr);
    ThemeManager.INSTANCE.addThemeObserver(this);
    backgroundHelper = new ThemeBackgroundHelper(this);
    backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
  }

  private ThemeBackgroundHelper backgroundHelper;

  @Override
  protected void onAttachedToWindow() {
    // The platform attach work runs first, then the helper is told of the attachment.
    super.onAttachedToWindow();
    if (backgroundHelper != null) {
      backgroundHelper.onAttachedToWindow();
    }
  }

  @Override
  public void onThemeChanged() {
    if (backgroundHelper != null) {
      backgroundHelper.applySkin();
    }
  }

  @Override
  public void setBackground(Drawable background) {
    // No resource id exists for a directly supplied drawable, so 0 is recorded.
    if (backgroundHelper != null) {
      backgroundHelper.onSetBackgroundResource(0);
    }
    super.setBackground(background);
  }

  @Override
  public void setBackgroundColor(int color) {
    if (backgroundHelper != null) {
      backgroundHelper.onSetBackgroundResource(0);
    }
    super.setBackgroundColor(color);
  }

  @Override
  public void setBackgroundDrawable(Drawable background) {
    if (backgroundHelper != null) {
      backgroundHelper.onSetBackgroundResource(0);
    }
    super.setBackgroundDrawable(background);
  }

  @Override
  public void setBackgroundResource(int resId) {
    // View.setBackgroundResource calls setBackground, which records 0, so resId is reported only
    // after super returns to leave it as the helper's value.
    super.setBackgroundResource(resId);
    if (backgroundHelper != null) {
      backgroundHelper.onSetBackgroundResource(resId);
    }
  }

  @Override
  public void superSetBackground(Drawable drawable) {
      // Used where the drawable must change without clearing the helper's recorded resource id.
      super.setBackground(drawable);
  }

  @Override
  public void superSetBackgroundDrawable(Drawable drawable) {
      super.setBackgroundDrawable(drawable);
  }
}
