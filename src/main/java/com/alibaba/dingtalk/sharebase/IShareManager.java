/*
 * Contract for a share manager that shows a share dialog: callers register the result, dismiss and
 * show listeners, set content with setShareInfo or setShareContent, then call startSharing. The
 * default share method runs those two steps in that order, and dismiss, isShowing and clean let
 * callers close the dialog, check it or release the manager.
 */
package com.alibaba.dingtalk.sharebase;

import android.os.Bundle;

public interface IShareManager {

    /* 设置监听 */
    void setShareListener(ShareListener shareListener);

    /*设置分享弹窗关闭callback*/
    void setShareDismissListener(OnShareDismissListener onShareDismissListener);

    /*设置分享弹窗展示callback*/
    void setShareShowListener(OnShareShowListener onShareShowListener);

    void setShareInfo(final String title, Bundle bundle);

    void setShareContent(String title, String content, String url, String imageLocalId);

    /* 开始分享 */
    void startSharing();

    /** Shares the page at the address (with its share info, may be null). */
    default void share(String url, Bundle shareInfo) {
        // The address goes in as setShareInfo's title argument, and the info must be set before
        // startSharing so that the share uses it.
        setShareInfo(url, shareInfo);
        startSharing();
    }

    /* 清理掉自己 */
    void clean();

    /* 分享回调 */
    interface ShareListener {
        /* 返回分享结果 */
        void onShare(String unitId, String errorCode);
    }

    /* 分享弹窗消失回调 */
    interface OnShareDismissListener {
        void onShareDialogDismissed();
    }

    /* 分享弹窗展示回调 */
    interface OnShareShowListener {
        void onShareDialogShow();
    }

    /* 关闭分享弹窗 */
    void dismiss();

    boolean isShowing();

    int shareImageWithBitmap(String content, byte[] image, String localId, String errorPlaceHolderResId, String title, boolean from3D);
}
