/*
 * Appends an icon to the end of a TextView's title, using the current text Layout to decide
 * whether it fits. processAppend inspects the laid-out line count and calls buildSpannableString.
 * buildSpannableString rewrites the text with a trailing space carrying an ImageCenterSpan and
 * limits the view to two ellipsized lines. processAppend needs a Layout, so it works only after
 * the view has laid out the title; before that it returns -1.
 */
package com.alibaba.android.uc.business.audio.util;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.audio.constant.TextAppendStatus;
import com.alibaba.android.uc.business.audio.widget.ImageCenterSpan;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * @description: 在一个TextView的末尾，根据条件追加一个图标
 */
public class TextAppendImageUtil {
    private static transient IpChange $ipChange;
    public static final String TAG = "TextAppendImageUtil";

    /**
     * Gap between text and icon, passed to the span and included in the width check.
     */
    private static final int iconSpacing = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);

    /**
     * 创建带有图标的SpannableString
     */
    public static void buildSpannableString(TextView textView,
                                            int drawableRes,
                                            String title) {
        if (AndroidInstantRuntime.support($ipChange, "50641")) {
            $ipChange.ipc$dispatch("50641", new Object[] {textView, drawableRes, title});
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        // The appended space is the character the image span replaces, so the icon sits after the
        // full title.
        builder.append(" ");
        Drawable drawable = ResHelper.getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        builder.setSpan(new ImageCenterSpan(textView.getContext(),
                        drawableRes,
                        2,
                        iconSpacing),
                builder.length() - 1,
                builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 根据2行时，最后一行文本加图标后，是否大于每行最大宽度，选择展示一行还是两行
     *
     * @return -1 出错，0 图标可追加在文本末尾，1 文本超出
     */
    @TextAppendStatus
    public static int processAppend(TextView textView,
                                    int drawableRes,
                                    String title) {
        if (AndroidInstantRuntime.support($ipChange, "50646")) {
            return (int) $ipChange.ipc$dispatch("50646", new Object[] {textView, drawableRes, title});
        }
        if (StringUtil.isEmpty(title) || textView == null) {
            return -1;
        }
        Layout layout = textView.getLayout();
        if (layout == null) {
            return -1;
        }
        int lineCount = layout.getLineCount();
        if (lineCount == 0) {
            return -1;
        }
        // A single line gets the icon without a width check and returns 0.
        if (lineCount == 1) {
            buildSpannableString(textView, drawableRes, title);
            return 0;
        }
        if (lineCount == 2) {
            int lineEnd = layout.getLineEnd(1);
            int ellipsisCount = layout.getEllipsisCount(1);
            Drawable drawable = ResHelper.getDrawable(drawableRes);
            int drawableWidth = drawable.getIntrinsicWidth();
            TextPaint textPaint = textView.getPaint();
            int line2Start = layout.getLineStart(1);
            // Line offsets come from the view's layout, so they are checked against title before
            // substring; any offset outside it returns -1.
            if (line2Start >= 0
                    && line2Start <= title.length()
                    && lineEnd <= title.length()
                    && line2Start <= lineEnd) {
                String line2 = title.substring(line2Start, lineEnd);
                float line2Width = textPaint.measureText(line2);
                // The icon fits when second-line width plus spacing plus icon width is below the
                // parent's width: 200 px of text, 8 px spacing and a 30 px icon give 238, which
                // fits a 300 px parent. The parent must be a LinearLayout or the cast throws.
                int totalWidth = (int) line2Width + iconSpacing + drawableWidth;
                if (totalWidth < ((LinearLayout) textView.getParent()).getWidth()) {
                    buildSpannableString(textView, drawableRes, title);
                    return 0;
                }
                // Returns 1 without touching the text when the icon would not fit.
                return 1;
            } else {
                return -1;
            }
        }

        //多行
        buildSpannableString(textView, drawableRes, title);
        return 1;
    }
}
