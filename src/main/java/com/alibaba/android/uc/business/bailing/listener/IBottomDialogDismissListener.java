/*
 * Single callback run when a bottom dialog closes, shared by the comment dialogs.
 */
package com.alibaba.android.uc.business.bailing.listener;

/**
 * Desc: 统一关闭评论弹窗接口
 */
public interface IBottomDialogDismissListener {
    void onDialogDismiss();
}
