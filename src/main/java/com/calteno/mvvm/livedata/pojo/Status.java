package com.calteno.mvvm.livedata.pojo;

/**
 * PLACEHOLDER and SUCCESS carry data. Only FAILURE fills code and msg.
 */
public enum Status {
    LOADING,        // 正在loading，请求数据
    PLACEHOLDER,    // 占位
    SUCCESS,        // 请求成功
    FAILURE         // 请求失败
}
