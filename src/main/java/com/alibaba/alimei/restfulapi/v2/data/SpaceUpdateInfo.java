/*
 * Space update record extending ItemV2 that holds a numeric id, a capacity, the storage used and a
 * modified time, all as long values that read 0 until set. Setters store values as given, with no
 * check that usedStorage stays within capacity.
 */
package com.alibaba.alimei.restfulapi.v2.data;

public class SpaceUpdateInfo extends ItemV2 {

    private long capacity;

    private long id;

    private long modifiedTime;

    private long usedStorage;

    public long getCapacity() {
        return capacity;
    }

    public long getId() {
        return id;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public long getUsedStorage() {
        return usedStorage;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setUsedStorage(long usedStorage) {
        this.usedStorage = usedStorage;
    }
}
