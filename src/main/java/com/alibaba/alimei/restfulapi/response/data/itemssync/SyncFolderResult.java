/*
 * Carries the outcome of a folder sync: the folder list, a sync key and whether the sync was full
 * or incremental. setFolders stores the list and sorts each folder by its action code into added,
 * changed and deleted lists, which the getters and toString then read. Unlike the other results in
 * this package it does not extend SyncResult, so it declares its own key and type fields.
 */
package com.alibaba.alimei.restfulapi.response.data.itemssync;

import com.alibaba.alimei.restfulapi.data.Folder;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

public class SyncFolderResult
{
    /**
     * Values for syncType; isForceFullSync compares against the full value, 0.
     */
    public static final int SYNC_TYPE_FULL = 0;
    public static final int SYNC_TYPE_INCREMENTAL = 1;
    private List<Folder> folders;
    private String syncKey;
    /**
     * An int field starts at 0, so isForceFullSync reports true until setSyncType sets a different
     * value.
     */
    private int syncType;
    private List<Folder> addedFolders;
    private List<Folder> changedFolders;
    private List<Folder> deleteFolders;

    public String getSyncKey()
    {
        return this.syncKey;
    }

    public void setSyncKey(String syncKey)
    {
        this.syncKey = syncKey;
    }

    public int getSyncType()
    {
        return this.syncType;
    }

    public void setSyncType(int syncType)
    {
        this.syncType = syncType;
    }

    public boolean isForceFullSync()
    {
        return this.syncType == 0;
    }

    public List<Folder> getFolders()
    {
        return this.folders;
    }

    public void setFolders(List<Folder> folders)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        this.folders = folders;
        // A null or empty list leaves the split lists unchanged, so after only such calls they
        // remain null.
        if ((this.folders != null) && (this.folders.size() > 0))
        {
            this.addedFolders = new ArrayList();
            this.deleteFolders = new ArrayList();
            this.changedFolders = new ArrayList();
            for (Folder folder : this.folders)
            {
                int action = folder.getAction();
                if (action == 1) {
                    this.addedFolders.add(folder);
                } else if (action == 2) {
                    this.changedFolders.add(folder);
                } else if (action == 3) {
                    this.deleteFolders.add(folder);
                }
            }
        }
    }

    public List<Folder> getAddedFoldrs()
    {
        return this.addedFolders;
    }

    public List<Folder> getChangedFoldrs()
    {
        return this.changedFolders;
    }

    public List<Folder> getDeletedFoldrs()
    {
        return this.deleteFolders;
    }

    public int getCount()
    {
        return this.folders == null ? 0 : this.folders.size();
    }

    @Override
    public String toString()
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // The split lists print as null when setFolders has never received a non-empty list; the
        // full folder list and syncType are not printed.
        return "SyncFolderResult:[addedFolders: " + getAddedFoldrs() + ", changedFolders: " + getChangedFoldrs() + ", deletedFolders: " + getDeletedFoldrs() + ", syncKey: " + this.syncKey + "]";
    }
}
