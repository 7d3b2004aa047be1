/*
 * Remembers which resource ids a TextView's text color, hint color, compound drawables and cursor
 * came from, and re-reads each from the current IThemeResource on every skin pass.
 * loadFromAttributes fills the ids from the layout and applies them at once. The onSet hooks keep
 * the ids in step with later calls made in code. applySkin only flags the work while the view is
 * detached, and onAttachedToWindow runs it then, so a detached view is skinned once on attach
 * however many changes came in between.
 */
package com.calteno.open.theme.extra.widget.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.calteno.open.theme.ThemeManager;
import com.calteno.open.theme.extra.R;
import com.calteno.open.theme.extra.widget.ITextColorSetter;
import com.calteno.open.theme.inflate.IThemeApplyHelper;
import com.calteno.open.theme.utils.ThemeCommonUtils;
import com.calteno.open.theme.resource.IThemeResource;

/**
 * 文本控件的换肤：记录文字颜色、提示颜色、四向图标和光标的资源 id，换肤时按当前主题重新取值。
 * id 为 0 表示不参与换肤；系统资源（0x01 开头）不换
 */
public class ThemeTextHelper extends IThemeApplyHelper {

    protected final TextView view;
    private int textColorResId;
    private int textColorHintResId;
    private int drawableLeftResId;
    private int drawableTopResId;
    private int drawableRightResId;
    private int drawableBottomResId;
    private int drawableStartResId;
    private int drawableEndResId;
    private int textCursorDrawableResId;
    /**
     * Set by applySkin on a detached view. onAttachedToWindow clears it and applies the skin.
     */
    private boolean skinPending;

    public ThemeTextHelper(TextView view) {
        this.view = view;
    }

    public static ThemeTextHelper create(TextView view) {
        return new ThemeTextHelper(view);
    }

    public int getTextColorResId() {
        return textColorResId;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = view.getContext();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ThemeTextHelper, defStyleAttr, 0);
        try {
            // The text appearance is read first so that textColor and textColorHint set directly
            // on the view, read below, replace its values.
            int appearance = ta.getResourceId(R.styleable.ThemeTextHelper_android_textAppearance, 0);
            if (appearance != 0) {
                readTextAppearance(context, appearance);
            }
            // hasValue keeps the appearance's id when the layout has no textColor. A literal color
            // such as "#fff" is no reference, so getResourceId gives 0 and the text color is not
            // skinned.
            if (ta.hasValue(R.styleable.ThemeTextHelper_android_textColor)) {
                textColorResId = ta.getResourceId(R.styleable.ThemeTextHelper_android_textColor, 0);
            }
            if (ta.hasValue(R.styleable.ThemeTextHelper_android_textColorHint)) {
                textColorHintResId = ta.getResourceId(R.styleable.ThemeTextHelper_android_textColorHint, 0);
            }
            drawableLeftResId = ta.getResourceId(R.styleable.ThemeTextHelper_android_drawableLeft, 0);
            drawableTopResId = ta.getResourceId(R.styleable.ThemeTextHelper_android_drawableTop, 0);
            drawableRightResId = ta.getResourceId(R.styleable.ThemeTextHelper_android_drawableRight, 0);
            drawableBottomResId = ta.getResourceId(R.styleable.ThemeTextHelper_android_drawableBottom, 0);
            drawableStartResId = ta.getResourceId(R.styleable.ThemeTextHelper_android_drawableStart, 0);
            drawableEndResId = ta.getResourceId(R.styleable.ThemeTextHelper_android_drawableEnd, 0);
        } finally {
            ta.recycle();
        }
        // This calls applySkinInner rather than applySkin, so the skin is applied at inflation
        // whether or not the view is attached.
        applySkinInner();
    }

    private void readTextAppearance(Context context, int resId) {
        TypedArray ta = context.obtainStyledAttributes(resId, R.styleable.ThemeTextAppearance);
        try {
            if (ta.hasValue(R.styleable.ThemeTextAppearance_android_textColor)) {
                textColorResId = ta.getResourceId(R.styleable.ThemeTextAppearance_android_textColor, 0);
            }
            if (ta.hasValue(R.styleable.ThemeTextAppearance_android_textColorHint)) {
                textColorHintResId = ta.getResourceId(R.styleable.ThemeTextAppearance_android_textColorHint, 0);
            }
        } finally {
            ta.recycle();
        }
    }

    /**
     * A null context or id 0 is ignored. readTextAppearance only overwrites the colors the new
     * appearance defines, so a color it lacks keeps its old id.
     */
    public void onSetTextAppearance(Context context, int resId) {
        if (context != null && resId != 0) {
            readTextAppearance(context, resId);
            applySkinInner();
        }
    }

    /**
     * 0 表示文字颜色改为直接设置的值，不再换肤
     */
    public void onSetTextColorResource(int resId) {
        textColorResId = resId;
        applyTextColor();
    }

    /**
     * Start and end are cleared because applyCompoundDrawables takes the relative path whenever
     * either is non-zero, and that path would ignore the new left and right.
     */
    public void onSetCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        drawableLeftResId = left;
        drawableTopResId = top;
        drawableRightResId = right;
        drawableBottomResId = bottom;
        drawableStartResId = 0;
        drawableEndResId = 0;
        applyCompoundDrawables();
    }

    /**
     * Left and right are cleared so only the relative ids are applied. Top and bottom are shared
     * by both paths.
     */
    public void onSetCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        drawableStartResId = start;
        drawableTopResId = top;
        drawableEndResId = end;
        drawableBottomResId = bottom;
        drawableLeftResId = 0;
        drawableRightResId = 0;
        applyCompoundDrawables();
    }

    public void onSetTextCursorDrawable(int resId) {
        textCursorDrawableResId = resId;
        applyCursor();
    }

    @Override
    public void applySkin() {
        // A detached view only records the request. Calling this twice while detached still
        // applies once on attach.
        if (!ViewCompat.isAttachedToWindow(view)) {
            skinPending = true;
        } else {
            applySkinInner();
        }
    }

    public void onAttachedToWindow() {
        if (skinPending) {
            skinPending = false;
            applySkinInner();
        }
    }

    protected void applySkinInner() {
        applyTextColor();
        applyHintColor();
        applyCompoundDrawables();
        applyCursor();
    }

    private IThemeResource resource() {
        return ThemeManager.INSTANCE.getThemeResource();
    }

    private void applyTextColor() {
        // The checked id is stored back, so an id that checkResourceId turns into 0 is not skinned
        // on later passes either.
        textColorResId = ThemeCommonUtils.INSTANCE.checkResourceId(textColorResId);
        IThemeResource resource = resource();
        // With no theme resource, or no color list for the id, the view keeps its present color.
        if (textColorResId == 0 || resource == null) {
            return;
        }
        ColorStateList colors = resource.getColorStateList(view.getContext(), textColorResId);
        if (colors == null) {
            return;
        }
        if (view instanceof ITextColorSetter) {
            ((ITextColorSetter) view).superSetTextColor(colors);
        } else {
            view.setTextColor(colors);
        }
    }

    private void applyHintColor() {
        textColorHintResId = ThemeCommonUtils.INSTANCE.checkResourceId(textColorHintResId);
        IThemeResource resource = resource();
        if (textColorHintResId == 0 || resource == null) {
            return;
        }
        ColorStateList colors = resource.getColorStateList(view.getContext(), textColorHintResId);
        if (colors != null) {
            view.setHintTextColor(colors);
        }
    }

    /**
     * Used for the compound drawables and the cursor. It returns null for id 0, for an id rejected
     * by checkResourceId, or when no theme resource is set. Unlike the colors, the checked id is
     * not stored back.
     */
    private Drawable drawable(int resId) {
        int id = ThemeCommonUtils.INSTANCE.checkResourceId(resId);
        IThemeResource resource = resource();
        if (id == 0 || resource == null) {
            return null;
        }
        return resource.getDrawable(view.getContext(), id);
    }

    private void applyCompoundDrawables() {
        // A start or end id selects the relative API for all four sides. For example, start=a and
        // left=b takes the relative path, and b is not applied. With no id at all, the view's
        // drawables are left untouched.
        boolean relative = drawableStartResId != 0 || drawableEndResId != 0;
        boolean any = relative || drawableLeftResId != 0 || drawableTopResId != 0 || drawableRightResId != 0
                || drawableBottomResId != 0;
        if (!any) {
            return;
        }
        if (relative) {
            // The arrays hold start, top, end and bottom (or left, top, right, bottom). A side
            // with no id, or whose themed drawable is null, keeps its current drawable, so
            // skinning one side never drops the others.
            Drawable[] current = view.getCompoundDrawablesRelative();
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    pick(drawableStartResId, current[0]), pick(drawableTopResId, current[1]),
                    pick(drawableEndResId, current[2]), pick(drawableBottomResId, current[3]));
        } else {
            Drawable[] current = view.getCompoundDrawables();
            view.setCompoundDrawablesWithIntrinsicBounds(
                    pick(drawableLeftResId, current[0]), pick(drawableTopResId, current[1]),
                    pick(drawableRightResId, current[2]), pick(drawableBottomResId, current[3]));
        }
    }

    private Drawable pick(int resId, Drawable current) {
        if (resId == 0) {
            return current;
        }
        Drawable themed = drawable(resId);
        return themed != null ? themed : current;
    }

    private void applyCursor() {
        // setTextCursorDrawable exists from API 29 (Q). On older versions the cursor id is kept
        // but never applied.
        if (textCursorDrawableResId == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        Drawable cursor = drawable(textCursorDrawableResId);
        if (cursor != null) {
            view.setTextCursorDrawable(cursor);
        }
    }
}
