/*
 * Holds per-account mail settings and moves them across Android Parcels. writeToParcel flattens
 * the fields in a fixed sequence, and CREATOR rebuilds an instance through the private Parcel
 * constructor, which reads them back in that same sequence.
 */
package com.alibaba.alimei.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountSettingModel extends AbsBaseModel {


    public String signature;
    public int autoViewImageType; //自动查看图片方式
    public boolean forwardWithAttachment; //转发包含附件
    public boolean notifyMailOn; //邮件提醒
    public boolean notifyCalendarOn; //事件提醒
    public boolean notifyCallOn; //电话提醒
    public boolean isAudioEnnable; //声音提醒
    public int downloadContentType; //内容下载方式
    public String senderAddress; //发件地址


    public AccountSettingModel() {
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.signature);
        dest.writeInt(this.autoViewImageType);
        // Booleans travel as ints: the base class's getIntValue converts them here, and
        // getBooleanValue restores them on the read side.
        dest.writeInt(getIntValue(this.forwardWithAttachment));
        dest.writeInt(getIntValue(this.notifyMailOn));
        dest.writeInt(getIntValue(this.notifyCalendarOn));
        dest.writeInt(getIntValue(this.notifyCallOn));
        dest.writeInt(getIntValue(this.isAudioEnnable));
        dest.writeInt(this.downloadContentType);
        dest.writeString(this.senderAddress);
    }

    public static final Parcelable.Creator<AccountSettingModel> CREATOR = new Parcelable.Creator<AccountSettingModel>() {
        @Override
        public final AccountSettingModel createFromParcel(Parcel in) {
            return new AccountSettingModel(in);
        }

        @Override
        public final AccountSettingModel[] newArray(int size) {
            return new AccountSettingModel[size];
        }
    };

    /**
     * Only CREATOR calls this constructor. It mirrors writeToParcel step for step and reads the
     * five flags back as ints.
     */
    private AccountSettingModel(Parcel in) {
        this.signature = in.readString();
        this.autoViewImageType = in.readInt();
        this.forwardWithAttachment = getBooleanValue(in.readInt());
        this.notifyMailOn = getBooleanValue(in.readInt());
        this.notifyCalendarOn = getBooleanValue(in.readInt());
        this.notifyCallOn = getBooleanValue(in.readInt());
        this.isAudioEnnable = getBooleanValue(in.readInt());
        this.downloadContentType = in.readInt();
        this.senderAddress = in.readString();
    }



}
