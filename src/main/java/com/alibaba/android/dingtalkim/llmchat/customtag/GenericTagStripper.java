/*
 * Turns model Markdown into text where each registered custom tag block is swapped for a lone
 * placeholder character, and collects per block its tag name, order index, parsed model and card
 * height. process reads tag names from the CustomTagRegistry singleton and can put image syntax
 * into separate paragraphs. It then scans left to right, each round taking the earliest open tag
 * of any registered name and the first matching close tag after it. Handlers parse the inner text
 * and size the card, and the StripResult carries the rewritten text plus the blocks in order of
 * appearance.
 */
package com.alibaba.android.dingtalkim.llmchat.customtag;

import android.content.Context;

import com.alibaba.android.agua.export.AguaEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 通用标签剥离器
 *
 * <p>将 {@code <tag_name>json</tag_name>} 扫描并剥离，替换为占位字符。
 */
public class GenericTagStripper {

    /**
     * 占位字符，使用 Unicode 私有区域，避免与正常文本冲突
     */
    public static final char PLACEHOLDER_CHAR = '\uE000';

    /**
     * 标签剥离结果
     */
    public static class StripResult {
        private final String cleanMarkdown;
        private final List<TagBlock> tagBlocks;

        public StripResult(String cleanMarkdown, List<TagBlock> tagBlocks) {
            this.cleanMarkdown = cleanMarkdown;
            this.tagBlocks = tagBlocks;
        }

        public String getCleanMarkdown() {
            return cleanMarkdown;
        }

        public List<TagBlock> getTagBlocks() {
            return tagBlocks;
        }

        public boolean hasCustomTags() {
            return tagBlocks != null && !tagBlocks.isEmpty();
        }
    }

    /**
     * 剥离通用标签
     *
     * @param markdown        原始 Markdown
     * @param context         Android 上下文，用于计算卡片高度
     * @return 剥离结果，包含清理后的 Markdown 和提取出的标签块列表
     */
    public StripResult process(String markdown, Context context) {
        CustomTagRegistry registry = CustomTagRegistry.getInstance();
        Set<String> tagNames = registry.getRegisteredTagNames();

        // Null input or an empty registry returns the input unchanged with no blocks.
        if (markdown == null || tagNames.isEmpty()) {
            return new StripResult(markdown, Collections.emptyList());
        }

        // Agua 开关开启时，确保 markdown 图片语法独立成段：
        // 图片前后仅有单个换行时补为空行。
        boolean isAguaOpen = AguaEntry.getInstance().getDictValue("llm_chat_config", "image_paragraph_break", true);
        // This rewrite runs before the tag check, so tag-free input still comes back with image
        // paragraphs split; e.g. "a\n![x](u)\nb" becomes "a\n\n![x](u)\n\nb", while an existing
        // blank line is left alone because the lookarounds reject an adjacent newline.
        if (isAguaOpen) {
            // 例如将以下模型输出：
            //   ![1](url1)
            //   ![2](url2)
            // 变为：
            //   ![1](url1)
            //
            //   ![2](url2)
            //

            // 图片语法前只有单个换行时，补为空行
            markdown = markdown.replaceAll("(?<!\n)\n(!\\[)", "\n\n$1");
            // 图片语法后只有单个换行时，补为空行
            markdown = markdown.replaceAll("(!\\[[^]]*]\\([^)]*\\))\n(?!\n)", "$1\n\n");
        }

        // 快速检查：是否有任何注册的标签出现在 markdown 中
        boolean hasAnyTag = false;
        // A quick contains pass lets text with no registered open tag skip the costlier scan
        // below.
        for (String tag : tagNames) {
            if (markdown.contains("<" + tag + ">")) {
                hasAnyTag = true;
                break;
            }
        }
        if (!hasAnyTag) {
            return new StripResult(markdown, Collections.emptyList());
        }

        StringBuilder cleanMarkdown = new StringBuilder();
        List<TagBlock> tagBlocks = new ArrayList<>();
        int searchStart = 0;
        int currentIndex = 0;

        while (searchStart < markdown.length()) {
            // 找到最近出现的自定义标签
            int nearestStart = Integer.MAX_VALUE;
            String nearestTagName = null;

            for (String tagName : tagNames) {
                String openTag = "<" + tagName + ">";
                int idx = markdown.indexOf(openTag, searchStart);
                if (idx != -1 && idx < nearestStart) {
                    nearestStart = idx;
                    nearestTagName = tagName;
                }
            }

            if (nearestTagName == null) {
                // 没有更多标签，追加剩余内容
                cleanMarkdown.append(markdown, searchStart, markdown.length());
                break;
            }

            String openTag = "<" + nearestTagName + ">";
            String closeTag = "</" + nearestTagName + ">";
            int contentStart = nearestStart + openTag.length();
            // The first close tag after the content wins, so same-name nesting pairs with the
            // inner close: in "<t><t>x</t></t>" the content is "<t>x" and the trailing "</t>"
            // stays as text.
            int closeIdx = markdown.indexOf(closeTag, contentStart);

            // An unclosed tag ends the scan: everything from searchStart on, the open tag
            // included, is kept as plain text, and blocks already collected remain.
            if (closeIdx == -1) {
                // 未闭合，原样保留剩余内容
                cleanMarkdown.append(markdown, searchStart, markdown.length());
                break;
            }

            // 追加标签前的普通文本
            cleanMarkdown.append(markdown, searchStart, nearestStart);

            // 提取标签内容并解析
            String content = markdown.substring(contentStart, closeIdx);

            // With no handler the block keeps a null model and height 0; a null model or a parse
            // exception falls back to the handler's fixed calculateHeight.
            int height = 0;
            Object model = null;
            CustomTagHandler handler = registry.getHandler(nearestTagName);
            if (handler != null) {
                try {
                    // 解析 JSON 创建模型
                    model = handler.parseModel(content);

                    // 有模型时按模型计算高度，否则使用固定高度
                    if (model != null) {
                        height = handler.calculateHeightWithModel(context, model);
                    } else {
                        height = handler.calculateHeight(context);
                    }
                } catch (Exception e) {
                    android.util.Log.w("CardDebug", "Failed to parse <" + nearestTagName + "> content", e);
                    // 解析失败用默认高度兜底
                    height = handler.calculateHeight(context);
                }
            }

            // Indices start at 0 and count only closed blocks, so they follow the order of the
            // placeholders in the output.
            tagBlocks.add(new TagBlock(nearestTagName, currentIndex++, model, height));

            // 用占位符行替换标签块
            cleanMarkdown.append("\n\n");
            cleanMarkdown.append(PLACEHOLDER_CHAR).append('\n').append('\n');

            searchStart = closeIdx + closeTag.length();
        }

        return new StripResult(cleanMarkdown.toString(), tagBlocks);
    }
}
