package com.alibaba.alimei.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the mail account's address book: the local id, the server's item id, the name,
 * addresses and phones, and the work details.
 */
public class ContactModel extends AbsBaseModel {

    /** Local id; 0 until the contact is saved. */
    public long id;

    /** Item id on the mail server; null for a contact not yet synced. */
    public String serverId;

    public String name;

    public String email;

    public List<String> emails;

    public List<String> phones;

    public String company;

    public String department;

    public String title;

    public String remark;

    public ContactModel() {
    }

    protected ContactModel(Parcel in) {
        id = in.readLong();
        serverId = in.readString();
        name = in.readString();
        email = in.readString();
        emails = in.createStringArrayList();
        phones = in.createStringArrayList();
        company = in.readString();
        department = in.readString();
        title = in.readString();
        remark = in.readString();
    }

    /** True when the contact has the address, as its main address or one of the others. */
    public boolean hasEmail(String address) {
        if (address == null) {
            return false;
        }
        if (address.equalsIgnoreCase(email)) {
            return true;
        }
        if (emails != null) {
            for (String e : emails) {
                if (address.equalsIgnoreCase(e)) {
                    return true;
                }
            }
        }
        return false;
    }

    public ContactModel copy() {
        ContactModel copy = new ContactModel();
        copy.id = id;
        copy.serverId = serverId;
        copy.name = name;
        copy.email = email;
        copy.emails = emails == null ? null : new ArrayList<>(emails);
        copy.phones = phones == null ? null : new ArrayList<>(phones);
        copy.company = company;
        copy.department = department;
        copy.title = title;
        copy.remark = remark;
        return copy;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(serverId);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeStringList(emails);
        dest.writeStringList(phones);
        dest.writeString(company);
        dest.writeString(department);
        dest.writeString(title);
        dest.writeString(remark);
    }

    public static final Parcelable.Creator<ContactModel> CREATOR = new Parcelable.Creator<ContactModel>() {
        @Override
        public ContactModel createFromParcel(Parcel source) {
            return new ContactModel(source);
        }

        @Override
        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }
    };
}
