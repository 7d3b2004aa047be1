/*
 * Form row for the password-change screen that adds helpers to hide its bottom divider, show or
 * hide a recommend icon, and set its label text. Each helper looks up the child view by ID in the
 * view tree inherited from Item and does nothing when that view is missing.
 */
package com.alibaba.android.user.settings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.uidic.forms.Item;
import com.alibaba.android.user.R;

/**
 * Function：密码修改页面显示模块
 */

public class ModifyPasswordItem extends Item {

    public ModifyPasswordItem(Context context) {
        super(context);
    }



    public ModifyPasswordItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModifyPasswordItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 去掉最下面的分隔线
     */
    public void hideBottomLine() {
        View bottomLine = this.findViewById(com.alibaba.android.user.R.id.uidic_forms_item_inner_bottom_divider);
        if (null != bottomLine) {
            bottomLine.setVisibility(GONE);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden icon also gives up its layout space.
     */
    public void setRecommendIconVisible(boolean visible) {
        View recommendIcon = this.findViewById(R.id.icon_recommend);
        if (null != recommendIcon) {
            recommendIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Resolves the string resource and delegates to setText(String); an unknown ID makes getString
     * throw Resources.NotFoundException.
     */
    public void setText(int resId) {
        setText(this.getResources().getString(resId));
    }

    public void setText(String text) {
        TextView textView = (TextView) findViewById(com.alibaba.android.user.R.id.uidic_forms_item_text);
        if (null != textView) {
            textView.setText(text);
        }
    }
}
