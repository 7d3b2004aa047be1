/*
 * Two-line row with a multi-select checkbox on the right. bindView inflates the selector layout
 * and binds the title, content, caption, avatar and action views along with the checkbox.
 * onCreateView reads the initial selection from XML and installs a click listener that flips the
 * checkbox, so tapping the row toggles it. setSelected and setEnabled are sent to the checkbox,
 * which holds the selection state.
 */
package com.alibaba.android.dingtalkui.list.doubleline;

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
import com.alibaba.android.dingtalkui.list.base.AbsDoubleActionListItemView;

/**
 * 带标题和描述内容的列表，右边为多选选择框
 */
public class DtL2SelectorItemView extends AbsDoubleActionListItemView {

    private CheckBox checkBox;

    public DtL2SelectorItemView(Context context) {
        super(context);
    }

    public DtL2SelectorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL2SelectorItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout._ui_private_list_double_selector, this, true);
        titleView = (TextView) view.findViewById(R.id.text_title);
        captionView = (TextView) view.findViewById(R.id.text_caption);
        checkBox = (CheckBox) view.findViewById(R.id.btn_check);
        contentTextView = (TextView) view.findViewById(R.id.text_content);
        dividerView = view.findViewById(R.id.bottom_divider);
        imgAvatarView = (ImageView) view.findViewById(R.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView) view.findViewById(R.id.iconfont_avatar);
        layoutContent = view.findViewById(R.id.layout_content);
        rightActionView = (TextView) view.findViewById(R.id.ic_action);
        rightActionLayout = view.findViewById(R.id.layout_action);
        rightDivider = view.findViewById(R.id.right_divider);
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        super.onCreateView(attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.DtL2SelectorItemView);
            // This goes through the overridden setSelected, so the XML value sets the checkbox and
            // not the view's own selected flag.
            setSelected(array.getBoolean(R.styleable.DtL2SelectorItemView_list_selected, false));
            array.recycle();
        }

        // Each click inverts the checkbox, and setChecked notifies the listener set through
        // setOnSelectChangeListener whenever the state actually changes.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean selected = checkBox.isChecked();
                checkBox.setChecked(!selected);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The checkbox follows the enabled state of the rest of the row.
        safeSetEnable(checkBox, enabled);
    }

    /**
     * 选择变更时的监听器
     *
     * @param l
     */
    public void setOnSelectChangeListener(CompoundButton.OnCheckedChangeListener l) {
        // There is no null check, so this must be called only after bindView has run.
        checkBox.setOnCheckedChangeListener(l);
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected is not called, so isSelected() on this view does not follow the
        // checkbox; read the checkbox state through the change listener instead.
        checkBox.setChecked(selected);
    }
}
