/*
 * Holds one file or folder entry of a space, adding upload, encryption, picture, comment and
 * transfer-target state to the shared base entry fields. An entry is built in one of three ways:
 * empty, converted from a REST Dentry that carries server metadata plus an account and space, or
 * rebuilt from a Parcel through CREATOR. fillDentryDetail fills type, name, parentPath and
 * extension from path and localUrl, and until it runs those fields keep whatever was set.
 * writeToParcel writes the base fields first and then this class's fields, in exactly the order
 * the Parcel constructor reads them back.
 */
package com.alibaba.alimei.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.alimei.framework.utils.StringUtil;
import com.alibaba.alimei.restfulapi.v2.data.Dentry;

public class DentryModel extends DentryBaseModel {

    public static final String LAST_COMMENT_ID_NEW_APPEND = "_new";

    /**
     * Rebuilds an entry through the Parcel constructor, so any change to the field order in
     * writeToParcel has to be mirrored there.
     */
    public static final Parcelable.Creator<DentryModel> CREATOR = new Parcelable.Creator<DentryModel>() {
        @Override
        public DentryModel createFromParcel(Parcel source) {
            return new DentryModel(source);
        }

        @Override
        public DentryModel[] newArray(int size) {
            return new DentryModel[size];
        }
    };

    /**
     * Neither written to nor read from the parcel, so a copy made through CREATOR has it at 0.
     */
    private long transferCount;
    private String accountName;
    private boolean overWrite;
    private boolean autoRename;
    private long uploadedSize;
    private long sessionId;
    private boolean wifiOnly;
    private boolean checked;
    private String uploadId;
    /**
     * Public, so it can be changed without the setter. It goes into the parcel as a raw int,
     * unlike the booleans, which pass through getIntValue.
     */
    public int uploadStatus;
    private String extend;
    private String sortKey;
    /**
     * Filled from the Dentry's id in the conversion constructor. It is separate from the base
     * class's id, which is written first in the parcel.
     */
    private String serverId;
    /**
     * Copied from the Dentry in the conversion constructor and carried through the parcel as a
     * long.
     */
    private long expireTime;
    private boolean crypt;
    private boolean cryptStatus;
    private String appId;
    private String corpId;
    private String proirity;
    private String cryptLocalUrl;
    private String lastCommentId;
    private long commentCount;
    private long likeCount;
    private String parentId;
    private String authFlag;
    private long duration;
    private String picUrl;
    private int picWidth;
    private int picHeight;
    private String authPicUrl;
    private String authPicCode;
    private int picRotation = 0;
    private long picSize;
    private int editorCount;
    private int unFinishEditorCount;
    private boolean waitingForEdit;
    private String cid;
    private long messageId;
    private String spaceTypeBelong;
    private int featureFlag;
    private String uploadErrorMsg;
    /** Why the last upload failed: 0 none, 1 other error, 2 over the size limit, 3 pre-check refused. */
    private int uploadError;
    private boolean isESafeNetEncrypt;
    private boolean isSoft;
    private String targetSpaceId;
    private String targetSpaceType;
    private String targetSpaceName;
    private String targetDentryId;
    private String targetDentryPath;
    private long orgId;

    /**
     * downloadCount, previewCount, displayAlbumUrl and privateTag are not written to the parcel
     * either, so a copy made through CREATOR has 0 or null for them.
     */
    private long downloadCount;
    private long previewCount;
    private String displayAlbumUrl;
    private int privateTag;

    /**
     * Leaves every field at its default. fillDentryDetail can derive type, name, parentPath and
     * extension once path or localUrl is set.
     */
    public DentryModel() {
    }

    /**
     * Returns null or empty input unchanged, and returns a path that already ends in "/"
     * unchanged. Otherwise it hands the path and "/" to StringUtil.getAppendString to add the
     * trailing separator, so "docs/a" becomes "docs/a/" and a second call leaves it alone.
     */
    public static String fixParentPath(String parentPath) {
        if (TextUtils.isEmpty(parentPath)) {
            return parentPath;
        }

        if (parentPath.endsWith("/")) {
            return parentPath;
        }

        return StringUtil.getAppendString(parentPath, "/");
    }

    /**
     * Derives type, name, parentPath and extension from path and localUrl. A folder path also
     * loses its trailing slash. Fields it cannot derive keep their previous values.
     */
    public void fillDentryDetail() {
        // A missing type is inferred from localUrl: the entry is a file when a local file is
        // behind it and a folder when there is none.
        if (TextUtils.isEmpty(type)) {
            if (TextUtils.isEmpty(localUrl)) {
                this.type = DentryType.TYPE_FOLDER;
            } else {
                this.type = DentryType.TYPE_FILE;
            }
        }
        // Without a path nothing more can be derived, so name, parentPath and extension stay as
        // they are, although type may already have been set above.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Only the two known type strings are split further; any other type stops after the type
        // check.
        if (DentryType.TYPE_FILE.equals(type)) {
            // Example: "/docs/a.tar.gz" has its last "/" at index 5, giving name "a.tar.gz" and
            // parentPath "/docs/" with the slash kept. A path with no "/" leaves name and
            // parentPath untouched.
            int index = path.lastIndexOf("/");
            if (index != -1) {
                this.name = path.substring(index + 1);
                this.parentPath = path.substring(0, index + 1);
            }
            // The extension is what follows the last dot, so "a.tar.gz" yields "gz". A name
            // without a dot keeps whatever extension was already set.
            if (!TextUtils.isEmpty(name)) {
                int extIndex = name.lastIndexOf(".");
                if (extIndex != -1) {
                    extension = name.substring(extIndex + 1);
                }
            }
        } else if (DentryType.TYPE_FOLDER.equals(type)) {
            // The trailing "/" is dropped from the stored path itself, so "/docs/sub/" becomes
            // "/docs/sub". Paths of length 2 or less, such as "/" or "a/", are left as they are.
            if (path.endsWith("/") && path.length() > 2) {
                path = path.substring(0, path.length() - 1);
            }
            // For "/docs/sub" the last "/" is at index 5, giving parentPath "/docs/" and name
            // "sub". The root "/" gives parentPath "/" and an empty name.
            int index = path.lastIndexOf("/");
            if (index != -1) {
                this.parentPath = path.substring(0, index + 1);
                this.name = path.substring(index + 1);
            }
        }
    }

    /**
     * Copies server metadata from a REST Dentry: the server's id goes to serverId and its version
     * to versionType, while the local id is not touched. A null dentry returns before anything is
     * stored, so even accountName and spaceId stay null. Name and extension are taken as the
     * server sends them, and parentPath is not filled; fillDentryDetail derives those three
     * fields.
     */
    public DentryModel(Dentry dentry, String accountName, String spaceId) {
        if (dentry == null) {
            return;
        }
        this.accountName = accountName;
        this.spaceId = spaceId;
        this.name = dentry.getName();
        this.path = dentry.getPath();
        this.type = dentry.getType();
        this.contentType = dentry.getContentType();
        this.createTime = dentry.getCreateTime();
        this.expireTime = dentry.getExpireTime();
        this.modifiedTime = dentry.getModifiedTime();
        this.extension = dentry.getExtension();
        this.size = dentry.getSize();
        this.versionType = dentry.getVersion();
        this.serverId = dentry.getId();
        // Creator and modifier may be absent on the Dentry; when one is, its email and nick stay
        // null.
        if (dentry.getCreator() != null) {
            this.creatorEmail = dentry.getCreator().getAliasEmail();
            this.creatorNick = dentry.getCreator().getDisplayName();
        }
        if (dentry.getModifier() != null) {
            this.modifierEmail = dentry.getModifier().getAliasEmail();
            this.modifierNick = dentry.getModifier().getDisplayName();
        }
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAuthFlag() {
        return authFlag;
    }

    public String getAuthPicCode() {
        return authPicCode;
    }

    public String getAuthPicUrl() {
        return authPicUrl;
    }

    public String getCid() {
        return cid;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public String getCorpId() {
        return corpId;
    }

    public String getCryptLocalUrl() {
        return cryptLocalUrl;
    }

    public String getDisplayAlbumUrl() {
        return displayAlbumUrl;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    public long getDuration() {
        return duration;
    }

    public int getEditorCount() {
        return editorCount;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getExtend() {
        return extend;
    }

    public int getFeatureFlag() {
        return featureFlag;
    }

    public String getLastCommentId() {
        return lastCommentId;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getParentId() {
        return parentId;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public int getPicRotation() {
        return picRotation;
    }

    public long getPicSize() {
        return picSize;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public long getPreviewCount() {
        return previewCount;
    }

    public int getPrivateTag() {
        return privateTag;
    }

    public String getProirity() {
        return proirity;
    }

    public String getServerId() {
        return serverId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getSpaceTypeBelong() {
        return spaceTypeBelong;
    }

    public String getTargetDentryId() {
        return targetDentryId;
    }

    public String getTargetDentryPath() {
        return targetDentryPath;
    }

    public String getTargetSpaceId() {
        return targetSpaceId;
    }

    public String getTargetSpaceName() {
        return targetSpaceName;
    }

    public String getTargetSpaceType() {
        return targetSpaceType;
    }

    public long getTransferCount() {
        return transferCount;
    }

    public int getUnFinishEditorCount() {
        return unFinishEditorCount;
    }

    public String getUploadErrorMsg() {
        return uploadErrorMsg;
    }

    /** The space id as a number; 0 when it is missing or not numeric. */
    public long getSpaceIdForLong() {
        if (spaceId == null) {
            return 0L;
        }
        try {
            // Surrounding whitespace is trimmed first, so " 42 " gives 42. An empty string or a
            // value beyond the long range also throws NumberFormatException and so yields 0.
            return Long.parseLong(spaceId.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public int getUploadError() {
        return uploadError;
    }

    /**
     * Stores any int as given, without checking it against the codes listed on the field.
     */
    public void setUploadError(int uploadError) {
        this.uploadError = uploadError;
    }

    public String getUploadId() {
        return uploadId;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public long getUploadedSize() {
        return uploadedSize;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isCrypt() {
        return crypt;
    }

    public boolean isCryptStatus() {
        return cryptStatus;
    }

    public boolean isESafeNetEncrypt() {
        return isESafeNetEncrypt;
    }

    public boolean isOverWrite() {
        return overWrite;
    }

    public boolean isSoft() {
        return isSoft;
    }

    public boolean isWaitingForEdit() {
        return waitingForEdit;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public void setAuthPicCode(String authPicCode) {
        this.authPicCode = authPicCode;
    }

    public void setAuthPicUrl(String authPicUrl) {
        this.authPicUrl = authPicUrl;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public void setCrypt(boolean crypt) {
        this.crypt = crypt;
    }

    public void setCryptLocalUrl(String cryptLocalUrl) {
        this.cryptLocalUrl = cryptLocalUrl;
    }

    public void setCryptStatus(boolean cryptStatus) {
        this.cryptStatus = cryptStatus;
    }

    public void setDisplayAlbumUrl(String displayAlbumUrl) {
        this.displayAlbumUrl = displayAlbumUrl;
    }

    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setESafeNetEncrypt(boolean isESafeNetEncrypt) {
        this.isESafeNetEncrypt = isESafeNetEncrypt;
    }

    public void setEditorCount(int editorCount) {
        this.editorCount = editorCount;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setFeatureFlag(int featureFlag) {
        this.featureFlag = featureFlag;
    }

    public void setLastCommentId(String lastCommentId) {
        this.lastCommentId = lastCommentId;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public void setOverWrite(boolean overWrite) {
        this.overWrite = overWrite;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public void setPicRotation(int picRotation) {
        this.picRotation = picRotation;
    }

    public void setPicSize(long picSize) {
        this.picSize = picSize;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public void setPreviewCount(long previewCount) {
        this.previewCount = previewCount;
    }

    public void setPrivateTag(int privateTag) {
        this.privateTag = privateTag;
    }

    public void setProirity(String proirity) {
        this.proirity = proirity;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setSoft(boolean isSoft) {
        this.isSoft = isSoft;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setSpaceTypeBelong(String spaceTypeBelong) {
        this.spaceTypeBelong = spaceTypeBelong;
    }

    public void setTargetDentryId(String targetDentryId) {
        this.targetDentryId = targetDentryId;
    }

    public void setTargetDentryPath(String targetDentryPath) {
        this.targetDentryPath = targetDentryPath;
    }

    public void setTargetSpaceId(String targetSpaceId) {
        this.targetSpaceId = targetSpaceId;
    }

    public void setTargetSpaceName(String targetSpaceName) {
        this.targetSpaceName = targetSpaceName;
    }

    public void setTargetSpaceType(String targetSpaceType) {
        this.targetSpaceType = targetSpaceType;
    }

    public void setTransferCount(long transferCount) {
        this.transferCount = transferCount;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException. A primitive argument
     * picks the long overload above.
     */
    public void setTransferCount(Long transferCount) {
        this.transferCount = transferCount;
    }

    public void setUnFinishEditorCount(int unFinishEditorCount) {
        this.unFinishEditorCount = unFinishEditorCount;
    }

    public void setUploadErrorMsg(String uploadErrorMsg) {
        this.uploadErrorMsg = uploadErrorMsg;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setUploadedSize(long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public void setWaitingForEdit(boolean waitingForEdit) {
        this.waitingForEdit = waitingForEdit;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    /**
     * super(source) has to consume exactly the base fields that writeToParcel writes first, id
     * through downloadedSize, before the reads here begin at accountName. Every read after that
     * must follow writeToParcel's order and type exactly, because Parcel does not tag values and a
     * single mismatch shifts every later field.
     */
    public DentryModel(Parcel source) {
        super(source);

        this.accountName = source.readString();
        // Booleans travel as ints and are turned back by getBooleanValue, matching getIntValue on
        // the writing side.
        this.overWrite = getBooleanValue(source.readInt());
        this.autoRename = getBooleanValue(source.readInt());
        this.uploadedSize = source.readLong();
        this.sessionId = source.readLong();
        this.wifiOnly = getBooleanValue(source.readInt());
        this.checked = getBooleanValue(source.readInt());
        this.uploadId = source.readString();
        this.uploadStatus = source.readInt();
        this.extend = source.readString();
        this.sortKey = source.readString();
        this.serverId = source.readString();
        this.expireTime = source.readLong();
        this.crypt = getBooleanValue(source.readInt());
        this.cryptStatus = getBooleanValue(source.readInt());
        this.appId = source.readString();
        this.corpId = source.readString();
        this.proirity = source.readString();
        this.cryptLocalUrl = source.readString();
        this.lastCommentId = source.readString();
        this.commentCount = source.readLong();
        this.likeCount = source.readLong();
        this.parentId = source.readString();
        this.authFlag = source.readString();

        // The picture, editor and message fields continue the same sequence directly after
        // authFlag. Each read type (string, int, long) must match its write.
        this.duration = source.readLong();
        this.picUrl = source.readString();
        this.picWidth = source.readInt();
        this.picHeight = source.readInt();
        this.authPicUrl = source.readString();
        this.authPicCode = source.readString();
        this.picRotation = source.readInt();
        this.picSize = source.readLong();
        this.editorCount = source.readInt();
        this.unFinishEditorCount = source.readInt();
        this.waitingForEdit = getBooleanValue(source.readInt());
        this.cid = source.readString();
        this.messageId = source.readLong();
        this.spaceTypeBelong = source.readString();
        this.featureFlag = source.readInt();
        this.uploadErrorMsg = source.readString();
        this.isESafeNetEncrypt = getBooleanValue(source.readInt());
        this.isSoft = getBooleanValue(source.readInt());
        this.targetSpaceId = source.readString();
        this.targetSpaceType = source.readString();
        this.targetSpaceName = source.readString();
        this.targetDentryId = source.readString();
        this.targetDentryPath = source.readString();
        this.orgId = source.readLong();
        // uploadError is the last value in the record, so a field appended to writeToParcel has to
        // be read after it.
        this.uploadError = source.readInt();
    }

    /**
     * Writes the base fields itself, in the order the base Parcel constructor must read them, and
     * then this class's fields in the order of the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.spaceId);
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.contentType);
        dest.writeString(this.extension);
        dest.writeLong(this.size);
        dest.writeLong(this.createTime);
        dest.writeLong(this.modifiedTime);
        dest.writeString(this.creatorEmail);
        dest.writeString(this.creatorNick);
        dest.writeString(this.modifierEmail);
        dest.writeString(this.modifierNick);
        dest.writeString(this.versionType);
        dest.writeString(this.localUrl);
        dest.writeString(this.tempUrl);
        // dirty goes out as an int through getIntValue, as every boolean in this method does.
        dest.writeInt(getIntValue(this.dirty));
        dest.writeString(this.parentPath);
        dest.writeLong(this.downloadedSize);
        // From here on the order mirrors the Parcel constructor line for line, starting with
        // accountName.
        dest.writeString(this.accountName);
        dest.writeInt(getIntValue(this.overWrite));
        dest.writeInt(getIntValue(this.autoRename));
        dest.writeLong(this.uploadedSize);
        dest.writeLong(this.sessionId);
        dest.writeInt(getIntValue(this.wifiOnly));
        dest.writeInt(getIntValue(this.checked));
        dest.writeString(this.uploadId);
        dest.writeInt(this.uploadStatus);
        dest.writeString(this.extend);
        dest.writeString(this.sortKey);
        dest.writeString(this.serverId);
        dest.writeLong(this.expireTime);
        dest.writeInt(getIntValue(this.crypt));
        dest.writeInt(getIntValue(this.cryptStatus));
        dest.writeString(this.appId);
        dest.writeString(this.corpId);
        dest.writeString(this.proirity);
        dest.writeString(this.cryptLocalUrl);
        dest.writeString(this.lastCommentId);
        dest.writeLong(this.commentCount);
        dest.writeLong(this.likeCount);
        dest.writeString(this.parentId);
        dest.writeString(this.authFlag);

        dest.writeLong(this.duration);
        dest.writeString(this.picUrl);
        dest.writeInt(this.picWidth);
        dest.writeInt(this.picHeight);
        dest.writeString(this.authPicUrl);
        dest.writeString(this.authPicCode);
        dest.writeInt(this.picRotation);
        dest.writeLong(this.picSize);
        dest.writeInt(this.editorCount);
        dest.writeInt(this.unFinishEditorCount);
        dest.writeInt(getIntValue(this.waitingForEdit));
        dest.writeString(this.cid);
        dest.writeLong(this.messageId);
        dest.writeString(this.spaceTypeBelong);
        dest.writeInt(this.featureFlag);
        dest.writeString(this.uploadErrorMsg);
        dest.writeInt(getIntValue(this.isESafeNetEncrypt));
        dest.writeInt(getIntValue(this.isSoft));

        // The transfer-target fields, orgId and uploadError close the record, and the Parcel
        // constructor reads them in this same order.
        dest.writeString(this.targetSpaceId);
        dest.writeString(this.targetSpaceType);
        dest.writeString(targetSpaceName);
        dest.writeString(targetDentryId);
        dest.writeString(targetDentryPath);
        dest.writeLong(orgId);
        dest.writeInt(uploadError);
    }

}
