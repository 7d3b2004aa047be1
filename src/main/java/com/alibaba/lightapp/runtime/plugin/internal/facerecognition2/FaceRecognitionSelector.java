/*
 * Picks one of two face-recognition plugins when it is constructed and forwards both actions and
 * every lifecycle callback to that delegate. The choice comes from isNewFaceRecognitionEnable,
 * which reads a lemon switch first and reads a cloud setting only when the switch is off. If the
 * delegate implements FaceDetectorReceiver.IFaceDetectorHandler, setup registers a static
 * receiver, onCreate attaches the delegate as its handler and onDestroy clears it. Otherwise setup
 * unregisters the receiver. Each call reaches this class's own super method before the delegate's.
 */
package com.alibaba.lightapp.runtime.plugin.internal.facerecognition2;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.PluginManager;
import com.alibaba.lightapp.runtime.plugin.internal.FaceRecognition;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import unnamed.AppLogger2;
import unnamed.StringUtils2;

public class FaceRecognitionSelector extends Plugin implements IFaceRecognition {

	/**
	 * Static, so every selector instance shares this receiver; the last handler set in onCreate
	 * holds the slot until any handler delegate's onDestroy sets it to null.
	 */
	private static final FaceDetectorReceiver sFaceDetectorReceiver = new FaceDetectorReceiver();

	private static final String MODULE = "facebox2";

	private static final String TAG = "FaceRecognitionSelector";

	private static final String LEMON_MODULE_NAME = "general";
	private static final String LEMON_KEY_NAME = "is_new_face_recognition_enable";

	private static final String CLOUD_SETTING_MODULE_NAME = "facebox2_cloud_setting";

	@NonNull
	private Plugin mPlugin = isNewFaceRecognitionEnable() ? new FaceRecognition2() : new FaceRecognition();

	@Override
	@PluginAction(async = false)
	public ActionResponse init(ActionRequest req) {
		// A delegate that does not implement IFaceRecognition yields a plain OK response, so the
		// call succeeds without any face work being done.
		return mPlugin instanceof IFaceRecognition ? ((IFaceRecognition) mPlugin).init(req) : new ActionResponse(ActionResponse.Status.OK);
	}

	@Override
	@PluginAction(async = true)
	public ActionResponse detectFace(ActionRequest req) {
		return mPlugin instanceof IFaceRecognition ? ((IFaceRecognition) mPlugin).detectFace(req) : new ActionResponse(ActionResponse.Status.OK);
	}

	@Override
	public void setup(PluginManager pluginManager) {
		super.setup(pluginManager);

		// The delegate receives the same plugin manager, but the receiver below is registered with
		// this plugin's context.
		mPlugin.setup(pluginManager);

		if (mPlugin instanceof FaceDetectorReceiver.IFaceDetectorHandler) {
			sFaceDetectorReceiver.registerSelf(getContext());
		} else {
			// Unregistering here leaves the shared receiver off when the chosen delegate cannot
			// handle detector events.
			sFaceDetectorReceiver.unregisterSelf(getContext());
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mPlugin.onCreate();

		if (mPlugin instanceof FaceDetectorReceiver.IFaceDetectorHandler) {
			// Runs after setup has registered the receiver, so the handler is attached to a
			// receiver that is already listening.
			sFaceDetectorReceiver.setFaceDetectorHandler((FaceDetectorReceiver.IFaceDetectorHandler) mPlugin);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		mPlugin.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		mPlugin.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mPlugin.onDestroy();

		if (mPlugin instanceof FaceDetectorReceiver.IFaceDetectorHandler) {
			sFaceDetectorReceiver.setFaceDetectorHandler(null);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		mPlugin.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		mPlugin.onNewIntent(intent);
	}

	@Override
	public void onPageStarted(String url) {
		super.onPageStarted(url);

		mPlugin.onPageStarted(url);
	}

	@Override
	public void onPageFinished(String url) {
		super.onPageFinished(url);

		mPlugin.onPageFinished(url);
	}

	public static boolean isNewFaceRecognitionEnable() {
		// Defaults to false when the lemon key is not set.
		boolean enable = MainModuleInterface.getInstance().getLemonBooleanValue(LEMON_MODULE_NAME, LEMON_KEY_NAME, false);

		AppLogger2.log(MODULE, TAG, StringUtils2.concat("[FaceRecognitionSelector.isNewFaceRecognitionEnable] lemon\uff1a", LEMON_KEY_NAME, " = ",
		  String.valueOf(enable)));

		// A true lemon value returns at once, so the cloud setting is read only when the lemon
		// value is false.
		if (enable) {
			return true;
		}

		// Fall back to the cloud setting when the lemon switch is off
		final CloudSettingService cloudSettingService =
		  IMEngine.getIMService(CloudSettingService.class);
		if (cloudSettingService != null) {
			CloudSetting setting = cloudSettingService.getSetting(CLOUD_SETTING_MODULE_NAME, LEMON_KEY_NAME);
			// Only the text "true", in any case, enables; a missing setting or a value such as "1"
			// gives false. If the service is null, enable keeps the lemon result, which is false
			// here.
			enable = setting != null && "true".equalsIgnoreCase(setting.getValue());
		}

		AppLogger2.log(MODULE, TAG, StringUtils2.concat("[FaceRecognitionSelector.isNewFaceRecognitionEnable] cloudSetting: ", LEMON_KEY_NAME, " = ",
		  String.valueOf(enable)));

		return enable;
	}
}
