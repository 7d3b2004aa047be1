/*
 * Carries one account's tag changes to and across a Parcel, split into three lists of
 * MailTagModel: added, changed and deleted. The add methods create a list on the first non-null
 * tag. isEmpty is true only when all three lists are null or empty. writeToParcel and the private
 * Parcel constructor must stay in step. Both handle the account id, then the account name, then
 * each list in the order added, changed, deleted. Each list is a presence byte, followed by the
 * array only when that byte is 1.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.datasource.DataGroupModel;

import java.util.ArrayList;
import java.util.List;

public class TagGroupModel extends DataGroupModel {

    private long mAccountId;
    private String mAccountName;
    /**
     * Any of the three lists can stay null, so callers of the getters must allow for null. The
     * setters store the given list itself.
     */
    private List<MailTagModel> addedTags;
    private List<MailTagModel> changedTags;
    private List<MailTagModel> deletedTags;

    public TagGroupModel(long accountId, String accountName) {
        super();
        this.mAccountId = accountId;
        this.mAccountName = accountName;
    }

    public long getAccountId() {
        return mAccountId;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public List<MailTagModel> getAddedTags() {
        return addedTags;
    }

    public void setAddedTags(List<MailTagModel> addedTags) {
        this.addedTags = addedTags;
    }

    public List<MailTagModel> getChangedTags() {
        return changedTags;
    }

    public void setChangedTags(List<MailTagModel> changedTags) {
        this.changedTags = changedTags;
    }

    public List<MailTagModel> getDeletedTags() {
        return deletedTags;
    }

    public void setDeletedTags(List<MailTagModel> deletedTags) {
        this.deletedTags = deletedTags;
    }

    /**
     * Null tags are ignored. A tag added twice is kept twice, since a plain list is used.
     */
    public void addDeleteTag(MailTagModel tag) {
        if (tag != null) {
            if (deletedTags == null) {
                deletedTags = new ArrayList<MailTagModel>();
            }
            deletedTags.add(tag);
        }
    }

    public void addChangedTags(MailTagModel tag) {
        if (tag != null) {
            if (changedTags == null) {
                changedTags = new ArrayList<MailTagModel>();
            }
            changedTags.add(tag);
        }
    }

    public boolean isEmpty() {
        return isEmpty(addedTags) && isEmpty(changedTags) && isEmpty(deletedTags);
    }

    /**
     * Null and zero-length lists count the same. Both are written to a Parcel with a 0 flag and
     * come back as null.
     */
    public boolean isEmpty(List<MailTagModel> tags) {
        return tags == null || tags.isEmpty();
    }

    @Override
    public String toString() {
        return "TagGroupModel = [addedTags = " + addedTags + ", changedTags = " + changedTags
                + ", deletedTags = " + deletedTags + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mAccountId);
        dest.writeString(mAccountName);
        boolean emptyData = isEmpty(addedTags);
        // The flag is 0 when the list is null or empty and 1 otherwise. The reader skips the array
        // on 0, so an empty list is restored as null.
        dest.writeByte((byte) (emptyData ? 0 : 1));
        if (!emptyData) {
            dest.writeParcelableArray(addedTags.toArray(new MailTagModel[addedTags.size()]), flags);
        }

        emptyData = isEmpty(changedTags);
        dest.writeByte((byte) (emptyData ? 0 : 1));
        if (!emptyData) {
            dest.writeParcelableArray(changedTags.toArray(new MailTagModel[changedTags.size()]), flags);
        }

        emptyData = isEmpty(deletedTags);
        dest.writeByte((byte) (emptyData ? 0 : 1));
        if (!emptyData) {
            dest.writeParcelableArray(deletedTags.toArray(new MailTagModel[deletedTags.size()]), flags);
        }
    }

    public static final Creator<TagGroupModel> CREATOR = new Creator<TagGroupModel>() {
        public TagGroupModel createFromParcel(Parcel in) {
            return new TagGroupModel(in);
        }

        public TagGroupModel[] newArray(int size) {
            return new TagGroupModel[size];
        }
    };

    private TagGroupModel(Parcel in) {
        mAccountId = in.readLong();
        mAccountName = in.readString();
        // The MailTagModel class loader lets readParcelableArray rebuild the tag elements.
        ClassLoader loader = MailTagModel.class.getClassLoader();
        byte flag = in.readByte();
        // Reads must follow the exact write order. A flag of 0 leaves the field null.
        if (flag > 0) {
            addedTags = getParcelables(in.readParcelableArray(loader));
        }
        flag = in.readByte();
        if (flag > 0) {
            changedTags = getParcelables(in.readParcelableArray(loader));
        }
        flag = in.readByte();
        if (flag > 0) {
            deletedTags = getParcelables(in.readParcelableArray(loader));
        }
    }

    /**
     * Returns null for a null or zero-length array rather than an empty list. Elements that are
     * not MailTagModel are dropped, so the list can be shorter than the array; for example, 3
     * entries with one of another type give a list of 2.
     */
    static final List<MailTagModel> getParcelables(Parcelable[] array) {
        List<MailTagModel> ret = null;
        if (array != null && array.length > 0) {
            ret = new ArrayList<MailTagModel>(array.length);
            for (Parcelable p : array) {
                if (p instanceof MailTagModel) {
                    ret.add((MailTagModel) p);
                }
            }
        }
        return ret;
    }
}
