/*
 * Reports why an earlier process of the app exited, using ActivityManager's historical exit
 * reasons, on API 30 and above only. init records the context and process info once; queries then
 * resolve a pid, defaulting to the previous process, and fetch that pid's most recent exit record.
 * ANR results are cached per pid in a SparseArray. The previous process's raw ExitInfo is also
 * held in cachedExitInfo, which queryExitInfo, registerExitInfoCallback and fetchANRInfo share.
 * Whichever call first fills that cache notifies the registered exit-info listeners.
 */
package com.alibaba.android.dingtalk.diagnosis;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.android.dingtalk.diagnosis.base.ANRInfo;
import com.alibaba.android.dingtalk.diagnosis.base.ANRInfoCallback;
import com.alibaba.android.dingtalk.diagnosis.base.ANRProcessExitInfo;
import com.alibaba.android.dingtalk.diagnosis.base.ExitInfo;
import com.alibaba.android.dingtalk.diagnosis.base.ExitInfoCallback;
import com.alibaba.android.dingtalk.diagnosis.base.NoneANRExitInfo;
import com.alibaba.android.dingtalk.diagnosis.base.NoneANRInfo;
import com.alibaba.android.dingtalk.diagnosis.base.NoneExitInfo;
import com.alibaba.android.dingtalk.diagnosis.base.NotSupportExitInfo;
import com.alibaba.android.dingtalk.diagnosis.base.ProcessExitInfo;
import com.alibaba.android.dingtalk.diagnosis.gray.DiagnosisGrayUtils;
import com.alibaba.android.dingtalk.diagnosis.log.DiagnosisLog;
import com.alibaba.android.dingtalk.diagnosis.utils.DiagnosisException;
import com.alibaba.android.dingtalk.diagnosis.utils.DiagnosisUtils;
import com.alibaba.android.dingtalk.diagnosis.utils.ListenerMgr;
import com.alibaba.android.dingtalk.diagnosis.utils.Preconditions;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Diagnosis 用于诊断应用进程异常的信息
 * <p>
 * 【使用方式】
 * 1、应用在初始化时，初始化，传参：当前进程的 processName <br/>
 * 2、在进程弹窗了 ANR 之后，调用 onProcessANRDialog <br/>
 * 3、在应用进程启动之后，调用 queryANRInfo(context, callback) 获取异常结果
 */
public class Diagnosis {
   /**
    * The holder builds INSTANCE on the first getInstance call, which is when the constructor's
    * previous-pid check runs.
    */
   private final static class InstanceHolder {
      public final static Diagnosis INSTANCE = new Diagnosis();
   }

   /***
    * 获取Diagnosis 单例对象
    * <p>
    * 注意：必须在调用 {@link this#init(Context, String)} 方法之后，才可以调用 该方法，不然会抛异常
    */
   public static Diagnosis getInstance() {
      return InstanceHolder.INSTANCE;
   }

   /**
    * 是否初始化过
    * <p>
    * 如果返回结果为 true，表示已经调用了 {@link this#init(Context, String)} 方法，那就可以调用{@link this#getInstance()}方法
    */
   public static boolean hasInit() {
      return INITIALIZED.get();
   }

   private static final AtomicBoolean INITIALIZED = new AtomicBoolean(false);

   /**
    * 初始化该类，保存当前进程的信息
    *
    * @param context       context
    * @param currProcName 当前进程名
    */
   public static void init(Context context,
                           String currProcName) {
      // Support is checked before the once-only guard, so on an unsupported device every call
      // throws.
      if (!Diagnosis.isSupport()) {
         throw new DiagnosisException("Please check Diagnosis#isSupport first.");
      }

      // 保证仅初始化一次
      boolean needInit = INITIALIZED.compareAndSet(false, true);
      if (!needInit) {
         return;
      }

      if (context == null) {
         throw new DiagnosisException("init context is null");
      }

      if (TextUtils.isEmpty(currProcName)) {
         throw new DiagnosisException("init processName is null");
      }

      DiagnosisUtils.updateContext(context);
      ListenerMgr.setDebug(DiagnosisUtils.isDebug());
      DiagnosisUtils.updateProcessInfo(context, currProcName);
   }

   public static boolean isSupport() {
      // API 30 is Android R, which added ApplicationExitInfo.
      return Build.VERSION.SDK_INT >= 30;
   }

   /**
    * 保存进程弹出 ANR 弹窗的信号
    * <p>
    * Diagnosis#init 方法使用之后，才可以调用此方法
    */
   public void onProcessANRDialog(Context context,
                                  String procName) {
      DiagnosisUtils.saveProcessANRDialog(context, procName);
   }

   /**
    * 获取进程的异常信息
    */
   public void queryANRInfo(Context context,
                            ANRInfoCallback callback) {
      // A pid of -1 selects the previous process.
      queryANRInfo(context, -1, callback);
   }

   /**
    * 获取指定进程ID的异常信息
    * <p>
    * Diagnosis#init 跟 Diagnosis#onProcessANRDialog 方法使用之后，才可以调用此方法
    */
   public void queryANRInfo(Context context,
                            int targetPid,
                            ANRInfoCallback callback) {
      // A startTs of 0 gives a hint time of -3600000, so a record with any timestamp passes the
      // age filter.
      queryANRInfo(context, targetPid, 0L, callback);
   }

   /**
    * 获取指定进程ID的异常信息
    * <p>
    * Diagnosis#init 跟 Diagnosis#onProcessANRDialog 方法使用之后，才可以调用此方法
    */
   public void queryANRInfo(final Context context,
                            final int targetPid, final long startTs,
                            final ANRInfoCallback callback) {
      if (Preconditions.checkNull(context, "queryANRTrace's context is null")) {
         return;
      }
      if (Preconditions.checkNull(callback, "queryANRTrace's callback is null")) {
         return;
      }

      if (!isSupport()) {
         callback.onFind(NoneANRInfo.getInstance());
         return;
      }

      int pid = targetPid;
      // A negative pid means the previous process; with no recorded previous pid the result is
      // NoneANRInfo.
      if (pid < 0) {
         Integer newPid = DiagnosisUtils.getPrePid();
         if (newPid == null || newPid < 0) {
            // 该进程压根不存在，无需拉取异常信息
            callback.onFind(NoneANRInfo.getInstance());
            return;
         }
         pid = newPid;
      }

      ANRInfo anrInfo;
      // The fetch runs under the cache lock, so concurrent queries for any pid wait on it. After
      // the first fetch, a pid keeps its cached answer even if later calls pass a different
      // startTs.
      synchronized (anrInfoCache) {
         anrInfo = anrInfoCache.get(pid);
         if (anrInfo == null) {
            anrInfo = fetchANRInfo(context, pid, startTs);
            anrInfoCache.put(pid, anrInfo);
         }
      }
      callback.onFind(anrInfo);
   }

   /**
    * Entries are only ever added; nothing here removes them.
    */
   private final SparseArray<ANRInfo> anrInfoCache = new SparseArray<>();

   /**
    * 读取应用历史上某个进程的异常状况
    */
   private ANRInfo fetchANRInfo(final Context context, final int pid, final long startTs) {
      ExitInfo anrProcInfo;

      // The previous process goes through cachedExitInfo, so it shares one fetch with
      // queryExitInfo.
      if (pid == DiagnosisUtils.getPrePid()) {
         // 针对读取上一进程的异常状况，需要优先读取缓存
         anrProcInfo = null;
         synchronized (this) {
            if (cachedExitInfo != null) {
               anrProcInfo = cachedExitInfo;
            }
         }

         if (anrProcInfo == null) {
            // The hint time is one hour before startTs; for example, a startTs of 10,000,000
            // accepts records stamped 6,400,000 or later.
            anrProcInfo = fetchExitInfo(context, pid, startTs - 3600000L);
            synchronized (this) {
               cachedExitInfo = anrProcInfo;
            }

            // Listeners are notified only when this call filled the cache.
            exitInfoListeners.startNotify(new ListenerMgr.INotifyCallback<ExitInfoCallback>() {
               @Override
               public void onNotify(ExitInfoCallback cb) {
                  // The field is read when the notify runs, not the local value.
                  cb.onFind(cachedExitInfo);
               }
            });
         }
      } else {
         anrProcInfo = fetchExitInfo(context, pid, startTs - 3600000L);
      }

      // ANR exits map to their own info; other real exits become NoneANRExitInfo only when the
      // gray switch is on, and everything else becomes the NoneANRInfo singleton.
      if (anrProcInfo instanceof ANRProcessExitInfo) {
         return (ANRInfo) anrProcInfo;
      } else if (DiagnosisGrayUtils.isEnableNoneANRExitInfo()
         && anrProcInfo instanceof ProcessExitInfo) {
         return new NoneANRExitInfo((ProcessExitInfo) anrProcInfo);
      } else {
         return NoneANRInfo.getInstance();
      }
   }

   /**
    * This is written under the instance lock, and it is volatile so the notify callbacks read the
    * latest value.
    */
   private volatile ExitInfo cachedExitInfo;

   /**
    * 获取上一进程的退出信息，结果会缓存并通知已注册的监听
    */
   public void queryExitInfo(Context context,
                             ExitInfoCallback callback) {
      if (Preconditions.checkNull(context, "queryExitInfo's context is null")) {
         return;
      }
      if (Preconditions.checkNull(callback, "queryExitInfo's callback is null")) {
         return;
      }

      if (!isSupport()) {
         callback.onFind(NotSupportExitInfo.getInstance());
         return;
      }

      // A cached value is returned as is, even when fetchANRInfo filled it using its one-hour
      // margin rather than the previous start time used below.
      ExitInfo info = null;
      synchronized (this) {
         if (cachedExitInfo != null) {
            info = cachedExitInfo;
         }
      }
      if (info != null) {
         callback.onFind(info);
         return;
      }

      final Integer prePid = DiagnosisUtils.getPrePid();
      if (prePid != null && prePid >= 0) {
         final long startTime = DiagnosisUtils.getPreStartTime();
         // The hint time here is the previous process's start time, with no margin.
         info = fetchExitInfo(context, prePid, startTime);
         synchronized (this) {
            cachedExitInfo = info;
         }
         // The caller gets the result before the registered listeners.
         callback.onFind(info);

         exitInfoListeners.startNotify(new ListenerMgr.INotifyCallback<ExitInfoCallback>() {
            @Override
            public void onNotify(ExitInfoCallback cb) {
               cb.onFind(cachedExitInfo);
            }
         });
      } else {
         callback.onFind(NoneExitInfo.getInstance());
      }
   }

   /**
    * 获取进程最后一次的退出状态
    * <p>
    * 读取出现异常，或者记录早于 hintTime 时，返回 NoneExitInfo
    */
   private ExitInfo fetchExitInfo(Context context, int pid, long hintTime) {
      Preconditions.checkMainThreadDebug("fetchExitInfo in main thread");

      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      if (am == null) {
         return NoneExitInfo.getInstance();
      }

      final String pkgName = context.getPackageName();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         if (DiagnosisUtils.isDebug()) {
            DiagnosisLog.i("fetchExitInfo");
         }

         // Asking for one record for this pid yields only its most recent exit.
         int maxNum = 1;
         List<ApplicationExitInfo> infoList = null;
         try {
            infoList = am.getHistoricalProcessExitReasons(pkgName, pid, maxNum);
         } catch (SecurityException e) {
            DiagnosisLog.e(e.getLocalizedMessage(), e);
         }

         if (infoList == null || infoList.isEmpty()) {
            return NoneExitInfo.getInstance();
         }

         ApplicationExitInfo matchInfo = infoList.get(0);

         // A record older than hintTime is ignored and yields NoneExitInfo.
         if (matchInfo != null && matchInfo.getTimestamp() >= hintTime) {
            if (matchInfo.getReason() == ApplicationExitInfo.REASON_ANR) {
               return new ANRProcessExitInfo(matchInfo);
            } else {
               return new ProcessExitInfo(matchInfo);
            }
         } else {
            return NoneExitInfo.getInstance();
         }
      } else {
         return NotSupportExitInfo.getInstance();
      }
   }

   /**
    * 监听退出信息事件
    * <p>
    * 该 callback 方法的执行时机不确定
    */
   public void registerExitInfoCallback(ExitInfoCallback callback) {
      if (Preconditions.checkNull(callback, "registerExitInfoCallback's callback is null")) {
         return;
      }

      // On an unsupported device the callback gets NotSupportExitInfo at once and is not
      // registered.
      if (!isSupport()) {
         callback.onFind(NotSupportExitInfo.getInstance());
         return;
      }

      ExitInfo info = null;
      synchronized (this) {
         if (cachedExitInfo != null) {
            info = cachedExitInfo;
         }
      }
      // A callback registered after the cache is filled gets the value here; one registered
      // earlier gets it through startNotify.
      if (info != null) {
         callback.onFind(info);
      }
      exitInfoListeners.register(callback);
   }

   public void unregisterExitInfoCallback(ExitInfoCallback callback) {
      exitInfoListeners.unregister(callback);
   }

   private final ListenerMgr<ExitInfoCallback> exitInfoListeners = new ListenerMgr<>();

   private Diagnosis() {
      // Construction fails while no previous pid is recorded, so the first getInstance call throws
      // in that state.
      if (DiagnosisUtils.getPrePid() == null) {
         throw new DiagnosisException("Please call Diagnosis#init method first.");
      }
   }
}
