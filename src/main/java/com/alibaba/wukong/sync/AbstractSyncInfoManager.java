/*
 * Keeps one sync position per subclass (the mPts, mSeq, mTimestamp, mHighPts and mTooLong2Tag
 * values of a SyncInfo). It caches the position in mSyncInfo and persists it in the default
 * SharedPreferences under entry names that the subclass's buildKey supplies. The key is built
 * lazily by whichever accessor runs first, and reset clears it so the next call rebuilds it. Reads
 * return cloneSyncInfo of the cache, while an update makes the caller's own object the new cache.
 * Every concrete method here is synchronized on the instance, so loading, writing and clearing
 * never interleave.
 */
package com.alibaba.wukong.sync;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.sync.impl.SyncInfo;
import com.alibaba.wukong.utils.PrefsTools;

import java.util.List;

public abstract class AbstractSyncInfoManager {

    /**
     * Names of the five preference entries; null until buildKey succeeds, and each accessor
     * retries buildKey while it is still null.
     */
    public volatile SharedPrefKey mPrefKey;
    /**
     * Last loaded or written position; null means the next getSyncInfo reloads it from
     * preferences.
     */
    public volatile SyncInfo mSyncInfo;

    public abstract AbstractSyncDownTask createTask(SyncInfo info);
    public abstract SharedPrefKey buildKey();
    public abstract String getSyncTopic();

    public abstract void addSyncEventListener(SyncEventListener listener);
    public abstract void removeSyncEventListener(SyncEventListener listener);
    public abstract List<SyncEventListener> getSyncEventListeners();

    /**
     * Together with pollTask and offerTask, these manage the running-task slot: offerTask claims
     * it, pollTask releases it, and isIdling reports whether it is free.
     */
    public abstract boolean isIdling();
    public abstract void pollTask();
    public abstract boolean offerTask(AbstractSyncDownTask task);

    /**
     * Returns false and changes nothing when no key can be built or preferences are unavailable.
     * Otherwise it drops the cache and stores zeros and an empty tag, so the next getSyncInfo
     * loads an all-zero position.
     */
    public synchronized boolean clearLocalSyncInfo() {
        boolean result = false;
        if (mPrefKey == null) {
            mPrefKey = buildKey();
        }

        final SharedPreferences sharedPreferences = PrefsTools.getInstance().getDefaultPreferences();
        if (mPrefKey == null || sharedPreferences == null) {
            return result;
        }

        result = true;
        mSyncInfo = null;

        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(mPrefKey.SYNC_PTS, 0);
        editor.putLong(mPrefKey.SYNC_SEQ, 0);
        editor.putLong(mPrefKey.SYNC_TIME, 0);
        editor.putLong(mPrefKey.SYNC_H_PTS, 0);
        editor.putString(mPrefKey.SYNC_TOOLONG2_TAG, "");
        PrefsTools.getInstance().apply(editor);

        return result;
    }

    public synchronized SyncInfo getSyncInfo() {
        if (mSyncInfo != null) {
            // The cached path returns cloneSyncInfo of the cache rather than the cache object
            // itself.
            return mSyncInfo.cloneSyncInfo();
        }

        if (mPrefKey == null) {
            mPrefKey = buildKey();
        }

        SharedPreferences p = PrefsTools.getInstance().getDefaultPreferences();
        if (mPrefKey == null || p == null) {
            // Without a key or preferences this returns null, so callers must handle null; the
            // error goes through errorOnce.
            TraceUtils.errorOnce("[TAG] Sync info", "[SYNC] syncInfo invalid", "base");
            return null;
        } else {
            SyncInfo info = new SyncInfo();
            // Missing entries default to 0 and the tag to empty, so a position that was never
            // stored loads as all zeros.
            info.mPts = p.getLong(mPrefKey.SYNC_PTS, 0);
            info.mSeq = p.getLong(mPrefKey.SYNC_SEQ, 0);
            info.mTimestamp = p.getLong(mPrefKey.SYNC_TIME, 0);
            info.mHighPts = p.getLong(mPrefKey.SYNC_H_PTS, 0);
            info.mTooLong2Tag = p.getString(mPrefKey.SYNC_TOOLONG2_TAG, "");
            info.mTopic = getSyncTopic();
            mSyncInfo = info;
            // Only a zero position is logged, for example the first load after clearLocalSyncInfo,
            // where mPts and mHighPts are both 0.
            if (info.mPts == 0 && info.mHighPts == 0) {
                TraceUtils.infoOnce("[TAG] Sync info", "[SYNC] get syncInfo " + info.toString(), "base");
            }
            return info.cloneSyncInfo();
        }
    }

    /**
     * Forgets the key and the cache without touching preferences; the next access calls buildKey
     * again, which may name different entries.
     */
    public synchronized void reset() {
        mPrefKey = null;
        mSyncInfo = null;
    }

    /**
     * Writes the four numeric fields unconditionally, sets mTopic on the passed object and keeps
     * that object as the cache. Returns false and writes nothing when syncInfo, the key or
     * preferences is null.
     */
    public synchronized boolean updateSyncInfo(SyncInfo syncInfo) {
        boolean result = false;
        if (mPrefKey == null) {
            mPrefKey = buildKey();
        }

        SharedPreferences p = PrefsTools.getInstance().getDefaultPreferences();
        if (syncInfo == null || mPrefKey == null || p == null) {
            TraceUtils.errorOnce("[TAG] Sync info", "[SYNC] syncInfo invalid in update", "base");
        } else {
            result = true;
            final SharedPreferences.Editor editor = p.edit();
            editor.putLong(mPrefKey.SYNC_PTS, syncInfo.mPts);
            editor.putLong(mPrefKey.SYNC_SEQ, syncInfo.mSeq);
            editor.putLong(mPrefKey.SYNC_TIME, syncInfo.mTimestamp);
            editor.putLong(mPrefKey.SYNC_H_PTS, syncInfo.mHighPts);
            // An empty incoming tag leaves the stored tag unchanged. The object also inherits the
            // cached or stored tag, so the new cache matches what is on disk.
            if (!TextUtils.isEmpty(syncInfo.mTooLong2Tag)) {
                editor.putString(mPrefKey.SYNC_TOOLONG2_TAG, syncInfo.mTooLong2Tag);
            } else if (mSyncInfo != null && !TextUtils.isEmpty(mSyncInfo.mTooLong2Tag)) {
                syncInfo.mTooLong2Tag = mSyncInfo.mTooLong2Tag;
            } else if (mSyncInfo == null) {
                // Only when there is no cache is the stored tag read back; a cache whose tag is
                // empty falls through every branch and leaves syncInfo's tag empty.
                syncInfo.mTooLong2Tag = p.getString(mPrefKey.SYNC_TOOLONG2_TAG, "");
            }
            PrefsTools.getInstance().apply(editor);
            syncInfo.mTopic = getSyncTopic();
            mSyncInfo = syncInfo;
            TraceUtils.infoOnce("[TAG] Sync info", "[SYNC] update syncInfo " + syncInfo.toString() + ", key " + mPrefKey.SYNC_PTS, "base");
        }

        return result;
    }
}
