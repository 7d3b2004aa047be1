/*
 * Builds skin-aware views during layout inflation. When the requested class name equals the fully
 * qualified name of AvatarImageView or STRatingBar, the theme subclass is built instead. Every
 * other name falls through to the parent builder.
 */
package com.alibaba.android.dingtalkbase.widgets.skin;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.STRatingBar;
import com.calteno.open.theme.extra.inflater.CommonThemeLayoutBuilder;

public class DingtalkThemeLayoutBuilder extends CommonThemeLayoutBuilder {

    /**
     * 这里插入切肤支持的View
     */
    private View createThemeViewByName(@Nullable Context context, @Nullable String name, @Nullable AttributeSet attrs){
        // A null or empty name yields null, so createView passes it on to super.
        if(TextUtils.isEmpty(name)){
            return null;
        }

        // This is an exact match on the full class name, so a subclass or a short tag name is not
        // swapped.
        if(AvatarImageView.class.getName().equals(name)){
            return new ThemeAvatarImageView(context, attrs);
        }

        if(STRatingBar.class.getName().equals(name)){
            return new ThemeSTRatingBar(context, attrs);
        }
        return null;
    }

    @Nullable
    @Override
    public View createView(@Nullable Context context, @Nullable String name, @Nullable AttributeSet attrs) {
        // 我们的主题View优先，其余交给父类处理
        View view = createThemeViewByName(context, name, attrs);
        if(view != null){
            return view;
        }

        return super.createView(context, name, attrs);
    }
}
