/*
 * Hosts page-side monitoring actions for a web page. pageRedirect forwards each new URL to the
 * hosting NuvaWebView, while memory, timing and blankPage turn page-supplied data into statistics
 * and anomaly inputs. Usability is tracked with two flags: enableUsability opts the page in,
 * usability confirms success, and onDestroy warns when the first is set without the second;
 * onPageStarted clears both. Load time needs setMonitorInfo to be called before finishLoad, which
 * uses the shared map once and then clears it.
 */
package com.alibaba.lightapp.runtime.plugin.monitor;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.PageAnomalyDetector;
import com.alibaba.lightapp.runtime.monitor.RuntimePerformanceMagician;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.monitor.WebLogger;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RuntimeMonitor extends Plugin{
	private static final String TAG = "RuntimeMonitor";
	/**
	 * Last URL passed to pageRedirect, kept so that repeated reports of the same URL are skipped.
	 */
	private String mCurrentUrl;

	// 微应用可用性统计
	private boolean usability = false;
	private boolean enableUsability = false;
	/**
	 * Static, so it is shared by every instance; filled by setMonitorInfo and used up and cleared
	 * by finishLoad.
	 */
	private static Map<String, String> mMonitorInfo;

	@PluginAction(async = false)
	public ActionResponse pageRedirect(ActionRequest req) {
		try{
			JSONObject params = req.args;
			String url = params.getString("url");
			// getString throws when "url" is absent, so url is never null here; the same URL again
			// returns OK without notifying the view.
			if(TextUtils.equals(url, mCurrentUrl)){
				return new ActionResponse(ActionResponse.Status.OK);
			}
			mCurrentUrl = url;
			View v = getParentView();
			if (v != null && v instanceof NuvaWebView) {
				NuvaWebView nuvaWebView = (NuvaWebView) v;
				nuvaWebView.notifyPageRedirect(url);
			}
			return new ActionResponse(ActionResponse.Status.OK);
		}catch(Throwable t){
			RuntimeTrace.trace("JsApi", req.url, TAG, "pageRedirect exception: ", t.getMessage());
			return new ActionResponse(ActionResponse.Status.OK);
		}
	}

	@PluginAction(async = false)
	public ActionResponse memory(ActionRequest req) {
		String url = req.url;
		try{
			JSONObject params = req.args;
			String data = params.getString("data");
			// A null parse result records nothing; otherwise the same object goes to both the
			// anomaly detector and the statistics commit.
			RuntimeStatistics.PerformanceMemory performanceMemory = GsonProxy.fromJson(data,RuntimeStatistics.PerformanceMemory.class);
			if(performanceMemory!=null){
				PageAnomalyDetector.getInstance().setPerformanceMemory(performanceMemory);
				RuntimeStatistics.commitPerformanceMemory(url,performanceMemory);
			}
		}	catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// OK is returned even when parsing failed, because the exceptions above are only printed.
		return new ActionResponse(ActionResponse.Status.OK);
	}

	@PluginAction(async = false)
	public ActionResponse entries(ActionRequest req) {
		// Accepted and ignored; the request arguments are not read.
		return new ActionResponse(ActionResponse.Status.OK);
	}

	@PluginAction(async = false)
	public ActionResponse blankPage(ActionRequest req) {
		try {
			JSONObject params = req.args;
			String url = params.getString("url");
			// A missing flag counts as not blank, so only the success status is committed.
			boolean isBlank = params.optBoolean("isBlank", false);
			if (isBlank) {
				RuntimeTrace.trace("H5", url, "BLANKPAGE");
				// 当前url空白
				AlarmManager.getInstance().openWebViewBlankWarn(url, true);
			}
			// 发送H5 空白页统计, 无论是否空白都要发
			RuntimeStatistics.commitStatus("BlankPage", url, !isBlank);

			return new ActionResponse(ActionResponse.Status.OK);
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike the other actions, a missing "url" here answers ERROR with code 2.
			return new ActionResponse(ActionResponse.Status.ERROR, buildErrorResult(2,
					e.getMessage()));
		}
	}

	@PluginAction(async = false)
	public ActionResponse enableUsability(ActionRequest req) {
		// 只有调用了直接该action才统计该页的可用性统计
		enableUsability = true;
		return new ActionResponse(ActionResponse.Status.OK);
	}

	@PluginAction(async = false)
	public ActionResponse usability(ActionRequest req) {
		// 调用了直接该action认为微应用可用, 并且统计
		// 才认为微应用可用, 才统计
		if (enableUsability) {
			// This flag is what checkUsability reads at destroy time to decide whether to warn.
			usability = true;
			String url = req.url;
			// optString yields an empty string when "source" is absent.
			String source = req.args.optString("source");
			RuntimeTrace.trace("H5", url, "source", "source=" + source);
			RuntimeStatistics.commitMicroAppUsability(url, source, true);
			RuntimePerformanceMagician.getInstance().setBizOKTime(url,System.currentTimeMillis());
		}

		return new ActionResponse(ActionResponse.Status.OK);
	}

	@PluginAction(async = false)
	public ActionResponse timing(ActionRequest req) {
		String url = req.url;
		try{
			JSONObject params = req.args;
			String data = params.getString("data");
			RuntimeTrace.trace("H5", req.url, "commitPerformanceTiming", "commitPerformanceTiming=" + data);
			RuntimeStatistics.PerformanceTiming performanceTiming = GsonProxy.fromJson(data,RuntimeStatistics.PerformanceTiming.class);
			if(performanceTiming!=null){
				PageAnomalyDetector.getInstance().setPerformanceTiming(performanceTiming);
				RuntimeStatistics.commitPerformanceTiming(url,performanceTiming);
			}
		}	catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ActionResponse(ActionResponse.Status.OK);
	}

	/**
	 * 页面首屏加载结束, 当前统计为页面加载到耗时
	 */
	@PluginAction(async = false)
	public ActionResponse finishLoad(ActionRequest req) {
		// A missing finishDate reads as 0.
		long finishDate = req.args.optLong("finishDate");

		JSONObject result = new JSONObject();
		long startDate = -1;
		try {
			// remove takes startDate out of the shared map, so it is not sent as a dimension
			// below; any value not above zero becomes -1, e.g. "3200" stays 3200 and "0" becomes
			// -1.
			startDate = mMonitorInfo == null ? -1 : ConvertVoUtil.toLong(mMonitorInfo.remove("startDate"));
			startDate = (startDate > 0) ? startDate : -1;
			result.put("startDate", startDate);
		} catch (JSONException e) {
		}

		if (startDate > 0) {
			DimensionValueSet dimensionValue = DimensionValueSet.create();
			// The remaining entries of the map become the dimensions of the commit.
			dimensionValue.setMap(mMonitorInfo);

			MeasureValueSet measureValue = MeasureValueSet.create();
			// Example: finishDate 5000 and startDate 3200 give load_time 1800.
			measureValue.setValue("load_time", finishDate - startDate);

			Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
			statistics.commit("SmartWork", "app_load_performance", dimensionValue, measureValue);
		}
		// Cleared on every path, so one setMonitorInfo call serves at most one finishLoad.
		mMonitorInfo = null;
		// The page gets back the start time used, or -1 when none was available.
		return new ActionResponse(ActionResponse.Status.OK, result);
	}

	/**
	 * Stores the caller's map by reference, so finishLoad's removal of "startDate" changes that
	 * same map.
	 */
	public static void setMonitorInfo(Map<String, String> info) {
		mMonitorInfo = info;
	}

	private void resetData() {
		usability = false;
		enableUsability = false;
	}

	private void checkUsability() {
		// Warns only when the page opted in but never confirmed usability.
		if (enableUsability && !usability) {
			// 调用了可用性接口然而并没有成功调用usability接口
			String currentUrl = getCurrentUrl();
			AlarmManager.getInstance().microAppUsabilityWarn(currentUrl);
			RuntimeStatistics.commitMicroAppUsability(currentUrl, "", false);

			HashMap<String, String> map = new HashMap<String, String>();
			WebLogger.getInstance().logHigh(currentUrl, currentUrl, "MICROAPP_USABILITY", map);
		}

		// Reset after the check so flags from this lifecycle do not carry over.
		resetData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 微应用destroy时, 检查一下微应用在生命周期内是否调用过usability逻辑
		checkUsability();
	}

	@Override
	public void onPageStarted(String url) {
		super.onPageStarted(url);
		// page加载, 也要reset一下
		resetData();
	}
}
