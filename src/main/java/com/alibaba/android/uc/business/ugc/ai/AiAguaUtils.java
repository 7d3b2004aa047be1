/*
 * Supplies the AI editor's texts and one switch from the "ai_edit_config" Agua dictionary. Each
 * getter reads a single key and passes a bundled string resource of matching name as the default.
 * Three getters treat the value as a format pattern and insert a count. Nothing is cached here, so
 * every call reads the config again.
 */
package com.alibaba.android.uc.business.ugc.ai;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * AI 编辑器 Agua 配置工具类
 *
 * 封装 AI 编辑器相关的 Agua 配置读取逻辑（配置维度：ai_edit_config），统一管理所有 AI 相关的文案和开关配置。
 */
public final class AiAguaUtils {

    /**
     * When the runtime reports that $ipChange handles a method's id, that method returns the
     * result of ipc$dispatch and skips its own body.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * The private constructor leaves only the static members for use.
     */
    private AiAguaUtils() {
    }

    /**
     * 获取动态声明文案
     *
     * @return 动态声明文案
     */
    public static String getAiDeclaration() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93673")) {
            return (String) ipChange.ipc$dispatch("93673", new Object[0]);
        }
        // The resource default is resolved through ResHelper on each call, even when the
        // dictionary holds a value.
        return AguaEntry.getInstance().getDictValue(
                "ai_edit_config",
                "ugc_ai_declaration",
                ResHelper.getString(R.string.ugc_ai_declaration)
        );
    }

    /**
     * 获取短描述超长提示
     *
     * @param maxLength 最大长度
     * @return 短描述超长提示文案（已格式化）
     */
    public static String getContentLenExceedTips(int maxLength) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93674")) {
            return (String) ipChange.ipc$dispatch("93674", new Object[]{maxLength});
        }
        // The config value, not only the resource, serves as the pattern below.
        String format = AguaEntry.getInstance().getDictValue(
                "ai_edit_config",
                "ugc_short_content_len_exceed_tips",
                ResHelper.getString(R.string.ugc_short_content_len_exceed_tips)
        );
        // The count fills the pattern's specifier; e.g. "at most %d characters" with 50 gives "at
        // most 50 characters". A pattern with no specifier comes back as is. A pattern needing
        // more arguments than the single count throws MissingFormatArgumentException, which is not
        // caught here. Formatting uses the default locale.
        return String.format(format, maxLength);
    }

    /**
     * 获取图片生成免责声明文案
     *
     * @return 图片生成免责声明文案
     */
    public static String getGenerateImageDisclaimer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93675")) {
            return (String) ipChange.ipc$dispatch("93675", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(
                "ai_edit_config",
                "ugc_ai_generate_image_disclaimer",
                ResHelper.getString(R.string.ugc_ai_generate_image_disclaimer)
        );
    }

    /**
     * 获取文本生成免责声明文案
     *
     * @return 文本生成免责声明文案
     */
    public static String getGenerateTextDisclaimer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93676")) {
            return (String) ipChange.ipc$dispatch("93676", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(
                "ai_edit_config",
                "ugc_ai_generate_text_disclaimer",
                ResHelper.getString(R.string.ugc_ai_generate_text_disclaimer)
        );
    }

    /**
     * 获取图片数量上限提示
     *
     * @param maxCount 图片最大数量
     * @return 图片数量上限提示（已格式化）
     */
    public static String getImageAddMaxTip(int maxCount) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93677")) {
            return (String) ipChange.ipc$dispatch("93677", new Object[]{maxCount});
        }
        // The same pattern rules as getContentLenExceedTips apply to this key.
        String format = AguaEntry.getInstance().getDictValue(
                "ai_edit_config",
                "ugc_ai_image_add_max_tip",
                ResHelper.getString(R.string.ugc_ai_image_add_max_tip)
        );
        return String.format(format, maxCount);
    }

    /**
     * 获取图片入口已满提示
     *
     * @param maxCount 图片最大数量
     * @return 图片入口已满提示（已格式化）
     */
    public static String getImageEntryFullTip(int maxCount) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93678")) {
            return (String) ipChange.ipc$dispatch("93678", new Object[]{maxCount});
        }
        String format = AguaEntry.getInstance().getDictValue(
                "ai_edit_config",
                "ugc_ai_image_entry_full_tip",
                ResHelper.getString(R.string.ugc_ai_image_entry_full_tip)
        );
        // The same pattern rules apply here, with the count as the only argument.
        return String.format(format, maxCount);
    }

    /**
     * 获取图片已满提示
     *
     * @return 图片已满提示文案
     */
    public static String getImageFullTip() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93679")) {
            return (String) ipChange.ipc$dispatch("93679", new Object[0]);
        }
        // This is plain text with no formatting, unlike getImageEntryFullTip, which takes the
        // count.
        return AguaEntry.getInstance().getDictValue(
                "ai_edit_config",
                "ugc_ai_image_full_tip",
                ResHelper.getString(R.string.ugc_ai_image_full_tip)
        );
    }

    /**
     * 获取安全须知内容
     *
     * @return 安全须知完整文案
     */
    public static String getSafetyNoticeContent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93680")) {
            return (String) ipChange.ipc$dispatch("93680", new Object[0]);
        }
        // The whole notice comes back as one string from the config or the resource.
        return AguaEntry.getInstance().getDictValue(
                "ai_edit_config",
                "ugc_ai_safety_notice_content",
                ResHelper.getString(R.string.ugc_ai_safety_notice_content)
        );
    }

    /**
     * 获取使用须知提示
     *
     * @return 使用须知提示文案
     */
    public static String getUseNoticeTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93681")) {
            return (String) ipChange.ipc$dispatch("93681", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue(
                "ai_edit_config",
                "ugc_ai_use_notice_tips",
                ResHelper.getString(R.string.ugc_ai_use_notice_tips)
        );
    }

    /**
     * 获取模板缓存开关状态
     *
     * @return true 表示启用模板缓存，false 表示禁用
     */
    public static boolean isTemplateCacheEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93682")) {
            return (boolean) ipChange.ipc$dispatch("93682", new Object[0]);
        }
        // Boolean.FALSE as the default keeps template caching off unless the dictionary enables
        // it.
        return AguaEntry.getInstance().getDictValue(
                "ai_edit_config",
                "ai_template_cache_enable",
                Boolean.FALSE
        );
    }
}
