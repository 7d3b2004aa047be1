/*
 * Folder record extending ItemV2 that holds an id, a parent id, a name, create and modified times,
 * item and unread counts, storage used and a system flag. Every setter stores its argument as
 * given and every getter returns it, with no check that counts are non-negative or that unread
 * stays within the total. Numeric fields read 0 and the flag reads false until set, so an unset
 * count looks like a real zero.
 */
package com.alibaba.alimei.restfulapi.v2.data;

public class FolderV2 extends ItemV2 {


    private long createTime;

    private String id;

    private int itemsTotal;

    private long modifiedTime;

    private String name;

    private String parentId;

    private long storageUsed;

    /**
     * Read through isSystem() and written through setSystem(boolean), the bean-style pair for a
     * boolean property named system, while the field keeps the name isSystem.
     */
    private boolean isSystem;

    private int unreadItemsTotal;

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public int getItemsTotal() {
        return itemsTotal;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public long getStorageUsed() {
        return storageUsed;
    }

    public int getUnreadItemsTotal() {
        return unreadItemsTotal;
    }

    public boolean isSystem() {
        return isSystem;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemsTotal(int itemsTotal) {
        this.itemsTotal = itemsTotal;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setStorageUsed(long storageUsed) {
        this.storageUsed = storageUsed;
    }

    public void setSystem(boolean system) {
        isSystem = system;
    }

    public void setUnreadItemsTotal(int unreadItemsTotal) {
        this.unreadItemsTotal = unreadItemsTotal;
    }

}
