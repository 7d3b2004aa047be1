package com.alibaba.dingtalk.runtimebase;

/**
 * Marks a page (a web container) whose share panel also offers the link-only share units.
 */
public interface IShare {
}
