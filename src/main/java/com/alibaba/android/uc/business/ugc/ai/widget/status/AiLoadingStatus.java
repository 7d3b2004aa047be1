package com.alibaba.android.uc.business.ugc.ai.widget.status;

/**
 * AI 生图加载状态，用于控制 UI 的显示和隐藏。
 */
public enum AiLoadingStatus {
    /**
     * 编辑：可编辑状态
     */
    EDITING,
    /**
     * 加载中
     */
    LOADING,
    /**
     * 同步生成中
     */
    GEN_ING_SYNC,
    /**
     * 异步生成中
     */
    GEN_ING_ASYNC,
    /**
     * 完成
     */
    COMPLETE,
    /**
     * 失败
     */
    FAIL
}
