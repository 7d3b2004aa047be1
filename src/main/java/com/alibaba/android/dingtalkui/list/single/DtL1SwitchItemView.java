/*
 * A single-line list row with a title, an optional iconfont or image avatar and a DtSwitchView
 * toggle. bindView inflates the switch layout and stores its children in this class's fields and
 * the inherited ones. onCreateView reads the initial android:checked value from XML, and
 * relayoutAvatar moves the title container to the right of the avatar in use. setChecked,
 * setEnabled and setOnCheckChangeListener pass straight through to the switch; no click listener
 * is set on the row here.
 */
package com.alibaba.android.dingtalkui.list.single;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.R;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsSingleListItemView;
import com.alibaba.android.dingtalkui.widget.DtSwitchView;

/**
 * L1 带有开关的列表项
 *
 */
public class DtL1SwitchItemView extends AbsSingleListItemView {

    /**
     * The toggle; the checked state is kept here rather than in the row.
     */
    private DtSwitchView switchView;
    /**
     * Title container that relayoutAvatar re-anchors beside the avatar.
     */
    private View titleLayout;

    public DtL1SwitchItemView(Context context) {
        super(context);
    }

    public DtL1SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL1SwitchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void bindView() {
        // With attachToRoot true the children are added under this view, and the lookups below
        // search them.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout._ui_private_list_single_switch, this, true);
        titleView = (TextView) contentView.findViewById(R.id.text_title);
        switchView = (DtSwitchView) contentView.findViewById(R.id.switch_view);
        dividerView = contentView.findViewById(R.id.bottom_divider);
        imgAvatarView = (ImageView) contentView.findViewById(R.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView) contentView.findViewById(R.id.iconfont_avatar);
        // relayoutAvatar uses this without a null check, so the layout must contain layout_title.
        titleLayout = contentView.findViewById(R.id.layout_title);
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        // Without XML attributes the switch keeps its layout default.
        if (attrs == null) {
            return;
        }

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DtL1SwitchItemView);
        if (a == null) {
            return;
        }

        // Reads the framework android:checked attribute through this view's styleable; if it is
        // absent the value is false.
        boolean checked = a.getBoolean(R.styleable.DtL1SwitchItemView_android_checked, false);
        setChecked(checked);

        a.recycle();
    }

    @Override
    protected void relayoutAvatar() {
        // 调整标题的位置 (1: iconfont avatar, 2: image avatar)
        if (avatarType == 1) {
            // The cast requires a RelativeLayout parent. addRule keeps one RIGHT_OF target, so a
            // change of avatar type replaces the anchor, and types other than 1 and 2 leave the
            // params unchanged.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.iconfont_avatar);
            titleLayout.setLayoutParams(params);
        } else if (avatarType == 2) {
            // 调整标题的位置
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, R.id.img_avatar);
            titleLayout.setLayoutParams(params);
        }
    }

    /**
     * 切换开关
     *
     * @param checked 状态
     */
    public void setChecked(boolean checked) {
        if (switchView != null) {
            // The null guard covers calls made before bindView has set the field, or a layout
            // without switch_view.
            switchView.setChecked(checked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Forwards the enabled state so the switch is enabled and disabled together with the row.
        switchView.setEnabled(enabled);
    }

    /**
     * 设置开关的监听
     *
     * @param listener 监听器
     */
    public void setOnCheckChangeListener(DtSwitchView.OnCheckedChangeListener listener) {
        if (switchView != null) {
            // The listener uses DtSwitchView's own callback interface rather than
            // CompoundButton's.
            switchView.setOnCheckedChangeListener(listener);
        }
    }

}
