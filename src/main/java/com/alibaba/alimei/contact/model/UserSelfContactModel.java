/*
 * The signed-in user's own contact record: address, default name and send address, aliases,
 * avatar, server id, POP and SMTP account lists and extension entries, plus a local id exposed
 * through Identifiable. Instances are filled directly through the public fields and passed between
 * components as a Parcelable, with the write and read order described on writeToParcel.
 */
package com.alibaba.alimei.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.alibaba.alimei.restfulapi.data.contact.PopAccounts;
import com.alibaba.alimei.restfulapi.data.contact.SmtpAccounts;
import com.alibaba.alimei.restfulapi.data.contact.UserSelfContact;

import java.util.ArrayList;
import java.util.List;

import unnamed.ExtendInfo;
import unnamed.Identifiable;

public class UserSelfContactModel extends AbsBaseModel implements Identifiable {

    /**
     * The public constructor sets this to -1, and it stays there until setId is called. The Parcel
     * constructor restores whatever value was written.
     */
    private long id;

    public String email;

    public String defName;

    public String defSendMail;

    public List<String> aliases;

    public String name;

    public String avatarAddr;

    public String serverId;

    public List<PopAccounts> popAccounts;

    public List<SmtpAccounts> smtpAccounts;

    public List<ExtendInfo> extend;

    public UserSelfContactModel(){
        id = -1;
    }
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public long getId() {
    	return id;
    }

    /**
     * Layout is id, serverId, name, email, avatarAddr, aliases, popAccounts, smtpAccounts, extend,
     * defName, defSendMail.
     * The Parcel constructor must read in exactly this order, so any new field goes into both
     * places at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeString(serverId);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(avatarAddr);
        dest.writeStringList(aliases);
        dest.writeList(popAccounts);
        dest.writeList(smtpAccounts);
        dest.writeList(extend);
        dest.writeString(defName);
        dest.writeString(defSendMail);
    }

    public static final Parcelable.Creator<UserSelfContactModel> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new UserSelfContactModel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new UserSelfContactModel[size];
        }
    };

    /**
     * Each list field is created before it is filled, so a model rebuilt from a Parcel never holds
     * null lists.
     */
    private UserSelfContactModel(Parcel in) {
        id = in.readLong();
        serverId = in.readString();
        name = in.readString();
        email = in.readString();
        avatarAddr = in.readString();
        aliases = new ArrayList<String>();
        in.readStringList(aliases);
        popAccounts = new ArrayList<PopAccounts>();
        in.readList(popAccounts, UserSelfContactModel.class.getClassLoader());
        smtpAccounts = new ArrayList<SmtpAccounts>();
        in.readList(smtpAccounts, UserSelfContact.class.getClassLoader());
        extend = new ArrayList<ExtendInfo>();
        in.readList(extend, ExtendInfo.class.getClassLoader());
        // defName and defSendMail are read last because writeToParcel appends them after the
        // extension list. Reading them any earlier would shift every value that follows.
        defName = in.readString();
        defSendMail = in.readString();
    }
}
