/*
 * Describes a file kept in a space, including its owner, org, timestamps, size and picture or
 * media details. Gson maps short JSON keys such as s_id, f_name and sp_picUrl onto the fields. For
 * a Parcel, the first nine strings are packed into one string array, and the remaining 22 fields
 * are written one by one in a fixed order. The Parcel constructor undoes this exactly, reading the
 * array and then each field with the same type in the same position. Every method first defers to
 * ipc$dispatch when AndroidInstantRuntime supports its id.
 */
package com.alibaba.android.dingtalkbase.models.dos.space;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SpaceDo implements Parcelable, Serializable {
    private static transient IpChange $ipChange;

    public static final Parcelable.Creator<SpaceDo> CREATOR = new Parcelable.Creator<SpaceDo>() {
        private static transient IpChange $ipChange;

        @Override
        public SpaceDo createFromParcel(Parcel in) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "38111")) {
                return (SpaceDo) ipChange$.ipc$dispatch("38111", new Object[]{this, in});
            }
            return new SpaceDo(in);
        }

        @Override
        public SpaceDo[] newArray(int size) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "38117")) {
                return (SpaceDo[]) ipChange$.ipc$dispatch("38117", new Object[]{this, Integer.valueOf(size)});
            }
            return new SpaceDo[size];
        }
    };
    @SerializedName("s_id")
    public String spaceId;
    @SerializedName("title")
    public String title;
    @SerializedName("path")
    public String path;
    @SerializedName("f_name")
    public String fileName;
    @SerializedName("f_type")
    public String fileType;
    @SerializedName("author")
    public String author;
    @SerializedName("oid")
    public String orgId;
    @SerializedName("cid")
    public String cid;
    @SerializedName("cname")
    public String cName;
    /**
     * Primitive fields such as this one keep 0 when the JSON lacks their key, since Gson leaves
     * the field's default in place.
     */
    @SerializedName("f_size")
    public long fileSize;
    @SerializedName("spaceType")
    public int spaceType;
    @SerializedName("f_id")
    public String fileId;
    @SerializedName("type")
    public String type;
    @SerializedName("content_type")
    public String contentType;
    @SerializedName("c_time")
    public long createTime;
    @SerializedName("m_time")
    public long modifyTime;
    @SerializedName("appId")
    public String appId;
    @SerializedName("priority")
    public int priority;
    @SerializedName("isEncrypt")
    public int isEncrypt;
    @SerializedName("tag")
    public int privateTag;
    @SerializedName("mediaId")
    public String mediaId;
    @SerializedName("sp_duration")
    public long duration;
    @SerializedName("sp_picUrl")
    public String picUrl;
    @SerializedName("sp_picWidth")
    public int picWidth;
    @SerializedName("sp_picHeight")
    public int picHeight;
    @SerializedName("sp_picAuthUrl")
    public String picAuthUrl;
    @SerializedName("sp_picAuthCode")
    public String picAuthCode;
    @SerializedName("sp_picSize")
    public long picSize;
    @SerializedName("sp_rotation")
    public int rotation;
    /**
     * Kept as a String here, while SpaceLinkDo holds its creator id as a long.
     */
    @SerializedName("sp_creatorId")
    public String creatorId;
    @SerializedName("sp_isESafeNetEncrypt")
    public int isESafeNetEncrypt;

    /**
     * readStringArray fills this caller-made array and throws if the length written differs from
     * its length. The 9 must therefore equal the number of values writeToParcel packs into its
     * first array: spaceId through cName.
     */
    public SpaceDo(Parcel in) {
        // string size 9
        String[] strArray = new String[9];
        in.readStringArray(strArray);
        // Index order follows the array literal in writeToParcel: swapping two entries there
        // without swapping them here would swap the field values.
        spaceId = strArray[0];
        title = strArray[1];
        path = strArray[2];
        fileName = strArray[3];
        fileType = strArray[4];
        author = strArray[5];
        orgId = strArray[6];
        cid = strArray[7];
        cName = strArray[8];

        // After the array, values are read one by one; type matters as much as order. Reading a
        // long where an int was written, for example, shifts every later value.
        fileSize = in.readLong();
        spaceType = in.readInt();
        fileId = in.readString();
        type = in.readString();
        contentType = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        appId = in.readString();
        priority = in.readInt();
        isEncrypt = in.readInt();
        privateTag = in.readInt();
        mediaId = in.readString();
        duration = in.readLong();
        picUrl = in.readString();
        picWidth = in.readInt();
        picHeight = in.readInt();
        picAuthUrl = in.readString();
        picAuthCode = in.readString();
        picSize = in.readLong();
        rotation = in.readInt();
        creatorId = in.readString();
        isESafeNetEncrypt = in.readInt();

    }

    public SpaceDo() {
    }

    @Override
    public int describeContents() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "38133")) {
            return ((Integer) ipChange$.ipc$dispatch("38133", new Object[]{this})).intValue();
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "38141")) {
            ipChange$.ipc$dispatch("38141", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        // Adding a string to this array also means raising the 9 in the constructor and adding an
        // index there, or reading will throw.
        dest.writeStringArray(new String[]{spaceId, title, path, fileName, fileType, author, orgId, cid, cName});
        // From here on, each write's type and position must match the constructor's read at the
        // same step: fileSize as a long, spaceType as an int, and so on down to isESafeNetEncrypt.
        dest.writeLong(fileSize);
        dest.writeInt(spaceType);
        dest.writeString(fileId);
        dest.writeString(type);
        dest.writeString(contentType);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeString(appId);
        dest.writeInt(priority);
        dest.writeInt(isEncrypt);
        dest.writeInt(privateTag);
        dest.writeString(mediaId);
        dest.writeLong(duration);
        dest.writeString(picUrl);
        dest.writeInt(picWidth);
        dest.writeInt(picHeight);
        dest.writeString(picAuthUrl);
        dest.writeString(picAuthCode);
        dest.writeLong(picSize);
        dest.writeInt(rotation);
        dest.writeString(creatorId);
        // Last value written; anything added after it must also be read last in the constructor.
        dest.writeInt(isESafeNetEncrypt);

    }
}
