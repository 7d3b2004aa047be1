/*
 * Builds a vertical, centred toolbar cell from an inflated layout that holds an icon-font glyph
 * above a count label. Callers must call setDefaultDesc before setCount, because setCount asserts
 * that the fallback text is set. Positive counts are formatted through CommonCountUtil; zero or
 * negative counts show that fallback text.
 */
package com.alibaba.android.uc.service.web.view.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.alibaba.android.uc.utils.CommonCountUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.widget.iconfont.IconFontTextView;

/**
 * 封装底部动作区控件. 包括ICON图标 & 计数器
 */
public class ToolBarItemView extends LinearLayout {
    private IconFontTextView icon;
    private TextView count;
    /**
     * 计数为0时, 显示的默认文本
     */
    private String defaultDesc;

    public ToolBarItemView(Context context){
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        initView(context);
    }

    private void initView(Context context){
        // Inflates into this view itself, so the item_icon and item_count lookups below search its
        // new children.
        inflate(context, R.layout.layout_web_toolbar_item, this);

        icon = findViewById(R.id.item_icon);
        count = findViewById(R.id.item_count);

        count.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    /**
     * For example, desc 0 or -3 shows defaultDesc, while desc 5 shows CommonCountUtil.format(5).
     */
    public void setCount(int desc){
        AssertUtil.mustNotEmpty(defaultDesc);
        if (desc > 0){
            count.setText(CommonCountUtil.format(desc));
        }else{
            count.setText(defaultDesc);
        }
    }

    /**
     * 设置未计数时显示的默认文本
     * @param desc  描述
     */
    public void setDefaultDesc(@NonNull String desc){
        AssertUtil.mustNotEmpty(desc);
        defaultDesc = desc;

        // Shows the text at once, so the label is filled before any count arrives.
        count.setText(desc);
    }

    public void setCountColor(@ColorRes int colorResId){
        count.setTextColor(ResHelper.getColor(colorResId));
    }

    public void setIcon(@StringRes int iconResId){
        // The icon is a font glyph, so it takes a string resource rather than a drawable.
        icon.setText(ResHelper.getString(iconResId));
    }

    public void setIconColor(@ColorRes int colorResId){
        icon.setTextColor(ResHelper.getColor(colorResId));
    }
}
