/*
 * A button that keeps its background, text appearance and compound drawables in step with the app
 * theme. Construction registers the view as a theme observer and lets a background helper and a
 * text helper read the attribute set. Each setter runs the platform behaviour, then tells the
 * matching helper the resource id now in force, or 0 when a drawable or color was passed directly.
 * onThemeChanged asks both helpers to reapply, and the superSet methods reach the platform setters
 * without touching the helpers.
 */
package com.calteno.open.theme.extra.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatButton;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.widget.helper.ThemeBackgroundHelper;
import com.calteno.open.theme.extra.widget.helper.ThemeTextHelper;
import com.calteno.open.theme.inflate.IThemeObserver;

public class ThemeCompatButton extends AppCompatButton
    implements IThemeObserver, ITextColorSetter, IBackgroundSetter {
  /**
   * Static patch hook. Each method below checks it for that method's key; when it is supported,
   * the call is forwarded with the receiver and arguments and the local body is skipped.
   */
  private static transient IpChange $ipChange;

  private ThemeBackgroundHelper backgroundHelper;
  private ThemeTextHelper textHelper;

  public ThemeCompatButton(Context context) {
    this(context, null);
  }

  public ThemeCompatButton(Context context, AttributeSet attrs) {
    // Uses the appcompat buttonStyle theme attribute, so default button styling applies when the
    // view is inflated without an explicit style.
    this(context, attrs, R.attr.buttonStyle);
  }

  public ThemeCompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Registers for theme callbacks before the helpers exist. onThemeChanged null-checks them, so
    // a callback at that point would do nothing.
    ThemeManager.INSTANCE.addThemeObserver(this);

    // Assigned only after super(...) has finished. Setter overrides called from the superclass
    // constructor run while both helper fields are still null, hence the null checks throughout.
    backgroundHelper = new ThemeBackgroundHelper(this);
    backgroundHelper.loadFromAttributes(attrs, defStyleAttr);

    textHelper = ThemeTextHelper.create(this);
    textHelper.loadFromAttributes(attrs, defStyleAttr);
  }

  /**
   * Tells the text helper that no compound drawable ids apply, after drawables were supplied as
   * objects rather than resource ids.
   */
  private void clearTextHelperDrawables() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "5924")) {
      ipChange.ipc$dispatch("5924", new Object[] { this });
      return;
    }
    if (textHelper != null) {
      textHelper.onSetCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
  }

  /**
   * Platform attach work runs first, then the background helper, then the text helper.
   */
  @Override
  protected void onAttachedToWindow() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "5703")) {
      ipChange.ipc$dispatch("5703", new Object[] { this });
      return;
    }
    super.onAttachedToWindow();
    if (backgroundHelper != null) {
      backgroundHelper.onAttachedToWindow();
    }
    if (textHelper != null) {
      textHelper.onAttachedToWindow();
    }
  }

  /**
   * Theme-change callback. The background is reapplied before the text; there is no other themed
   * state to restore here.
   */
  @Override
  public void onThemeChanged() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "5852")) {
      ipChange.ipc$dispatch("5852", new Object[] { this });
      return;
    }
    if (backgroundHelper != null) {
      backgroundHelper.applySkin();
    }
    if (textHelper != null) {
      textHelper.applySkin();
    }
  }

  /**
   * The helper is given 0 first because a drawable passed directly has no resource id to reload
   * later.
   */
  @Override
  public void setBackground(Drawable background) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "5984")) {
      ipChange.ipc$dispatch("5984", new Object[] { this, background });
      return;
    }
    if (backgroundHelper != null) {
      backgroundHelper.onSetBackgroundResource(0);
    }
    super.setBackground(background);
  }

  /**
   * A color value likewise has no resource id, so the helper is reset before the superclass paints
   * it.
   */
  @Override
  public void setBackgroundColor(int color) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "6071")) {
      ipChange.ipc$dispatch("6071", new Object[] { this, color });
      return;
    }
    if (backgroundHelper != null) {
      backgroundHelper.onSetBackgroundResource(0);
    }
    super.setBackgroundColor(color);
  }

  /**
   * Deprecated twin of setBackground, with the same reset.
   */
  @Override
  public void setBackgroundDrawable(Drawable background) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "6154")) {
      ipChange.ipc$dispatch("6154", new Object[] { this, background });
      return;
    }
    if (backgroundHelper != null) {
      backgroundHelper.onSetBackgroundResource(0);
    }
    super.setBackgroundDrawable(background);
  }

  /**
   * The only background setter that records a real id. The superclass applies the resource first,
   * then the helper stores resId.
   */
  @Override
  public void setBackgroundResource(@DrawableRes int resId) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "6283")) {
      ipChange.ipc$dispatch("6283", new Object[] { this, resId });
      return;
    }
    super.setBackgroundResource(resId);
    if (backgroundHelper != null) {
      backgroundHelper.onSetBackgroundResource(resId);
    }
  }

  /**
   * Object drawables have no ids, so the text helper's compound ids are zeroed after the
   * superclass places them.
   */
  @Override
  public void setCompoundDrawables(@Nullable Drawable left,
      @Nullable Drawable top,
      @Nullable Drawable right,
      @Nullable Drawable bottom) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "6367")) {
      ipChange.ipc$dispatch("6367", new Object[] { this, left, top, right, bottom });
      return;
    }
    super.setCompoundDrawables(left, top, right, bottom);
    clearTextHelperDrawables();
  }

  /**
   * Start/end variant, zeroing the helper's ids in the same way.
   */
  @Override
  public void setCompoundDrawablesRelative(@Nullable Drawable start,
      @Nullable Drawable top,
      @Nullable Drawable end,
      @Nullable Drawable bottom) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "6483")) {
      ipChange.ipc$dispatch("6483", new Object[] { this, start, top, end, bottom });
      return;
    }
    super.setCompoundDrawablesRelative(start, top, end, bottom);
    clearTextHelperDrawables();
  }

  @Override
  public void setCompoundDrawablesRelativeWithIntrinsicBounds(@Nullable Drawable start,
      @Nullable Drawable top,
      @Nullable Drawable end,
      @Nullable Drawable bottom) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "7032")) {
      ipChange.ipc$dispatch("7032", new Object[] { this, start, top, end, bottom });
      return;
    }
    super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    clearTextHelperDrawables();
  }

  /**
   * Id-based variants forward the actual ids to the text helper rather than zeros.
   */
  @Override
  public void setCompoundDrawablesRelativeWithIntrinsicBounds(@DrawableRes int start,
      @DrawableRes int top,
      @DrawableRes int end,
      @DrawableRes int bottom) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "6674")) {
      ipChange.ipc$dispatch("6674", new Object[] { this, start, top, end, bottom });
      return;
    }
    super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    if (textHelper != null) {
      textHelper.onSetCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    }
  }

  @Override
  public void setCompoundDrawablesWithIntrinsicBounds(@DrawableRes int left,
      @DrawableRes int top,
      @DrawableRes int right,
      @DrawableRes int bottom) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "7172")) {
      ipChange.ipc$dispatch("7172", new Object[] { this, left, top, right, bottom });
      return;
    }
    super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    if (textHelper != null) {
      textHelper.onSetCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
  }

  @Override
  public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left,
      @Nullable Drawable top,
      @Nullable Drawable right,
      @Nullable Drawable bottom) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "7465")) {
      ipChange.ipc$dispatch("7465", new Object[] { this, left, top, right, bottom });
      return;
    }
    super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    clearTextHelperDrawables();
  }

  /**
   * Delegates to the two-argument form so the helper hears about the change once.
   */
  @Override
  public void setTextAppearance(int resId) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "7531")) {
      ipChange.ipc$dispatch("7531", new Object[] { this, resId });
      return;
    }
    setTextAppearance(getContext(), resId);
  }

  @Override
  public void setTextAppearance(Context context, int resId) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "7658")) {
      ipChange.ipc$dispatch("7658", new Object[] { this, context, resId });
      return;
    }
    super.setTextAppearance(context, resId);
    if (textHelper != null) {
      textHelper.onSetTextAppearance(context, resId);
    }
  }

  /**
   * After the superclass sets a raw color, the helper's color resource id is cleared to 0.
   */
  @Override
  public void setTextColor(int color) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "7909")) {
      ipChange.ipc$dispatch("7909", new Object[] { this, color });
      return;
    }
    super.setTextColor(color);
    if (textHelper != null) {
      textHelper.onSetTextColorResource(0);
    }
  }

  /**
   * ColorStateList form, with the same reset to 0.
   */
  @Override
  public void setTextColor(ColorStateList colors) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "8069")) {
      ipChange.ipc$dispatch("8069", new Object[] { this, colors });
      return;
    }
    super.setTextColor(colors);
    if (textHelper != null) {
      textHelper.onSetTextColorResource(0);
    }
  }

  /**
   * Calls the superclass directly, skipping the override that would reset the helper's background
   * id.
   */
  @Override
  public void superSetBackground(Drawable background) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "8124")) {
      ipChange.ipc$dispatch("8124", new Object[] { this, background });
      return;
    }
    super.setBackground(background);
  }

  @Override
  public void superSetBackgroundDrawable(Drawable background) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "8212")) {
      ipChange.ipc$dispatch("8212", new Object[] { this, background });
      return;
    }
    super.setBackgroundDrawable(background);
  }

  /**
   * Reaches the superclass setTextColor without the override, so the helper's text color id stays
   * as recorded.
   */
  @Override
  public void superSetTextColor(int color) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "8352")) {
      ipChange.ipc$dispatch("8352", new Object[] { this, color });
      return;
    }
    super.setTextColor(color);
  }

  @Override
  public void superSetTextColor(ColorStateList colors) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "8404")) {
      ipChange.ipc$dispatch("8404", new Object[] { this, colors });
      return;
    }
    super.setTextColor(colors);
  }
}
