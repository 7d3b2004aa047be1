/*
 * Reports whether the current install is new or a replacement.
 */
package com.alibaba.android.agua.export.base.adapter;

/**
 * 获取安装信息
 */
public interface IInstallInfo {
    boolean isNewInstall();

    boolean isReplaceInstall();
}
