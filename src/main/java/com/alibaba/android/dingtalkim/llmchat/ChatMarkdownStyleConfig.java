/*
 * Builds the MarkdownStyles for chat bubbles by taking the library's default styles and overriding
 * the paragraph, title and block-quote entries, with every size converted from dp through
 * Utils.dpToPx. The class holds no state, and callers use only the static builder.
 */
package com.alibaba.android.dingtalkim.llmchat;

import com.gallaren.afm.styles.BlockQuoteStyle;
import com.gallaren.afm.styles.MarkdownStyles;
import com.gallaren.afm.styles.ParagraphStyle;
import com.gallaren.afm.styles.TitleStyle;
import com.gallaren.afm.utils.Utils;

/**
 * Markdown 渲染样式配置，适配聊天气泡场景。
 *
 * <p>在 AFM 默认样式基础上调整，以适配聊天气泡的紧凑视觉效果。</p>
 */
public class ChatMarkdownStyleConfig {

    private ChatMarkdownStyleConfig() {}

    /**
     * 构建适配聊天气泡的自定义 Markdown 样式。
     * 在 AFM 内置默认样式基础上增加段落间距、调整标题字号、缩小块引用字号。
     */
    public static MarkdownStyles buildChatStyles() {
        // Every later call changes this object, which is returned as it is, so any style not set
        // below keeps its default value.
        MarkdownStyles styles = MarkdownStyles.getDefaultStyles();

        // 调整段落样式
        styles.paragraphStyle(
                ParagraphStyle.create()
                        .fontSize(Utils.dpToPx(16.0F))                   // 正文 16dp
                        .fontColor(0xFF191F25)                            // 深灰色文字
                        .lineHeight(Utils.dpToPx(26.0F))                 // 行高 26dp
                        .paragraphSpacing(Utils.dpToPx(8.0F))            // 段落间距 8dp
        );

        // 调整标题样式，缩小通用标题增加空间感
        styles.setTitleStyle(0,
                TitleStyle.create(Utils.dpToPx(20.0F))
                        .sizeType(1)
                        .paragraphSpacing(Utils.dpToPx(6.0F))        // 增加标题后间距
                        .paragraphSpacingBefore(Utils.dpToPx(4.0F))  // 前间距
        );
        // Title index 0 gets 20dp, index 1 18dp and indices 2 to 5 all 16dp, so the font size
        // stops shrinking after index 2.
        styles.setTitleStyle(1,
                TitleStyle.create(Utils.dpToPx(18.0F))
                        .sizeType(1)
                        .paragraphSpacing(Utils.dpToPx(4.0F))        // 标题后间距
                        .paragraphSpacingBefore(Utils.dpToPx(4.0F))
        );
        styles.setTitleStyle(2,
                TitleStyle.create(Utils.dpToPx(16.0F))
                        .sizeType(1)
                        .paragraphSpacing(Utils.dpToPx(4.0F))
                        .paragraphSpacingBefore(Utils.dpToPx(4.0F))
        );
        // The loop covers indices 3, 4 and 5: they use the same 16dp size as index 2 but 2dp of
        // spacing before instead of 4dp.
        for (int i = 3; i < 6; i++) {
            styles.setTitleStyle(i,
                    TitleStyle.create(Utils.dpToPx(16.0F))
                            .sizeType(1)
                            .paragraphSpacing(Utils.dpToPx(4.0F))
                            .paragraphSpacingBefore(Utils.dpToPx(2.0F))
            );
        }

        // 调整块引用样式，缩小字号而非缩进宽度
        styles.blockQuoteStyle(
                BlockQuoteStyle.create()
                        .fontSize(Utils.dpToPx(14.0F))                   // 块引用文字缩小
                        .fontColor(0xFFABB3BA)                            // 浅灰色文字
                        .paragraphSpacing(Utils.dpToPx(4.0F))
                        .lineColor(0xFFEEEEEE)
                        .lineWidth(Utils.dpToPx(4.0F))
                        .lineCornerRadius(Utils.dpToPx(2.0F))
                        .lineMargin(Utils.dpToPx(20.0F))                 // 保持缩进
        );

        // Each call builds and returns its own styles object, so the result depends only on the
        // defaults and these overrides.
        return styles;
    }
}
