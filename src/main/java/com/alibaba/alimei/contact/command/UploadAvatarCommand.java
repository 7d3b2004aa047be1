/*
 * Uploads an avatar, given its URL and size, by building an UploadAvatarTask. The key from
 * genBizUUID depends only on tag and account. Every avatar upload for one account therefore shares
 * a key, whatever URL or size it carries.
 */
package com.alibaba.alimei.contact.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import unnamed.UploadAvatarTask;
import com.alibaba.alimei.framework.task.AbsTask;

/**
 * 上传用户头像
 */
public class UploadAvatarCommand extends AbstractTaskCommand {

    private static final String TAG = "UploadAvatarCommand";
    private String avatarUrl;
    private int avatarSize;

    /**
     * No account name is set here; the key's mAccountName is whatever the parent holds.
     */
    public UploadAvatarCommand(String avatarUrl, int avatarSize) {
        this.avatarSize = avatarSize;
        this.avatarUrl = avatarUrl;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return new UploadAvatarTask(avatarUrl, avatarSize);
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return TAG + ":" + mAccountName + ":avatar";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        writeToParcelParent(parcel, flags);
        // URL then size, the same order the Parcel constructor reads them.
        parcel.writeString(avatarUrl);
        parcel.writeInt(avatarSize);
    }

    private UploadAvatarCommand(Parcel in) {
        buildFromParcel(in);
        avatarUrl = in.readString();
        avatarSize = in.readInt();
    }

    public static final Parcelable.Creator<UploadAvatarCommand> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return new UploadAvatarCommand(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new UploadAvatarCommand[size];
        }
    };
}
