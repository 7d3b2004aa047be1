/*
 * Routes mail-list operations for one account to one of three child displayers. Folders go to a
 * default or a tiled displayer, picked by the shown-type value in the SDK config, and any other
 * selected model goes to a tag displayer. switchToFolder records the current model, and the other
 * methods test it with instanceof to choose where to delegate; before the first switch, list
 * getters return empty lists and most void operations do nothing. The constructor builds a single
 * DefaultMailLoader and hands it to all three children. switchToFolder also registers a settings
 * observer that keeps the config's shown type current and re-points the newly chosen folder
 * displayer; onRelease undoes the state and removes that observer.
 */
package com.alibaba.alimei.sdk.displayer;

import android.text.TextUtils;

import com.alibaba.alimei.framework.datasource.DataGroupModel;
import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.alibaba.alimei.sdk.api.MailAdditionalApi;
import com.alibaba.alimei.sdk.api.MailApi;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.alimei.sdk.model.MailTagModel;
import com.alibaba.alimei.sdk.model.SettingGroupModel;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountProvider;
import unnamed.ApiCallback;
import unnamed.DataChangeObserver;
import unnamed.EmailLogger;
import unnamed.LogFormatter;
import unnamed.SdkConfig;

public abstract class AbsMailProxyDisplayer extends AbsAdapterMailDisplayer {

    private MailTagMailDisplayer mTagDisplayer;
    private AbsDefaultMailDisplayer mDefaultDisplayer;
    private AbsTiledMailDisplayer mTiledDisplayer;

    /**
     * Set only by switchToFolder and cleared by onRelease; a FolderModel routes to the default or
     * tiled displayer, while any other non-null value is treated as a tag and routes to
     * mTagDisplayer.
     */
    private AbsBaseModel mCurrentModel;

    protected AbsMailProxyDisplayer(String accountName) {
        super(accountName);
        // The account name's int hash widened to long, so it can be negative, and two names with
        // equal hashes get the same id.
        long busId = accountName.hashCode();
        DefaultMailLoader defaultMailLoader = DefaultMailLoader
                .buildMailLoaderInstance(accountName, busId, getMailApi(), getMailAdditionalApi());

        // The same loader instance is passed to both folder displayers and, below, to the tag
        // displayer.
        mDefaultDisplayer = getDefaultDisplayer(defaultMailLoader);
        mTiledDisplayer = getTiledDisplayer(defaultMailLoader);

        mTagDisplayer = new MailTagMailDisplayer(defaultMailLoader);
    }

    @Override
    public void registerObserver(DisplayerObserver observer) {
        // Each observer goes to all three children, so it keeps receiving events when routing
        // moves between them after a shown-type change or a folder/tag switch.
        mDefaultDisplayer.registerObserver(observer);
        mTiledDisplayer.registerObserver(observer);
        mTagDisplayer.registerObserver(observer);
    }

    @Override
    public void unregisterObserver(DisplayerObserver observer) {
        mDefaultDisplayer.unregisterObserver(observer);
        mTiledDisplayer.unregisterObserver(observer);
        mTagDisplayer.unregisterObserver(observer);
    }

    @Override
    public FolderModel getCurrentFolder() {
        // Returns null both when nothing is selected and when a tag is selected.
        return mCurrentModel instanceof FolderModel ? (FolderModel) mCurrentModel : null;
    }

    @Override
    public void refreshMail() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        // Before the first switchToFolder or after onRelease this is a no-op.
        if (mCurrentModel != null) {
            if (mCurrentModel instanceof FolderModel) {
                AbsAdapterMailDisplayer displayer = getMailDisplayer();
                displayer.refreshMail();
            } else {
                mTagDisplayer.refreshMail();
            }
        }
    }

    @Override
    public void changeAllReadStatus(boolean isReadAction, ApiCallback<ApiCallback.VoidResult> callback) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        if (mCurrentModel != null) {
            if (mCurrentModel instanceof FolderModel) {
                AbsAdapterMailDisplayer displayer = getMailDisplayer();
                displayer.changeAllReadStatus(isReadAction, callback);
            } else {
                // For a tag selection the tag displayer's changeReadStatus handles the request
                // instead of changeAllReadStatus.
                mTagDisplayer.changeReadStatus(isReadAction, callback);
            }
        }
    }

    @Override
    public void loadMoreHistoryMail(ApiCallback<ApiCallback.VoidResult> callback) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        if (mCurrentModel != null) {
            if (mCurrentModel instanceof FolderModel) {
                AbsAdapterMailDisplayer displayer = getMailDisplayer();
                displayer.loadMoreHistoryMail(callback);
            } else {
                mTagDisplayer.loadMoreHistoryMail(callback);
            }
        }
    }

    @Override
    public boolean hasMoreHistoryMail() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        // There is no null check here, so with no current model instanceof is false and the tag
        // displayer answers.
        if (mCurrentModel instanceof FolderModel) {
            AbsAdapterMailDisplayer displayer = getMailDisplayer();
            return displayer.hasMoreHistoryMail();
        } else {
            return mTagDisplayer.hasMoreHistoryMail();
        }
    }

    @Override
    public List<MailSnippetModel> getConversationMailList(String conversationId) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        List<MailSnippetModel> result;
        // A null or empty conversation id yields an empty list without asking any child.
        if (mCurrentModel != null && !TextUtils.isEmpty(conversationId)) {
            if (mCurrentModel instanceof FolderModel) {
                AbsAdapterMailDisplayer displayer = getMailDisplayer();
                result = displayer.getConversationMailList(conversationId);
            } else {
                result = mTagDisplayer.getConversationMailList(conversationId);
            }
        } else {
            // A new, modifiable empty list is created on each call rather than a shared one.
            result = new ArrayList<>(0);
        }

        return result;
    }

    @Override
    public List<MailSnippetModel> getAllDatas() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        List<MailSnippetModel> result;
        if (mCurrentModel != null) {
            if (mCurrentModel instanceof FolderModel) {
                AbsAdapterMailDisplayer displayer = getMailDisplayer();
                result = displayer.getAllDatas();
            } else {
                result = mTagDisplayer.getAllDatas();
            }
        } else {
            result = new ArrayList<>(0);
        }
        return result;
    }

    @Override
    public List<MailSnippetModel> getUnreadList() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        List<MailSnippetModel> result;
        if (mCurrentModel != null) {
            if (mCurrentModel instanceof FolderModel) {
                AbsAdapterMailDisplayer displayer = getMailDisplayer();
                result = displayer.getUnreadList();
            } else {
                result = mTagDisplayer.getUnreadList();
            }
        } else {
            result = new ArrayList<>(0);
        }
        return result;
    }

    @Override
    public List<MailSnippetModel> getAttachmentList() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        List<MailSnippetModel> result;
        if (mCurrentModel != null) {
            if (mCurrentModel instanceof FolderModel) {
                AbsAdapterMailDisplayer displayer = getMailDisplayer();
                result = displayer.getAttachmentList();
            } else {
                result = mTagDisplayer.getAttachmentList();
            }
        } else {
            result = new ArrayList<>(0);
        }
        return result;
    }

    @Override
    public List<MailSnippetModel> getTagList(String tagId) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        List<MailSnippetModel> result;
        if (mCurrentModel != null) {
            if (mCurrentModel instanceof FolderModel) {
                AbsAdapterMailDisplayer displayer = getMailDisplayer();
                // For a folder selection the tag id is still forwarded, to the folder displayer.
                result = displayer.getTagList(tagId);
            } else {
                result = mTagDisplayer.getTagList(tagId);
            }
        } else {
            result = new ArrayList<>(0);
        }
        return result;
    }

    @Override
    public void switchToFolder(AbsBaseModel folder) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        // Stored before delegating so getCurrentFolder and later routed calls already see the new
        // selection.
        mCurrentModel = folder;
        DatasourceCenter.getInstance().registerContentObserver(SettingGroupModel.class, mContentObserver);
        if (folder instanceof FolderModel) {
            FolderModel f = (FolderModel) folder;
            EmailLogger.log("MailLoader", LogFormatter.format( "switchToFolder ", f.toString()));
            AbsAdapterMailDisplayer displayer = getMailDisplayer();
            displayer.switchToFolder(f);
        } else {
            // Anything that is not a FolderModel is cast to MailTagModel, so another model type
            // throws ClassCastException; a null argument passes the cast and then fails at
            // toString with NullPointerException.
            MailTagModel f = (MailTagModel) folder;
            EmailLogger.log("MailLoader", LogFormatter.format ("switchToTag ", f.toString()));
            mTagDisplayer.switchToTag(f);
        }
    }

    private void notifyShownTypeChanged(int shownType) {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        // Uses the shown type passed in, which the observer has already written to the config, and
        // points that displayer at the current folder, which is null when a tag is selected.
        AbsAdapterMailDisplayer displayer = getMailDisplayer(shownType);
        displayer.switchToFolder(getCurrentFolder());
        // The tag displayer is told the load succeeded and that the shown type changed, so its
        // listeners refresh with the new layout.
        mTagDisplayer.notifyLoadSuccess();
        mTagDisplayer.onShownTypeChanged();
    }

    private DataChangeObserver mContentObserver = new DataChangeObserver() {
        @Override
        public void onChanged(Class<? extends DataGroupModel> groupClazz, DataGroupModel group) {
            dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
            if (group instanceof SettingGroupModel) {
                SettingGroupModel settingsGroup = (SettingGroupModel) group;
                int newMailShownType = settingsGroup.getMailShownType();
                // Negative shown types are ignored. The config is written before notifying, so
                // later calls to getMailDisplayer() without an argument pick the same displayer;
                // e.g. a value of 1 stores 1 and re-points the tiled displayer.
                if (newMailShownType >= 0) {
                    SdkConfig sdkConfig = AccountProvider.getSdkConfig();
                    sdkConfig.mailShownType = newMailShownType;
                    notifyShownTypeChanged(newMailShownType);
                }
            }
        }
    };

    private AbsAdapterMailDisplayer getMailDisplayer() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        // The shown type is read from the config on every call, so a changed setting takes effect
        // on the next routed call without other state.
        SdkConfig sdkConfig = AccountProvider.getSdkConfig();
        return getMailDisplayer(sdkConfig.mailShownType);
    }

    // 0 selects the default displayer, 1 the tiled one; anything else falls back to the default
    private AbsAdapterMailDisplayer getMailDisplayer(int showType) {
        switch (showType) {
            case 0:
                return mDefaultDisplayer;
            case 1:
                return mTiledDisplayer;
            default:
                return mDefaultDisplayer;
        }
    }

    @Override
    protected void executeLoad() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        // With hasLoading true: no model returns at once, and a tag model loads through the tag
        // displayer. Otherwise the folder displayer chosen by the shown type loads, including when
        // the model is null and hasLoading is false.
        if (mCurrentModel == null && hasLoading) {
            return;
        }

        if (hasLoading && !(mCurrentModel instanceof FolderModel)) {
            mTagDisplayer.load();
        } else {
            AbsAdapterMailDisplayer displayer = getMailDisplayer();
            displayer.load();
        }
    }

    /**
     * Called from the constructor with the shared loader; the result becomes the displayer for
     * shown type 0 and for unknown types.
     */
    protected abstract AbsDefaultMailDisplayer getDefaultDisplayer(DefaultMailLoader defaultMailLoader);

    /**
     * Called from the constructor with the shared loader; the result serves shown type 1.
     */
    protected abstract AbsTiledMailDisplayer getTiledDisplayer(DefaultMailLoader defaultMailLoader);

    /**
     * Called from the constructor before the loader is built, together with getMailAdditionalApi.
     */
    protected abstract MailApi getMailApi();

    protected abstract MailAdditionalApi getMailAdditionalApi();

    @Override
    protected void onRelease() {
        dex2jar5.setFlag(dex2jar5.isFlagSet() ? 1 : 0);
        // Clearing the model makes most routed calls no-ops or empty lists afterwards, though
        // hasMoreHistoryMail still asks the tag displayer.
        mCurrentModel = null;
        mDefaultDisplayer.release();
        mTiledDisplayer.release();
        mTagDisplayer.release();
        // Removes the observer added by switchToFolder, so settings changes stop re-routing the
        // released displayers.
        DatasourceCenter.getInstance().unregisterContentObserver(SettingGroupModel.class, mContentObserver);
    }


}
