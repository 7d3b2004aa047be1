/*
 * Decides at startup whether normal app initialization should be skipped until privacy consent is
 * given, using a controller stored once through init. intercept returns true inside the privacy
 * process, and while consent is pending, where it ends a background-started process, ends the
 * process when the dialog activity is already on top, or else hooks Instrumentation so activity
 * launches are redirected. It returns false when no controller is set or consent is no longer
 * needed.
 */
package com.calteno.privacy;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.calteno.privacy.interfaces.IPrivacyController;
import com.calteno.privacy.utils.Logger;

public class PrivacyInterceptor {

	/**
	 * Null until init; intercept and isNeedShowPrivacyDialog check for that, while
	 * getPrivacyControlImpl returns it unchecked.
	 */
	private static IPrivacyController privacyController;

	public static IPrivacyController getPrivacyControlImpl() {
		return privacyController;
	}

	public static void init(IPrivacyController impl) {
		privacyController = impl;
	}

	/**
	 * 判断PrivacyActivity是否在栈顶
	 * @param context 上下文
	 * @return true表示PrivacyActivity在栈顶，false表示不在栈顶
	 */
	private static boolean isPrivacyDialogOnTop(Context context) {
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ComponentName topActivity;

			// Takes the top activity of the app's first task, or of the first running task before
			// API 23; an empty list throws, is caught, and gives false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Android 6.0+ 使用 getAppTasks()
				topActivity = activityManager.getAppTasks().get(0).getTaskInfo().topActivity;
			} else {
				// Android 6.0 以下使用 getRunningTasks()
				topActivity = activityManager.getRunningTasks(1).get(0).topActivity;
			}

			if (topActivity != null) {
				String topActivityClassName = topActivity.getClassName();
				String privacyActivityClassName = privacyController.getPrivacyDialogActivityClass().getName();

				// Full class names are compared ignoring case, and an empty name on either side
				// gives false.
				return !TextUtils.isEmpty(topActivityClassName)
						&& !TextUtils.isEmpty(privacyActivityClassName)
						&& topActivityClassName.equalsIgnoreCase(privacyActivityClassName);
			}
		} catch ( Exception e ) {
			Logger.e(e);
		}

		return false;
	}


	public static boolean intercept(Context context) {
		if(privacyController == null) {
			Logger.d("please set PrivacyControlerImpl before intercept");
			return false;
		}

		final String processName = ProcessNameUtils.getProcessName(context);
		// Any process whose name contains the privacy suffix returns true without reading consent
		// state.
		if(processName.contains(PrivacyConstants.PROCESS_PRIVACY)) {
			//如果是隐私协议授权所在的独立进程，不做任何处理
			Logger.d("is Process_Privacy,Just Ignore App Init");
			return true;
		}

		if(PrivacyHandler.isNeedShowPrivacyDialog()) {
			//判断当前启动状态
			Logger.d("isAgreePrivacy is false,Just Ignore App Init");
			boolean isBackground = HookHandler.isBackgroundStartup();
			Logger.d(processName);
			Logger.d("isBackgroundStartup is " + isBackground);

			// Background starts exit first, then an already visible dialog exits, and only a
			// foreground start with no dialog on top installs the hook.
			if(isBackground) {
				Logger.d("isBackgroundStartup is true,Just Quit App");
				System.exit(0);
			} else if(isPrivacyDialogOnTop(context)) {
				Logger.d("isPrivacyDialogExist is true,Just Quit App");
				//已存在PrivacyActivity影响时，只需要退出进程即可
				System.exit(0);
			} else {
				//切换到PrivacyActivity
				Logger.d("Start hook NewActivity In Instrumentation");
				HookHandler.hookInstrumentation(context);
			}
			return true;
		}
		return false;
	}


	public static boolean isNeedShowPrivacyDialog() {
		if(privacyController == null) {
			Logger.d("please set PrivacyControlerImpl before intercept");
			return false;
		}

		return privacyController.isNeedShowPrivacyDialog();
	}
}
