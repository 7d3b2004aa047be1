package com.alibaba.android.ding.base.objects;

/**
 * The upload states carry no explicit values, so reordering them changes their ordinal().
 */
public class DingAttachmentModule {
	private static final String TAG = DingAttachmentModule.class.getSimpleName();
    /**
     * 附件的上传状态
     */
    public enum UploadStatus {
        /**
         * 已经准备好，待上传
         */
        PREPARED,
        /**
         * 上传中
         */
        UPLOADING,
        /**
         * 上传结束，且成功
         */
        UPLOADED,
        /**
         * 上传失败
         */
        UPLOAD_FAILED,
        /**
         * 不需要由当前上传器上传
         */
        NOT_NEED_UPLOAD;
    }

}
