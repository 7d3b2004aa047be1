/*
 * Starts and reconfigures the HttpDns library from the Agua key "httpdns_config". init returns
 * early on a null context or in safe mode. Otherwise it restores the saved A/B group, gives the
 * library its context and plugin services, registers an Agua update listener, and applies the
 * current value once. applyConfig parses the JSON and may force the enable switch by A/B group. It
 * then passes the model to HttpDnsUsage on a worker thread and starts DnsManager on the first
 * parsed config, only updating its option after that. Static fields hold the started flag, the
 * bucket and the group across calls.
 */
package com.alibaba.android.rimet.adapter.httpdns;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaUpdateInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalkbase.safemode.SafeModeManager;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.helper.DnsEnv;
import com.calteno.httpdns.option.DnsOption;
import com.calteno.httpdns.trace.plugin.IAssertUtils;
import com.calteno.httpdns.trace.plugin.IPermissionChecker;
import com.calteno.httpdns.trace.plugin.ITraceLog;
import com.calteno.httpdns.trace.plugin.PluginManager;
import com.calteno.httpdns.trace.plugin.trace.IUtStat;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.seer.util.GsonUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class HttpDnsManager {

	/**
	 * ABTest的分组
	 */
	@Retention(RetentionPolicy.SOURCE)
	@interface ABTest {

		/**
		 * 未命中
		 */
		String NONE = "NONE";

		/**
		 * Group that keeps httpdns on; chosen for odd buckets.
		 */
		String OPEN = "OPEN";

		/**
		 * 关闭httpdns的分组
		 */
		String CLOSE = "CLOSE";

	}

	/**
	 * HttpDns是否已启动
	 */
	private static boolean initialized;

	/**
	 * 默认的域名
	 */
	private static final String[] defaultHosts = {
			"boot-img.news.example",
			"article.news.example"
	};

	/**
	 * 默认的配置
	 */
	private static final DnsOption defaultOption = DnsOption.init()
			.setSupportHosts(Arrays.asList(defaultHosts))
			.setAutoDegradeOpen(false)
			.setAutoOpenLimitCount(10)
			.setProbeHost(Arrays.asList(defaultHosts));

	/**
	 * AB 实验参数
	 */
	private static int abTestBucket = (int) (Math.random() * 100 + 1);

	/**
	 * 实验分组
	 */
	private static String abTestGroup = ABTest.NONE;

	/**
	 * Used as the event name in the update listener's traces.
	 */
	protected static final String TAG = "process";

	/**
	 * 注册httpdns的插件服务：埋点、断言、日志、权限检查
	 */
	private static void registerPluginServices() {
		// Only commitStatEvent is forwarded, as a Seer MonitorTarget; the rate and register
		// callbacks do nothing.
		PluginManager.setService(IUtStat.class, new IUtStat() {
			@Override
			public void commitRateFail(String module, String s1, String errorCode, String errorMsg) {

			}

			@Override
			public void commitRateSuccess(String module, String s1) {

			}

			@Override
			public void commitStatEvent(String module, String point, Map<String, String> dims, Map<String, Double> measures) {
				MonitorTarget monitorTarget = new MonitorTarget();
				monitorTarget.setModule(module);
				monitorTarget.setPoint(point);
				monitorTarget.setMeasureSet(MeasureSet.create(measures));
				monitorTarget.setDimensionSet(DimensionSet.create(dims));
				Seer.getMonitorTracker().monitor(monitorTarget);
			}

			@Override
			public void register(String s, String s1, List<String> pageNames, List<String> dimsList) {

			}
		});
		PluginManager.setService(IAssertUtils.class, new IAssertUtils() {
			@Override
			public void assertError(Throwable e) {
				AssertUtil.fail(e);
			}
		});
		PluginManager.setService(ITraceLog.class, new ITraceLog() {
			@Override
			public void trace(String key, String event, String message) {
				TraceUtils.trace(key, event, message);
			}
		});
		PluginManager.setService(IPermissionChecker.class, new IPermissionChecker() {
			@Override
			public boolean permissionsAllGranted(Context context, String... permissions) {
				// A null context counts as not granted, and a null permission array as granted.
				if (context == null) {
					return false;
				}
				if (permissions == null) {
					return true;
				}
				return PermissionCompat.hasSelfPermissions(context, permissions);
			}
		});
	}

	/**
	 * 根据配置信息构建DnsOption对象
	 * @param models
	 * 		配置信息的实体
	 * @return
	 * 		DnsOption对象
	 */
	private static DnsOption buildDnsOption(HttpDnsConfigModel models) {
		// Copies each model setting into a fresh option; the debug flag comes from Foundation, not
		// from the config.
		return DnsOption.init()
				.setEnable(models.isOpen())
				.setPreLoadLength(models.getPreloadLength())
				.setTtl(models.getTtl())
				.setBadHostLimit(models.getBadHostLimit())
				.setDegradeErrorCount(models.getServiceErrorLimit())
				.setOpenLocalPriorityPreLoad(models.isLocalPriorityPreLoadOpen())
				.setRetryClearBadCache(models.getRetryTime())
				.setPreloadEnable(models.isPreloadEnable())
				.setWebViewEnable(models.isWebViewEnable())
				.setSupportHosts(models.getHosts())
				.setAutoDegradeOpen(models.isAutoDegradeOpen())
				.setAutoOpenLimitCount(models.getAutoOpenLimitCount())
				.setProbeHost(models.getProbeHost())
				.setDebug(Foundation.isDebug())
				.setHookEnable(models.isHookEnable())
				.setMonitorSample(models.getMonitorSample())
				.setEnableTrace(models.isEnableTrace());
	}

	/**
	 * 应用配置信息
	 * @param content
	 * 		配置信息的内容
	 */
	private static void applyConfig(final String content, final Context context) {
		// Empty or null content applies defaultOption without calling start or touching
		// initialized.
		if (!TextUtils.isEmpty(content)) {
			final HttpDnsConfigModel model = GsonUtil.parse(content, HttpDnsConfigModel.class);
			// If parsing yields null, nothing is applied.
			if (model != null) {
				// The group is used only when both A/B testing and the open switch are on; with
				// open off, httpdns stays off whatever the group.
				if (model.isEnableAbTest() && model.isOpen()) {
					// AB实验：按分桶的奇偶决定分组，分组结果持久化
					if (ABTest.NONE.equals(abTestGroup)) {
						// The bucket is 1..100 (random in [0,1) times 100 plus 1, truncated). For
						// example, 37 gives OPEN and 42 gives CLOSE, splitting 50/50. The group is
						// drawn only when none was restored at init.
						abTestGroup = (abTestBucket & 1) != 0 ? ABTest.OPEN : ABTest.CLOSE;
						// The group is saved under the preference key "httpdns_config", so later
						// launches reuse it through init.
						PreferencesUtils.getGlobalInstance().setString("httpdns_config", abTestGroup);
					}
					Logger.e("HTTPDNSLog", "ABTest:" + abTestGroup);
					TraceUtils.trace("HTTPDNS", "process", "ABTest:" + abTestGroup);
					// 只有OPEN组才走httpdns流程
					model.setDnsOpen(ABTest.OPEN.equals(abTestGroup));
				}
				TraceUtils.trace("HTTPDNS", "process", "enable:" + model.isOpen());
				// This runs on a worker thread while DnsManager is updated on the calling thread,
				// so the two have no fixed order.
				ThreadManager.execute(new Runnable() {
					@Override
					public void run() {
						HttpDnsUsage.getInstance().updateConfig(model);
					}
				});
				// 首次应用配置时启动DnsManager
				if (!initialized) {
					// start runs once per process; later configs only replace the option.
					DnsManager.getInstance()
							.updateOption(buildDnsOption(model))
							.start();
					initialized = true;
				} else {
					DnsManager.getInstance()
							.updateOption(buildDnsOption(model));
				}
			}
		} else {
			//当Agua配置中心未配置参数时，采用默认配置
			DnsManager.getInstance().updateOption(defaultOption);
		}
	}

	/**
	 * Httpdns初始化的方法
	 * @param context
	 * 		必要参数
	 */
	public static void init(final Context context) {
		// With no context nothing is set up, not even the update listener.
		if (context == null) {
			TraceUtils.trace("HTTPDNS", "HttpDnsManager", "the Context is null");
			return;
		}
		if (SafeModeManager.isForegroundCrashOver(context)) {
			TraceUtils.trace("HTTPDNS", "HttpDnsManager", "occur safe mode");
			return;
		}
		// The saved group must be restored before any applyConfig call, or a new bucket draw could
		// switch the device to the other group.
		abTestGroup = PreferencesUtils.getGlobalInstance().getString("httpdns_config", ABTest.NONE);
		DnsEnv.getInstance().setContext(context).setDebug(Foundation.isDebug());
		registerPluginServices();
		AguaEntry.getInstance()
				.registerUpdateListener(new IDataCallback<AguaUpdateInfo>() {
					@Override
					public void onDataReceived(AguaUpdateInfo aguaUpdateInfo) {
						// Other update statuses are ignored.
						if (aguaUpdateInfo.getStatus() == AguaUpdateInfo.Status.FINISHED
								|| aguaUpdateInfo.getStatus() == AguaUpdateInfo.Status.INITIALIZED) {
							String content = AguaEntry.getInstance().getValue("httpdns_config");
							// An emptied config stops the manager, but initialized stays true, so
							// a later non-empty config calls only updateOption, not start.
							if (TextUtils.isEmpty(content)) {
								DnsManager.getInstance().stop();
								TraceUtils.trace("HTTPDNS", TAG, "close httpdns");
							} else {
								TraceUtils.trace("HTTPDNS", TAG, "update:" + content);
								applyConfig(content, context);
							}
						}
					}
				});
		// Applied right after the listener is registered; if Agua also reports INITIALIZED, the
		// same config is applied again, which only updates the option.
		String content = AguaEntry.getInstance().getValue("httpdns_config");
		applyConfig(content, context);
	}
}
