package com.calteno.open.feeds.model.api.utils;

/**
 * 信息流数据 JSON 协议的标记接口，实现类按 {@link IJSONSerializable} 约定读写自身字段
 */
public interface InfoFlowJsonConstDef {
}
