/*
 * Holds the base values, 1000 and 2000, for web and comment command ids.
 */
package com.alibaba.android.uc.service.base;

/**
 * 记录常用命令id的基准值。
 */
public interface BaseCommandId {
    int WEB_BASE_ID     = 1000;
    int COMMENT_BASE_ID = 2000;
}
