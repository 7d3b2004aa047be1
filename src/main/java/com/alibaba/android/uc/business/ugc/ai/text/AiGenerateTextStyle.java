/*
 * Builds the Markdown styles for the AI text result view: the library defaults, with the paragraph
 * style replaced by 15dp gray text, a 24dp line height and 8dp paragraph spacing.
 */
package com.alibaba.android.uc.business.ugc.ai.text;

import com.alibaba.android.ucfeeds.R;
import com.gallaren.afm.styles.MarkdownStyles;
import com.gallaren.afm.styles.ParagraphStyle;
import com.gallaren.afm.utils.Utils;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * AI 文字生成流式结果视图的 Markdown 样式
 */
public class AiGenerateTextStyle {

    private AiGenerateTextStyle() {
    }

    public static MarkdownStyles buildChatStyles() {
        MarkdownStyles styles = MarkdownStyles.getDefaultStyles();
        // Font size and line height are rounded to whole pixels, while paragraph spacing uses the
        // library's own dp conversion.
        styles.paragraphStyle(
                ParagraphStyle.create()
                        .fontSize(ResHelper.dpToPxI(15.0F))
                        .fontColor(ResHelper.getColor(R.color.common_default_gray_color))
                        .lineHeight(ResHelper.dpToPxI(24.0F))
                        .paragraphSpacing(Utils.dpToPx(8.0F)));
        return styles;
    }
}
