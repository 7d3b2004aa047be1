/*
 * Service locator that maps module names to ArtifactFetcher instances. init reads the
 * application's manifest meta-data and keeps keys of the form name:fetcherClass whose class part
 * contains com.alibaba.doraemon; each value lists dependencies separated by semicolons.
 * getArtifact registers fetchers lazily: on a miss it instantiates the named class, after
 * initializing its dependencies. init must run before getArtifact, which throws otherwise, and the
 * running mode decides whether setup errors are rethrown or only printed.
 */
package com.alibaba.doraemon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Doraemon {

    public static int MODE_DEBUG = 0x00000001;
    public static int MODE_GRAY = 0x00000002;
    public static int MODE_RELEASE = 0x00000004;
    public static final int version = 1;
    public static final String build_version = "1.9.3";

    public static Context sContext;

    /**
     * Reads are lock-free through CopyOnWriteMap; writes go through the synchronized
     * registerArtifactFetcher.
     */
    private static final Map<String, ArtifactFetcher> sArtifacts = new CopyOnWriteMap<String, ArtifactFetcher>();
    private static int sMode = MODE_RELEASE;
    private static boolean sIsMainProcess = true;
    /**
     * Stays null until init reads meta-data. It then holds one entry per module name; when two
     * keys share a name, only the first one iterated is kept.
     */
    private static Map<String, MetaData> sMetaDataMap = null;
    private static boolean sIsMonkey;
    private static String sMonkeyBiz;
    private static UserAgentFetcher mUserAgentFetcher;

    /**
     * Compares the process name of the current pid with the package name, which is the default
     * name of an app's main process. If no process matches, processName stays empty and the result
     * is false. On any error it returns true in release mode and rethrows in other modes.
     */
    private static boolean checkIsMainProcess() {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            String processName = "";
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess != null) {
                    if (appProcess.pid == pid) {
                        processName = appProcess.processName;
                        break;
                    }
                }
            }
            return processName.equals(getContext().getPackageName());
        } catch (Throwable e) {
            e.printStackTrace();
            if (MODE_RELEASE != getRunningMode()) {
                throw e;
            }
        }
        return true;
    }

    public static Object getArtifact(String key) {
        if (sContext == null) {
            throw new DoraemonUnInitException();
        }
        // This is the fast path without locking. The second lookup inside the synchronized block
        // stops two racing threads from creating the same fetcher twice.
        ArtifactFetcher local = sArtifacts.get(key);
        if (local != null) {
            return local.getArtifact();
        }
        synchronized (Doraemon.class) {
            local = sArtifacts.get(key);
            if (local == null) {
                // Keys not declared in meta-data, and keys whose setup failed in release mode,
                // fall through and return null.
                if (sMetaDataMap != null && null != sMetaDataMap.get(key)) {
                    initComponent(sMetaDataMap.get(key), sMetaDataMap);
                }
                local = sArtifacts.get(key);
                if (local != null) {
                    return local.getArtifact();
                }
            } else {
                return local.getArtifact();
            }
        }
        return null;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * @deprecated use getRunningMode()
     *
     */
    @Deprecated
    public static boolean getDebugMode() {
        return sMode == MODE_DEBUG;
    }

    public static String getMonkeyBiz() {
        return sMonkeyBiz;
    }

    public static int getRunningMode() {
        return sMode;
    }

    public static UserAgentFetcher getUserAgentFetcher() {
        return mUserAgentFetcher;
    }

    /**
     * Only the first call has any effect; later calls return at once, even when given a different
     * context.
     */
    public synchronized static void init(Context context) {
        if (context == null) {
            throw new NullPointerException("use null to init doraemon");
        }
        if (sContext != null) {
            return;
        }
        sContext = context.getApplicationContext();
        try {
            ApplicationInfo mApplicationInfo = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_META_DATA);
            Set<String> definedMethod = mApplicationInfo.metaData.keySet();
            sMetaDataMap = new HashMap<String, Doraemon.MetaData>(30);
            for (String method : definedMethod) {
                // For example, the key "net:com.alibaba.doraemon.NetFetcher" with the value
                // "log;config" gives name net, fetcher class com.alibaba.doraemon.NetFetcher and
                // dependencies log and config. Keys with no colon, more than one colon, an empty
                // name or a class string lacking com.alibaba.doraemon are ignored.
                String[] names = method.split(":");
                if (names.length == 2 && names[0].length() > 0 && names[1].contains("com.alibaba.doraemon")) {
                    MetaData mMetaData = sMetaDataMap.get(names[0]);
                    if (mMetaData == null) {
                        mMetaData = new MetaData();
                        mMetaData.mName = names[0];
                        mMetaData.mFetcher = names[1];
                        String dependencys = mApplicationInfo.metaData.getString(method);
                        if (!TextUtils.isEmpty(dependencys)) {
                            mMetaData.mDependencys = dependencys.split(";");
                        }
                        sMetaDataMap.put(mMetaData.mName, mMetaData);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if (MODE_RELEASE != getRunningMode()) {
                throw new RuntimeException(e);
            }
        }
        // Runs after sContext is set, because checkIsMainProcess reads it through getContext.
        sIsMainProcess = checkIsMainProcess();
    }

    /**
     * Works depth-first: each dependency is registered before this module, and mIsReg stops a
     * module from being set up twice. A missing dependency name throws. In non-release modes the
     * catch below rethrows it wrapped; in release mode it is only printed and this module stays
     * unregistered.
     */
    private static void initComponent(MetaData sMetaData, Map<String, MetaData> sMetaDataMap) {
        if (sMetaData.mIsReg) {
            return;
        }
        try {
            if (null != sMetaData.mDependencys && sMetaData.mDependencys.length != 0) {
                for (String name : sMetaData.mDependencys) {
                    MetaData preBoot = sMetaDataMap.get(name);
                    if (preBoot == null) {
                        throw new RuntimeException("can't found " + sMetaData.mName + "'s dependency: " + name);
                    }
                    if (!preBoot.mIsReg) {
                        initComponent(preBoot, sMetaDataMap);
                    }
                }
            }
            // The fetcher class needs an accessible no-argument constructor and must implement
            // ArtifactFetcher. It is registered only after its init returns.
            ArtifactFetcher f = (ArtifactFetcher) Class.forName(sMetaData.mFetcher).newInstance();
            f.init(sContext);
            registerArtifactFetcher(sMetaData.mName, f);
            sMetaData.mIsReg = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (MODE_RELEASE != getRunningMode()) {
                throw new RuntimeException(e);
            }
        }
    }

    public static boolean isDebugMode() {
        return sMode == MODE_DEBUG;
    }

    public static boolean isIMMonkey() {
        return Doraemon.isMonkey() && "im_monkey".equals(sMonkeyBiz);
    }

    public static boolean isMainProcess() {
        return sIsMainProcess;
    }

    public static boolean isMonkey() {
        return sIsMonkey;
    }

    /**
     * A null fetcher is ignored; a second registration under the same name replaces the first.
     */
    public synchronized static void registerArtifactFetcher(String moduleName, ArtifactFetcher artifacrtFetcher) {
        if (artifacrtFetcher == null) return;
        sArtifacts.put(moduleName, artifacrtFetcher);
    }

    /**
     * @deprecated use setRunningMode(int mode)
     *
     */
    @Deprecated
    public static void setDebugMode(boolean debug) {
        if (debug) sMode = MODE_DEBUG;
        else sMode = MODE_RELEASE;
    }

    public static void setIsMonkey(boolean isMonkey) {
        Doraemon.sIsMonkey = isMonkey;
    }

    public static void setMonkeyBiz(String monkeyBiz) {
        Doraemon.sMonkeyBiz = monkeyBiz;
    }

    /**
     * Values other than the three MODE constants are ignored; for example, MODE_DEBUG | MODE_GRAY
     * (3) leaves the mode unchanged.
     */
    public static void setRunningMode(int mode) {
        if (validateMode(mode)) sMode = mode;
    }

    public static void setUserAgentFetcher(UserAgentFetcher ua) {
        mUserAgentFetcher = ua;
    }

    private static boolean validateMode(int mode) {
        return (mode == MODE_DEBUG || mode == MODE_GRAY || mode == MODE_RELEASE);
    }

    static class MetaData {
        public String mFetcher;
        public String mName;
        public String[] mDependencys;
        public boolean mIsReg = false;
    }
}
