/*
 * Carries the inputs that a space file menu works from, as public fields with no checks or
 * defaults: space and org, the dentry or co-folder, link-share and conversation models, display
 * details, and callbacks for deletion and for download and decryption progress. Readers must
 * handle null and zero values themselves.
 */
package com.alibaba.dingtalk.cspace.menus;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.dingtalk.cspace.idl.model.DpCoFolderModel;
import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationModel;
import com.alibaba.dingtalk.cspace.model.SpaceLinkShareModel;

public class SpaceMenuParamModel {
    public int spaceType;
    public long orgId;
    public DentryModel dentryModel;
    public DpCoFolderModel coFolderModel;
    public long editor;
    /**
     * 是否管理员
     */
    public boolean isAdmin;

    public SpaceLinkShareModel linkShareModel;

    public DpOrgConversationModel orgConvModel;
    /**
     * 创建者名字
     */
    public String creatorName;

    public OnDeleteListener mOnDeleteListener;
    public int mode;

    public String conversationId;

    public String src;
    public String picUrl;
    public String filePath;
    public String hideFavorite;

    public OnDownloadAndDecryptProgressListener mProgressListener;

    public int pageTag;
    public boolean isDeleteFinishPage;
    public String msgId;

    /**
     * onDelete takes an untyped Object, so the listener must know what kind of item the caller
     * passes in.
     */
    public interface OnDeleteListener {
        void onDelete(Object obj);
    }

    /**
     * Reports download percent, then decryption, and ends with either the local file path or an
     * error text plus a separate business error string.
     */
    public interface OnDownloadAndDecryptProgressListener {
        /**
         * 下载中
         */
        void onDownloading(long percent);

        /**
         * 解密中
         */
        void onDecrypting();

        /**
         * 下载完成
         */
        void downloadFinish(String filePath);

        /**
         * 下载失败
         */
        void downloadError(String error, String bizError);
    }
}
