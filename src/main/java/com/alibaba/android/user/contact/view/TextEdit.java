/*
 * Compound row built from an inflated layout: an optional icon, a label, an input field, and
 * dividers above and below. Styled XML attributes are read once at construction into fields and
 * then applied to the inflated children. Each divider gets new layout params that place it above
 * or below the label, with its left edge aligned to the parent, the icon or the label. After
 * construction only the input's text, length limit and focus listener can be changed, and the
 * input's focus changes are forwarded to the listener set on this view.
 */
package com.alibaba.android.user.contact.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.DisplayUtils;
import unnamed.ResourceIds4;

public class TextEdit extends RelativeLayout {

    private ImageView iconView;

    private View topDivider;
    private View bottomDivider;
    private int iconRes;
    /**
     * Visibility fields use View's constants (VISIBLE 0, INVISIBLE 4, GONE 8), so the integer
     * attributes must hold those numbers.
     */
    private int iconVisibility = GONE;

    private TextView textView;
    private String textContent;
    private float textSize;
    private int textColor = 0xFF000000;

    private EditText editText;
    private String editContent;
    private String editHint;
    private float editSize;
    private int editColor = 0xFF000000;
    private OnFocusChangeListener focusListener;

    private int topDividerVisibility = VISIBLE;
    private DividerAlign topDividerAlign = DividerAlign.AlignParent;
    private int bottomDividerVisibility = VISIBLE;
    private DividerAlign bottomDividerAlign = DividerAlign.AlignParent;

    /**
     * Passes null attributes, so values come only from the theme or from the field initializers.
     */
    public TextEdit(Context context) {
        super(context);
        applyAttributes(null, 0);
    }

    public TextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs, 0);
    }

    public TextEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs, defStyle);
    }

    /**
     * Reads the attributes and recycles the TypedArray, then inflates the row into this layout and
     * applies the values; the children exist only after the inflate, so the values can only be
     * applied at the end.
     */
    private void applyAttributes(AttributeSet attrs, int defStyle) {
        //获取自定义属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                ResourceIds4.styleable.TextEdit, defStyle, 0);

        // Each read passes the current field as its fallback, so a missing attribute keeps the
        // initializer's value; the text, content and hint reads have no fallback and become null
        // when absent.
        iconRes = typedArray.getResourceId(ResourceIds4.styleable.TextEdit_icon_src, iconRes);
        iconVisibility = typedArray.getInteger(ResourceIds4.styleable.TextEdit_icon_visibility, iconVisibility);

        textContent = typedArray.getString(ResourceIds4.styleable.TextEdit_text_content);
        textSize = typedArray.getDimension(ResourceIds4.styleable.TextEdit_text_size, textSize);
        textColor = typedArray.getColor(ResourceIds4.styleable.TextEdit_text_color, textColor);

        editContent = typedArray.getString(ResourceIds4.styleable.TextEdit_edit_content);
        editHint = typedArray.getString(ResourceIds4.styleable.TextEdit_edit_hint);
        editSize = typedArray.getDimension(ResourceIds4.styleable.TextEdit_edit_size, editSize);
        editColor = typedArray.getColor(ResourceIds4.styleable.TextEdit_edit_color, editColor);

        topDividerVisibility = typedArray.getInteger(ResourceIds4.styleable.TextEdit_top_divider_visibility, topDividerVisibility);
        bottomDividerVisibility = typedArray.getInteger(ResourceIds4.styleable.TextEdit_bottom_divider_visibility, bottomDividerVisibility);

        topDividerAlign = DividerAlign.fromValue(typedArray.getInteger(ResourceIds4.styleable.TextEdit_top_divider_align, topDividerAlign.typeValue()));
        bottomDividerAlign = DividerAlign.fromValue(typedArray.getInteger(ResourceIds4.styleable.TextEdit_bottom_divider_align, bottomDividerAlign.typeValue()));

        // After recycling, the TypedArray must not be read again.
        typedArray.recycle();

        View view = View.inflate(getContext(), ResourceIds4.layout.sample_text_edit, this);
        iconView = (ImageView) view.findViewById(ResourceIds4.id.ite_iv_icon);
        textView = (TextView) view.findViewById(ResourceIds4.id.ite_tv_text);
        editText = (EditText) view.findViewById(ResourceIds4.id.ite_et_edit);

        topDivider = view.findViewById(ResourceIds4.id.ite_top_dividerLine);
        bottomDivider = view.findViewById(ResourceIds4.id.ite_bottom_dividerLine);

        // 设置焦点改变监听
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextEdit.this.focusListener != null) {
                    TextEdit.this.focusListener.onFocusChange(v, hasFocus);
                }
            }
        });

        iconView.setVisibility(iconVisibility);
        // The image is set only when the icon is visible and the resource id is positive;
        // otherwise the layout's own image stays.
        if (iconVisibility == VISIBLE && iconRes > 0) {
            iconView.setImageResource(iconRes);
        }

        textView.setText(textContent);
        // Sizes are pixel dimensions and are applied only when positive; otherwise the layout's
        // text size stays.
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        textView.setTextColor(textColor);

        editText.setText(editContent);
        editText.setHint(editHint);
        if (editSize > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, editSize);
        }
        editText.setTextColor(editColor);

        //顶部横线的初始化
        topDivider.setVisibility(topDividerVisibility);
        if (topDividerVisibility == VISIBLE) {
            // These params replace the ones from the layout: full width, 1 dp tall, a 10 px gap
            // below, placed above the label.
            LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dipToPixel(getContext(), 1));

            layoutParams.setMargins(0, 0, 0, 10);

            layoutParams.addRule(RelativeLayout.ABOVE, ResourceIds4.id.ite_tv_text);
            // 设置横线的起始位置
            switch (topDividerAlign) {
                case AlignHeader:
                    layoutParams.addRule(RelativeLayout.ALIGN_LEFT, ResourceIds4.id.ite_iv_icon);
                    break;
                case AlignContent:
                    layoutParams.addRule(RelativeLayout.ALIGN_LEFT, ResourceIds4.id.ite_tv_text);
                    break;
                default:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
            }

            topDivider.setLayoutParams(layoutParams);
        }

        //底部横线的初始化
        bottomDivider.setVisibility(bottomDividerVisibility);
        if (bottomDividerVisibility == VISIBLE) {
            // Mirrors the top divider: a 10 px gap above, placed below the label.
            LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dipToPixel(getContext(), 1));

            layoutParams.setMargins(0, 10, 0, 0);

            layoutParams.addRule(RelativeLayout.BELOW, ResourceIds4.id.ite_tv_text);
            // 设置横线的起始位置
            switch (bottomDividerAlign) {
                case AlignHeader:
                    layoutParams.addRule(RelativeLayout.ALIGN_LEFT, ResourceIds4.id.ite_iv_icon);
                    break;
                case AlignContent:
                    layoutParams.addRule(RelativeLayout.ALIGN_LEFT, ResourceIds4.id.ite_tv_text);
                    break;
                default:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
            }

            bottomDivider.setLayoutParams(layoutParams);
        }

    }

    /**
     * 设置输入框文本
     *
     * @param content 文本
     */
    public void setEditContent(String content) {
        editText.setText(content);
    }

    /**
     * 获取输入框文本
     *
     * @return 输入框文本
     */
    public String getEditContent() {
        return editText.getText().toString();
    }

    /**
     * 设置输入框最大字数
     *
     * @param lenth 字数
     */
    public void setEditMaxLenth(int lenth) {
        // Replaces any filters already on the input with a single cap on character count.
        InputFilter[] filter = new InputFilter[]{
                new InputFilter.LengthFilter(lenth)
        };
        editText.setFilters(filter);
    }

    /**
     * 设置输入框焦点改变监听
     * @param l 监听
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Stores the listener for the input's focus changes instead of registering it on this
        // layout, so this view's own focus changes never reach it.
        focusListener = l;
    }

    // 分割线的位置
    enum DividerAlign {
        /**
         * Integer values that the divider align attributes carry in XML.
         */
        AlignParent(0),
        AlignHeader(1),
        AlignContent(2);

        private final int value;

        DividerAlign(int value) {
            this.value = value;
        }

        public final int typeValue() {
            return value;
        }

        /**
         * Maps an attribute integer back to its constant; an unknown value such as 5 falls back to
         * AlignParent.
         */
        public static DividerAlign fromValue(int value) {
            for (DividerAlign result : values()) {
                if (result.typeValue() == value) {
                    return result;
                }
            }
            return AlignParent;
        }
    }
}
