/*
 * Stores keyed bytes on disk in two tiers: mCache holds small entries in one file per process, and
 * mHugeCache holds large streamed entries, each made of a body stream and a description stream.
 * Both stores are opened lazily by init, which picks external or app-internal cache storage and
 * sizes them from free space and the configured factors, so the setters only matter before the
 * first successful init. Reads try mCache first and fall back to mHugeCache. Huge writes store a
 * 't' or 'f' flag line plus optional extra bytes as the description, which readFromHuge parses
 * back into a CacheEntityImpl. mKeyLock serializes huge writes, the huge read in read, and remove
 * for the same key.
 */
package com.alibaba.doraemon.impl.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.KeyLock;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.cache.ChocolateCache;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

/**
 * Cache实现类
 */
public class CacheImpl implements Cache {

    /**
     * Checked at the top of every method below; when the runtime reports support for the method's
     * id string, the call is forwarded with this and the arguments, and its result is returned as
     * is.
     */
    private static transient IpChange $ipChange;
    private final String TAG = "Cache";
    private Context mAppContext;

    /**
     * Small-entry store, written by both write overloads and read first by has and read; its file
     * path comes from processIndependent.
     */
    private ChocolateCache mCache;
    /**
     * Large-entry store opened on the directory itself, not per process; each entry keeps its body
     * at stream index 0 and its description at index 1.
     */
    private DiskLruCache mHugeCache;
    /**
     * Subdirectory under the chosen cache root; stays null until setCacheDir is called, and init
     * then falls back to DEFAULT_DIR.
     */
    private String mCacheDir = null;
    /**
     * Multiplies free external space when sizing the caches; a value of 0 skips external storage
     * entirely and forces the app-internal cache directory.
     */
    private float mSdcardFactor = 1.0f;
    private float mAppCacheFactor = 1.0f;

    /**
     * Divisors applied to free space in init: external capacity is free space times mSdcardFactor
     * over 204, internal is free space times mAppCacheFactor over 512.
     */
    private final int SDCARD_PROPORTION = 204;
    private final int APPCACHE_PROPORTION = 512;

    /**
     * Lower bounds for the computed capacities; a quotient below these is raised to them, so each
     * cache gets at least 5 MiB internally or 20 MiB externally.
     */
    private final int MIN_APPCACHE_CAPACITY = 5 * 1024 * 1024;
    private final int MIN_SDCARD_CAPACITY = 20 * 1024 * 1024;
    /**
     * Upper bound of 1 GiB on mCache capacity, applied before the long capacity is narrowed to the
     * int that ChocolateCache.open takes.
     */
    private final static int CHOCOLATE_FILE_SIZE_MAX = 1 << 30;
    /**
     * getCacheSize ignores an mCache size of 128 bytes or less and reports only the huge-cache
     * size in that case.
     */
    private final static int CACHETRUNCATEDSIZE = 128;

    private final static String DEFAULT_DIR = "";

    /**
     * File name that processIndependent places inside the per-process subdirectory.
     */
    private final String CACHE_FILE = "chocolate.cache";
    /**
     * Flag values written as the first line of a huge entry's description: "t" means the body was
     * written completely, "f" means it was not.
     */
    private final static String TRUE = "t";
    private final static String FALSE = "f";

    /**
     * Keeps only the application context, so holding this object does not pin an Activity; no
     * storage is touched until init runs on first use.
     */
    protected CacheImpl(Context appContext) {
        mAppContext = appContext.getApplicationContext();
    }

    /**
     * Returns true only when both stores opened; callers call it whenever a store they need is
     * still null, so a failed attempt is retried on the next call.
     */
    private synchronized boolean init() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17378")) {
            return (Boolean) change.ipc$dispatch("17378", new Object[]{this});
        }

        // Paths are resolved on every call, so changes from setCacheDir and the factor setters
        // apply to the next init.
        String cacheDir = mCacheDir;
        if (cacheDir == null) {
            cacheDir = DEFAULT_DIR;
        }

        boolean bInitRet = false;
        String cacheParentPath;
        long cacheCapacity;
        String sdcardPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();

        // 存放到SDcard
        if ((mSdcardFactor != 0)
                && PermissionCompat.isExternalPrivateDirIsAvailable(mAppContext)) {
            // External storage is used only if the whole external volume has more than 20 MiB
            // free; otherwise the internal cache directory is used even though external storage is
            // enabled.
            long sdcardFreeSapce = PermissionCompat
                    .getFreeSpace(sdcardPath);
            if (sdcardFreeSapce > MIN_SDCARD_CAPACITY) {
                File externalCacheDir = null;
                try {
                    externalCacheDir = mAppContext.getExternalCacheDir();
                } catch (Throwable t) {
                    DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(t));
                }
                // getExternalCacheDir may throw or return null, so the app-specific path is then
                // built from the external storage root and the package name.
                if (externalCacheDir != null) {
                    cacheParentPath = externalCacheDir.getAbsolutePath();
                } else {
                    cacheParentPath = sdcardPath + "/Android/data/"
                            + mAppContext.getPackageName() + "/cache";
                }
                // Example: 10 GiB free with factor 1.0 gives 10737418240 / 204 = 52634403 bytes,
                // which is above 20 MiB and is kept.
                long externalCacheCapacity = (long) (PermissionCompat.getFreeSpace(cacheParentPath)
                        * mSdcardFactor / SDCARD_PROPORTION);
                if (externalCacheCapacity >= MIN_SDCARD_CAPACITY) {
                    cacheCapacity = externalCacheCapacity;
                } else {
                    cacheCapacity = MIN_SDCARD_CAPACITY;
                }
            } else {
                // Fallback when external space is short: the same internal sizing as the branch
                // below.
                cacheParentPath = mAppContext.getCacheDir().getAbsolutePath();
                long internalCacheCapacity = (long) (PermissionCompat.getFreeSpace(cacheParentPath)
                        * mAppCacheFactor / APPCACHE_PROPORTION);
                if (internalCacheCapacity >= MIN_APPCACHE_CAPACITY) {
                    cacheCapacity = internalCacheCapacity;
                } else {
                    cacheCapacity = MIN_APPCACHE_CAPACITY;
                }
            }
        } else { // 存放到APP
            // Example: 2 GiB free with factor 1.0 gives 2147483648 / 512 = 4 MiB, below the 5 MiB
            // floor, so capacity becomes 5 MiB.
            cacheParentPath = mAppContext.getCacheDir().getAbsolutePath();
            long internalCacheCapacity = (long) (PermissionCompat.getFreeSpace(cacheParentPath)
                    * mAppCacheFactor / APPCACHE_PROPORTION);
            if (internalCacheCapacity >= MIN_APPCACHE_CAPACITY) {
                cacheCapacity = internalCacheCapacity;
            } else {
                cacheCapacity = MIN_APPCACHE_CAPACITY;
            }
        }
        try {
            // Both stores live under cacheParentPath/cacheDir; mCache adds a per-process subfolder
            // beneath it.
            File dirFile = new File(cacheParentPath, cacheDir);
            DoraemonLog.outLogDebug("TAG", CommonUtils.getAppendString("init dirFile=", dirFile.getAbsolutePath()));

            // mCache gets min(capacity, 1 GiB) as an int.
            mCache = ChocolateCache.open(processIndependent(mAppContext, dirFile.getAbsolutePath(), CACHE_FILE),
                    (int) (cacheCapacity > CHOCOLATE_FILE_SIZE_MAX ? CHOCOLATE_FILE_SIZE_MAX
                            : cacheCapacity), false);
            // mHugeCache gets five times the computed capacity and two streams per entry, matching
            // indexes 0 and 1 used by the read and write code.
            mHugeCache = DiskLruCache.open(dirFile, 1, 2, cacheCapacity * 5);
        } catch (Throwable e) {
            DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));
        }
        DoraemonLog.outLogDebug("TAG", CommonUtils.getAppendString("init mCache=" + mCache, " mHugeCache=" + mHugeCache));

        // Any exception while opening is logged above and leaves the failed store null, which
        // makes this false.
        bInitRet = mCache != null & mHugeCache != null;
        return bInitRet;
    }

    /**
     * Builds dirStr/<process name>/fileStr when the current pid is found among the running app
     * processes, for example dir/main:sub/chocolate.cache, so each process opens its own mCache
     * file; otherwise it returns dirStr/fileStr.
     */
    private String processIndependent(Context context, String dirStr, String fileStr) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17439")) {
            return (String) change.ipc$dispatch("17439", new Object[]{this, context, dirStr, fileStr});
        }
        // The pid is matched against getRunningAppProcesses to find this process's name; a null
        // manager or an empty list falls through to the shared path.
        int currentPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
            if (runningAppProcessInfoList != null && runningAppProcessInfoList.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : runningAppProcessInfoList) {
                    if (appProcessInfo.pid == currentPid) {
                        File dirFile = new File(dirStr);
                        File processDirFile = new File(dirFile, appProcessInfo.processName);
                        File cacheFile = new File(processDirFile, fileStr);
                        return cacheFile.getAbsolutePath();
                    }
                }
            }
        }
        File dirFile = new File(dirStr);
        File cacheFile = new File(dirFile, fileStr);
        return cacheFile.getAbsolutePath();
    }

    /**
     * Returns null when the key is absent or on IO or state errors; otherwise returns an entity
     * whose body stream stays open for the caller, while the description stream is closed in
     * finally.
     */
    private CacheEntity readFromHuge(String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17551")) {
            return (CacheEntity) change.ipc$dispatch("17551", new Object[]{this, key});
        }

        // bodyIn is handed to the returned entity and is not closed here; only descIn is closed.
        InputStream descIn = null;
        InputStream bodyIn = null;
        DiskLruCache.Snapshot snapshot;
        try {
            snapshot = mHugeCache.get(key);
            if (snapshot == null) {
                return null;
            } else {
                // Wraps the body stream so that mark and reset also work on a stream that was
                // never marked.
                bodyIn = new BufferedInputStream(snapshot.getInputStream(0)) {
                    private static transient IpChange $ipChange;

                    // From SDK 18 the mark limit is clamped to the current buffer length; below
                    // 18, mark always uses the buffer length and does nothing before the buffer
                    // exists.
                    @Override
                    public synchronized void mark(final int readlimit) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "17180")) {
                            change.ipc$dispatch("17180", new Object[]{this, readlimit});
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= 18) {
                            super.mark(buf != null && readlimit > buf.length ? buf.length : readlimit);
                        } else {
                            if (buf != null) {
                                super.mark(buf.length);
                            }
                        }
                    }

                    // With no mark set, reset does not throw: it clears the buffered state, closes
                    // the current stream and reopens the body from a fresh snapshot, so reading
                    // starts again from the first byte.
                    @Override
                    public synchronized void reset() throws IOException {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "17233")) {
                            change.ipc$dispatch("17233", new Object[]{this});
                            return;
                        }
                        if (markpos == -1) {
                            pos = 0;
                            count = 0;
                            marklimit = 0;
                            markpos = 0;
                            if (in != null) in.close();

                            // If the key was removed in the meantime, the snapshot is null and the
                            // closed stream stays in place.
                            DiskLruCache.Snapshot newSnapshot = mHugeCache.get(key);
                            if (newSnapshot != null) {
                                in = newSnapshot.getInputStream(0);
                            }
                        } else {
                            super.reset();
                        }
                    }
                };

                // An empty or missing description gives an entity with no extra and integrity
                // false.
                long desSize = snapshot.getLength(1);
                if (desSize <= 0) {
                    return new CacheEntityImpl(bodyIn, null, snapshot.getLength(0), false);
                } else {
                    descIn = snapshot.getInputStream(1);
                }

                if (descIn == null) {
                    return new CacheEntityImpl(bodyIn, null, snapshot.getLength(0), false);
                }

                BufferedReader reader = new BufferedReader(new InputStreamReader(descIn));

                // The first description line is the flag written by wirteHugeLocked; only "t"
                // counts as complete.
                String isDirty = reader.readLine();
                if (isDirty == null) {
                    return new CacheEntityImpl(bodyIn, null, snapshot.getLength(0), false);
                }

                boolean integrity = TRUE.equals(isDirty);
                // Subtracts the flag bytes and the newline to see if extra bytes follow; for
                // example "t\nabc" has length 5, 5 - 1 - 1 = 3, so the second line "abc" becomes
                // the extra.
                desSize = desSize - isDirty.getBytes().length - 1;
                if (desSize > 0) {
                    String descLine = reader.readLine();
                    byte[] extra = descLine.getBytes();
                    return new CacheEntityImpl(bodyIn, extra, snapshot.getLength(0), integrity);
                } else {
                    return new CacheEntityImpl(bodyIn, null, snapshot.getLength(0), integrity);
                }

            }
        } catch (IOException e) {
            CommonUtils.printStackTrace(TAG, e);
        } catch (IllegalStateException e) { // 缓存状态异常，删除后重新打开
            // After an IllegalStateException the huge cache is deleted and reopened with the same
            // directory, version, stream count and max size, dropping every huge entry, and null
            // is returned.
            try {
                mHugeCache.delete();
                File cacheDir = mHugeCache.getDirectory();
                long maxSize = mHugeCache.getMaxSize();
                int appVersion = mHugeCache.appVersion;
                int valueCount = mHugeCache.valueCount;
                mHugeCache = DiskLruCache.open(cacheDir, appVersion, valueCount, maxSize);
            } catch (Throwable t) {
                t.printStackTrace();
                CommonUtils.printStackTrace(TAG, t);
            }
        } catch (IllegalArgumentException e) {
            // In release mode the exception is logged and null is returned; in any other mode it
            // is rethrown to the caller.
            if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
                CommonUtils.printStackTrace(TAG, e);
            } else {
                throw e;
            }
        } finally {
            if (descIn != null)
                try {
                    descIn.close();
                } catch (Throwable e) {
                    CommonUtils.printStackTrace(TAG, e);
                }
        }
        return null;
    }

    // 写入大文件缓存，描述文件首行记录数据是否完整
    private boolean wirteHugeLocked(final String key, final long length, final InputStream input, boolean bInit, byte[] extra) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17865")) {
            return (Boolean) change.ipc$dispatch("17865", new Object[]{this, key, length, input, bInit, extra});
        }

        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "wirteHuge key is null");
            return false;
        }

        if (mHugeCache == null && !init()) {
            return false;
        }
        // Copies the whole input into stream 0, then always writes the description and commits,
        // even after an IOException, in which case the flag is "f" and false is returned.
        DiskLruCache.Editor editor = null;
        OutputStream descOut = null;
        OutputStream bodyOut = null;
        boolean ret = false;

        try {
            editor = mHugeCache.edit(key);
            if (input != null) {
                byte[] buf = ByteArrayPool.getBuf(16 * 1024);
                int count = -1;
                while ((count = input.read(buf)) != -1) {
                    bodyOut = editor.newOutputStream(0, 3, length);
                    bodyOut.write(buf, 0, count);
                }
            }
            ret = true;

        } catch (IOException e) {
            // Marks the entry incomplete so the description written in finally records "f" instead
            // of the caller's flag.
            bInit = false;
            e.printStackTrace();
        } finally {
            if (bodyOut != null) {
                try {
                    bodyOut.flush();
                    bodyOut.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                bodyOut = null;
            }

            // Description layout is the flag, a newline, then extra; readFromHuge reads extra back
            // with a single readLine.
            if (editor != null) {
                try {
                    descOut = editor.newOutputStream(1, 1, 0);
                    if (bInit)
                        descOut.write(TRUE.getBytes());
                    else
                        descOut.write(FALSE.getBytes());
                    descOut.write('\n');
                    if (extra != null && extra.length > 0) {
                        descOut.write(extra, 0, extra.length);
                    }
                    editor.commit();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    if (descOut != null)
                        try {
                            descOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Throwable e1) {
                            e1.printStackTrace();
                        }
                    descOut = null;
                }
            }
        }
        return ret;
    }

    /**
     * Takes the key lock and writes through the overload with append set to true; an empty key
     * returns false before locking.
     */
    @Override
    public boolean appendHuge(final String key, final InputStream input, final byte[] extra) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17274")) {
            return (Boolean) change.ipc$dispatch("17274", new Object[]{this, key, input, extra});
        }

        if (TextUtils.isEmpty(key)) {
            return false;
        }

        try {
            mKeyLock.lock(key);
            return wirteHugeLocked(key, input, extra, true);
        } finally {
            mKeyLock.unlock(key);
        }
    }

    /**
     * Deletes every huge entry by deleting the store and reopening it with the same settings, then
     * clears mCache and returns its result; if reopening throws, the error is logged and mCache is
     * still cleared.
     */
    @Override
    public boolean clear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17297")) {
            return (Boolean) change.ipc$dispatch("17297", new Object[]{this});
        }

        if (mCache != null && mHugeCache != null || init()) {
            try {
                mHugeCache.delete();
                File cacheDir = mHugeCache.getDirectory();
                long maxSize = mHugeCache.getMaxSize();
                int appVersion = mHugeCache.appVersion;
                int valueCount = mHugeCache.valueCount;
                mHugeCache = DiskLruCache.open(cacheDir, appVersion, valueCount, maxSize);
            } catch (IOException e) {
                CommonUtils.printStackTrace(TAG, e);
            }
            return mCache.clear();
        }
        return false;
    }

    /**
     * Closes whichever stores are open without nulling the fields, so later calls keep using the
     * closed instances rather than running init again.
     */
    @Override
    public void close() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17309")) {
            change.ipc$dispatch("17309", new Object[]{this});
            return;
        }

        if (mCache != null) {
            mCache.close();
        }
        try {
            if (mHugeCache != null) {
                mHugeCache.close();
            }
        } catch (IOException e) {
            CommonUtils.printStackTrace(TAG, e);
        }
    }

    /**
     * Example: mCache at 100 bytes and huge cache at 5000 gives 5000; mCache at 200 gives 5200.
     * Returns 0 if the stores cannot be opened.
     */
    @Override
    public long getCacheSize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17322")) {
            return (Long) change.ipc$dispatch("17322", new Object[]{this});
        }

        if (mCache != null && mHugeCache != null || init()) {
            long ret1 = mCache.getCacheSize();
            long ret2 = 0;
            if (ret1 > CACHETRUNCATEDSIZE)
                ret2 = ret1;

            ret2 += mHugeCache.size();
            return ret2;
        }
        return 0;
    }

    @Override
    public boolean has(String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17331")) {
            return (Boolean) change.ipc$dispatch("17331", new Object[]{this, key});
        }

        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "has key is null");
            return false;
        }
        if (mCache == null || mHugeCache == null) {
            if (!init())
                return false;
        }
        // A hit in mCache is enough; otherwise a huge entry counts only if its description says
        // the body was written completely, so an incomplete entry reports false.
        boolean ret1 = mCache.hasCache(key, 0);
        if (!ret1) {
            // 读huge cache
            CacheEntity huge = readFromHuge(key);
            if (huge == null) {
                return false;
            } else {
                return huge.isIntegrity();
            }
        } else {
            return ret1;
        }
    }

    /**
     * Tries mCache first and wraps its data and description; on a miss, reads the huge entry under
     * the key lock, returning null if neither store has it.
     */
    @Override
    public CacheEntity read(String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17537")) {
            return (CacheEntity) change.ipc$dispatch("17537", new Object[]{this, key});
        }

        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "read key is null");
            return null;
        }
        if (mCache == null || mHugeCache == null) {
            if (!init())
                return null;
        }
        ChocolateCache.CacheObject test = mCache.read(key);
        if (test != null) {
            return new CacheEntityImpl(test.mData, test.mDescription);
        } else {
            try {
                mKeyLock.lock(key);
                return readFromHuge(key);
            } finally {
                mKeyLock.unlock(key);
            }
        }
    }

    /**
     * Removes from both stores; true if either held the key. mCache is removed before the lock is
     * taken, and only the huge removal runs under it.
     */
    @Override
    public boolean remove(String key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17620")) {
            return (Boolean) change.ipc$dispatch("17620", new Object[]{this, key});
        }

        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "remove key is null");
            return false;
        }
        if (mCache == null || mHugeCache == null) {
            if (!init())
                return false;
        }
        boolean ret1 = mCache.remove(key);
        boolean ret2 = false;
        try {
            mKeyLock.lock(key);

            ret2 = mHugeCache.remove(key) | ret1;

            return ret2;
        } catch (Throwable e) {
            CommonUtils.printStackTrace(TAG, e);
            // If the huge removal throws, the result reflects only the mCache removal.
            return ret1;
        } finally {
            mKeyLock.unlock(key);
        }
    }

    /**
     * Only read when init runs, so a change after the stores are open has no effect until a store
     * is null again.
     */
    @Override
    public void setAppCacheFactor(float appCacheFactor) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17683")) {
            change.ipc$dispatch("17683", new Object[]{this, appCacheFactor});
            return;
        }

        this.mAppCacheFactor = appCacheFactor;
    }

    /**
     * Like the factor setters, only takes effect in the next init.
     */
    @Override
    public void setCacheDir(String dirStr) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17702")) {
            change.ipc$dispatch("17702", new Object[]{this, dirStr});
            return;
        }

        this.mCacheDir = dirStr;
    }

    /**
     * Setting 0 makes init skip external storage.
     */
    @Override
    public void setSdcardFactor(float sdcardFactor) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17723")) {
            change.ipc$dispatch("17723", new Object[]{this, sdcardFactor});
            return;
        }

        this.mSdcardFactor = sdcardFactor;
    }

    /**
     * Serializes the write for this key and delegates to the length-based wirteHugeLocked; that
     * method rejects an empty key, but this method locks on it first.
     */
    @Override
    public boolean wirteHuge(final String key, final long length, final InputStream input, final boolean bInit, byte[] extra) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17760")) {
            return (Boolean) change.ipc$dispatch("17760", new Object[]{this, key, length, input, bInit, extra});
        }

        try {
            mKeyLock.lock(key);
            return wirteHugeLocked(key, length, input, bInit, extra);
        } finally {
            mKeyLock.unlock(key);
        }
    }

    /**
     * Writes only to mCache; init runs only when mCache is null, so this works even if mHugeCache
     * failed to open.
     */
    @Override
    public boolean write(String key, byte[] data, byte[] desc) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18225")) {
            return (Boolean) change.ipc$dispatch("18225", new Object[]{this, key, data, desc});
        }

        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "wirte key is null");
            return false;
        }
        if (mCache == null && !init()) {
            return false;
        }
        return mCache.write(key, data, desc);
    }

    /**
     * Replaces the entry with append set to false after checking the key and taking its lock.
     */
    @Override
    public boolean wirteHuge(String key, InputStream input, byte[] desc) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17850")) {
            return (Boolean) change.ipc$dispatch("17850", new Object[]{this, key, input, desc});
        }
        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "wirteHuge key is null");
            return false;
        }
        try {
            mKeyLock.lock(key);
            return wirteHugeLocked(key, input, desc, false);
        } finally {
            mKeyLock.unlock(key);
        }
    }

    /**
     * Same as the other write, but passes a byte count along with the buffer.
     */
    @Override
    public boolean write(final String key, final byte[] dataBuff, final int dataSize, final byte[] extra) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18259")) {
            return (Boolean) change.ipc$dispatch("18259", new Object[]{this, key, dataBuff, dataSize, extra});
        }

        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "wirte key is null");
            return false;
        }
        if (mCache == null && !init()) {
            return false;
        }
        return mCache.write(key, dataBuff, dataSize, extra);
    }

    /**
     * Streams input into the body and marks the entry complete only when the input reaches end of
     * stream; returns true in that case and false otherwise.
     */
    private boolean wirteHugeLocked(final String key, final InputStream input, byte[] extra, final boolean append) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18092")) {
            return (Boolean) change.ipc$dispatch("18092", new Object[]{this, key, input, extra, append});
        }

        if (mHugeCache == null && !init()) {
            return false;
        }
        DiskLruCache.Editor editor = null;
        OutputStream descOut = null;
        OutputStream bodyOut = null;
        int count = 0;
        // The pooled buffer is returned in finally on every path, including the early return when
        // no editor is available.
        byte[] buf = ByteArrayPool.getBuf(5 * 1024);
        try {
            editor = mHugeCache.edit(key);
            // A null editor returns false and writes no description, because the finally block
            // skips the description when editor is null.
            if (editor == null) {
                return false;
            }
            // The second argument is 2 when appending and 1 when replacing.
            bodyOut = editor.newOutputStream(0, (append ? 2 : 1), 0);
            count = input.read(buf);
            // A read result of -255 ends the copy without reaching end of stream, so the entry is
            // committed with flag "f" and the method returns false.
            while (count != -1 && count != -255) {
                bodyOut.write(buf, 0, count);
                count = input.read(buf);
            }
            if (count == -1) {
                return true;
            }
            return false;

        } catch (IOException e) {
            CommonUtils.printStackTrace(TAG, e);
            return false;
        } finally {
            if (bodyOut != null) {
                try {
                    bodyOut.flush();
                    bodyOut.close();
                } catch (IOException e1) {
                    CommonUtils.printStackTrace(TAG, e1);
                }
                bodyOut = null;
            }
            // Returned only after the body stream is flushed and closed, since the loop above
            // writes from this buffer.
            ByteArrayPool.returnBuf(buf);

            if (editor != null) {
                try {
                    descOut = editor.newOutputStream(1, 1, 0);
                    // Integrity here depends only on whether the copy reached -1, not on any
                    // caller flag; an IOException during the copy also leaves the flag at "f".
                    if (count == -1)
                        descOut.write(TRUE.getBytes());
                    else
                        descOut.write(FALSE.getBytes());
                    descOut.write('\n');
                    if (extra != null && extra.length > 0) {
                        descOut.write(extra, 0, extra.length);
                    }
                    editor.commit();
                } catch (IOException e) {
                    CommonUtils.printStackTrace(TAG, e);
                } finally {
                    if (descOut != null)
                        try {
                            descOut.close();
                        } catch (IOException e) {
                            CommonUtils.printStackTrace(TAG, e);
                        }
                    descOut = null;
                }
            }
        }
    }

    /**
     * Per-key lock shared by huge reads, writes, appends and removes.
     */
    private KeyLock<String> mKeyLock = new KeyLock<String>();

}
