/*
 * A single-line list row with a title, an optional avatar, caption text and a check box that a tap
 * anywhere on the row flips. bindView inflates the selector layout, stores its children in fields
 * and installs the row click handler. onCreateView then applies the caption and the initial
 * checked state from XML. setSelected and setEnabled are passed on to the check box, and
 * setOnSelectChangedListener exposes its change events.
 */
package com.alibaba.android.dingtalkui.list.single;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsSingleListItemView;

/**
 * L1的基本选择器项目
 *
 */
public class DtL1SelectorItemView extends AbsSingleListItemView {

    /**
     * Caption set by list_caption_text or setCaptionText; it is enabled and disabled together with
     * the row.
     */
    private TextView captionView;

    /**
     * Holds the row's selection state; the row click handler and setSelected both write to it.
     */
    private CheckBox checkBox;

    public DtL1SelectorItemView(Context context) {
        super(context);
    }

    public DtL1SelectorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL1SelectorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void bindView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout._ui_private_list_single_selector, this, true);
        titleView = (TextView) contentView.findViewById(R.id.text_title);
        imgAvatarView = (ImageView) contentView.findViewById(R.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView) contentView.findViewById(R.id.iconfont_avatar);
        dividerView = contentView.findViewById(R.id.bottom_divider);
        captionView = (TextView) contentView.findViewById(R.id.text_caption);
        checkBox = (CheckBox) contentView.findViewById(R.id.btn_check);

        // Inverts the current state, so an unchecked box becomes checked, and any listener set
        // through setOnSelectChangedListener fires.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = checkBox.isChecked();
                checkBox.setChecked(!checked);
            }
        });
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        // With no XML attributes the caption and check box keep what the layout defines.
        if (attrs == null) {
            return;
        }

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DtL1SelectorItemView);
        if (a == null) {
            return;
        }

        String caption = a.getString(R.styleable.DtL1SelectorItemView_list_caption_text);
        // An absent list_caption_text gives null, which shows empty text.
        setCaptionText(caption);

        boolean selected = a.getBoolean(R.styleable.DtL1SelectorItemView_list_selected, false);
        // This goes through the overridden setSelected, so list_selected (default false) sets the
        // check box, not the view's own selected flag.
        setSelected(selected);

        a.recycle();
    }

    /**
     * 设置说明文字
     *
     * @param text 文字
     */
    public void setCaptionText(String text) {
        if (captionView != null) {
            captionView.setText(text);
        }
    }

    /**
     * 设置说明文字
     *
     * @param captionResId 文字
     */
    public void setCaptionText(int captionResId) {
        if (captionView != null) {
            captionView.setText(captionResId);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The enabled state is pushed to the box and the caption so they render disabled along
        // with the row; both are used without a null check, so bindView must have run.
        super.setEnabled(enabled);
        checkBox.setEnabled(enabled);
        captionView.setEnabled(enabled);
    }

    /**
     * 设置选择状态修改的监听器
     *
     * @param listener 监听器
     */
    public void setOnSelectChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        if (checkBox != null) {
            // Called for changes from row clicks and from setSelected alike.
            checkBox.setOnCheckedChangeListener(listener);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        if (checkBox != null) {
            // The view's own selected flag is left as it was; only the box changes. CompoundButton
            // notifies its listener only when the value actually changes.
            checkBox.setChecked(selected);
        }
    }

}
