package com.alibaba.wukong;

/**
 * Marker of the listeners the IM SDK dispatches by kind (push, sync, command, config...).
 */
public interface WKListener {
}
