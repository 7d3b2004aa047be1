/*
 * Assert function supplied by the host, taking a message.
 */
package com.alibaba.android.agua.export.base.adapter;

/**
 * 上层提供的assert函数
 */
public interface IAssert {
    void assertDie(String msg);
}
