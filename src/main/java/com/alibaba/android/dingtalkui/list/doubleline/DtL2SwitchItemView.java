/*
 * Two-line row with a title, content and caption and a switch on the right. bindView inflates the
 * switch layout and binds its views. onCreateView then sets the switch's starting state from the
 * android:checked attribute. Later calls change the state, the enabled flag and the change
 * listener directly on the switch.
 */
package com.alibaba.android.dingtalkui.list.doubleline;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsDoubleListItemView;
import com.alibaba.android.dingtalkui.widget.DtSwitchView;

/**
 * 带标题和描述内容的列表；右边开关
 */
public class DtL2SwitchItemView extends AbsDoubleListItemView {

    private DtSwitchView switchView;

    public DtL2SwitchItemView(Context context) {
        super(context);
    }

    public DtL2SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL2SwitchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void bindView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout._ui_private_list_double_switch, this, true);
        titleView = (TextView) view.findViewById(R.id.text_title);
        captionView = (TextView) view.findViewById(R.id.text_caption);
        switchView = (DtSwitchView) view.findViewById(R.id.switch_view);
        contentTextView = (TextView) view.findViewById(R.id.text_content);
        dividerView = view.findViewById(R.id.bottom_divider);
        imgAvatarView = (ImageView) view.findViewById(R.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView) view.findViewById(R.id.iconfont_avatar);
        layoutContent = view.findViewById(R.id.layout_content);
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        super.onCreateView(attrs, defStyleAttr);

        // Unlike its sibling rows, this reads attributes even when attrs is null; a null set gives
        // default values, so the switch starts unchecked.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.DtL2SwitchItemView);
        // The framework's android:checked attribute is reused, so layouts can write
        // android:checked="true" on this row.
        setChecked(array.getBoolean(R.styleable.DtL2SwitchItemView_android_checked, false));
        array.recycle();
    }

    /**
     * 手动设置选中
     *
     * @param checked
     */
    public void setChecked(boolean checked) {
        if (switchView != null) {
            switchView.setChecked(checked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Unlike setChecked, this has no null check and depends on bindView having assigned
        // switchView.
        switchView.setEnabled(enabled);
    }

    /**
     * 设置 switch 状态变化监听
     *
     * @param l
     */
    public void setOnCheckChangeListener(DtSwitchView.OnCheckedChangeListener l) {
        // The listener is stored on the switch itself, so calling this again replaces the previous
        // listener.
        if (switchView != null) {
            switchView.setOnCheckedChangeListener(l);
        }
    }
}
