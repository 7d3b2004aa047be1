/*
 * Carries the parameters for fetching a mailbox avatar: a file id, the owner's email address and
 * an integer size spec. They are set through setters after the implicit no-argument constructor;
 * avatarSpec reads 0 until set.
 */
package com.alibaba.alimei.restfulapi.request.data;

/**
 * 
 * 下载邮件头像的请求数据
 * 
 * 
 */
public class AvatarDownloadRequestData extends RestfulBaseRequestData {

    /**
     * 文件id
     */
    private String fileId;

    /**
     * 邮箱地址
     */
    private String email;

    /**
     * 头像规格
     */
    private int avatarSpec;


    public int getAvatarSpec() {
        return avatarSpec;
    }

    public String getEmail() {
        return email;
    }

    public String getFileId() {
        return fileId;
    }

    public void setAvatarSpec(int avatarSpec) {
        this.avatarSpec = avatarSpec;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

}
