package com.alibaba.dingtalk.cspace;

/**
 * 上传文件文件夹选择组件
 */
public interface IUploadSelector {
    // 是否支持lwp
    boolean isSupportLwp();
}
