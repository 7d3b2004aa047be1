/*
 * Keeps the mail list of one tag at a time: switchToTag moves every registered observer from the
 * old DefaultTagMailDisplayer to a new one, releases the old one and starts loading the new one.
 * mObservers is the lasting list and mCurrent only mirrors it, so observers registered before any
 * tag is chosen are attached on the first switch. Queries delegate to mCurrent and give an empty
 * list when no tag is chosen. The unread, attachment and tag lists filter getAllDatas in memory.
 */
package com.alibaba.alimei.sdk.displayer;

import com.alibaba.alimei.sdk.model.MailSnippetModel;
import com.alibaba.alimei.sdk.model.MailTagModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;

/**
 * The mail list of the tag currently chosen in the mail proxy displayer: holds one
 * DefaultTagMailDisplayer for that tag, replaced when another tag is chosen, and keeps the
 * observers registered across the switch.
 */
public class MailTagMailDisplayer {

    private final DefaultMailLoader mMailLoader;
    private final List<DisplayerObserver> mObservers = new ArrayList<DisplayerObserver>();
    /**
     * Null until the first switchToTag and again after release; each delegating method checks it
     * first.
     */
    private DefaultTagMailDisplayer mCurrent;
    private String mTagId;

    public MailTagMailDisplayer(DefaultMailLoader mailLoader) {
        mMailLoader = mailLoader;
    }

    public synchronized void switchToTag(MailTagModel tag) {
        if (tag == null || tag.mTagId == null) {
            return;
        }
        // Choosing the tag already shown does nothing, not even a reload; the mCurrent check makes
        // the first choice always build a displayer.
        if (mCurrent != null && tag.mTagId.equals(mTagId)) {
            return;
        }
        // Observers come off the old displayer before it is released, so none stays attached to
        // it.
        if (mCurrent != null) {
            for (DisplayerObserver observer : mObservers) {
                mCurrent.unregisterObserver(observer);
            }
            mCurrent.release();
        }
        mTagId = tag.mTagId;
        mCurrent = new DefaultTagMailDisplayer(mMailLoader, mTagId);
        for (DisplayerObserver observer : mObservers) {
            mCurrent.registerObserver(observer);
        }
        // The observers are attached before this call, so they are in place when the first load of
        // the new tag begins.
        mCurrent.load();
    }

    public synchronized void load() {
        if (mCurrent != null) {
            mCurrent.load();
        }
    }

    /**
     * The list display style changed: the current tag's list is built again.
     */
    public synchronized void onShownTypeChanged() {
        if (mCurrent != null) {
            mCurrent.forceReload();
        }
    }

    /**
     * Tells the observers the list shown now is loaded.
     */
    public void notifyLoadSuccess() {
        // The list is copied under the lock and the callbacks run outside it, so an observer may
        // register or unregister from onLoadSuccess without a ConcurrentModificationException.
        List<DisplayerObserver> observers;
        synchronized (this) {
            observers = new ArrayList<DisplayerObserver>(mObservers);
        }
        for (DisplayerObserver observer : observers) {
            observer.onLoadSuccess();
        }
    }

    public synchronized void release() {
        if (mCurrent != null) {
            mCurrent.release();
            mCurrent = null;
        }
        mTagId = null;
        // Observers are dropped too, so they must be registered again before the next switchToTag.
        mObservers.clear();
    }

    public String getTagId() {
        return mTagId;
    }

    public synchronized void registerObserver(DisplayerObserver observer) {
        // Duplicates are ignored, so an observer is attached at most once to each displayer.
        if (observer == null || mObservers.contains(observer)) {
            return;
        }
        mObservers.add(observer);
        if (mCurrent != null) {
            mCurrent.registerObserver(observer);
        }
    }

    public synchronized void unregisterObserver(DisplayerObserver observer) {
        mObservers.remove(observer);
        if (mCurrent != null) {
            mCurrent.unregisterObserver(observer);
        }
    }

    public void refreshMail() {
        if (mCurrent != null) {
            mCurrent.refreshMail();
        }
    }

    /**
     * Marks every mail of the current tag read or unread.
     */
    public void changeReadStatus(boolean isRead, ApiCallback<ApiCallback.VoidResult> callback) {
        // With no tag chosen there is nothing to change: the callback is told success without
        // calling the mail API.
        if (mTagId == null) {
            if (callback != null) {
                callback.onSuccess(ApiCallback.VoidResult.success());
            }
            return;
        }
        mMailLoader.getMailApi().changeMailReadStatusByTag(mTagId, isRead, callback);
    }

    public void loadMoreHistoryMail(ApiCallback<ApiCallback.VoidResult> callback) {
        if (mCurrent != null) {
            mCurrent.loadMoreHistoryMail(callback);
        } else if (callback != null) {
            callback.onSuccess(ApiCallback.VoidResult.success());
        }
    }

    public boolean hasMoreHistoryMail() {
        return mCurrent != null && mCurrent.hasMoreHistoryMail();
    }

    public List<MailSnippetModel> getConversationMailList(String conversationId) {
        return mCurrent == null ? new ArrayList<MailSnippetModel>() : mCurrent.getConversationMailList(conversationId);
    }

    public List<MailSnippetModel> getAllDatas() {
        // Never returns null: a missing displayer and a null list both give a new empty list.
        List<MailSnippetModel> all = mCurrent == null ? null : mCurrent.getAllDatas();
        return all == null ? new ArrayList<MailSnippetModel>() : all;
    }

    public List<MailSnippetModel> getUnreadList() {
        List<MailSnippetModel> list = new ArrayList<MailSnippetModel>();
        // Filters only the mails the current displayer holds now.
        for (MailSnippetModel mail : getAllDatas()) {
            if (!mail.isRead) {
                list.add(mail);
            }
        }
        return list;
    }

    public List<MailSnippetModel> getAttachmentList() {
        List<MailSnippetModel> list = new ArrayList<MailSnippetModel>();
        for (MailSnippetModel mail : getAllDatas()) {
            if (mail.hasAttachment) {
                list.add(mail);
            }
        }
        return list;
    }

    public List<MailSnippetModel> getTagList(String tagId) {
        List<MailSnippetModel> list = new ArrayList<MailSnippetModel>();
        for (MailSnippetModel mail : getAllDatas()) {
            // A mail with null tags is skipped instead of failing.
            if (mail.tags != null && mail.tags.contains(tagId)) {
                list.add(mail);
            }
        }
        return list;
    }
}
