/*
 * Parcelable record of one mail account, holding tokens, identity, account type, incoming and SMTP
 * server settings, passwords and OAuth token state. The id is private and is set only by the
 * constructors; every other field is public and mutable. writeToParcel and the private Parcel
 * constructor must list fields in the same order, and CREATOR uses that constructor to rebuild
 * instances.
 */
package com.alibaba.alimei.framework.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.auth.AccountExtend;

import java.util.List;

/**
 * User related models.
 *
 */
public class UserAccountModel extends AbsBaseModel implements IdModel {

    private long id;
    public String accessToken;
    public String refreshToken;
    public String accountName;
    public String nickName;
    public String userId;
    public boolean isDefaultAccount = false;
    public String masterAccount;
    public int accountType;
    /**
     * Neither written to nor read from the Parcel, so it is null after unpacking.
     */
    public List<AccountExtend> extendList;

    public String incomingServer;
    public String incomingPort;
    public boolean incomingSsl;

    public String smtpServer;
    public String smtpPort;
    public int smtpSecurityType;

    public String incomingPassword;
    public String smtpPassword;

    public String oauthToken;
    public String oauthRefreshToken;
    public long oauthExpires;
    public long oauthLastRefreshTime;

    @Override
    public long getId() {
        return id;
    }

    public boolean isCommonAccount() {
        // Compares against the raw company (0) and personal (1) codes, so IMAP 10, POP 11,
        // Exchange 13 and any other value all count as common.
        return accountType != 0
                && accountType != 1;
    }

    public boolean isOAuthAccount(){
        // True when oauthToken is non-null and non-empty, whatever oauthExpires holds.
        return !TextUtils.isEmpty(oauthToken);
    }

    @Override
    public String toString() {
        // Lists only the identity and token fields; server settings, passwords and OAuth values
        // are left out.
        return "UserAccountModel [id=" + id + ", accessToken=" + accessToken + ", refreshToken=" + refreshToken
                + ", accountName=" + accountName + ", nickName=" + nickName + ", userId=" + userId
                + ", isDefaultAccount=" + isDefaultAccount + ", masterAccount=" + masterAccount + "]";
    }

    public UserAccountModel(long id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {

        parcel.writeLong(this.id);
        parcel.writeString(accessToken);
        parcel.writeString(refreshToken);
        parcel.writeString(accountName);
        parcel.writeString(nickName);
        parcel.writeString(userId);
        // Booleans are written through getIntValue as 1 or 0 and restored with getBooleanValue.
        parcel.writeInt(getIntValue(isDefaultAccount));
        parcel.writeString(masterAccount);
        parcel.writeInt(accountType);

        parcel.writeString(incomingServer);
        parcel.writeString(incomingPort);
        parcel.writeInt(getIntValue(incomingSsl));
        parcel.writeString(smtpServer);
        parcel.writeString(smtpPort);
        parcel.writeInt(smtpSecurityType);
        parcel.writeString(incomingPassword);
        parcel.writeString(smtpPassword);

        parcel.writeString(oauthToken);
        parcel.writeString(oauthRefreshToken);
        parcel.writeLong(oauthExpires);
        parcel.writeLong(oauthLastRefreshTime);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in both, or every later value is misread.
     */
    private UserAccountModel(final Parcel parcel) {

        this.id = parcel.readLong();
        this.accessToken = parcel.readString();
        this.refreshToken = parcel.readString();
        this.accountName = parcel.readString();
        this.nickName = parcel.readString();
        this.userId = parcel.readString();
        this.isDefaultAccount = getBooleanValue(parcel.readInt());
        this.masterAccount = parcel.readString();
        this.accountType = parcel.readInt();

        incomingServer = parcel.readString();
        incomingPort = parcel.readString();
        incomingSsl = getBooleanValue(parcel.readInt());
        smtpServer = parcel.readString();
        smtpPort = parcel.readString();
        smtpSecurityType = parcel.readInt();
        incomingPassword = parcel.readString();
        smtpPassword = parcel.readString();

        oauthToken = parcel.readString();
        oauthRefreshToken = parcel.readString();
        oauthExpires = parcel.readLong();
        oauthLastRefreshTime = parcel.readLong();
    }

    public static final Parcelable.Creator<UserAccountModel> CREATOR = new Parcelable.Creator<UserAccountModel>() {

        @Override
        public UserAccountModel createFromParcel(final Parcel parcel) {

            return new UserAccountModel(parcel);
        }

        @Override
        public UserAccountModel[] newArray(final int size) {

            return new UserAccountModel[size];
        }
    };

}
