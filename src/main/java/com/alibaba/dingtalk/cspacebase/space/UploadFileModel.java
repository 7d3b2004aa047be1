/*
 * Tracks one file's upload progress: a status code from the STATUS_ constants, bytes uploaded,
 * total size and an optional SpaceDo. All state is set through the constructors or setters and
 * read back unchanged.
 */
package com.alibaba.dingtalk.cspacebase.space;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;

public class UploadFileModel {
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_UPLOAD_COMPLETED = 2;
    public static final int STATUS_UPLOAD_FAILED = 3;
    public static final int STATUS_UPLOAD_PAUSE = 4;

    /**
     * {@link #STATUS_UPLOADING} / {@link #STATUS_UPLOAD_COMPLETED} / {@link #STATUS_UPLOAD_FAILED}  / {@link #STATUS_UPLOAD_PAUSE}
     */
    private int status;
    /**
     * 已上传的文件大小
     */
    private long uploadedSize;
    /**
     * 文件总大小
     */
    private long fileSize;

    /**
     * 文件信息
     */
    private SpaceDo spaceDo;


    public UploadFileModel(int status, long uploadedSize, long fileSize, SpaceDo spaceDo) {
        this.status = status;
        this.uploadedSize = uploadedSize;
        this.fileSize = fileSize;
        this.spaceDo = spaceDo;
    }

    /**
     * Delegates with a null SpaceDo, so getSpaceDo returns null until setSpaceDo is called.
     */
    public UploadFileModel(int status, long uploadedSize, long fileSize) {
        this(status, uploadedSize, fileSize, null);
    }

    /**
     * Leaves status at 0, which matches none of the STATUS_ constants, and leaves both sizes at 0.
     */
    public UploadFileModel() {
    }

    public long getFileSize() {
        return fileSize;
    }

    public SpaceDo getSpaceDo() {
        return spaceDo;
    }

    public int getStatus() {
        return status;
    }

    public long getUploadedSize() {
        return uploadedSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setSpaceDo(SpaceDo spaceDo) {
        this.spaceDo = spaceDo;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUploadedSize(long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }
}
