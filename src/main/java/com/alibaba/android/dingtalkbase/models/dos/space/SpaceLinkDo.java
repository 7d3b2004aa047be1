/*
 * Describes a file or folder inside a space, including link fields, with every JSON key carrying
 * the sp_ prefix. isRootFolder decides from fileType and fileId alone whether the entry is the top
 * folder. writeToParcel writes all 17 fields in declaration order, and the Parcel constructor
 * reads them back in the same order and with the same types. Every method first hands off to
 * ipc$dispatch when AndroidInstantRuntime supports its id.
 */
package com.alibaba.android.dingtalkbase.models.dos.space;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpaceLinkDo implements Parcelable, Serializable {
    private static transient IpChange $ipChange;

    public static final int VERSION_1 = 1;
    /**
     * isRootFolder compares against these with TextUtils.equals, so a match must be exact and
     * case-sensitive.
     */
    private static final String TYPE_FOLDER = "folder";
    private static final String ID_ZERO = "0";
    public static final Parcelable.Creator<SpaceLinkDo> CREATOR = new Parcelable.Creator<SpaceLinkDo>() {
        private static transient IpChange $ipChange;

        @Override
        public SpaceLinkDo createFromParcel(Parcel in) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "38153")) {
                return (SpaceLinkDo) ipChange$.ipc$dispatch("38153", new Object[]{this, in});
            }
            return new SpaceLinkDo(in);
        }

        @Override
        public SpaceLinkDo[] newArray(int size) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "38162")) {
                return (SpaceLinkDo[]) ipChange$.ipc$dispatch("38162", new Object[]{this, Integer.valueOf(size)});
            }
            return new SpaceLinkDo[size];
        }
    };
    @SerializedName("sp_version")
    public int version;
    @SerializedName("sp_spaceId")
    public String spaceId;
    /**
     * spaceType is a String here but an int in SpaceDo, so the two classes do not share values for
     * this field directly.
     */
    @SerializedName("sp_spaceType")
    public String spaceType;
    @SerializedName("sp_spaceName")
    public String spaceName;
    @SerializedName("sp_fileId")
    public String fileId;
    @SerializedName("sp_path")
    public String filePath;
    @SerializedName("sp_fileName")
    public String fileName;
    @SerializedName("sp_fileExt")
    public String fileExtension;
    @SerializedName("sp_fileType")
    public String fileType;
    @SerializedName("sp_size")
    public long fileSize;
    @SerializedName("sp_parentId")
    public String parentId;
    /**
     * Held as a long, both for Gson and in the Parcel, unlike the String creatorId in SpaceDo.
     */
    @SerializedName("sp_creatorId")
    public long creatorId;
    @SerializedName("sp_orgId")
    public String orgId;
    @SerializedName("sp_orgName")
    public String orgName;
    @SerializedName("sp_isLink")
    public int isLink;
    @SerializedName("sp_linkSpaceId")
    public String linkSpaceId;
    @SerializedName("sp_linkFileId")
    public String linkFileId;

    /**
     * Reads must follow writeToParcel exactly: an int, eight strings, a long, a string, a long,
     * two strings, an int and two strings. Any mismatch in type or order shifts every later field.
     */
    public SpaceLinkDo(Parcel in) {
        version = in.readInt();
        spaceId = in.readString();
        spaceType = in.readString();
        spaceName = in.readString();
        fileId = in.readString();
        filePath = in.readString();
        fileName = in.readString();
        fileExtension = in.readString();
        fileType = in.readString();
        fileSize = in.readLong();
        parentId = in.readString();
        creatorId = in.readLong();
        orgId = in.readString();
        orgName = in.readString();
        isLink = in.readInt();
        linkSpaceId = in.readString();
        linkFileId = in.readString();
    }

    public SpaceLinkDo() {
    }

    /**
     * Returns true only when fileType is exactly folder and fileId is null, empty or the string 0.
     * For example, fileType folder with fileId 0 gives true; fileType folder with fileId 123 gives
     * false; any other fileType gives false whatever fileId holds, because the type test runs
     * first.
     */
    public boolean isRootFolder() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "38178")) {
            return ((Boolean) ipChange$.ipc$dispatch("38178", new Object[]{this})).booleanValue();
        }
        // TextUtils.equals and TextUtils.isEmpty both accept null, so missing fields make this
        // return false rather than throw.
        return TextUtils.equals(fileType, TYPE_FOLDER) && (TextUtils.isEmpty(fileId) || TextUtils.equals(fileId, ID_ZERO));
    }

    @Override
    public int describeContents() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "38175")) {
            return ((Integer) ipChange$.ipc$dispatch("38175", new Object[]{this})).intValue();
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "38184")) {
            ipChange$.ipc$dispatch("38184", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        // Written in declaration order. A new field must be added at the same position here and in
        // the Parcel constructor, with matching write and read types.
        dest.writeInt(version);
        dest.writeString(spaceId);
        dest.writeString(spaceType);
        dest.writeString(spaceName);
        dest.writeString(fileId);
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeString(fileExtension);
        dest.writeString(fileType);
        dest.writeLong(fileSize);
        dest.writeString(parentId);
        dest.writeLong(creatorId);
        dest.writeString(orgId);
        dest.writeString(orgName);
        dest.writeInt(isLink);
        dest.writeString(linkSpaceId);
        dest.writeString(linkFileId);
    }
}
