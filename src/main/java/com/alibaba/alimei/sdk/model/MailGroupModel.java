/*
 * Collects mail changes for one account (added, changed and deleted mail snippets), each kind
 * bucketed by the folder id taken from the snippet, together with a code for why the change
 * happened. Producers call the add methods, which create a folder's list on first use. Consumers
 * read one folder's list, read a flattened list per kind, or check isEmpty. writeToParcel and the
 * private Parcel constructor share one layout: reason, account id, account name, folder id, then
 * the three maps in added, changed, deleted order, each written by writeMapToParcel and read back
 * by readMapFromParcel.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;

import com.alibaba.alimei.framework.datasource.DataGroupModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MailGroupModel extends DataGroupModel {

    private long mAccountId;

    private String mAccountName;

    /**
     * Change-reason codes held in changeReason; they travel as plain ints in the parcel, so
     * changing a value alters what a receiver reads.
     */
    public static final int Sync = 1;

    public static final int ImapSync = 2;

    public static final int Push = 3;

    public static final int ImapIncrement = 5;

    public static final int Other = -9;

    /**
     * Defaults to Sync, but both constructors overwrite it with the caller's value.
     */
    private int changeReason = Sync;

    /**
     * Only the four-argument constructor sets this; with the three-argument one it stays 0, so
     * hasValidFolder returns false.
     */
    private long mFolderId;

    /**
     * Keyed by the snippet's folderId; each value lists the snippets added in that folder.
     */
    private Map<Long, List<MailSnippetModel>> addedMails;

    private Map<Long, List<MailSnippetModel>> changedMails;

    private Map<Long, List<MailSnippetModel>> deletedMails;


    public MailGroupModel(long accountId, String accountName, int changeReason) {
        this.changeReason = changeReason;
        addedMails = new HashMap<Long, List<MailSnippetModel>>();
        changedMails = new HashMap<Long, List<MailSnippetModel>>();
        deletedMails = new HashMap<Long, List<MailSnippetModel>>();

        mAccountId = accountId;
        mAccountName = accountName;
    }

    /**
     * Same as the three-argument constructor but also records a folder id.
     */
    public MailGroupModel(long accountId, String accountName, long folderId, int changeReason) {
        this.changeReason = changeReason;
        addedMails = new HashMap<Long, List<MailSnippetModel>>();
        changedMails = new HashMap<Long, List<MailSnippetModel>>();
        deletedMails = new HashMap<Long, List<MailSnippetModel>>();

        mAccountId = accountId;
        mAccountName = accountName;
        mFolderId = folderId;
    }

    public int getChangeReason() {
        return changeReason;
    }

    public Map<Long, List<MailSnippetModel>> getAddedMails() {
        return addedMails;
    }

    public List<MailSnippetModel> getAddedMails(long fId) {
        // Returns null both when no map is set and when the folder has no entry.
        return null == addedMails ? null : addedMails.get(fId);
    }

    /**
     * Flattens every folder's list into one new list. It returns null only if the map itself is
     * null, otherwise a list that may be empty. Order follows HashMap iteration, so folders come
     * in no fixed order; {1:[a], 2:[b,c]} yields three items.
     */
    public List<MailSnippetModel> getAllAddedMails() {
        List<MailSnippetModel> result = null;
        if (null == addedMails) {
            return result;
        }

        result = new ArrayList<MailSnippetModel>();
        Iterator<Map.Entry<Long, List<MailSnippetModel>>> iterator = addedMails.entrySet()
                .iterator();

        while (iterator.hasNext()) {
            Map.Entry<Long, List<MailSnippetModel>> entry = iterator.next();
            List<MailSnippetModel> temp = entry.getValue();

            // Null or empty folder lists are skipped and add nothing.
            if (null != temp && !temp.isEmpty()) {
                result.addAll(temp);
            }
        }

        return result;
    }

    /**
     * Same flattening as getAllAddedMails, over the changed map.
     */
    public List<MailSnippetModel> getAllChangedMails() {
        List<MailSnippetModel> result = null;
        if (null == changedMails) {
            return result;
        }

        result = new ArrayList<MailSnippetModel>();
        Iterator<Map.Entry<Long, List<MailSnippetModel>>> iterator = changedMails.entrySet()
                .iterator();

        while (iterator.hasNext()) {
            Map.Entry<Long, List<MailSnippetModel>> entry = iterator.next();
            List<MailSnippetModel> temp = entry.getValue();

            if (null != temp && !temp.isEmpty()) {
                result.addAll(temp);
            }
        }

        return result;
    }

    /**
     * Same flattening as getAllAddedMails, over the deleted map.
     */
    public List<MailSnippetModel> getAllDeletedMails() {
        List<MailSnippetModel> result = null;
        if (null == deletedMails) {
            return result;
        }

        result = new ArrayList<MailSnippetModel>();
        Iterator<Map.Entry<Long, List<MailSnippetModel>>> iterator = deletedMails.entrySet()
                .iterator();

        while (iterator.hasNext()) {
            Map.Entry<Long, List<MailSnippetModel>> entry = iterator.next();
            List<MailSnippetModel> temp = entry.getValue();

            if (null != temp && !temp.isEmpty()) {
                result.addAll(temp);
            }
        }

        return result;
    }

    /**
     * Null snippets are ignored. The first snippet for a folder creates and stores that folder's
     * list and later ones append to it, so adding the same snippet twice stores it twice.
     */
    public void addAddedMail(MailSnippetModel mail) {
        if (null != mail) {
            Long folderId = mail.folderId;
            List<MailSnippetModel> mails = addedMails.get(folderId);

            if (null == mails) {
                mails = new ArrayList<MailSnippetModel>();
                addedMails.put(folderId, mails);
            }

            mails.add(mail);
        }
    }

    /**
     * Replaces the whole map; the add methods then write into the map given here.
     */
    public void setAddedMails(Map<Long, List<MailSnippetModel>> addedMails) {
        this.addedMails = addedMails;
    }

    public Map<Long, List<MailSnippetModel>> getChangedMails() {
        return changedMails;
    }

    public List<MailSnippetModel> getChangedMails(long fId) {
        return null == changedMails ? null : changedMails.get(fId);
    }

    /**
     * Same bucketing as addAddedMail, into the changed map.
     */
    public void addChangedMails(MailSnippetModel model) {
        if (null != model) {
            Long folderId = model.folderId;
            List<MailSnippetModel> mails = changedMails.get(folderId);

            if (null == mails) {
                mails = new ArrayList<MailSnippetModel>();
                changedMails.put(folderId, mails);
            }
            mails.add(model);
        }
    }

    public void setChangedMails(Map<Long, List<MailSnippetModel>> changedMails) {
        this.changedMails = changedMails;
    }

    public Map<Long, List<MailSnippetModel>> getDeletedMails() {
        return deletedMails;
    }

    public List<MailSnippetModel> getDeletedMails(long fId) {
        return null == deletedMails ? null : deletedMails.get(fId);
    }

    /**
     * Same bucketing as addAddedMail, into the deleted map.
     */
    public void addDeletedMails(MailSnippetModel model) {
        if (null != model) {
            Long folderId = model.folderId;
            List<MailSnippetModel> mails = deletedMails.get(folderId);

            if (null == mails) {
                mails = new ArrayList<MailSnippetModel>();
                deletedMails.put(folderId, mails);
            }
            mails.add(model);
        }
    }

    public void setDeletedMails(Map<Long, List<MailSnippetModel>> deletedMails) {
        this.deletedMails = deletedMails;
    }

    /**
     * Any folder id above 0 counts as valid; 0 and negative ids do not.
     */
    public boolean hasValidFolder() {
        return mFolderId > 0;
    }

    /**
     * True only when all three maps are null or hold no keys.
     */
    public boolean isEmpty() {
        return isEmpty(addedMails) && isEmpty(changedMails) && isEmpty(deletedMails);
    }

    /**
     * Counts folder keys, not snippets, so a map holding one folder with an empty list is not
     * empty here.
     */
    public boolean isEmpty(Map<Long, List<MailSnippetModel>> map) {
        return null == map || map.size() == 0;
    }

    public long getAccountId() {
        return mAccountId;
    }

    public String getAccountName() {
        return mAccountName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(changeReason);
        dest.writeLong(mAccountId);
        dest.writeString(mAccountName);
        dest.writeLong(mFolderId);
        writeMapToParcel(dest, addedMails);
        writeMapToParcel(dest, changedMails);
        writeMapToParcel(dest, deletedMails);
    }

    /**
     * Writes the key count, then for each folder its id, its list size and the list. For {7:[a,b]}
     * the stream is 1, 7, 2, then the list. A null or empty map writes only 0.
     */
    private void writeMapToParcel(Parcel dest, Map<Long, List<MailSnippetModel>> map) {
        int size = isEmpty(map) ? 0 : map.size();
        dest.writeInt(size);
        if (size > 0) {
            Set<Long> keySet = map.keySet();
            for (Long id : keySet) {
                List<MailSnippetModel> mails = map.get(id);
                dest.writeLong(id);
                // On the reading side this size serves only as the ArrayList capacity; readList
                // itself restores the elements.
                dest.writeInt(mails.size());
                dest.writeList(mails);
            }
        }
    }

    private MailGroupModel(Parcel in) {
        changeReason = in.readInt();
        mAccountId = in.readLong();
        mAccountName = in.readString();
        mFolderId = in.readLong();
        // Rebuilding the snippets inside the lists needs this class loader.
        ClassLoader classLoader = MailSnippetModel.class.getClassLoader();
        // The three reads must follow the added, changed, deleted order used in writeToParcel.
        addedMails = readMapFromParcel(classLoader, in);
        changedMails = readMapFromParcel(classLoader, in);
        deletedMails = readMapFromParcel(classLoader, in);
    }

    private Map<Long, List<MailSnippetModel>> readMapFromParcel(ClassLoader classLoader, Parcel in) {
        // A count of 0 produces an empty, non-null map, so a null map on the sending side arrives
        // as an empty one.
        int size = in.readInt();
        Map<Long, List<MailSnippetModel>> map = new HashMap<Long, List<MailSnippetModel>>(size);
        long id = 0;
        int mailSize = 0;
        List<MailSnippetModel> mails = null;
        for (int i = 0; i < size; i++) {
            id = in.readLong();
            mailSize = in.readInt();
            mails = new ArrayList<MailSnippetModel>(mailSize);
            in.readList(mails, classLoader);
            map.put(id, mails);
        }
        return map;
    }

    public static final Creator<MailGroupModel> CREATOR = new Creator<MailGroupModel>() {
        public MailGroupModel createFromParcel(Parcel in) {
            return new MailGroupModel(in);
        }

        public MailGroupModel[] newArray(int size) {
            return new MailGroupModel[size];
        }
    };

    @Override
    public String toString() {
        return "MailGroupModel [mAccountId=" + mAccountId + ", mAccountName=" + mAccountName
                + ", addedMails=" + addedMails + ", changedMails=" + changedMails
                + ", deletedMails=" + deletedMails + ", changeReason=" + changeReason + "]";
    }

}
