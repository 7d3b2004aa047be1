package com.calteno.open.feeds.model.api.utils;

/**
 * 信息流常量定义的公共父接口，具体的卡片 / 样式常量由业务侧接口继承后定义
 */
public interface InfoFlowConstDef {
}
