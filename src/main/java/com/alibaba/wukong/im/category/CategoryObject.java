/*
 * Keeps one record of an id, a title, creation and modification times, a position and a flag, and
 * moves it between an IDL model, other instances and Android Parcels. fromIDL builds a record from
 * a CategoryModel, and reset copies fields from another record with the same id. writeToParcel and
 * the Parcel constructor, reached through CREATOR, write and read the fields in one fixed order
 * that both sides must keep.
 */
package com.alibaba.wukong.im.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.wukong.idl.im.models.CategoryModel;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CategoryObject implements Parcelable {
    /**
     * When AndroidInstantRuntime.support reports a handler for a method's key, that method passes
     * its arguments to this field, returns its result and skips its own body; every method in this
     * class follows that pattern.
     */
    private static transient IpChange $ipChange;
    public static final Parcelable.Creator<CategoryObject> CREATOR;
    public long id;
    public String title;
    public long createAt;
    public long modifiedAt;
    /**
     * Position in a list; fromIDL leaves it at 0, and genDefaultCategorys in CategoryTools sets it
     * through the two-argument constructor.
     */
    public int index;
    /**
     * Carried through Parcels as an int 1 or 0; fromIDL always sets it to false.
     */
    public boolean tooLong2Sync;

    /**
     * Returns null for a null model; otherwise copies id, title and both times, with index left at
     * 0 and the flag false.
     */
    public static CategoryObject fromIDL(CategoryModel categoryModel) {
        if (AndroidInstantRuntime.support($ipChange, "18096")) {
            return (CategoryObject) $ipChange.ipc$dispatch("18096", new Object[]{categoryModel});
        } else if (categoryModel == null) {
            return null;
        } else {
            CategoryObject categoryObject = new CategoryObject();
            categoryObject.id = Utils.longValue(categoryModel.id);
            categoryObject.title = categoryModel.title;
            categoryObject.createAt = Utils.longValue(categoryModel.createdAt);
            categoryObject.modifiedAt = Utils.longValue(categoryModel.modifyedAt);
            categoryObject.tooLong2Sync = false;
            return categoryObject;
        }
    }

    public CategoryObject() {
    }

    /**
     * Leaves title null and both times 0; CategoryTools.genDefaultCategorys builds its default
     * list with this constructor.
     */
    public CategoryObject(long id, int index) {
        this.id = id;
        this.index = index;
    }

    /**
     * Must read in exactly the order writeToParcel writes (long, string, long, long, int, int);
     * changing the order on one side only would shift every later field into the wrong member.
     */
    protected CategoryObject(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.createAt = in.readLong();
        this.modifiedAt = in.readLong();
        this.index = in.readInt();
        // Any stored int other than 1 reads back as false.
        this.tooLong2Sync = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        if (AndroidInstantRuntime.support($ipChange, "18064")) {
            return ((Integer) $ipChange.ipc$dispatch("18064", new Object[]{this})).intValue();
        }
        return 0;
    }

    /**
     * Does nothing for a null origin or one with a different id, so it only refreshes a copy of
     * the same record; id itself is never overwritten.
     */
    public void reset(CategoryObject origin) {
        if (AndroidInstantRuntime.support($ipChange, "18105")) {
            $ipChange.ipc$dispatch("18105", new Object[]{this, origin});
        } else if (origin != null && this.id == origin.id) {
            this.title = origin.title;
            this.createAt = origin.createAt;
            this.modifiedAt = origin.modifiedAt;
            this.index = origin.index;
            this.tooLong2Sync = origin.tooLong2Sync;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (AndroidInstantRuntime.support($ipChange, "18110")) {
            $ipChange.ipc$dispatch("18110", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.createAt);
        dest.writeLong(this.modifiedAt);
        dest.writeInt(this.index);
        dest.writeInt(this.tooLong2Sync ? 1 : 0);
    }

    static {
        // Android requires this static CREATOR for Parcelable types; createFromParcel delegates to
        // the protected Parcel constructor, and newArray returns an array of nulls.
        CREATOR = new Creator<CategoryObject>() {
            private static transient IpChange $ipChange;

            @Override
            public CategoryObject createFromParcel(Parcel source) {
                if (AndroidInstantRuntime.support($ipChange, "17998")) {
                    return (CategoryObject) $ipChange.ipc$dispatch("17998", new Object[]{this, source});
                }
                return new CategoryObject(source);
            }

            @Override
            public CategoryObject[] newArray(int size) {
                if (AndroidInstantRuntime.support($ipChange, "18002")) {
                    return (CategoryObject[]) $ipChange.ipc$dispatch("18002", new Object[]{this, Integer.valueOf(size)});
                }
                return new CategoryObject[size];
            }
        };
    }
}
