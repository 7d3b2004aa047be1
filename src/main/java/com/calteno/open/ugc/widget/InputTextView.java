/*
 * Text input built on TagEditText that stops a scrolling parent from taking touch gestures while
 * the finger is down. It also applies tag colors, tips and typeface from an EditTextConfig in one
 * call.
 */
package com.calteno.open.ugc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.calteno.open.commonui.tag.TagEditText;
import com.calteno.open.ugc.config.EditTextConfig;

/**
 * 处理滑动冲突
 */
public class InputTextView extends TagEditText {
    public InputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //通知父容器不要拦截该滑动事件
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            //通知父容器可以拦截事件
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        // The event still reaches TagEditText, so cursor placement and selection behave as before;
        // the parent flags only decide who may intercept.
        return super.onTouchEvent(event);
    }

    /**
     * 根据配置初始化输入框
     *
     * @param config 输入框配置
     */
    public void setEditTextConfig(@NonNull EditTextConfig config) {
        if (config != null) {
            setTagTextColor(config.getTextColor());
            // A color of 0 is treated as unset and keeps the current selection background and
            // handle colors. Text color, tips and typeface are applied as given, even when 0 or
            // empty.
            if (config.getSelectedBgColor() != 0) {
                setSelectedBgColor(config.getSelectedBgColor());
            }
            if (config.getSelectedHandleColor() != 0) {
                setSelectedHandleColor(config.getSelectedHandleColor());
            }
            setExceedLenTips(config.getExceedLenTips());
            setDeleteStickyTips(config.getDeleteStickyTips());
            setTagTypeface(config.getTagTypeface());
        }
    }
}
