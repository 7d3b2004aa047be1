package com.alibaba.android.dingtalkim.llmchat.customtag;

import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalkim.llmchat.ChatMessage;

/**
 * 自定义标签处理器接口
 *
 * <p>每种自定义标签实现此接口，负责：
 * <ul>
 *     <li>解析标签内的 JSON 内容为数据模型</li>
 *     <li>根据模型计算卡片高度</li>
 *     <li>生成对应的覆盖视图</li>
 * </ul>
 *
 * @param <M> 数据模型类型
 */
public interface CustomTagHandler<M> {

    /**
     * 标签名称，不含尖括号
     */
    String getTagName();

    /**
     * 从 JSON 字符串解析数据模型
     *
     * @param json 标签内的 JSON 内容
     * @return 数据模型，解析失败时抛出异常
     */
    M parseModel(String json) throws Exception;

    /**
     * 根据数据模型计算卡片高度（像素）
     *
     * @param context    上下文，可用于获取 Resources / density
     * @param model      数据模型
     * @return 卡片高度（px）
     */
    int calculateHeightWithModel(Context context, M model);

    /**
     * 根据上下文计算卡片的固定高度（像素）
     *
     * @param context    上下文
     * @return 卡片高度（px）
     * @deprecated 请使用 {@link #calculateHeightWithModel(Context, Object)}
     */
    @Deprecated
    int calculateHeight(Context context);

    /**
     * 创建覆盖视图
     *
     * @param context     上下文
     * @param model       数据模型
     * @param cardId      卡片唯一标识
     * @param chatMessage 消息数据模型
     * @return 覆盖视图
     */
    View createOverlayView(Context context, M model, int cardId, ChatMessage chatMessage);

    /**
     * 复用已有覆盖视图，更新数据。
     *
     * @param existingView 已存在的覆盖视图
     * @param model        新的数据模型
     * @param cardId       同 cardId
     * @return true = 复用成功；false = 需要重新创建
     */
    boolean updateOverlayView(View existingView, M model, int cardId);
}
