package com.alibaba.android.uc.business.ugc.ai;

/**
 * AI 编辑器常量定义
 */
public final class AiConstants {

    /**
     * This class only holds constants and is never instantiated. Request codes 1001-1003 and
     * result types 1-3 pair text, image and caption in the same order; keep them in step when
     * adding a type. Sender and receiver must use the same key for each intent extra.
     */
    private AiConstants() {
    }

    // ==================== 请求码 ====================

    /**
     * AI 生成文本请求码
     */
    public static final int REQUEST_CODE_AI_GENERATE_TEXT = 1001;

    /**
     * AI 生成图片请求码
     */
    public static final int REQUEST_CODE_AI_GENERATE_IMAGE = 1002;

    /**
     * AI 生成文案请求码
     */
    public static final int REQUEST_CODE_AI_GENERATE_CAPTION = 1003;

    // ==================== 结果类型 ====================

    /**
     * AI 生成结果类型：文本
     */
    public static final int RESULT_TYPE_TEXT = 1;

    /**
     * AI 生成结果类型：图片
     */
    public static final int RESULT_TYPE_IMAGE = 2;

    /**
     * AI 生成结果类型：文案
     */
    public static final int RESULT_TYPE_CAPTION = 3;

    // ==================== Intent Key ====================

    /**
     * AI 生成结果类型
     */
    public static final String INTENT_KEY_AI_RESULT_TYPE = "ai_result_type";

    /**
     * AI 生成的文本内容
     */
    public static final String INTENT_KEY_AI_TEXT_RESULT = "ai_text_result";

    /**
     * AI 生成的媒体结果
     */
    public static final String INTENT_KEY_AI_MEDIA_RESULT = "ai_media_result";

    /**
     * AI 文案配图
     */
    public static final String INTENT_KEY_AI_CAPTION_IMAGE = "ai_caption_image";

    /**
     * 已有的文案内容
     */
    public static final String INTENT_KEY_EXISTING_TEXT_CONTENT = "ai_existing_text_content";

    /**
     * 已有的媒体内容
     */
    public static final String INTENT_KEY_EXISTING_MEDIA = "ai_existing_media";

    /**
     * AI 模板信息
     */
    public static final String INTENT_KEY_AI_TEMPLATE_INFO = "ai_template_info";

    // ==================== 业务常量 ====================

    /**
     * 作者声明：AI 生成
     */
    public static final int AUTHOR_STATEMENT_AI_GENERATED = 1;

    /**
     * AI 生成参数 key：比例
     */
    public static final String GEN_PARAM_KEY_RATIO = "ratio";

    // ==================== 路由标识 ====================

    /**
     * AI 生成文本路由
     */
    public static final String ROUTER_GEN_TEXT = "ai_gen_text";

    /**
     * AI 生成图片路由
     */
    public static final String ROUTER_GEN_IMAGE = "ai_gen_image";

    /**
     * AI 生成文案路由
     */
    public static final String ROUTER_GEN_CAPTION = "ai_gen_caption";
}
