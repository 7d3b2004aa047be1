/*
 * Holds the details of one shared link: its addresses, name, creator, creation and expiry times,
 * file counts and sizes, view and download counts, password, dentry type and organization. The
 * fields are filled through setters or rebuilt from a Parcel, so the object can be passed between
 * Android components. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, because a Parcel stores values by position only.
 */
package com.alibaba.dingtalk.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SpaceLinkShareModel implements Parcelable{

    /**
     * These two type codes are public int constants; the int dentryType field further down is a
     * separate value that the class stores without checking it against them.
     */
    public static final int SPACE_LINK_SHARE_MODEL_TYPE_FILE = 0;
    public static final int SPACE_LINK_SHARE_MODEL_TYPE_DENTRY = 1;

    /**
     * None of the fields is validated, so each stays null or 0 until its setter runs or a Parcel
     * fills it.
     */
    private String shareUrl;
    private String shortLink;
    private String shareName;
    private long creatorId;
    private long createTime;
    private String creatorName;
    private long expireTime;
    private String createTimeString;
    private String expireTimeString;
    private long fileNumber;
    private long fileLength;
    private long viewCount;
    private long downloadCount;
    private String password;
    private int dentryType;
    private long orgId;
    private String orgName;

    public long getCreateTime(){
        return createTime;
    }

    public String getCreateTimeString(){
        return createTimeString;
    }

    public long getCreatorId(){
        return creatorId;
    }

    public String getCreatorName(){
        return creatorName;
    }

    public int getDentryType() {
        return dentryType;
    }

    public long getDownloadCount(){
        return downloadCount;
    }

    public long getExpireTime(){
        return expireTime;
    }

    public String getExpireTimeString(){
        return expireTimeString;
    }

    public long getFileLength(){
        return fileLength;
    }

    public long getFileNumber() {
        return fileNumber;
    }

    public long getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPassword() {
        return password;
    }

    public String getShareName() {
        return shareName;
    }

    public String getShareUrl(){
        return shareUrl;
    }

    public String getShortLink(){
        return shortLink;
    }

    public long getViewCount() {
        return viewCount;
    }

    public void setCreateTime(long createTime){
        this.createTime = createTime;
    }

    public void setCreateTimeString(String createTimeString){
        this.createTimeString = createTimeString;
    }

    public void setCreatorId(long creatorId){
        this.creatorId = creatorId;
    }

    public void setCreatorName(String creatorName){
        this.creatorName = creatorName;
    }

    public void setDentryType(int dentryType) {
        this.dentryType = dentryType;
    }

    public void setDownloadCount(long downloadCount){
        this.downloadCount = downloadCount;
    }

    public void setExpireTime(long expireTime){
        this.expireTime = expireTime;
    }

    public void setExpireTimeString(String expireTimeString){
        this.expireTimeString = expireTimeString;
    }

    public void setFileLength(long fileLength){
        this.fileLength = fileLength;
    }

    public void setFileNumber(long fileNumber) {
        this.fileNumber = fileNumber;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public void setShareUrl(String shareUrl){
        this.shareUrl = shareUrl;
    }

    public void setShortLink(String shortLink){
        this.shortLink = shortLink;
    }

    public void setViewCount(long viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android that the parcelled data holds no file descriptors, which is
        // true because only strings, longs and one int are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the wire order, and the Parcel constructor must read the same sequence. For
        // example, swapping createTime and creatorId here without swapping them there would
        // silently exchange their values on the receiving side.
        dest.writeString(shareUrl);
        dest.writeString(shortLink);
        dest.writeString(shareName);
        dest.writeLong(creatorId);
        dest.writeLong(createTime);
        dest.writeString(creatorName);
        dest.writeLong(expireTime);
        dest.writeString(createTimeString);
        dest.writeString(expireTimeString);
        dest.writeLong(fileNumber);
        dest.writeLong(fileLength);
        dest.writeLong(viewCount);
        dest.writeLong(downloadCount);
        dest.writeString(password);
        // dentryType is the only int among these values, so it must be read back with readInt.
        // Reading it with readLong would consume the wrong number of bytes and corrupt orgId and
        // orgName.
        dest.writeInt(dentryType);
        dest.writeLong(orgId);
        dest.writeString(orgName);
    }

    /**
     * Android finds this public static field named CREATOR by reflection when it unparcels the
     * class. createFromParcel passes the Parcel to the constructor below.
     */
    public static final Parcelable.Creator<SpaceLinkShareModel> CREATOR = new Creator<SpaceLinkShareModel>() {
        @Override
        public SpaceLinkShareModel createFromParcel(Parcel source) {
            return new SpaceLinkShareModel(source);
        }

        @Override
        public SpaceLinkShareModel[] newArray(int size) {
            return new SpaceLinkShareModel[size];
        }
    };

    /**
     * A no-argument constructor for building the model field by field through the setters. All
     * strings start as null and all numbers as 0.
     */
    public SpaceLinkShareModel() {
    }

    /**
     * Reads the fields in the same order that writeToParcel wrote them: strings with readString,
     * numbers with readLong, and dentryType with readInt.
     */
    public SpaceLinkShareModel(Parcel in){
        shareUrl = in.readString();
        shortLink = in.readString();
        shareName = in.readString();
        creatorId = in.readLong();
        createTime = in.readLong();
        creatorName = in.readString();
        expireTime = in.readLong();
        createTimeString = in.readString();
        expireTimeString = in.readString();
        fileNumber = in.readLong();
        fileLength = in.readLong();
        viewCount = in.readLong();
        downloadCount = in.readLong();
        password = in.readString();
        dentryType = in.readInt();
        orgId = in.readLong();
        orgName = in.readString();
    }
}
