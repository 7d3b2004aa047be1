/*
 * Collects dentry changes into three maps for added, updated and deleted entries, each keyed by a
 * string and holding a list of DentryModel, plus an int reason code. The code uses DIRTY, PUSH,
 * SYNC, OTHER and DELETE for that reason, but the setter takes any int. writeToParcel writes the
 * reason and then the add, update and delete maps. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two sides must stay in step.
 */
package com.alibaba.alimei.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.datasource.DataGroupModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存储系统Dentry对象
 * 
 */
public class DentryGroupModel extends DataGroupModel {
    public static final int DIRTY = 3;
    public static final int PUSH = 2;
    public static final int SYNC = 1;
    public static final int OTHER = 4;
    public static final int DELETE = 5;

    private Map<String, List<DentryModel>> addDentrys;
    private Map<String, List<DentryModel>> updateDentrys;
    private Map<String, List<DentryModel>> deleteDentrys;
    private int changeReason;

    /**
     * @return the addDentrys
     */
    public Map<String, List<DentryModel>> getAddDentrys() {
        return addDentrys;
    }

    /**
     * @return the changeReason
     */
    public int getChangeReason() {
        return changeReason;
    }

    /**
     * @return the deleteDentrys
     */
    public Map<String, List<DentryModel>> getDeleteDentrys() {
        return deleteDentrys;
    }

    /**
     * @return the updateDentrys
     */
    public Map<String, List<DentryModel>> getUpdateDentrys() {
        return updateDentrys;
    }

    /**
     * @param addDentrys
     *            the addDentrys to set
     */
    public void setAddDentrys(Map<String, List<DentryModel>> addDentrys) {
        this.addDentrys = addDentrys;
    }

    /**
     * @param changeReason
     *            the changeReason to set
     */
    public void setChangeReason(int changeReason) {
        this.changeReason = changeReason;
    }

    /**
     * @param deleteDentrys
     *            the deleteDentrys to set
     */
    public void setDeleteDentrys(Map<String, List<DentryModel>> deleteDentrys) {
        this.deleteDentrys = deleteDentrys;
    }

    /**
     * @param updateDentrys
     *            the updateDentrys to set
     */
    public void setUpdateDentrys(Map<String, List<DentryModel>> updateDentrys) {
        this.updateDentrys = updateDentrys;
    }

    /**
     * Starts with three empty maps so callers can put lists into them without null checks.
     */
    public DentryGroupModel(int changeReason) {
        this.changeReason = changeReason;
        this.addDentrys = new HashMap<String, List<DentryModel>>();
        this.updateDentrys = new HashMap<String, List<DentryModel>>();
        this.deleteDentrys = new HashMap<String, List<DentryModel>>();
    }

    public static final Parcelable.Creator<DentryGroupModel> CREATOR = new Parcelable.Creator<DentryGroupModel>() {
        @Override
        public DentryGroupModel createFromParcel(final Parcel source) {
            return new DentryGroupModel(source);
        }

        @Override
        public DentryGroupModel[] newArray(final int size) {

            return new DentryGroupModel[size];
        }
    };

    /**
     * Reads the entry count, then for each entry a key, a list length and the list itself. The
     * length only sets the ArrayList's initial capacity. A count of zero gives an empty map.
     */
    private Map<String, List<DentryModel>> readMapFromParcel(
            ClassLoader classLoader, Parcel source) {

        int size = source.readInt();
        Map<String, List<DentryModel>> map = new HashMap<String, List<DentryModel>>(
                size);

        for (int i = 0; i < size; i++) {
            String key = source.readString();
            // This int must be read even though readList does not need it, because
            // writeMapToParcel writes it before each list and later reads would shift.
            int listSize = source.readInt();

            ArrayList<DentryModel> models = new ArrayList<DentryModel>(listSize);
            source.readList(models, classLoader);

            map.put(key, models);
        }

        return map;
    }

    /**
     * Writes the entry count and then, for each key, the key, the list length and the list. The
     * map and its lists must be non-null, because map.size() and models.size() are called without
     * checks.
     */
    private void writeMapToParcel(Parcel dest,
            Map<String, List<DentryModel>> map) {
        int size = map.size();
        dest.writeInt(size);

        if (size > 0) {
            for (String key : map.keySet()) {
                List<DentryModel> models = map.get(key);
                dest.writeString(key);
                dest.writeInt(models.size());
                dest.writeList(models);
            }
        }
    }

    public DentryGroupModel(Parcel parcel) {
        // The reason is read first because writeToParcel writes it first. For example, a PUSH
        // group is written as 2 followed by the three maps.
        this.changeReason = parcel.readInt();

        // readList gets the DentryModel class loader so it can rebuild the list elements as
        // DentryModel objects.
        ClassLoader classLoader = DentryModel.class.getClassLoader();

        this.addDentrys = readMapFromParcel(classLoader, parcel);
        this.updateDentrys = readMapFromParcel(classLoader, parcel);
        this.deleteDentrys = readMapFromParcel(classLoader, parcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(changeReason);

        writeMapToParcel(dest, this.addDentrys);
        writeMapToParcel(dest, this.updateDentrys);
        writeMapToParcel(dest, this.deleteDentrys);

    }
}
