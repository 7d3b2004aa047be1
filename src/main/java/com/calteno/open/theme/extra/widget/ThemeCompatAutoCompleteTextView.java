/*
 * An auto-complete text field that keeps its background, text appearance, compound drawables and
 * drop-down background in step with the app theme. The constructor registers the view as a theme
 * observer, reads the popupBackground attribute into dropDownBackgroundResId, and hands the
 * attribute set to a background helper and a text helper. Each setter runs the platform behaviour
 * and then tells the matching helper which resource id now applies, or 0 when a drawable or color
 * was passed directly. onThemeChanged asks both helpers to reapply and reloads the drop-down
 * drawable from the saved id.
 */
package com.calteno.open.theme.extra.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.R;
import com.calteno.open.theme.extra.widget.helper.ThemeBackgroundHelper;
import com.calteno.open.theme.extra.widget.helper.ThemeTextHelper;
import com.calteno.open.theme.inflate.IThemeObserver;
import com.calteno.open.theme.utils.ThemeCommonUtils;

public class ThemeCompatAutoCompleteTextView extends AppCompatAutoCompleteTextView
    implements IThemeObserver, ITextColorSetter, IBackgroundSetter {
  /**
   * Static patch hook. Every method below first asks it whether it supports that method's key. If
   * it does, the receiver and arguments are forwarded to it and the method returns without running
   * its own body.
   */
  private static transient IpChange $ipChange;

  /**
   * Holds a single attribute, so the popupBackground value sits at index 0 of the TypedArray read
   * in the constructor.
   */
  private static final int[] popupBackgroundAttrs = { android.R.attr.popupBackground };

  /**
   * Resource id of the drop-down background, where 0 means none. It is kept so the drawable can be
   * fetched again through the theme resource whenever the theme changes.
   */
  private int dropDownBackgroundResId = 0;
  private ThemeBackgroundHelper backgroundHelper;
  private ThemeTextHelper textHelper;

  public ThemeCompatAutoCompleteTextView(Context context) {
    this(context, null);
  }

  public ThemeCompatAutoCompleteTextView(Context context, AttributeSet attrs) {
    // Falls back to the autoCompleteTextViewStyle theme attribute, so default styling still
    // applies when no explicit style is given.
    this(context, attrs, R.attr.autoCompleteTextViewStyle);
  }

  public ThemeCompatAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    ThemeManager.INSTANCE.addThemeObserver(this);

    // Resolves popupBackground from the XML attributes first and then from the style named by
    // defStyleAttr, with no default style resource behind it.
    TypedArray a = context.obtainStyledAttributes(attrs, popupBackgroundAttrs, defStyleAttr, 0);

    // Without this guard the id would be overwritten; when the attribute is absent it stays 0 and
    // applyDropDownBackground does nothing.
    if (a.hasValue(0)) {
      dropDownBackgroundResId = a.getResourceId(0, 0);
    }

    // The TypedArray must not be read after recycle, so the id has to be copied out before this
    // point.
    a.recycle();

    applyDropDownBackground();

    // The helpers are created only after super(...) returns. Overrides triggered from the
    // superclass constructor therefore see them as null, which is why every override checks them.
    backgroundHelper = new ThemeBackgroundHelper(this);
    backgroundHelper.loadFromAttributes(attrs, defStyleAttr);

    textHelper = ThemeTextHelper.create(this);
    textHelper.loadFromAttributes(attrs, defStyleAttr);
  }

  /**
   * Passes the saved id through checkResourceId and stores the result back, so later theme changes
   * reuse the checked value. A nonzero id is turned into a drawable through the current theme
   * resource. If that drawable is null, the popup keeps whatever background it already had.
   */
  private void applyDropDownBackground() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "2571")) {
      ipChange.ipc$dispatch("2571", new Object[] { this });
      return;
    }
    dropDownBackgroundResId = ThemeCommonUtils.INSTANCE.checkResourceId(dropDownBackgroundResId);
    if (dropDownBackgroundResId != 0) {
      Drawable background =
          ThemeManager.INSTANCE.getThemeResource().getDrawable(getContext(), dropDownBackgroundResId);
      if (background != null) {
        setDropDownBackgroundDrawable(background);
      }
    }
  }

  /**
   * Reports all-zero compound drawable ids to the text helper. It is used after drawables were set
   * as objects, which have no resource ids the helper could reload.
   */
  private void clearTextHelperDrawables() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "2859")) {
      ipChange.ipc$dispatch("2859", new Object[] { this });
      return;
    }
    if (textHelper != null) {
      textHelper.onSetCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
  }

  /**
   * The superclass attach work runs first, then the background helper, then the text helper.
   */
  @Override
  protected void onAttachedToWindow() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "2734")) {
      ipChange.ipc$dispatch("2734", new Object[] { this });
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
   * Reached through the observer registration made in the constructor. The order is background,
   * then text, then the drop-down drawable reloaded from dropDownBackgroundResId.
   */
  @Override
  public void onThemeChanged() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "2781")) {
      ipChange.ipc$dispatch("2781", new Object[] { this });
      return;
    }
    if (backgroundHelper != null) {
      backgroundHelper.applySkin();
    }
    if (textHelper != null) {
      textHelper.applySkin();
    }
    applyDropDownBackground();
  }

  /**
   * A drawable passed directly has no resource id, so the helper is given 0 before the superclass
   * applies the drawable.
   */
  @Override
  public void setBackground(Drawable background) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "3031")) {
      ipChange.ipc$dispatch("3031", new Object[] { this, background });
      return;
    }
    if (backgroundHelper != null) {
      backgroundHelper.onSetBackgroundResource(0);
    }
    super.setBackground(background);
  }

  /**
   * Same rule as setBackground: a plain color carries no resource id.
   */
  @Override
  public void setBackgroundColor(int color) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "3164")) {
      ipChange.ipc$dispatch("3164", new Object[] { this, color });
      return;
    }
    if (backgroundHelper != null) {
      backgroundHelper.onSetBackgroundResource(0);
    }
    super.setBackgroundColor(color);
  }

  /**
   * Deprecated counterpart of setBackground, with the same reset to 0.
   */
  @Override
  public void setBackgroundDrawable(Drawable background) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "3286")) {
      ipChange.ipc$dispatch("3286", new Object[] { this, background });
      return;
    }
    if (backgroundHelper != null) {
      backgroundHelper.onSetBackgroundResource(0);
    }
    super.setBackgroundDrawable(background);
  }

  /**
   * Unlike the other background setters, the superclass applies the resource first and the helper
   * then records resId itself rather than 0.
   */
  @Override
  public void setBackgroundResource(@DrawableRes int resId) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "3361")) {
      ipChange.ipc$dispatch("3361", new Object[] { this, resId });
      return;
    }
    super.setBackgroundResource(resId);
    if (backgroundHelper != null) {
      backgroundHelper.onSetBackgroundResource(resId);
    }
  }

  /**
   * Drawable objects carry no resource ids, so after the superclass places them the text helper's
   * ids are reset to zero.
   */
  @Override
  public void setCompoundDrawables(@Nullable Drawable left,
      @Nullable Drawable top,
      @Nullable Drawable right,
      @Nullable Drawable bottom) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "3473")) {
      ipChange.ipc$dispatch("3473", new Object[] { this, left, top, right, bottom });
      return;
    }
    super.setCompoundDrawables(left, top, right, bottom);
    clearTextHelperDrawables();
  }

  /**
   * Start/end form, with the same reset as setCompoundDrawables.
   */
  @Override
  public void setCompoundDrawablesRelative(@Nullable Drawable start,
      @Nullable Drawable top,
      @Nullable Drawable end,
      @Nullable Drawable bottom) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "3550")) {
      ipChange.ipc$dispatch("3550", new Object[] { this, start, top, end, bottom });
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
    if (AndroidInstantRuntime.support(ipChange, "3824")) {
      ipChange.ipc$dispatch("3824", new Object[] { this, start, top, end, bottom });
      return;
    }
    super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
    clearTextHelperDrawables();
  }

  /**
   * The id-based forms pass the real ids on to the text helper instead of zeros.
   */
  @Override
  public void setCompoundDrawablesRelativeWithIntrinsicBounds(@DrawableRes int start,
      @DrawableRes int top,
      @DrawableRes int end,
      @DrawableRes int bottom) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "3649")) {
      ipChange.ipc$dispatch("3649", new Object[] { this, start, top, end, bottom });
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
    if (AndroidInstantRuntime.support(ipChange, "3925")) {
      ipChange.ipc$dispatch("3925", new Object[] { this, left, top, right, bottom });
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
    if (AndroidInstantRuntime.support(ipChange, "4120")) {
      ipChange.ipc$dispatch("4120", new Object[] { this, left, top, right, bottom });
      return;
    }
    super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    clearTextHelperDrawables();
  }

  /**
   * The superclass applies the id first. The id is then saved and run through
   * applyDropDownBackground, so the theme-resolved drawable replaces the superclass one unless the
   * checked id comes back 0 or yields no drawable.
   */
  @Override
  public void setDropDownBackgroundResource(@DrawableRes int id) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4260")) {
      ipChange.ipc$dispatch("4260", new Object[] { this, id });
      return;
    }
    super.setDropDownBackgroundResource(id);
    dropDownBackgroundResId = id;
    applyDropDownBackground();
  }

  /**
   * Routes through the two-argument form, so the text helper is told about the change exactly
   * once.
   */
  @Override
  public void setTextAppearance(int resId) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4373")) {
      ipChange.ipc$dispatch("4373", new Object[] { this, resId });
      return;
    }
    setTextAppearance(getContext(), resId);
  }

  @Override
  public void setTextAppearance(Context context, int resId) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4498")) {
      ipChange.ipc$dispatch("4498", new Object[] { this, context, resId });
      return;
    }
    super.setTextAppearance(context, resId);
    if (textHelper != null) {
      textHelper.onSetTextAppearance(context, resId);
    }
  }

  /**
   * A raw color has no resource id, so after the superclass applies it the helper's text color id
   * is set to 0.
   */
  @Override
  public void setTextColor(int color) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4592")) {
      ipChange.ipc$dispatch("4592", new Object[] { this, color });
      return;
    }
    super.setTextColor(color);
    if (textHelper != null) {
      textHelper.onSetTextColorResource(0);
    }
  }

  @Override
  public void setTextColor(ColorStateList colors) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4804")) {
      ipChange.ipc$dispatch("4804", new Object[] { this, colors });
      return;
    }
    super.setTextColor(colors);
    if (textHelper != null) {
      textHelper.onSetTextColorResource(0);
    }
  }

  /**
   * A cursor given as a drawable object resets the helper's cursor id to 0; the id form below
   * passes resId on instead.
   */
  @Override
  public void setTextCursorDrawable(@Nullable Drawable textCursorDrawable) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4884")) {
      ipChange.ipc$dispatch("4884", new Object[] { this, textCursorDrawable });
      return;
    }
    super.setTextCursorDrawable(textCursorDrawable);
    if (textHelper != null) {
      textHelper.onSetTextCursorDrawable(0);
    }
  }

  @Override
  public void setTextCursorDrawable(int resId) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "4986")) {
      ipChange.ipc$dispatch("4986", new Object[] { this, resId });
      return;
    }
    super.setTextCursorDrawable(resId);
    if (textHelper != null) {
      textHelper.onSetTextCursorDrawable(resId);
    }
  }

  /**
   * Goes straight to the superclass, bypassing the override above, so the helper's recorded
   * background id is left as it was.
   */
  @Override
  public void superSetBackground(Drawable background) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "5023")) {
      ipChange.ipc$dispatch("5023", new Object[] { this, background });
      return;
    }
    super.setBackground(background);
  }

  @Override
  public void superSetBackgroundDrawable(Drawable background) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "5090")) {
      ipChange.ipc$dispatch("5090", new Object[] { this, background });
      return;
    }
    super.setBackgroundDrawable(background);
  }

  /**
   * Bypasses the setTextColor overrides, so the helper's text color id is not reset to 0.
   */
  @Override
  public void superSetTextColor(int color) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "5172")) {
      ipChange.ipc$dispatch("5172", new Object[] { this, color });
      return;
    }
    super.setTextColor(color);
  }

  @Override
  public void superSetTextColor(ColorStateList colors) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "5377")) {
      ipChange.ipc$dispatch("5377", new Object[] { this, colors });
      return;
    }
    super.setTextColor(colors);
  }
}
