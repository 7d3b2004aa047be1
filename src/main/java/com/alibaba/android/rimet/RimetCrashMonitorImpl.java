/*
 * Fans crashes seen by the Motu crash reporter out to registered CrashHandlers and adds extra
 * fields to each crash report. The first registration on an instance installs the caught-crash
 * listener and lifecycle callbacks on the reporter. Later registrations only add to a static list
 * shared by every instance. When the reporter calls onCrashCaught, each handler runs in
 * registration order under the list's lock. The listener then returns a map with the user id, a
 * fixed build id, the current Agua config version and the names of the current thread group's
 * threads.
 */
package com.alibaba.android.rimet;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.doraemon.crash.CrashHandler;
import com.alibaba.doraemon.crash.CrashMonitor;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RimetCrashMonitorImpl implements CrashMonitor {
    public static transient volatile IpChange $ipChange;

    /**
     * Static, so handlers registered through any instance are all notified, and every read and
     * write holds this list's lock.
     */
    private static final List<CrashHandler> mCrashHandlers = new ArrayList<CrashHandler>();

    public static final String SP_KEY_DB_DUMP = "SP_KEY_DB_DUMP";
    private final String UID_STR = "uid";
    private final String BUILDID_STR = "buildid";
    private final String AGUA_CONFIG_VERSION = "aguaconfigversion";
    /**
     * Cap on the thread-name text, 2048 * 1024 = 2,097,152 chars; the loop stops only after the
     * append that passes it, so the text can exceed the cap by one name.
     */
    private final int MAX_CHAR_NUM = 2048 * 1024;
    private boolean mInited = false;

    @Override
    public void registerCrashHandler(CrashHandler handler) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("registerCrashHandler.(Lcom/alibaba/doraemon/crash/CrashHandler;)V", new Object[]{this, handler});
            return;
        }
        if (handler == null) {
            return;
        }

        // Reporter setup and registration share this lock, so concurrent registrations on one
        // instance install the listener once.
        synchronized (mCrashHandlers) {

            if (!mInited) {

                MotuCrashReporter.getInstance().setCrashCaughtListener(new UTCrashCaughtListener());
                MotuCrashReporter.getInstance().registerLifeCallbacks(Foundation.getApplication());

                mInited = true;
            }

            // Duplicates are not filtered, so a handler added twice is called twice per crash, and
            // one unregister removes only one copy.
            mCrashHandlers.add(handler);
        }
    }

    @Override
    public void unregisterCrashHandler(CrashHandler handler) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("unregisterCrashHandler.(Lcom/alibaba/doraemon/crash/CrashHandler;)V", new Object[]{this, handler});
            return;
        }
        if (handler == null) {
            return;
        }

        synchronized (mCrashHandlers) {
            mCrashHandlers.remove(handler);
        }
    }

    public class UTCrashCaughtListener implements IUTCrashCaughtListener {
        public static transient volatile IpChange $ipChange;

        @Override
        public Map<String, Object> onCrashCaught(Thread t, Throwable e) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Map<String, Object>) ipChange.ipc$dispatch("onCrashCaught.(Ljava/lang/Thread;Ljava/lang/Throwable;)Ljava/util/Map;", new Object[]{this, t, e});
            }
            // Handlers run before the report fields are built; an exception from one is outside
            // the try below and leaves onCrashCaught.
            synchronized (mCrashHandlers) {
                for (CrashHandler handler : mCrashHandlers) {
                    handler.onCaughtCrash(t, e);
                }
            }
            // 抛UID/buildid/agua配置版本/线程信息给Motu
            Map<String, Object> hashMap = new HashMap<String, Object>(1);
            // Any failure while collecting fields is printed and swallowed, and the map is
            // returned with whatever was already put, e.g. only uid and buildid if the Agua lookup
            // throws.
            try {
                hashMap.put(UID_STR, String.valueOf(UserEngine.getInstance().getCurrentUid()));
                hashMap.put(BUILDID_STR, "14596747");
                hashMap.put(AGUA_CONFIG_VERSION, AguaEntry.getInstance().getCurrentValidVersion());
                int num;
                Thread[] lstThreads;
                // activeCount is only an estimate, so the loop uses the number of slots that
                // enumerate actually filled.
                ThreadGroup currentThreadGroup = Thread.currentThread().getThreadGroup();
                num = currentThreadGroup.activeCount();
                lstThreads = new Thread[num];
                num = currentThreadGroup.enumerate(lstThreads);
                DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
                // The text is the thread count, then one name per line, e.g. 3, main, worker-1 and
                // worker-2, each on its own line.
                ddStringBuilder.append(num).append("\n");
                for (int i = 0; i < num; i++) {
                    ddStringBuilder.append(lstThreads[i].getName()).append("\n");
                    if (ddStringBuilder.length() > MAX_CHAR_NUM) {
                        break;
                    }

                }

                String info = ddStringBuilder.toString();
                if (!TextUtils.isEmpty(info)) {
                    hashMap.put("DD_Thread_Info", info);
                }

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return hashMap;
        }
    }


}
