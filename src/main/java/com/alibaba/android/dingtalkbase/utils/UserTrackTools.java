/*
 * Static helpers for analytics setup and app identity. commitGoogleGms reports, on a background
 * thread, whether Google Play services is installed. initMoTuDimension registers the timing
 * measure sets under module "DD". getTTID builds its string from getPackageTTID, which caches the
 * package TTID in a static field: an emulator value, else the "dingtalkttid" asset, else a fixed
 * default. The app key is a static field that setAppkey replaces and both key getters return.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 工具
 */
public class UserTrackTools {
	/** Google Service */
	public static final String PKG_GOOGLE_GMS = "com.google.android.gms";

	/** moTuUT key for CORPORATION_GOOGLE */
	public static final String CORPORATION_GOOGLE = "Google";
	/** key for GMS */
	public static final String GOOGLE_GMS = "gms";

	/** moTuUT key for DINGDING */
	public static final String DEFAULT_MODULE = "DD";

	/** measure key for totalTime */
	public static final String MEAS_TOTAL_TIME = "totalTime";
	/** measure key for toSplash */
	public static final String MEAS_TO_SPLASH_TIME = "toSplash";

	/**
	 * Lazily filled by getPackageTTID and reused while non-empty. It stays empty when the fallback
	 * default is returned, so the asset is read again on the next call.
	 */
	private static String packageTtid;

	/**
	 * Holds this literal until setAppkey is called.
	 */
	private static String appKey = "YOUR_APP_KEY";

	public static final void commitGoogleGms(final Context context) {
		// The package lookup runs on a separate thread rather than the caller's.
		AndTools.createThread("UserTrackTools", 1).start(
				new Runnable() {
					@Override
					public void run() {
						try {
							PackageInfo info = context.getPackageManager().getPackageInfo(PKG_GOOGLE_GMS, 0);
							// Counts one event (value 1.0) under module "Google", point "gms",
							// only when the lookup returns info whose package name matches.
							if (null != info && PKG_GOOGLE_GMS.equals(info.packageName)) {
								((Statistics) Doraemon.getArtifact("STATISTICS")).commitCountEvent(CORPORATION_GOOGLE, GOOGLE_GMS, 1.0);
							}
						} catch (PackageManager.NameNotFoundException e) {
							// If Play services is not installed, getPackageInfo throws
							// NameNotFoundException and nothing is committed.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 返回 appKey
	 */
	public static final String getAppSecret(Context context) {
		return appKey;
	}

	/**
	 * 返回 appKey
	 */
	public static final String getAppkey(Context context) {
		return appKey;
	}

	/**
	 * 获取 TTID
	 */
	public static final String getPackageTTID(Context context) {
		//如果是模拟器ttid，使用相应的ttid
		if (TextUtils.isEmpty(packageTtid)) {
			//获取当前cpu架构
			String currentAbi = null;
			// SUPPORTED_ABIS needs API 21, so older devices fall back to CPU_ABI. Either way the
			// first (preferred) ABI decides the emulator check.
			if (Build.VERSION.SDK_INT >= 21) {
				String[] abis = Build.SUPPORTED_ABIS;
				if (abis != null && abis.length > 0) {
					currentAbi = abis[0];
				}
			} else {
				currentAbi = Build.CPU_ABI;
			}
			if (!TextUtils.isEmpty(currentAbi)) {
				try {
					// Only an x86 ABI with no /system/lib/libhoudini.so file selects the emulator
					// TTID. Other x86 devices go on to the asset lookup.
					if (currentAbi.startsWith("x86") && !new File("/system/lib/libhoudini.so").exists()) {
						packageTtid = "10005121"; //设置为模拟器版本
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (TextUtils.isEmpty(packageTtid)) {
				InputStream stream = null;
				try {
					// Reads through the application held by DingtalkBase; the context parameter is
					// not used here.
					stream = DingtalkBase.getInstance().getApplication().getResources().getAssets().open("dingtalkttid");
					if (stream != null) {
						byte[] raw = new byte[stream.available()];
						stream.read(raw);
						packageTtid = new String(raw, "utf-8");
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// A missing or empty asset returns the default without storing it in packageTtid.
				if (TextUtils.isEmpty(packageTtid)) {
					return "10002068";
				}
				// Trims the asset text, so a trailing newline in the asset file does not end up in
				// the TTID.
				packageTtid = packageTtid.trim();
			}
		}

		return packageTtid;
	}

	public static final String getTTID(Context context) {
		// Passes the package TTID, the literal "@rimet_android_" and the app version name, in that
		// order, to StringUtils.getAppendString.
		return StringUtils.getAppendString(getPackageTTID(context), "@rimet_android_", AndTools.getVerName(context));
	}

	/**
	 * 初始化moTuUT 维度
	 */
	public static final void initMoTuDimension() {
		// Every block below creates a one-measure set named totalTime, with a range of 1–20000 or
		// 1–10000. It registers the set under module "DD" with its own point name. There are
		// fifteen points in all.
		Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");

		//初始化进程启动.
		MeasureSet measureSet = MeasureSet.create();
		Measure meanSungMenRecordConsume = new Measure(MEAS_TOTAL_TIME);
		meanSungMenRecordConsume.setRange(1, 20000);
		measureSet.addMeasure(meanSungMenRecordConsume);
		statistics.register(DEFAULT_MODULE, "process_start", measureSet);

		//初始化登陆.
		MeasureSet measureSet2 = MeasureSet.create();
		Measure login = new Measure(MEAS_TOTAL_TIME);
		login.setRange(1, 10000);
		measureSet2.addMeasure(login);
		statistics.register(DEFAULT_MODULE, "login", measureSet2);

		//初始化首页消息列表 load 数据.
		MeasureSet measureSet3 = MeasureSet.create();
		Measure indexLoad = new Measure(MEAS_TOTAL_TIME);
		indexLoad.setRange(1, 10000);
		measureSet3.addMeasure(indexLoad);
		statistics.register(DEFAULT_MODULE, "session_load", measureSet3);

		//首次安装消息列表页数据获取.
		MeasureSet measureSet4 = MeasureSet.create();
		Measure measure41 = new Measure(MEAS_TOTAL_TIME);
		measure41.setRange(1, 20000);
		measureSet4.addMeasure(measure41);
		statistics.register(DEFAULT_MODULE, "init_session_load", measureSet4);

		//初始化首页钉钉页面数据获取.
		MeasureSet measureSet5 = MeasureSet.create();
		Measure measure51 = new Measure(MEAS_TOTAL_TIME);
		measure51.setRange(1, 10000);
		measureSet5.addMeasure(measure51);
		statistics.register(DEFAULT_MODULE, "ding_load", measureSet5);

		//初始化通讯录list获取.
		MeasureSet measureSet6 = MeasureSet.create();
		Measure measure61 = new Measure(MEAS_TOTAL_TIME);
		measure61.setRange(1, 10000);
		measureSet6.addMeasure(measure61);
		statistics.register(DEFAULT_MODULE, "contact_load", measureSet6);

		//首次安装通讯录list获取.
		MeasureSet measureSet7 = MeasureSet.create();
		Measure measure71 = new Measure(MEAS_TOTAL_TIME);
		measure71.setRange(1, 20000);
		measureSet7.addMeasure(measure71);
		statistics.register(DEFAULT_MODULE, "init_contact_load", measureSet7);

		//初始化聊天记录加载.
		MeasureSet measureSet8 = MeasureSet.create();
		Measure measure81 = new Measure(MEAS_TOTAL_TIME);
		measure81.setRange(1, 20000);
		measureSet8.addMeasure(measure81);
		statistics.register(DEFAULT_MODULE, "chat_load", measureSet8);

		//初始化未读消息初始化.
		MeasureSet measureSet9 = MeasureSet.create();
		Measure measure91 = new Measure(MEAS_TOTAL_TIME);
		measure91.setRange(1, 20000);
		measureSet9.addMeasure(measure91);
		statistics.register(DEFAULT_MODULE, "unread_message", measureSet9);

		//检查人员参加请求.
		MeasureSet measureSet10 = MeasureSet.create();
		Measure measure101 = new Measure(MEAS_TOTAL_TIME);
		measure101.setRange(1, 20000);
		measureSet10.addMeasure(measure101);
		statistics.register(DEFAULT_MODULE, "check_participate", measureSet10);

		MeasureSet localcontact = MeasureSet.create();
		Measure measure1l = new Measure(MEAS_TOTAL_TIME);
		measure1l.setRange(1, 20000);
		localcontact.addMeasure(measure1l);
		statistics.register(DEFAULT_MODULE, "local_contact", localcontact);

		MeasureSet groupConversation = MeasureSet.create();
		Measure measure1g = new Measure(MEAS_TOTAL_TIME);
		measure1g.setRange(1, 20000);
		groupConversation.addMeasure(measure1g);
		statistics.register(DEFAULT_MODULE, "group_conversation", groupConversation);

		MeasureSet globalSearch = MeasureSet.create();
		Measure measure1e = new Measure(MEAS_TOTAL_TIME);
		measure1e.setRange(1, 20000);
		globalSearch.addMeasure(measure1e);
		statistics.register(DEFAULT_MODULE, "global_search", globalSearch);

		//发送图片.
		MeasureSet measureSet11 = MeasureSet.create();
		Measure sendImage = new Measure(MEAS_TOTAL_TIME);
		sendImage.setRange(1, 20000);
		measureSet11.addMeasure(sendImage);
		statistics.register(DEFAULT_MODULE, "sendImage", measureSet11);

		//发送文字.
		MeasureSet measureSet12 = MeasureSet.create();
		Measure sendText = new Measure(MEAS_TOTAL_TIME);
		sendText.setRange(1, 10000);
		measureSet12.addMeasure(sendText);
		statistics.register(DEFAULT_MODULE, "sendText", measureSet12);

	}

	public static void setAppkey(String appkey) {
		// Affects later calls to both getAppkey and getAppSecret.
		appKey = appkey;
	}

}
