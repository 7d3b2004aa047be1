/*
 * Base class for list rows with an optional left avatar, a title and a bottom divider. Subclasses
 * inflate their layout and fill the protected view fields in bindView. The three-argument
 * constructor then reads the ListItemView and AbsAvatarListItemView attributes, lets the subclass
 * read its own in onCreateView, and finally applies the recorded enabled state. avatarType chooses
 * which avatar view is shown: 1 is the icon-font text, 2 is the image, 0 is neither. setAvatarType
 * keeps visibility and the subclass layout in step through relayoutAvatar. Setters check each view
 * for null and do nothing when the subclass left it unbound.
 */
package com.alibaba.android.dingtalkui.list.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 具有头像 icon 的列表 item
 *
 */
public abstract class AbsAvatarListItemView extends ListItemView {

    /**
     * Same dispatch pattern as the drawable: when AndroidInstantRuntime supports a method id, the
     * arguments go to $ipChange and the method body is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * 左侧头像容器
     */
    protected ImageView imgAvatarView;

    /**
     * icon
     */
    protected DtIconFontTextView iconfontAvatarView;

    /**
     * title
     */
    protected TextView titleView;

    /**
     * 底部分割线
     */
    protected View dividerView;

    /**
     * 默认为 0，不显示任何内容；1，显示 iconfontAvatarView；2，显示 imgAvatarView
     */
    protected int avatarType = 0;

    /**
     * The View should be enable or disable.
     * {@link View#isEnabled()}
     */
    private boolean initialEnabled = true;

    /**
     * This constructor only binds views; it reads no attributes and does not replay setEnabled.
     * bindView runs while the subclass is still under construction, so subclass fields it assigns
     * must not have initializers, even "= null". Java runs those initializers after this
     * constructor returns, and they would overwrite the bound views.
     */
    public AbsAvatarListItemView(Context context) {
        super(context);
        bindView();
    }

    /**
     * 这里会 inflate 布局，并且获取各个子控件的实例
     * 方便子类控制<b>具体的子类的布局布局</b>
     */
    protected abstract void bindView();

    /**
     * 设置子类的一些属性
     *
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    protected abstract void onCreateView(AttributeSet attrs, int defStyleAttr);

    /**
     * 重新设置头像容器的属性布局
     */
    protected abstract void relayoutAvatar();

    /**
     * 从 attribute 中返回头像尺寸：1 小，2 中，3 大，其他为 0
     *
     * @param sizeId
     */
    private float getAvatarSize(int sizeId) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23464")) {
            return ((Number) $ipChange.ipc$dispatch("23464", new Object[]{this, Integer.valueOf(sizeId)})).floatValue();
        }
        // Maps 1, 2 and 3 to the small, normal and large dimensions in pixels. Any other id,
        // including the attribute default 0, falls through and yields 0, which the caller reads as
        // "keep the layout's size".
        float result = 0.0f;
        switch (sizeId) {
            case 1:
                result = getResources().getDimension(R.dimen.ui_common_list_avatar_size_small);
                break;
            case 2:
                result = getResources().getDimension(R.dimen.ui_common_list_avatar_size_normal);
                break;
            case 3:
                result = getResources().getDimension(R.dimen.ui_common_list_avatar_size_large);
                break;
        }
        return result;
    }

    /**
     * attribute 解析
     *
     * @param attrs
     * @param defStyleAttr
     */
    private void applyAttributes(@Nullable AttributeSet attrs, int defStyleAttr) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23553")) {
            $ipChange.ipc$dispatch("23553", new Object[]{this, attrs, Integer.valueOf(defStyleAttr)});
            return;
        }

        // With no attributes nothing is read, and initialEnabled stays true.
        if (attrs == null) {
            return;
        }

        // ListItemView 的 Style
        final TypedArray listItemViewTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ListItemView);
        if (listItemViewTypedArray != null) {
            setTitle(listItemViewTypedArray.getString(R.styleable.ListItemView_list_title));
            Drawable rightDrawable = listItemViewTypedArray.getDrawable(R.styleable.ListItemView_list_title_right_drawable);
            setTitleRightDrawable(rightDrawable);
            // The divider is visible when the attribute is absent.
            setBottomDividerVisible(listItemViewTypedArray.getBoolean(R.styleable.ListItemView_list_bottom_divider_visible, true));

            // 记录 enabled 属性，构造结束时再设置
            initialEnabled = listItemViewTypedArray.getBoolean(R.styleable.ListItemView_android_enabled, true);

            listItemViewTypedArray.recycle();
        }

        // AbsAvatarListItemView 的 Style
        final TypedArray avatarStyleTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AbsAvatarListItemView);
        if (avatarStyleTypedArray != null) {
            // avatar
            setAvatarType(avatarStyleTypedArray.getInt(R.styleable.AbsAvatarListItemView_list_avatar_type, 0));
            // 头像尺寸
            int avatarSize = (int) getAvatarSize(avatarStyleTypedArray.getInt(R.styleable.AbsAvatarListItemView_list_avatar_size, 0));
            // setAvatarType above has already shown the matching avatar and called relayoutAvatar,
            // so the branches below only style that view. For example, avatar_type 2 with
            // avatar_size 3 gives the image view the large dimension as both width and height.
            if (avatarType == 2) {
                // 更新图片头像属性
                setImageAvatarDrawable(avatarStyleTypedArray.getDrawable(R.styleable.AbsAvatarListItemView_list_avatar_image));
                Drawable avatarBg = avatarStyleTypedArray.getDrawable(R.styleable.AbsAvatarListItemView_list_avatar_background);
                // The background is set even when the attribute is missing, in which case the null
                // drawable clears any background the layout gave the image view.
                imgAvatarView.setBackgroundDrawable(avatarBg);
                if (avatarSize > 0) {
                    // The existing LayoutParams object is edited in place, without calling
                    // setLayoutParams. The view must therefore already have LayoutParams from its
                    // inflated parent.
                    ViewGroup.LayoutParams layoutParams = imgAvatarView.getLayoutParams();
                    layoutParams.width = avatarSize;
                    layoutParams.height = avatarSize;
                }
            } else if (avatarType == 1) {
                iconfontAvatarView.setBackgroundDrawable(avatarStyleTypedArray.getDrawable(R.styleable.AbsAvatarListItemView_list_avatar_background));
                iconfontAvatarView.setText(avatarStyleTypedArray.getString(R.styleable.AbsAvatarListItemView_list_avatar_iconfont_text));

                // A size of 0 or less means the attribute is absent, and the layout's text size
                // stays.
                float iconfontSize = avatarStyleTypedArray.getDimension(R.styleable.AbsAvatarListItemView_list_avatar_iconfont_size, 0);
                if (iconfontSize > 0) {
                    iconfontAvatarView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconfontSize);
                }

                // -1 marks an absent color. An explicit -1 (opaque white) is read the same way and
                // leaves the text color unchanged.
                int iconfontColor = avatarStyleTypedArray.getColor(R.styleable.AbsAvatarListItemView_list_avatar_iconfont_color, -1);
                if (-1 != iconfontColor) {
                    iconfontAvatarView.setTextColor(iconfontColor);
                }

                if (avatarSize > 0) {
                    ViewGroup.LayoutParams layoutParams = iconfontAvatarView.getLayoutParams();
                    layoutParams.width = avatarSize;
                    layoutParams.height = avatarSize;
                }
            }

            avatarStyleTypedArray.recycle();
        }
    }

    /**
     * 设置头像容器的背景 Drawable
     * @param avatarDrawable
     */
    public void setAvatarBackgroundDrawable(Drawable avatarDrawable) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23577")) {
            $ipChange.ipc$dispatch("23577", new Object[]{this, avatarDrawable});
            return;
        }

        // For type 0 the drawable is dropped; it is not kept for a later setAvatarType.
        if (avatarType == 1) {
            iconfontAvatarView.setBackgroundDrawable(avatarDrawable);
        } else if (avatarType == 2) {
            imgAvatarView.setBackgroundDrawable(avatarDrawable);
        }
    }

    /**
     * 设置列表左侧的头像类型，默认不显示
     *
     * @param type <p>
     */
    public void setAvatarType(int type) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23597")) {
            $ipChange.ipc$dispatch("23597", new Object[]{this, Integer.valueOf(type)});
            return;
        }

        // Equal types return early, so setAvatarType(0) on a fresh item hides neither avatar view.
        // relayoutAvatar runs only when the type actually changes.
        if (avatarType == type) {
            return;
        }
        // 头像类型
        this.avatarType = type;
        // 可见
        setAvatarVisibility(avatarType == 0 ? View.GONE : View.VISIBLE);
        // 重新设置布局
        relayoutAvatar();
    }

    /**
     * 设置列表左侧头像的可见性
     *
     * @param visibility <p>
     *                   View.GONE, View.VISIBLE, View.INVISIBLE
     */
    public void setAvatarVisibility(int visibility) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23621")) {
            $ipChange.ipc$dispatch("23621", new Object[]{this, Integer.valueOf(visibility)});
            return;
        }

        // 处理头像 visibility
        if (avatarType == 1) {
            // Only the view matching avatarType receives the requested visibility, and the other
            // is forced to GONE. With type 0 neither view is touched, so switching a row back to 0
            // leaves the previous avatar as it was.
            safeSetVisibility(iconfontAvatarView, visibility);
            safeSetVisibility(imgAvatarView, View.GONE);
        } else if (avatarType == 2) {
            // The image branch runs only when imgAvatarView is bound; otherwise the icon view also
            // keeps its state.
            if (null != imgAvatarView) {
                safeSetVisibility(iconfontAvatarView, View.GONE);
                safeSetVisibility(imgAvatarView, visibility);
            }
        }
    }

    /**
     * 底部分割线是否显示
     *
     * @param visible
     */
    @Override
    public void setBottomDividerVisible(boolean visible) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23677")) {
            $ipChange.ipc$dispatch("23677", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }

        // Subclasses that bind no divider ignore this call.
        if (null != dividerView) {
            dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23686")) {
            $ipChange.ipc$dispatch("23686", new Object[]{this, Boolean.valueOf(enabled)});
            return;
        }

        // The constructor calls this last with initialEnabled, and subclasses extend it to their
        // own views. As a result each bound child follows the row's enabled state.
        super.setEnabled(enabled);

        safeSetEnable(titleView, enabled);
        safeSetEnable(imgAvatarView, enabled);
        safeSetEnable(iconfontAvatarView, enabled);
    }

    /**
     * 设置图标
     *
     * @param resId <p>
     */
    public void setIconfontAvatar(int resId) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23694")) {
            $ipChange.ipc$dispatch("23694", new Object[]{this, Integer.valueOf(resId)});
            return;
        }

        if (null != iconfontAvatarView) {
            // The argument is a string resource id, so the glyph text is read from resources.
            iconfontAvatarView.setText(resId);
        }
    }

    /**
     * 设置图标颜色
     *
     * @param color <p>
     */
    public void setIconfontAvatarColor(int color) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23725")) {
            $ipChange.ipc$dispatch("23725", new Object[]{this, Integer.valueOf(color)});
            return;
        }

        if (null != iconfontAvatarView) {
            iconfontAvatarView.setTextColor(color);
        }
    }

    /**
     * 设置头像 View 类型为图片时的 drawable
     *
     * @param imgRes <p>
     */
    public void setImageAvatarDrawable(Drawable imgRes) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23734")) {
            $ipChange.ipc$dispatch("23734", new Object[]{this, imgRes});
            return;
        }

        // 设置头像图片
        if (null != imgAvatarView) {
            imgAvatarView.setImageDrawable(imgRes);
        }
    }

    /**
     * 设置标题
     *
     * @param title <p>
     */
    @Override
    public void setTitle(int title) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23741")) {
            $ipChange.ipc$dispatch("23741", new Object[]{this, Integer.valueOf(title)});
            return;
        }

        if (null != titleView) {
            titleView.setText(title);
        }
    }

    /**
     * 设置标题右侧的 Drawable
     *
     * @param rightDrawable Drawable or null
     */
    public void setTitleRightDrawable(Drawable rightDrawable) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23818")) {
            $ipChange.ipc$dispatch("23818", new Object[]{this, rightDrawable});
            return;
        }

        if (null != titleView) {
            // 重新计算 Drawable 边界
            if (null != rightDrawable) {
                // setCompoundDrawables draws only within the drawable's bounds, so its intrinsic
                // size is applied first. For example, a 24×24 drawable gets bounds 0,0,24,24.
                rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
            }
            // 重新设置
            titleView.setCompoundDrawables(null, null, rightDrawable, null);
        }
    }

    /**
     * 设置标题
     *
     * @param title <p>
     */
    @Override
    public void setTitle(String title) {
        if (AndroidInstantRuntime.support(
                $ipChange, "23808")) {
            $ipChange.ipc$dispatch("23808", new Object[]{this, title});
            return;
        }

        if (null != titleView) {
            titleView.setText(title);
        }
    }

    public AbsAvatarListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsAvatarListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The order of steps matters. Views must be bound before attributes touch them, and
        // onCreateView can rely on the avatar settings already being applied. setEnabled runs
        // last, so the XML enabled value overrides any state set earlier.
        super(context, attrs, defStyleAttr);
        // 布局绑定
        bindView();
        // 设置 style 中的自定义属性
        applyAttributes(attrs, defStyleAttr);
        // 子类相关的文字
        onCreateView(attrs, defStyleAttr);
        // 重新设置 enable
        setEnabled(initialEnabled);
    }
}
