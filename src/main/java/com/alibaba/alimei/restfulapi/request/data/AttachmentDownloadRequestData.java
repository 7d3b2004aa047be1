/*
 * Holds the parameters for downloading one attachment or file: mail id, file id, file name, a
 * file-type code, a presentation mode, and group and space ids. It is a plain data holder on top
 * of RestfulBaseRequestData, filled by one of three constructors or by setters. Each constructor
 * fills a different subset of fields. Note that the file-type codes are Strings, while TYPE_ALBUM
 * and TYPE_FILE are ints.
 */
package com.alibaba.alimei.restfulapi.request.data;

/**
 * 
 * 文件下载请求数据
 * 
 * 
 */
public class AttachmentDownloadRequestData extends RestfulBaseRequestData {
    /**
     * 附件下载
     */
    public static final String FILE_TYPE_COMMON_FILE = "0";
    /**
     * 临时文件下载
     */
    public static final String FILE_TYPE_TEMP_FILE = "2";
    /**
     * 文件类型 3:相册
     */
    public static final int TYPE_ALBUM = 3;
    /**
     * 文件类型 4:文件
     */
    public static final int TYPE_FILE = 4;

    /**
     * 附件
     */
    public static final String PRESENT_ATTACHMENT = "attachment";
    /**
     * 内嵌
     */
    public static final String PRESENT_INNER = "inline";


    /**
     * Leaves every field null, so callers must fill the request through the setters.
     */
    public AttachmentDownloadRequestData() {
    }

    /**
     * Leaves groupId, spaceId and presentMethod null, and stores fileType exactly as given, for
     * example FILE_TYPE_TEMP_FILE ("2").
     */
    public AttachmentDownloadRequestData(String mailId, String fileId, String fileName, String fileType) {
        this.mailId = mailId;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileType = fileType;
    }

    /*
     * 带组和空间的构建方式，默认为一般文件、以附件方式呈现
     */
    public AttachmentDownloadRequestData(String mailId, String fileId, String fileName, String groupId, String spaceId) {
        // All five parameters are Strings, with groupId fourth and spaceId fifth, so passing them
        // in the wrong order still compiles.
        this.mailId = mailId;
        this.fileId = fileId;
        this.fileName = fileName;
        this.groupId = groupId;
        this.spaceId = spaceId;
        this.fileType = FILE_TYPE_COMMON_FILE;
        this.presentMethod = PRESENT_ATTACHMENT;
    }

    /**
     * 邮件id
     */
    private String mailId;
    /**
     * 文件id
     */
    private String fileId;
    /**
     * 文件name
     */
    private String fileName;
    /**
     * 文件type (0 一般文件，2 临时文件)
     */
    private String fileType;

    /**
     * 内嵌 or 附件
     */
    private String presentMethod;
    /**
     * Only the five-argument constructor or the setters set spaceId and groupId; otherwise they
     * stay null.
     */
    private String spaceId;
    private String groupId;

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMailId() {
        return mailId;
    }

    public String getPresentMethod() {
        return presentMethod;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public void setPresentMethod(String presentMethod) {
        this.presentMethod = presentMethod;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
}
