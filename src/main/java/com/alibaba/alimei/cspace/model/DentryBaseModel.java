package com.alibaba.alimei.cspace.model;

import android.os.Parcel;

import com.alibaba.alimei.framework.model.AbsBaseModel;

/**
 * 存储系统Dentry基础模型
 * 
 */
public abstract class DentryBaseModel extends AbsBaseModel {

    /**
     * 文件的唯一的id
     */
    protected long id;
    /**
     * 空间ID
     */
    protected String spaceId;
    /**
     * 文件路径
     */
    protected String path;
    /**
     * 名称
     */
    protected String name;
    /**
     * 类型
     */
    protected String type;
    /**
     * 文件内容类型
     */
    protected String contentType;
    /**
     * 扩展名
     */
    protected String extension;
    /**
     * 文件尺寸
     */
    protected long size;
    /**
     * 创建时间
     */
    protected long createTime;

    /**
     * 修改时间
     */
    protected long modifiedTime;
    /**
     * 创建人邮件地址
     */
    protected String creatorEmail;
    /**
     * 创建人昵称
     */
    protected String creatorNick;
    /**
     * 修改人邮件地址
     */
    protected String modifierEmail;
    /**
     * 修改人昵称
     */
    protected String modifierNick;
    /**
     * 版本类型
     */
    protected String versionType;
    /**
     * 本地下载的文件地址
     */
    protected String localUrl;
    /**
     * 临时地址
     */
    protected String tempUrl;

    /**
     * 是否有修改却没有上传
     */
    protected boolean dirty;

    /**
     * 父路径
     */
    protected String parentPath;

    /**
     * 当前chunk 已下载的字节 size
     */
    protected long downloadedSize;

    /**
     * @return the contentType
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * @return the createTime
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * @return the creatorEmail
     */
    public String getCreatorEmail() {
        return creatorEmail;
    }

    /**
     * @return the creatorNick
     */
    public String getCreatorNick() {
        return creatorNick;
    }

    /**
     * @return the downloadedSize
     */
    public long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * @return the extension
     */
    public String getExtension() {
        return extension;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @return the localUrl
     */
    public String getLocalUrl() {
        return localUrl;
    }

    /**
     * @return the modifiedTime
     */
    public long getModifiedTime() {
        return modifiedTime;
    }

    /**
     * @return the modifierEmail
     */
    public String getModifierEmail() {
        return modifierEmail;
    }

    /**
     * @return the modifierNick
     */
    public String getModifierNick() {
        return modifierNick;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the parentPath
     */
    public String getParentPath() {
        return parentPath;
    }

    /**
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * @return the size
     */
    public long getSize() {
        return size;
    }

    /**
     * @return the spaceId
     */
    public String getSpaceId() {
        return spaceId;
    }

    /**
     * @return the tempUrl
     */
    public String getTempUrl() {
        return tempUrl;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @return the isDirty
     */
    public boolean isDirty() {
        return dirty;
    }

    /**
     * @param contentType
     *            the contentType to set
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * @param createTime
     *            the createTime to set
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * @param creatorEmail
     *            the creatorEmail to set
     */
    public void setCreatorEmail(String creatorEmail) {
        this.creatorEmail = creatorEmail;
    }

    /**
     * @param creatorNick
     *            the creatorNick to set
     */
    public void setCreatorNick(String creatorNick) {
        this.creatorNick = creatorNick;
    }

    /**
     * @param dirty
     *            the dirty to set
     */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * @param downloadedSize
     *            the downloadedSize to set
     */
    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /**
     * @param extension
     *            the extension to set
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @param localUrl
     *            the localUrl to set
     */
    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /**
     * @param modifiedTime
     *            the modifiedTime to set
     */
    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * @param modifierEmail
     *            the modifierEmail to set
     */
    public void setModifierEmail(String modifierEmail) {
        this.modifierEmail = modifierEmail;
    }

    /**
     * @param modifierNick
     *            the modifierNick to set
     */
    public void setModifierNick(String modifierNick) {
        this.modifierNick = modifierNick;
    }

    /**
     * @param name
     *            the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param parentPath
     *            the parentPath to set
     */
    public void setParentPath(String parentPath) {
        // Only this setter normalizes its input, through DentryModel.fixParentPath. The parcel
        // constructor does the same, so parentPath is normalized on both ways in.
        this.parentPath = DentryModel.fixParentPath(parentPath);
    }

    /**
     * @param path
     *            the path to set
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * @param size
     *            the size to set
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * @param spaceId
     *            the spaceId to set
     */
    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    /**
     * @param tempUrl
     *            the tempUrl to set
     */
    public void setTempUrl(String tempUrl) {
        this.tempUrl = tempUrl;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the versionType
     */
    public String getVersionType() {
        return versionType;
    }

    /**
     * @param versionType
     *            the versionType to set
     */
    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    /**
     * Leaves every field at its Java default: null strings, zero longs and dirty false.
     */
    public DentryBaseModel() {

    }

    /**
     * Reads fields in one fixed sequence of types. Whatever writes this parcel must emit exactly
     * the same sequence. Reordering, adding or removing a field shifts every later read and
     * silently corrupts the values.
     */
    public DentryBaseModel(Parcel parcel) {
        this.id = parcel.readLong();
        this.spaceId = parcel.readString();
        this.path = parcel.readString();
        this.name = parcel.readString();
        this.type = parcel.readString();
        this.contentType = parcel.readString();
        this.extension = parcel.readString();

        // Size and both timestamps are read as longs. Writing them with a narrower type would
        // misalign every following read.
        this.size = parcel.readLong();
        this.createTime = parcel.readLong();

        this.modifiedTime = parcel.readLong();
        this.creatorEmail = parcel.readString();
        this.creatorNick = parcel.readString();
        this.modifierEmail = parcel.readString();
        this.modifierNick = parcel.readString();
        this.versionType = parcel.readString();

        this.localUrl = parcel.readString();
        this.tempUrl = parcel.readString();

        // The dirty flag travels as an int rather than a boolean, so the writer must put an int in
        // this slot. AbsBaseModel.getBooleanValue turns it back into a boolean.
        this.dirty = getBooleanValue(parcel.readInt());
        // Applies the same normalization as setParentPath, so a model from a parcel matches one
        // built with setters.
        this.parentPath = DentryModel.fixParentPath(parcel.readString());
        // downloadedSize is the last field read here. A subclass that calls this constructor must
        // read its own fields after it, in the order it wrote them.
        this.downloadedSize = parcel.readLong();

    }

}
