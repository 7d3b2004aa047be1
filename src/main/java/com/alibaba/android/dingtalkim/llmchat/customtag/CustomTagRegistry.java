/*
 * Holds one process-wide map from tag name to CustomTagHandler, reached through getInstance.
 * Handlers are added with register and looked up by name during stripping. The LinkedHashMap keeps
 * registration order, which is the order getRegisteredTagNames yields names in.
 */
package com.alibaba.android.dingtalkim.llmchat.customtag;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 自定义标签注册表
 *
 * <p>管理所有已注册的 {@link CustomTagHandler}，供 {@link GenericTagStripper} 查询。
 * 使用单例模式，业务方通过 {@link #register(CustomTagHandler)} 注册自己的处理器。
 */
public class CustomTagRegistry {
    private static final CustomTagRegistry instance = new CustomTagRegistry();

    // 标签名 -> 处理器
    private final Map<String, CustomTagHandler<?>> handlers = new LinkedHashMap<>();

    private CustomTagRegistry() {}

    public static CustomTagRegistry getInstance() {
        return instance;
    }

    /**
     * 获取指定标签名的处理器
     *
     * @param tagName 标签名，不含尖括号
     * @return 处理器，未注册返回 null
     */
    @Nullable
    public CustomTagHandler<?> getHandler(String tagName) {
        return handlers.get(tagName);
    }

    /**
     * 获取所有已注册的标签名
     *
     * @return 标签名集合
     */
    public Set<String> getRegisteredTagNames() {
        // This is a read-only view of the live key set, not a copy, so later registrations also
        // show up in a set that was already returned.
        return Collections.unmodifiableSet(handlers.keySet());
    }

    /**
     * 是否有已注册的标签
     */
    public boolean hasRegisteredTags() {
        return !handlers.isEmpty();
    }

    /**
     * 注册处理器
     *
     * @param handler 自定义标签处理器
     */
    public void register(CustomTagHandler<?> handler) {
        if (handler == null || handler.getTagName() == null) {
            throw new IllegalArgumentException("Handler and tag name must not be null");
        }
        // Registering a name again replaces its earlier handler but keeps the name's first
        // position in iteration order.
        handlers.put(handler.getTagName(), handler);
    }
}
