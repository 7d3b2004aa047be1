/*
 * Holds a résumé card, decoded from JSON by Gson and passed between Android components as a
 * Parcelable. It carries identity, media type, authentication flags, education fields, the desired
 * job and a link. Work history arrives as a JSON string in trackRecord and becomes TrackRecord
 * objects only when getTrackRecordList is called, which caches the result. writeToParcel and the
 * Parcel constructor move the fields in one fixed order and leave out the parsed list, so a card
 * rebuilt from a parcel parses the string again on first use.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pnf.dex2jar6;

import java.io.Serializable;
import java.util.List;

import unnamed.JsonListParser;

public class ResumeCardDo implements Parcelable, Serializable {

    private static final long serialVersionUID = 4927204935650494818L;

    /**
     * One work-history entry with a company name, a job and a time description. It is filled from
     * the JSON array in trackRecord and can be parcelled on its own, with the same order of fields
     * in writeToParcel and in its Parcel constructor.
     */
    public static class TrackRecord implements Parcelable, Serializable {
        private static final long serialVersionUID = 5810533295059599626L;

        @SerializedName("enterpriseName")
        public String enterpriseName;

        @SerializedName("job")
        public String job;

        @SerializedName("timeDesc")
        public String timeDesc;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.enterpriseName);
            dest.writeString(this.job);
            dest.writeString(this.timeDesc);
        }

        public TrackRecord() {
        }

        protected TrackRecord(Parcel in) {
            this.enterpriseName = in.readString();
            this.job = in.readString();
            this.timeDesc = in.readString();
        }

        public static final Parcelable.Creator<TrackRecord> CREATOR = new Parcelable.Creator<TrackRecord>() {
            @Override
            public final TrackRecord createFromParcel(Parcel source) {
                return new TrackRecord(source);
            }

            @Override
            public final TrackRecord[] newArray(int size) {
                return new TrackRecord[size];
            }
        };
    }

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("resumeId")
    public String resumeId;

    @SerializedName("token")
    public String token;

    @SerializedName("encUid")
    public String encUid;

    /**
     * 展示内容类型：
     * 如果mediaType=1表示展示视频；
     * 如果mediaType=2表示展示图片；
     */
    @SerializedName("mediaType")
    public int mediaType;

    @SerializedName("resumeName")
    public String resumeName;

    /**
     * isAuthed and realAuth are separate flags: isAuthed pairs with the AUTH_VALUE_* constants and
     * realAuth with the REAL_AUTH_* constants, both 0 or 1, though nothing here checks the range.
     */
    @SerializedName("isAuthed")
    public int isAuthed;

    @SerializedName("age")
    public int age;

    @SerializedName("major")
    public String major;

    @SerializedName("specialty")
    public String specialty;

    /**
     * Raw JSON text of the work history; getTrackRecordList parses it, and only this string is
     * written to the parcel.
     */
    @SerializedName("trackRecord")
    public String trackRecord;

    /**
     * Cache filled by getTrackRecordList; it stays null until that call finds non-empty text, and
     * changing trackRecord afterwards does not clear it.
     */
    private List<TrackRecord> trackRecordList;

    @SerializedName("desiredJob")
    public String desiredJob;

    @SerializedName("resumeLink")
    public String resumeLink;

    /**
     * 0: 未实名认证
     * 1: 已实名认证
     */
    @SerializedName("realAuth")
    public int realAuth;

    /**
     * Parses trackRecord at most once per successful result: if the cache is null and the text is
     * non-empty, it calls JsonListParser.parseList and stores the list. If the text is null or
     * empty, it returns null, and if parsing gives null, the next call tries again.
     */
    public List<TrackRecord> getTrackRecordList() {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        if (trackRecordList == null && !TextUtils.isEmpty(trackRecord)) {
            trackRecordList = JsonListParser.parseList(trackRecord, TrackRecord.class);
        }
        return trackRecordList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fourteen values in exactly this order, with the ints
        // mediaType, isAuthed, age and realAuth placed between the strings, so a change on only
        // one side misreads every later field.
        dest.writeString(this.avatar);
        dest.writeString(this.resumeId);
        dest.writeString(this.token);
        dest.writeString(this.encUid);
        dest.writeInt(this.mediaType);
        dest.writeString(this.resumeName);
        dest.writeInt(this.isAuthed);
        dest.writeInt(this.age);
        dest.writeString(this.major);
        dest.writeString(this.specialty);
        dest.writeString(this.trackRecord);
        dest.writeString(this.desiredJob);
        dest.writeString(this.resumeLink);
        dest.writeInt(this.realAuth);
    }

    public ResumeCardDo() {
    }

    protected ResumeCardDo(Parcel in) {
        this.avatar = in.readString();
        this.resumeId = in.readString();
        this.token = in.readString();
        this.encUid = in.readString();
        this.mediaType = in.readInt();
        this.resumeName = in.readString();
        this.isAuthed = in.readInt();
        this.age = in.readInt();
        this.major = in.readString();
        this.specialty = in.readString();
        this.trackRecord = in.readString();
        this.desiredJob = in.readString();
        this.resumeLink = in.readString();
        this.realAuth = in.readInt();
    }

    public static final Parcelable.Creator<ResumeCardDo> CREATOR = new Parcelable.Creator<ResumeCardDo>() {
        @Override
        public final ResumeCardDo createFromParcel(Parcel source) {
            return new ResumeCardDo(source);
        }

        @Override
        public final ResumeCardDo[] newArray(int size) {
            return new ResumeCardDo[size];
        }
    };
    /**
     * 用户实名认证成功
     */
    public static final int REAL_AUTH_AUTHED = 1;
    /**
     * 用户实名认证未成功
     */
    public static final int REAL_AUTH_NOAUTH = 0;
    /**
     * 视频简历
     */
    public static final int MEDIA_TYPE_VIDEO = 1;
    /**
     * 展示图片
     */
    public static final int MEDIA_TYPE_IMAGE = 2;
    /**
     * 用户未认证
     */
    public static final int AUTH_VALUE_NO_AUTHED = 0;
    /**
     * 用户已认证
     */
    public static final int AUTH_VALUE_AUTHED = 1;

}
