/*
 * Abstract single-line list row with a right-side action: one TextView that shows text, with an
 * optional icon placed to the left of that text, plus a clickable layout around it and an optional
 * divider. onCreateView reads the XML attributes and styles that action, and the public setters
 * change it later. Subclasses must assign rootView, rightActionView, rightActionLayout and
 * rightDivider before onCreateView runs, because that method uses rightActionView without a null
 * check whenever attrs is present. The setters skip their work while the views they touch are
 * null.
 */
package com.alibaba.android.dingtalkui.list.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkui.R;

/**
 * 带操作的单行列表
 */
public abstract class AbsSingleActionListItemView extends AbsSingleListItemView {
    protected View rootView;
    protected TextView rightActionView;
    protected View rightActionLayout;
    protected View rightDivider;

    public AbsSingleActionListItemView(Context context) {
        super(context);
    }

    public AbsSingleActionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsSingleActionListItemView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        // With no AttributeSet, as when the view is built in code, nothing is applied and the
        // action keeps whatever the inflated layout defines.
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AbsSingleActionListItemView);
            if (array != null) {
                // 右边箭头+文本
                setRightActionVisible(array.getBoolean(R.styleable.AbsSingleActionListItemView_list_right_action_visible, true));

                // A missing XML image falls back to the subclass hook; the base hook returns null,
                // so by default no icon is shown.
                Drawable drawable = array.getDrawable(R.styleable.AbsSingleActionListItemView_list_right_action_image);
                if (drawable == null) {
                    drawable = getDefaultActionDrawable();
                }

                if (drawable != null) {
                    // setCompoundDrawables draws the icon at its current bounds, so the intrinsic
                    // size is copied into the bounds here; a drawable with no intrinsic size
                    // reports -1, which setRightActionDrawable then replaces with the square
                    // default size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }

                setRightActionDrawable(drawable);
                Drawable drawableBg = array.getDrawable(R.styleable.AbsSingleActionListItemView_list_right_action_background);
                if (drawableBg != null) {
                    rightActionView.setBackgroundDrawable(drawableBg);
                }
                // -1 marks "not set", but it is also the int value of opaque white (0xFFFFFFFF),
                // so that colour given in XML leaves the current colour unchanged.
                int acColor = array.getColor(R.styleable.AbsSingleActionListItemView_list_right_action_text_color, -1);
                if (acColor != -1) {
                    rightActionView.setTextColor(acColor);
                }

                float tSize = array.getDimension(R.styleable.AbsSingleActionListItemView_list_right_action_text_size, 0);
                if (tSize > 0) {
                    // getDimension has already converted the attribute
                    // to px.
                    rightActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tSize);
                }

                // The text is always assigned; when the attribute is absent, getString returns
                // null and the view shows no text.
                rightActionView.setText(array.getString(R.styleable.AbsSingleActionListItemView_list_right_action_text));

                // The divider stays hidden unless the XML turns it on.
                boolean divShow = array.getBoolean(R.styleable.AbsSingleActionListItemView_list_right_action_divider_visible, false);
                safeSetVisibility(rightDivider, divShow ? View.VISIBLE : View.GONE);

                array.recycle();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Both views must be bound; otherwise only the row itself changes its enabled state.
        if (rightActionLayout != null && rightActionView != null) {
            rightActionView.setEnabled(enabled);
            rightActionLayout.setEnabled(enabled);
        }
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Once rootView is bound, clicks go to that inner root rather than to this container,
        // which is the view that covers the row.
        if (rootView != null) {
            rootView.setOnClickListener(l);
        } else {
            super.setOnClickListener(l);
        }
    }

    /**
     * 获取默认的右侧操作图标 drawable
     *
     * @return drawable
     */
    protected Drawable getDefaultActionDrawable() {
        // Hook for subclasses; it is only used when the XML gives no right-action image.
        return null;
    }

    /**
     * 设置右边操作文本的背景
     *
     * @param drawable
     */
    public void setRightActionBackgroundDrawable(Drawable drawable) {
        if (rightActionView != null) {
            rightActionView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 设置右侧操作文本/图标点击事件的 listener
     *
     * @param listener
     */
    public void setRightActionClickListener(OnClickListener listener) {
        if (rightActionLayout != null) {
            rightActionLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置右边图标
     *
     * @param drawable
     */
    public void setRightActionDrawable(Drawable drawable) {
        // Bounds that are empty or negative (a new drawable starts at 0,0,0,0) become a square of
        // the private action-size dimension, truncated to whole pixels; a drawable that already
        // has bounds keeps them.
        if (drawable != null && drawable.getBounds() != null && (drawable.getBounds().width() <= 0 || drawable.getBounds().height() <= 0)) {
            int iconSize = (int) getResources().getDimension(R.dimen._ui_private_list_right_action_size);
            drawable.setBounds(0, 0, iconSize, iconSize);
        }

        if (rightActionView != null) {
            rightActionView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 设置右边操作文本
     *
     * @param txt
     */
    public void setRightActionText(String txt) {
        if (rightActionView != null) {
            rightActionView.setText(txt);
        }
    }

    /**
     * 设置右边操作的文本颜色
     *
     * @param color
     */
    public void setRightActionTextColor(int color) {
        if (rightActionView != null) {
            rightActionView.setTextColor(color);
        }
    }

    /**
     * 设置右边操作文本的字体大小
     *
     * @param textSize
     */
    public void setRightActionTextSize(float textSize) {
        if (rightActionView != null) {
            // This overload reads the value in sp, while the XML path in onCreateView sets pixels,
            // so 14 here means 14sp.
            rightActionView.setTextSize(textSize);
        }
    }

    /**
     * 设置右侧图标/文本是否可见 true 可见，false 不可见
     *
     * @param isVisible
     */
    public void setRightActionVisible(boolean isVisible) {
        if (rightActionLayout != null && rightActionView != null) {
            // INVISIBLE keeps the space the action takes, so the title does not shift. Hiding also
            // clears the text and icon, so showing the action again needs both set again.
            rightActionLayout.setVisibility(isVisible ? VISIBLE : INVISIBLE);
            if (!isVisible) {
                rightActionView.setText("");
                rightActionView.setCompoundDrawables(null, null, null, null);
            }
        }
    }
}
