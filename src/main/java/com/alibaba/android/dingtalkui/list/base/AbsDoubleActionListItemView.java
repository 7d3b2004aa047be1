/*
 * Extends the two-line row with a right-hand action area. rightActionLayout wraps rightActionView,
 * a text view that can carry text, a left compound icon and its own background; an optional
 * rightDivider sits alongside. onCreateView runs from the base constructor after the avatar
 * attributes: it first lets AbsDoubleListItemView read the content and caption, then styles the
 * action from attributes. Row clicks go to rootView when the subclass bound one, while action
 * clicks are registered separately on rightActionLayout.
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
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 具有右侧文本 Action 的列表 item
 *
 */
public abstract class AbsDoubleActionListItemView extends AbsDoubleListItemView {

    /**
     * Same dispatch pattern: a supported method id sends the call to $ipChange and skips the body.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * 整体布局
     */
    protected View rootView;

    /**
     * actionLayout
     */
    protected View rightActionLayout;

    /**
     * rightAction
     */
    protected TextView rightActionView;

    /**
     * rightDivider
     */
    protected View rightDivider;

    public AbsDoubleActionListItemView(Context context) {
        super(context);
    }

    public AbsDoubleActionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsDoubleActionListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23853")) {
            $ipChange.ipc$dispatch("23853", new Object[]{this, attrs, Integer.valueOf(defStyleAttr)});
            return;
        }

        // The parent sets the content and caption text first; the action attributes below do not
        // depend on them.
        super.onCreateView(attrs, defStyleAttr);

        if (null != attrs) {
            TypedArray tintTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AbsDoubleActionListItemView);
            if (null != tintTypedArray) {
                // 是否显示右侧 Action
                setRightActionVisible(tintTypedArray.getBoolean(R.styleable.AbsDoubleActionListItemView_list_right_action_visible, true));
                // 右侧 Action 的 drawable
                Drawable rightDrawable = tintTypedArray.getDrawable(R.styleable.AbsDoubleActionListItemView_list_right_action_image);
                // 调整 drawable bounds
                if (null != rightDrawable) {
                    // Bounds are set from the intrinsic size first. setRightActionDrawable
                    // replaces them with its fallback only when a side comes out non-positive,
                    // such as the -1 intrinsic size of a ColorDrawable.
                    rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                }
                // If list_right_action_visible was false, the layout is already INVISIBLE, and the
                // icon and text applied from here on still go onto the hidden view.
                setRightActionDrawable(rightDrawable);
                // 右侧 Action 的背景
                Drawable actionBg = tintTypedArray.getDrawable(R.styleable.AbsDoubleActionListItemView_list_right_action_background);
                if (actionBg != null) {
                    // A missing background attribute leaves the layout's background as it is,
                    // unlike the avatar background in the base class.
                    rightActionView.setBackgroundDrawable(actionBg);
                }
                // 右侧 Action 的文字颜色
                int actionTextColor = tintTypedArray.getColor(R.styleable.AbsDoubleActionListItemView_list_right_action_text_color, -1);
                // -1 stands for an absent color, as in the avatar attributes.
                if (-1 != actionTextColor) {
                    rightActionView.setTextColor(actionTextColor);
                }
                // 右侧 Action 的文字大小
                float actionTextSize = tintTypedArray.getDimension(R.styleable.AbsDoubleActionListItemView_list_right_action_text_size, 0);
                if (actionTextSize > 0) {
                    // Attribute dimensions are already in pixels, hence COMPLEX_UNIT_PX.
                    rightActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionTextSize);
                }
                // 右侧 Action 文本
                rightActionView.setText(tintTypedArray.getString(R.styleable.AbsDoubleActionListItemView_list_right_action_text));
                //右侧 Action 分隔线是否显示
                boolean rightActionDividerVisible = tintTypedArray.getBoolean(R.styleable.AbsSingleActionListItemView_list_right_action_divider_visible, false);
                // The divider is hidden when the attribute is not given.
                safeSetVisibility(rightDivider, rightActionDividerVisible ? View.VISIBLE : View.GONE);
                // 回收
                tintTypedArray.recycle();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23883")) {
            $ipChange.ipc$dispatch("23883", new Object[]{this, Boolean.valueOf(enabled)});
            return;
        }

        super.setEnabled(enabled);

        // This runs after the parent chain has updated the title, avatars, content and caption.
        safeSetEnable(rightActionView, enabled);
        safeSetEnable(rightActionLayout, enabled);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23934")) {
            $ipChange.ipc$dispatch("23934", new Object[]{this, l});
            return;
        }

        // 如果 rootView 存在，则表示 rootView 可以处理点击事件
        if (null != rootView) {
            // When rootView is bound, the listener is attached there and not to this view. Without
            // rootView, normal View click handling applies.
            rootView.setOnClickListener(l);
        } else {
            super.setOnClickListener(l);
        }
    }

    /**
     * 设置右侧 Action 的背景图片
     *
     * @param actionBgDrawable
     */
    public void setRightActionBackgroundDrawable(Drawable actionBgDrawable) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23965")) {
            $ipChange.ipc$dispatch("23965", new Object[]{this, actionBgDrawable});
            return;
        }

        if (null != rightActionView) {
            rightActionView.setBackgroundDrawable(actionBgDrawable);
        }
    }

    /**
     * 右侧 ActionView 点击事件监听
     *
     * @param listener
     */
    public void setRightActionClickListener(View.OnClickListener listener) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23974")) {
            $ipChange.ipc$dispatch("23974", new Object[]{this, listener});
            return;
        }

        if (null != rightActionLayout) {
            // The listener is registered on the layout, not on rightActionView, so the whole
            // action area is the click target.
            rightActionLayout.setOnClickListener(listener);
        }
    }

    /**
     * 设置 Action 图标
     *
     * @param drawable <p>
     */
    public void setRightActionDrawable(Drawable drawable) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23983")) {
            $ipChange.ipc$dispatch("23983", new Object[]{this, drawable});
            return;
        }

        // 尺寸是否有效
        if (null != drawable && null != drawable.getBounds() && (drawable.getBounds().width() <= 0 || drawable.getBounds().height() <= 0)) {
            // Fallback for a drawable with a zero or negative side: it becomes a square of the
            // private right-action size. For example, bounds 0,0,0,0 become 0,0,size,size, while
            // bounds that are already positive are kept.
            int size = (int) getResources().getDimension(R.dimen._ui_private_list_right_action_size);
            drawable.setBounds(0, 0, size, size);
        }

        // 设置
        if (null != rightActionView) {
            // The icon is placed to the left of the action text and replaces any earlier one.
            rightActionView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 设置 Action 文本
     *
     * @param text <p>
     */
    public void setRightActionText(String text) {
        if (AndroidInstantRuntime.support(
                $ipChange, "24028")) {
            $ipChange.ipc$dispatch("24028", new Object[]{this, text});
            return;
        }

        if (null != rightActionView) {
            rightActionView.setText(text);
        }
    }

    /**
     * 设置 Action 文本颜色
     *
     * @param color <p>
     */
    public void setRightActionTextColor(int color) {
        if (AndroidInstantRuntime.support(
                $ipChange, "24070")) {
            $ipChange.ipc$dispatch("24070", new Object[]{this, Integer.valueOf(color)});
            return;
        }

        if (null != rightActionView) {
            rightActionView.setTextColor(color);
        }
    }

    /**
     * 设置 Action 文本大小
     *
     * @param size <p>
     */
    public void setRightActionTextSize(float size) {
        if (AndroidInstantRuntime.support(
                $ipChange, "24138")) {
            $ipChange.ipc$dispatch("24138", new Object[]{this, Float.valueOf(size)});
            return;
        }

        if (null != rightActionView) {
            // This value is in scaled pixels, TextView's default unit, unlike the pixel value
            // taken from attributes.
            rightActionView.setTextSize(size);
        }
    }

    /**
     * 是否显示 Action
     *
     * @param visible <p>
     */
    public void setRightActionVisible(boolean visible) {
        if (AndroidInstantRuntime.support(
                $ipChange, "24144")) {
            $ipChange.ipc$dispatch("24144", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }

        // Both views must be bound; otherwise the call does nothing.
        if (null != rightActionLayout && null != rightActionView) {
            // INVISIBLE keeps the action's space in the row, so the content does not shift when
            // the action is hidden. Hiding also clears the text and icon, so showing the action
            // again displays an empty area until they are set again.
            rightActionLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

            if (!visible) {
                // 移除文本内容
                rightActionView.setText("");
                // 移除图标
                rightActionView.setCompoundDrawables(null, null, null, null);
            }
        }
    }
}
