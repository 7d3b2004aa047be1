/*
 * TextView typeface helpers; a null view is ignored.
 */
package com.alibaba.android.qgsport.utils;

import android.graphics.Paint;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;

public class FontUtils {

    /**
     * 还原系统字体default
     */
    public static void changeSystemFace(TextView textView) {
        if (textView != null) {
            textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        }
    }

    public static void setTextBold(TextView tvTitle, boolean bold) {
        if (tvTitle != null) {
            try {
                // Fake bold is set on the view's paint, so a redraw is requested afterwards; any
                // error is silently swallowed.
                Paint paint = tvTitle.getPaint();
                if (paint != null) {
                    paint.setFakeBoldText(bold);
                }
                tvTitle.postInvalidate();
            } catch (Throwable e) {
            }
        }
    }
}
