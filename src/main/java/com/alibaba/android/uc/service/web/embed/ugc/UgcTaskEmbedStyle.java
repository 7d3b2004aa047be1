package com.alibaba.android.uc.service.web.embed.ugc;

enum UgcTaskEmbedStyle {
    /**
     * 总数。展示任务数和箭头
     */
    COUNT,
    /**
     * 正在上传中，展示 X
     */
    PUBLISH_ING,
    /**
     * 上传失败，展示为 重试，X
     */
    PUBLISH_FAIL,

    /**
     * Shows only the finish label in the operation area.
     */
    PUBLISH_FINISH,

    /**
     * 空状态, 隐藏操作区
     */
    CANCEL,
}
