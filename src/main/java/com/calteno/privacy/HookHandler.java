/*
 * Inspects the main thread's pending message queue through reflection to tell whether the process
 * was started for a background component rather than an activity launch, and swaps
 * ActivityThread's Instrumentation for a ProxyInstrumentation. isBackgroundStartup walks up to
 * five queued messages and classifies each by the simple class name of its payload through
 * isBackgroundMessage, which hands receivers and client transactions to their own helpers. The
 * class also stores the original launch intent in extras under PrivacyConstants keys and reads it
 * back for the privacy activities. Reflection failures are logged and end in a negative result.
 */
package com.calteno.privacy;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import androidx.annotation.RestrictTo;

import com.calteno.privacy.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HookHandler {

	/**
	 * 判断ClientTransaction是否应该后台启动
	 * @param clientTransaction ClientTransaction对象
	 * @return 是否应该后台启动
	 */
	private static boolean isBackgroundClientTransaction(Object clientTransaction) {
		// Reads the private callback list; the first LaunchActivityItem found means an activity is
		// being launched, so it returns false at once.
		try {
			Field mActivityCallbacksField = clientTransaction.getClass().getDeclaredField("mActivityCallbacks");
			mActivityCallbacksField.setAccessible(true);
			List<?> mActivityCallbacks = (List<?>) mActivityCallbacksField.get(clientTransaction);

			// A null or empty list falls through to false, while a list holding only non-launch
			// items sets hasOtherCallback and returns true.
			if(mActivityCallbacks != null && !mActivityCallbacks.isEmpty()) {
				//检查是否有LaunchActivityItem项
				boolean hasOtherCallback = false;
				for(Object mActivityCallback : mActivityCallbacks) {
					Logger.d("handleClientTransaction case " + mActivityCallback.getClass().getSimpleName());
					if("LaunchActivityItem".equals(mActivityCallback.getClass().getSimpleName())) {
						return false;
					}
					hasOtherCallback = true;
				}

				//只要存在回调且都不是LaunchActivityItem，则判定为后台启动
				if(hasOtherCallback) {
					return true;
				}
			}
		} catch( Throwable throwable ) {
			// A missing field or unexpected type on this platform version is only logged and
			// counted as foreground.
			Logger.e( throwable );
		}

		return false;
	}


	/**
	 * Service bind, create and argument messages and provider reference counts count as background
	 * outright; receivers and client transactions are decided by their helpers; a null message, a
	 * null payload or any other type gives false.
	 */
	private static boolean isBackgroundMessage(Message message) {
		if(message != null && message.obj != null) {
			Logger.d("isBackgroundMessage case " + message.obj.getClass().getSimpleName());
			String messageType = message.obj.getClass().getSimpleName();
			switch(messageType) {
				case "ReceiverData":
					return isBackgroundReceiverData(message.obj);
				case "BindServiceData":
				case "CreateServiceData":
				case "ServiceArgsData":
				case "ProviderRefCount":
					return true;
				case "ClientTransaction":
					return isBackgroundClientTransaction(message.obj);
			}
		}

		return false;
	}

	/**
	 * 判断ReceiverData是否应该后台启动
	 * @param receiverData ReceiverData对象
	 * @return 是否应该后台启动
	 */
	private static boolean isBackgroundReceiverData(Object receiverData) {
		//仅Android15需要特殊处理
		if(Build.VERSION.SDK_INT >= 35) {
			try {
				//获取ReceiverData中的intent字段
				Field intentField = receiverData.getClass().getDeclaredField("intent");
				intentField.setAccessible(true);
				Intent intent = (Intent) intentField.get(receiverData);

				// 只有在检测到 BOOT_COMPLETED 广播时才返回 false，其他情况返回 true
				if( intent != null && "android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
					return false; // 明确的开机自启动行为
				}
			} catch( Throwable e ) {
				// 如果反射失败，记录日志但不影响其他检测
				Logger.d("Error handling ReceiverData: " + e.getMessage());
			}
		}

		// Reached below API 35, for a null intent, for any action other than BOOT_COMPLETED and
		// after a reflection failure, so all of these count as background.
		return true;
	}

	/**
	 * True only when the payload's simple class name is String; isBackgroundStartup lets such
	 * messages follow a background hit without ending the match.
	 */
	private static boolean isStringMessage(Message message) {
		if(message != null && message.obj != null) {
			Logger.d("isStringMessage case " + message.obj.getClass().getSimpleName());
			String messageType = message.obj.getClass().getSimpleName();
			return messageType.equals( "String" );
		}
		return false;
	}

	/**
	 * Returns the class name stored by wrapperIntent, or null for a null intent or a missing
	 * extra.
	 */
	public static String getIntentOriClassName(Intent intent) {
		if(intent != null) {
			return intent.getStringExtra(PrivacyConstants.INTENT_ORI_CLASS_NAME);
		}
		return null;
	}

	/**
	 * Returns the original intent parceled by wrapperIntent, or null when it is absent.
	 */
	public static Intent getIntentOriIntentData(Intent intent) {
		if(intent != null) {
			return intent.getParcelableExtra(PrivacyConstants.INTENT_ORI_INTENT_DATA);
		}
		return null;
	}

	/**
	 * Puts a ProxyInstrumentation around the current mInstrumentation so that later activity
	 * creation passes through its newActivity; a reflection failure before the set leaves the old
	 * one in place and is only logged.
	 */
	public static void hookInstrumentation(Context context) {
		try {
			Class<?> atClass = Class.forName("android.app.ActivityThread");
			Method currentActivityThreadMethod = atClass.getDeclaredMethod("currentActivityThread");
			Object currentActivityThreadObj = currentActivityThreadMethod.invoke((Object) null);
			Field mInstrumentationField = atClass.getDeclaredField("mInstrumentation");
			mInstrumentationField.setAccessible(true);
			Instrumentation oldInstrumentation = (Instrumentation) mInstrumentationField.get(currentActivityThreadObj);
			ProxyInstrumentation proxyInstrumentation = new ProxyInstrumentation(oldInstrumentation, context);
			mInstrumentationField.set(currentActivityThreadObj, proxyInstrumentation);
		} catch( Throwable e ) {
			Logger.e(e);
		}
	}

	@SuppressLint("DiscouragedPrivateApi")
	public static boolean isBackgroundStartup() {
		Looper mainLooper = Looper.getMainLooper();
		try {
			// From API 23 the queue is public through getQueue; earlier versions read the private
			// mQueue field.
			MessageQueue mQueue = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? mainLooper.getQueue() : getFieldByReflect(Looper.class, mainLooper, "mQueue");
			// mMessages is the head of the queue's linked list of pending messages, which are
			// chained through each Message's next field.
			Message mMessages = (Message) HookHandler.getFieldByReflect(MessageQueue.class, mQueue, "mMessages");

			//尝试匹配前5个消息
			boolean hitBackground = false;
			int msgCount = 0;
			// Stops after five messages, at the list end or at a null payload; a String message is
			// allowed only after a background hit, and any other foreground message returns false
			// at once. Example: CreateServiceData, String, ServiceArgsData gives true, while
			// String followed by CreateServiceData returns false on the first message.
			while(msgCount < 5 && mMessages != null && mMessages.obj != null) {
				if(HookHandler.isBackgroundMessage(mMessages)) {
					hitBackground = true;
				} else if(!(HookHandler.isStringMessage(mMessages) && hitBackground)) {
					return false;
				}
				mMessages = (Message) HookHandler.getFieldByReflect(Message.class, mMessages, "next");
				msgCount++;
			}
			// Without a background hit, as with an empty queue or a head whose payload is null,
			// the result is false.
			if(hitBackground) {
				return true;
			}
		} catch( Throwable e ) {
			Logger.e(e);
		}
		Logger.d("isBackgroundStartup in last case.");
		return false;
	}



	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> T getFieldByReflect(Class clazz, Object object, String fieldName) throws Exception {
		Field field = clazz.getDeclaredField(fieldName);
		field.setAccessible(true);
		return (T) field.get(object);
	}

	/**
	 * Puts the original intent and its component class name on intent and returns the same
	 * instance; originIntent needs an explicit component because getComponent() is dereferenced.
	 */
	public static Intent wrapperIntent(Intent intent, Intent originIntent) {
		intent.putExtra(PrivacyConstants.INTENT_ORI_INTENT_DATA, originIntent);
		intent.putExtra(PrivacyConstants.INTENT_ORI_CLASS_NAME, originIntent.getComponent().getClassName());
		return intent;
	}

}
