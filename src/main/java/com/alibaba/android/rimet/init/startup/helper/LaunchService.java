/*
 * Static helpers shared by startup code: process-name lookup and caching, login and proxy checks,
 * launch error reporting, forced logout, and launch tracing. init must store the Application
 * before getProcessName or getWKUserAgent can use it. Trace messages pile up in traceBuffer until
 * writeTraceBuffer hands each one to a single background thread. necessaryTaskDone is set once
 * through setNecessaryTaskDone and read through isNecessaryTaskDone.
 */
package com.alibaba.android.rimet.init.startup.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;
import com.alibaba.android.rimet.init.startup.message.StartupDataFlow;
import com.alibaba.android.rimet.init.startup.utils.LaunchLog;
import com.alibaba.android.rimet.tools.UserAgentExtensions;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthService;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.launch.annotation.InitProcess;
import com.calteno.open.rlog.RLog;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LaunchService {

	public static List<String> traceBuffer = new CopyOnWriteArrayList<>();
	private static String processName;

	/**
	 * One worker with an unbounded queue, so trace messages are written in submit order.
	 * allowCoreThreadTimeOut lets the thread die after 30 idle seconds, and a new one is created
	 * on the next submit.
	 */
	private static final ThreadPoolExecutor traceExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(new ThreadGroup("launch_log"), r);
			thread.setName("launch_log");
			if (thread.getPriority() != Thread.NORM_PRIORITY) {
				thread.setPriority(Thread.NORM_PRIORITY);
			}
			return thread;
		}
	}) {
		{
			allowCoreThreadTimeOut(true);
		}
	};
	private static boolean necessaryTaskDone;

	public static Application mApplication;
	public static boolean mNetWorkHasProxy;

	/**
	 * The flag is reset first, then set only when the default selector returns a non-DIRECT proxy
	 * for a fixed http URI. An exception leaves it false.
	 */
	public static void checkForProxy() {
		mNetWorkHasProxy = false;
		try {
			ProxySelector defaultProxySelector = ProxySelector.getDefault();
			List<Proxy> proxyList = defaultProxySelector.select(URI.create("http://www.taobao.com"));
			if (proxyList != null) {
				for (Proxy proxy : proxyList) {
					if (proxy.type() != Proxy.Type.DIRECT) {
						mNetWorkHasProxy = true;
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * In debug builds the toast is posted to the main looper, and AssertUtil.fail runs 5000 ms
	 * later so the toast can be seen first. Release builds fail at once with a prefixed message.
	 */
	public static void error(final String message) {
		RLog.e("AppLaunch", "error", message);

		if (Foundation.isDebug()) {
			// 输出并自动退出
			MainLooperHandler.instance().post(new Runnable() {
				@Override
				public void run() {
					ToastManager.getInstance().showToast("启动失败，即将关闭应用", 1);
				}
			});
			ThreadManager.postDelayed(2, new Runnable() {
				@Override
				public void run() {
					AssertUtil.fail(message);
				}
			}, 5000);
		} else {
			AssertUtil.fail("启动失败：" + message);
		}
	}

	public static void forceLogout(Activity activity) {
		forceLogout(activity, true);
	}

	/**
	 * Unlike forceLogout, this sends message 18 and navigates immediately. It does not remove the
	 * auth token or clear the cache.
	 */
	public static void forceLogoutNoDelay(Activity activity) {
		StartupDataFlow.instance().sendMessage(18);
		MainModuleInterface.getInterfaceImpl().nav2PwdPage(activity);
	}

	/**
	 * Tries ActivityManager first and falls back to /proc/<pid>/cmdline. Only the suffix after a
	 * single colon is returned, so "pkg:push" gives "push". A name with no colon, or with two or
	 * more, gives "MAIN".
	 */
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();

		String processName = null;
		try {
			ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			if (null != mActivityManager) {
				// There is no break, so the last entry with a matching pid wins. A null process
				// list throws inside the try and falls through to the /proc read.
				for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
					if (appProcess.pid == pid) {
						processName = appProcess.processName;
					}
				}
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

		if (TextUtils.isEmpty(processName)) {
			BufferedReader reader = null;
			InputStreamReader inputStreamReader = null;
			FileInputStream inputStream = null;
			try {
				File file = new File("/proc/" + pid + "/cmdline");
				inputStream = new FileInputStream(file);
				inputStreamReader = new InputStreamReader(inputStream);
				reader = new BufferedReader(inputStreamReader);
				processName = reader.readLine();
				if (!TextUtils.isEmpty(processName)) {
					// trim also strips the trailing NUL bytes that cmdline pads with, since they
					// are below U+0020.
					processName = processName.trim();
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			} finally {
				try {
					if (null != reader) {
						reader.close();
					}

					if (null != inputStreamReader) {
						inputStreamReader.close();
					}

					if (null != inputStream) {
						inputStream.close();
					}
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
			}
		}

		if (!TextUtils.isEmpty(processName)) {
			String[] split = processName.split(":");
			if (split.length == 2) {
				return split[1];
			}
		}

		return InitProcess.MAIN.name();
	}

	/**
	 * 获取当前进程名
	 *
	 * @return 当前进程名
	 */
	public static String getProcessName() {
		// The result is cached in the static field, including the "MAIN" fallback, so the lookup
		// runs once per process.
		if (TextUtils.isEmpty(processName)) {
			processName = getCurProcessName(mApplication);
		}

		return processName;
	}

	public static String getWKUserAgent() {
		String userAgent = WKManager.getUserAgent(mApplication);
		if (TextUtils.isEmpty(userAgent)) {
			userAgent = UserAgentExtensions.getCustomUserAgent(mApplication);
		}
		return userAgent;
	}

	public static void init(Application application) {
		mApplication = application;
	}

	public static boolean isDebug() {
		return Foundation.isDebug();
	}

	/**
	 * 是否已登录
	 *
	 * @return 是否已登录
	 */
	public static boolean isLogin() {
		try {
			long uid = UserEngine.getInstance().getCurrentUid();
			// Logged in only when the uid is positive, equals the auth service's open id, and a
			// profile extension object exists. Any throwable is passed to AssertUtil.fail and
			// answered with false.
			return (uid > 0) && (uid == AuthService.getInstance().getOpenId()) && (UserEngine.getInstance().getCurrentUserProfileExtentionObject() != null);
		} catch (Throwable t) {
			AssertUtil.fail(t);
			return false;
		}
	}

	/**
	 * 是否处于主进程
	 *
	 * @return 是否处于主进程
	 */
	public static boolean isMainProcess() {
		return InitProcess.MAIN.inProcess(getProcessName());
	}

	public static boolean isNecessaryTaskDone() {
		// When the launch-opt gray switch is off, callers never wait. Otherwise this returns false
		// until setNecessaryTaskDone is called.
		if (!LaunchOptGrayHelper.launchOpt()) {
			return true;
		}

		return necessaryTaskDone;
	}

	public static void setNecessaryTaskDone() {
		necessaryTaskDone = true;
	}

	public static void trace(String message) {
		trace("launch_opt", message);
	}

	public static void trace(String title, String message) {
		RLog.i("AppLaunch", title, message);
	}

	/**
	 * Each buffered message becomes one task on the single trace thread, and is then removed from
	 * the buffer.
	 */
	public static void writeTraceBuffer() {
		if (traceBuffer.isEmpty()) {
			return;
		}

		// The CopyOnWriteArrayList iterator walks a snapshot, so removing entries inside the loop
		// is allowed. Messages added during the loop stay for the next call.
		for (String msg : traceBuffer) {
			traceExecutor.submit(new LogRunnable(msg));
			traceBuffer.remove(msg);
		}
	}

	public static class LogRunnable implements Runnable {
		private final String logMessage;

		public LogRunnable(String message) {
			// The timestamp is taken when the runnable is built at submit time, not when the trace
			// thread runs it.
			this.logMessage = CommonUtils.getDateWithMillis(System.currentTimeMillis()) + ":" + message;
		}

		@Override
		public void run() {
			TraceUtilsV2.launchInfo("launch_opt", TOCTrackerMsgBean.builder().setMsg(logMessage).build());
		}
	}

	public static void forceLogout(final Activity activity, boolean isDelay) {
		// Logs the stack of a new Throwable to record which caller forced the logout.
		LaunchLog.log(Log.getStackTraceString(new Throwable("logout")));
		// 退出直播产品
		LiveStreamingInterface.getInterfaceImpl().onLogout();
		final AccountInterface accountService = AccountInterface.getInterfaceImpl();
		accountService.removeAuthToken();
		DingtalkBase.getInstance().getBaseDDContext().clearLocalCache();

		// With isDelay false nothing navigates. When delayed, the 500 ms post skips navigation if
		// the activity is already finishing.
		if (isDelay) {
			MainLooperHandler.instance().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!activity.isFinishing()) {
						MainModuleInterface.getInterfaceImpl().nav2PwdPage(activity);
					}
				}
			}, 500L);
		}
	}
}
