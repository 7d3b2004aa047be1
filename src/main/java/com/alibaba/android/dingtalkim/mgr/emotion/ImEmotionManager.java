/*
 * Keeps a per-user on-disk snapshot of IM emotion data (quick praise, topics, hot search words,
 * GIF icon and red-point versions) and publishes it to listeners. loadFromLocal posts
 * readLocalCache to mExecutor. readLocalCache parses the cache file with FastJson and discards it
 * when it fails to parse or was saved for another language or main organization. It then posts the
 * extracted parts to the main looper, where the fields are assigned and each listener gets
 * onLoadFromLocalSucceed. The getters read those main-thread fields, so they stay null until that
 * post has run, and mloadFirst limits the disk read to the first run per instance.
 */
package com.alibaba.android.dingtalkim.mgr.emotion;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.utils.DigestUtils;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.models.EmotionResultObject;
import com.alibaba.android.dingtalkim.models.GifEmotionIconObject;
import com.alibaba.android.dingtalkim.models.HotSearchWordResultObject;
import com.alibaba.android.dingtalkim.models.LikeEmotionResultObject;
import com.alibaba.android.dingtalkim.models.TopicResultObject;
import com.alibaba.android.dingtalkim.richtext.wrapper.ThreadExecutor;
import com.alibaba.doraemon.Priority;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ImEmotionManager {
    private static transient IpChange $ipChange;
    /**
     * Parsed cache file as seen by the executor-side load; the public snapshot fields below are
     * assigned separately, on the main thread.
     */
    private EmotionLocalObject localEmotion;
    /**
     * Red-point version already seen locally, taken from the cached object's localIconRedPointVer.
     */
    private long localIconRedPointVer;
    private ThreadExecutor mExecutor;
    /**
     * Cache file name: the MD5 hex of the current uid, a dash and the tag joined, so each user has
     * a separate file; it is fixed at construction.
     */
    private String mLocalFileName;
    /**
     * Copy-on-write, so notifyLocalLoadSucceeded can iterate while listeners are being added or
     * removed.
     */
    private List<ImEmotionListener> mListeners = new CopyOnWriteArrayList<>();
    private GifEmotionIconObject mgifEmotionIcon;
    private HotSearchWordResultObject mhotSearchWordResult;
    /**
     * Set on the first readLocalCache run; later runs return without touching the disk.
     */
    private boolean mloadFirst;
    private LikeEmotionResultObject mquickPraise;
    /**
     * Server red-point version, read from the cached EmotionResultObject's iconRedPointVer.
     */
    private long mserverIconRedPointVer;
    private boolean mshouldRefresh = false;
    private TopicResultObject topicResult;
    private final String mLogPrefix = "[ImEmotionManager]";
    private final String mTag = "ImEmotionManager";

    public interface ImEmotionListener {
        void onGifEmotionIconUpdated();

        void onHotwordsUpdated();

        void onLoadFromLocalSucceed();

        void onLocalReadIconRedPointVerUpdated();

        void onQuickPraiseUpdated();

        void onServerIconRedPointVerChanged();

        void onTopicResultSuccess();

        void onTopicResultUpdated();
    }

    public ImEmotionManager() {
        // Background executor, named by the tag and at LOW priority, on which every cache read
        // runs.
        this.mExecutor = new ThreadExecutor("ImEmotionManager", 1, Priority.LOW);
        this.mLocalFileName = DigestUtils.md5Hex(StringUtils.getAppendString(String.valueOf(UserEngine.getInstance().getCurrentUid()), "-", "ImEmotionManager"));
    }

    /**
     * Main org id of the current user, or 0 when there is no main org; compared with the cached
     * lastMainOrgId.
     */
    private long getCurrentOrgId() {
        if (AndroidInstantRuntime.support($ipChange, "76506")) {
            return ((Long) $ipChange.ipc$dispatch("76506", new Object[]{this})).longValue();
        }
        OrgEmployeeObject currentUserMainOrg = ContactInterface.getInterfaceImpl().getCurrentUserMainOrg();
        if (currentUserMainOrg != null) {
            return currentUserMainOrg.orgId;
        }
        return 0L;
    }

    private void readLocalCache() {
        EmotionLocalObject emotionLocalObject;
        if (AndroidInstantRuntime.support($ipChange, "76511")) {
            $ipChange.ipc$dispatch("76511", new Object[]{this});
        } else if (!this.mloadFirst) {
            this.mloadFirst = true;
            File cachedFile = ImEmotionFileUtils.getCachedFile(this.mLocalFileName);
            if (cachedFile != null) {
                String fileContentByFile = ImEmotionFileUtils.getFileContentByFile(cachedFile);
                // A missing file yields null content; parse exceptions are traced and treated as
                // an absent cache.
                try {
                    emotionLocalObject = FastJsonProxy.parseObject(fileContentByFile, EmotionLocalObject.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    TraceUtils.trace("im", null, StringUtils.getAppendString("[ImEmotionManager]", "loadFromLocalImpl parseJson error, errMsg:", e.toString()));
                    emotionLocalObject = null;
                }
                // A null parse result deletes the file, so the next load starts clean.
                if (emotionLocalObject == null) {
                    cachedFile.delete();
                }
                long currentOrgId = getCurrentOrgId();
                // The cache is tied to language and main org. If it was saved with lastMainOrgId
                // 100 and the user's main org is now 200, or saved under another language, the
                // file is deleted and the snapshot published is empty.
                if (emotionLocalObject != null && (!TextUtils.equals(emotionLocalObject.language, AndTools.getCurrentLanguage()) || currentOrgId != emotionLocalObject.lastMainOrgId)) {
                    cachedFile.delete();
                    TraceUtils.trace("im", null, StringUtils.getAppendString("[ImEmotionManager]", "language not matched, preLocal:", emotionLocalObject.language, ",cur:", AndTools.getCurrentLanguage()));
                    emotionLocalObject = null;
                }
            } else {
                emotionLocalObject = null;
            }
            this.localEmotion = emotionLocalObject;
            EmotionResultObject emotionResultObject = null;
            long localRedPointVer = 0;
            long serverRedPointVer = 0;
            if (!(this.localEmotion == null || this.localEmotion.emotionResultObject == null)) {
                // Topics that are not online or are empty are filtered on the cached object before
                // copy() is called, so the copy is taken after filtering.
                if (this.localEmotion.emotionResultObject.topicResultObject != null) {
                    this.localEmotion.emotionResultObject.topicResultObject.filterNotOnlineOrEmptyTopic();
                }
                emotionResultObject = this.localEmotion.emotionResultObject.copy();
                // Snapshot parts come from the copy, while the server version is read from the
                // cached object itself.
                serverRedPointVer = this.localEmotion.emotionResultObject.iconRedPointVer;
            }
            if (this.localEmotion != null) {
                // The local read version is kept even when the cached object has no
                // emotionResultObject.
                localRedPointVer = this.localEmotion.localIconRedPointVer;
            }
            TopicResultObject topicResultObject = null;
            LikeEmotionResultObject likeEmotionResultObject = null;
            HotSearchWordResultObject hotSearchWordResultObject = null;
            GifEmotionIconObject gifEmotionIconObject = null;
            if (emotionResultObject != null) {
                topicResultObject = emotionResultObject.topicResultObject;
                likeEmotionResultObject = emotionResultObject.likeEmotionObject;
                hotSearchWordResultObject = emotionResultObject.hotSearchWords;
                gifEmotionIconObject = emotionResultObject.gifEmotionIcon;
            }
            // Final locals for the main-thread Runnable; they stay null or 0 when no valid cache
            // exists, and that empty snapshot is still published.
            final LikeEmotionResultObject quickPraise = likeEmotionResultObject;
            final TopicResultObject topic = topicResultObject;
            final HotSearchWordResultObject hotSearchWords = hotSearchWordResultObject;
            final long serverVer = serverRedPointVer;
            final long localVer = localRedPointVer;
            final GifEmotionIconObject gifEmotionIcon = gifEmotionIconObject;
            // Publish the loaded snapshot on the main thread
            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "76497")) {
                        $ipChange.ipc$dispatch("76497", new Object[]{this});
                        return;
                    }
                    // Fields are assigned before listeners are notified, so onLoadFromLocalSucceed
                    // handlers see the new values through the getters.
                    ImEmotionManager.this.mquickPraise = quickPraise;
                    ImEmotionManager.this.topicResult = topic;
                    ImEmotionManager.this.mhotSearchWordResult = hotSearchWords;
                    ImEmotionManager.this.localIconRedPointVer = localVer;
                    ImEmotionManager.this.mserverIconRedPointVer = serverVer;
                    ImEmotionManager.this.mgifEmotionIcon = gifEmotionIcon;
                    ImEmotionManager.this.notifyLocalLoadSucceeded();
                }
            });
            // A refresh is requested when there is no usable cache, or when its lastUpdateTime
            // falls on a different day than the LWP-or-system time; for example, data cached
            // yesterday and read today triggers one.
            if (this.localEmotion == null) {
                checkRefresh(true);
            } else if (!DateUtil.isSameDay(this.localEmotion.lastUpdateTime, AndTools.getLwpOrSystemTime())) {
                checkRefresh(true);
            }
        }
    }

    private void notifyLocalLoadSucceeded() {
        if (AndroidInstantRuntime.support($ipChange, "76514")) {
            $ipChange.ipc$dispatch("76514", new Object[]{this});
            return;
        }
        // Called from the main-thread post in readLocalCache; null entries are skipped.
        for (ImEmotionListener imEmotionListener : this.mListeners) {
            if (imEmotionListener != null) {
                imEmotionListener.onLoadFromLocalSucceed();
            }
        }
    }

    public void addImEmotionListener(ImEmotionListener imEmotionListener) {
        if (!AndroidInstantRuntime.support($ipChange, "76504")) {
            // Null and already-registered listeners are ignored, so each listener is notified once
            // per event.
            if (imEmotionListener != null && !this.mListeners.contains(imEmotionListener)) {
                this.mListeners.add(imEmotionListener);
            }
        } else {
            $ipChange.ipc$dispatch("76504", new Object[]{this, imEmotionListener});
        }
    }

    public void checkRefresh(boolean force) {
        if (AndroidInstantRuntime.support($ipChange, "76505")) {
            $ipChange.ipc$dispatch("76505", new Object[]{this, Boolean.valueOf(force)});
        } else {
            // The force flag is not read; the call only schedules loadFromLocal, and its
            // readLocalCache returns at once after mloadFirst has been set.
            loadFromLocal();
        }
    }

    public LikeEmotionResultObject getQuickPraiseSnapshot() {
        if (AndroidInstantRuntime.support($ipChange, "76509")) {
            return (LikeEmotionResultObject) $ipChange.ipc$dispatch("76509", new Object[]{this});
        }
        // Null until the main-thread post from readLocalCache has run, or when the cache holds no
        // like emotion data.
        return this.mquickPraise;
    }

    /** the hot search words of the cached emotion data; null until loaded or when it has none */
    public HotSearchWordResultObject getHotSearchWordSnapshot() {
        return this.mhotSearchWordResult;
    }

    public void loadFromLocal() {
        if (AndroidInstantRuntime.support($ipChange, "76510")) {
            $ipChange.ipc$dispatch("76510", new Object[]{this});
        } else {
            // Returns immediately; the file read and parse happen on mExecutor, and results arrive
            // later through onLoadFromLocalSucceed.
            this.mExecutor.postRunnable(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "76494")) {
                        $ipChange.ipc$dispatch("76494", new Object[]{this});
                    } else {
                        ImEmotionManager.this.readLocalCache();
                    }
                }
            });
        }
    }

    public void removeImEmotionListener(ImEmotionListener imEmotionListener) {
        if (!AndroidInstantRuntime.support($ipChange, "76516")) {
            // Null is ignored, and removing a listener that was never added leaves the list
            // unchanged.
            if (imEmotionListener != null) {
                this.mListeners.remove(imEmotionListener);
            }
        } else {
            $ipChange.ipc$dispatch("76516", new Object[]{this, imEmotionListener});
        }
    }
}
