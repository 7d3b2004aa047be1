package com.alibaba.android.dingtalkbase.widgets.views.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;

import cn.alrebex.android.ui.inputpanel.plugins.edittext.emoji.EmojiHelper;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;

/**
 * Helper methods for emojicons.
 */
public final class EmojiconHandler {
    private EmojiconHandler(){}

    /**
     * 将内容中的表情替换为表情 Span
     *
     * @param context        上下文
     * @param spannable      内容 Span
     * @param emojiconSize   表情的大小。
     */
    public static void addEmojis(Context context, Spannable spannable, int emojiconSize) {
        // A null context or spannable is a no-op. Otherwise the full range from 0 to length is
        // processed.
        if (context != null && spannable != null) {
            EmojiHelper.spanEmoji(context, spannable, 0, spannable.length(), emojiconSize);
        }
    }

    /**
     * 获取单个 emoji 对应的资源。
     *
     * @param emojiCodepoint 表情的码点。
     * @return 表情资源 ID。
     */
    public static int getEmojiResource(int emojiCodepoint) {
        return EmojiHelper.getEmojiResource(emojiCodepoint);
    }

    /**
     * 将码点转换为 emoji 文本。
     *
     * @param codepoint 表情的码点。
     * @return emoji 文本，非调试模式下码点无效时返回 null。
     */
    public static String getEmojiText(int codepoint) {
        try {
            // Code points above 0xFFFF, such as 0x10000, give a two-char surrogate pair. Invalid
            // values make toChars throw.
            return new String(Character.toChars(codepoint));
        } catch (Exception e) {
            e.printStackTrace();
            // Debug builds rethrow. Other builds trace and return null, so callers must handle
            // null.
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw e;
            } else {
                TraceUtils.trace("dingtalkbase", null, StringUtils.getAppendString("[EmojiconHandler] getEmojiText exception:", e.toString()));
                return null;
            }
        }
    }

    /**
     * 获取字符串首个码点对应的 emoji 资源。
     *
     * @param emojiCodepoint 表情文本。
     * @return 表情资源 ID，文本为空时返回 0。
     */
    public static int getEmojiResource(String emojiCodepoint) {
        // Only the first code point is looked up; an empty or null string gives 0.
        return TextUtils.isEmpty(emojiCodepoint) ? 0 : getEmojiResource(emojiCodepoint.codePointAt(0));
    }
}
