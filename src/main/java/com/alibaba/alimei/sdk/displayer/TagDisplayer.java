/*
 * Holds one account's mail tags and exposes them, sorted, through mListDatas. executeLoad resolves
 * the account, registers a change observer and queries the local tags. The query callback rebuilds
 * a map keyed by tag id and a parallel list, refills mListDatas, notifies listeners and, for loads
 * started by executeLoad, starts a server sync. Later tag-group changes for the same account
 * reload from local storage without starting a new sync, and onRelease unregisters the observer
 * and clears the cached tags.
 */
package com.alibaba.alimei.sdk.displayer;

import android.text.TextUtils;

import com.alibaba.alimei.framework.datasource.DataGroupModel;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.sdk.api.TagApi;
import com.alibaba.alimei.sdk.model.MailTagModel;
import com.alibaba.alimei.sdk.model.TagGroupModel;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountManager;
import unnamed.ApiCallback;
import unnamed.AccountProvider;
import unnamed.DataChangeObserver;
import unnamed.EmailLogger;
import unnamed.LocalTagFilter;

public class TagDisplayer extends AbsTagDisplayer{

    private static final String TAG = "TagDisplayer";

    private volatile boolean mRelease = false;

    private volatile boolean mFirstLoad = true;

    private DataChangeObserver mTagContentObserver = null;

    /**
     * Maps tag id to model; it deduplicates tags and serves getTagColors.
     */
    private Map<String, MailTagModel> mTagMap = new HashMap<String, MailTagModel>();

    /**
     * The same tags in load or arrival order; fillData copies this list into mListDatas, so it
     * must stay in step with mTagMap.
     */
    private List<MailTagModel> mTagList = new ArrayList<MailTagModel>();

    public TagDisplayer(String accountName) {
        super(accountName);
    }

    @Override
    protected void executeLoad() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        // The account is resolved before the observer is registered because the observer compares
        // the account's id with each change's account id.
        if (mUserAccount == null) {
            mUserAccount = AccountManager.getInstance().getAccount(mAccountName);
        }
        initTagObserver();
        loadTagsFromLocal(true);
        mRelease = false;
    }

    /**
     * Runs asynchronously through TagApi; nothing happens if the account has no TagApi.
     */
    private void loadTagsFromLocal(final boolean fromServer) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        final TagApi tagApi = AccountProvider.obtainTagApi(mAccountName);
        if (tagApi != null) {

            ApiCallback<List<MailTagModel>> listener = new ApiCallback<List<MailTagModel>>() {
                @Override
                public void onSuccess(List<MailTagModel> models) {
                    dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
                    mTagMap.clear();
                    mTagList.clear();
                    // A null or empty result leaves both collections empty, and mListDatas is
                    // refreshed to match.
                    if (models != null && !models.isEmpty()) {
                        for (MailTagModel model : models) {
                            // The first model for a tag id wins, and later duplicates are dropped.
                            if (!mTagMap.containsKey(model.mTagId)) {
                                mTagMap.put(model.mTagId, model);
                                mTagList.add(model);
                            }
                        }
                    }
                    fillData();
                    notifyLoadSuccess();
                    // The observer path passes false, so only loads started by executeLoad trigger
                    // startSyncTags.
                    if (fromServer) {
                        loadFromServer(tagApi);
                    }
                }

                @Override
                public void onException(AlimeiSdkException exception) {

                }
            };

            tagApi.queryAllTags(listener);
        }
    }

    private void loadFromServer(final TagApi tagApi) {
        if (tagApi == null) {
            return;
        }
        tagApi.startSyncTags(false);

    }

    /**
     * Clears the cached tags, unregisters the observer and drops the account reference; mListDatas
     * itself is left as it is.
     */
    @Override
    protected void onRelease() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        if (!mTagMap.isEmpty()) {
            mTagMap.clear();
        }
        if (!mTagList.isEmpty()) {
            mTagList.clear();
        }
        if (mTagContentObserver != null) {
            AccountProvider.unregisterObserver(TagGroupModel.class, mTagContentObserver);
            mTagContentObserver = null;
        }
        mUserAccount = null;
        mRelease = true;
    }

    /**
     * Returns null when tagIds is null or no tags are loaded. Follow tags, complete tags and
     * unknown ids add nothing, so the result can be shorter than tagIds; for example, ids [a, x]
     * with only a loaded give [color of a].
     */
    @Override
    public List<Integer> getTagColors(List<String> tagIds) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        List<Integer> result = null;
        if (tagIds != null && mTagMap != null) {
            if (mTagMap.isEmpty()) {
                return result;
            }
            result = new ArrayList<Integer>();
            for (String id : tagIds) {
                MailTagModel model = mTagMap.get(id);
                if (MailTagModel.isFollowTag(model) || MailTagModel.isCompleteTag(model)) {
                    continue;
                }
                if (model != null) {
                    result.add(model.getColor());
                }
            }
        }

        return result;
    }

    /**
     * Registers at most one observer, and a change is acted on only for a TagGroupModel whose
     * account id equals the loaded account's.
     */
    protected void initTagObserver() {
        if (mTagContentObserver == null) {
            mTagContentObserver = new DataChangeObserver() {
                @Override
                public void onChanged(Class<? extends DataGroupModel> clz,
                        DataGroupModel groupModel) {
                    dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
                    if (groupModel instanceof TagGroupModel) {
                        TagGroupModel tagGroupModel = (TagGroupModel) groupModel;
                        if (mUserAccount != null
                                && mUserAccount.getId() == tagGroupModel.getAccountId()) {
                            loadTagsFromLocal(false);
                        }
                    }
                }

            };

            AccountProvider.registerObserver(TagGroupModel.class, mTagContentObserver);
        }
    }

    /**
     * Applies a diff under the instance lock in delete, change, add order, then refreshes
     * mListDatas and notifies listeners; a null or empty group changes nothing.
     */
    private void handleDataChangedGroup(TagGroupModel groupModel) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        synchronized (this) {
            if (groupModel == null || groupModel.isEmpty()) {
                return;
            }
            List<MailTagModel> deletedTags = groupModel.getDeletedTags();
            List<MailTagModel> changedTags = groupModel.getChangedTags();
            List<MailTagModel> addedTags = groupModel.getAddedTags();
            handleDeleteTags(deletedTags);
            handleChangeTags(changedTags);
            handleAddTags(addedTags);
            fillData();
            notifyDataChanged();
        }
    }

    /**
     * Rebuilds mListDatas from mTagList and then sorts it, so the final order does not depend on
     * arrival order.
     */
    private void fillData() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        if (!mListDatas.isEmpty()) {
            mListDatas.clear();
        }

        mListDatas.addAll(mTagList);

        handleDataSorting(mListDatas);
    }

    /**
     * Tags with an empty id are skipped, and removal from the list uses the exact object stored in
     * the map. An exception stops the loop but keeps the removals already made.
     */
    private void handleDeleteTags(List<MailTagModel> deletedTags) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        synchronized (this) {
            if (deletedTags == null || deletedTags.isEmpty()) {
                return;
            }
            try {
                for (MailTagModel delTag : deletedTags) {
                    String tagId = delTag.mTagId;
                    if (TextUtils.isEmpty(tagId)) {
                        continue;
                    }
                    if (mTagMap.containsKey(tagId)) {
                        MailTagModel oldModel = mTagMap.remove(tagId);
                        mTagList.remove(oldModel);
                    }
                }
            } catch (Throwable t) {
                EmailLogger.log(TAG, "handle delete tags" + t);
            }
        }

    }

    /**
     * Replaces a known tag or inserts a new one, so a changed tag moves to the end of mTagList
     * before sorting; local tags and empty ids are skipped.
     */
    private void handleChangeTags(List<MailTagModel> changedTags) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        synchronized (this) {
            if (changedTags == null || changedTags.isEmpty()) {
                return;
            }
            try {
                for (MailTagModel changeTag : changedTags) {
                    String tagId = changeTag.mTagId;
                    if (TextUtils.isEmpty(tagId) || LocalTagFilter.isLocalTag(tagId)) {
                        continue;
                    }
                    if (mTagMap.containsKey(tagId)) {
                        MailTagModel oldModel = mTagMap.remove(tagId);
                        mTagList.remove(oldModel);
                    }
                    mTagMap.put(tagId, changeTag);
                    mTagList.add(changeTag);
                }
            } catch (Throwable t1) {
                EmailLogger.log(TAG, "handle change tags" + t1);
            }
        }

    }

    /**
     * Adds only tags not already present; an existing entry is kept rather than replaced, unlike
     * in handleChangeTags.
     */
    private void handleAddTags(List<MailTagModel> addedTags) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        synchronized (this) {
            if (addedTags == null || addedTags.isEmpty()) {
                return;
            }
            try {
                for (MailTagModel addTag : addedTags) {
                    String tagId = addTag.mTagId;
                    if (TextUtils.isEmpty(tagId) || LocalTagFilter.isLocalTag(tagId)) {
                        continue;
                    }
                    if (mTagMap.containsKey(tagId)) {
                        continue;
                    }
                    mTagMap.put(tagId, addTag);
                    mTagList.add(addTag);
                }
            } catch (Throwable t) {
                EmailLogger.log(TAG, "handle add tags" + t);
            }
        }

    }

}
