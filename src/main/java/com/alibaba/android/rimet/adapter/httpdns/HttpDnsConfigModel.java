/*
 * Gson model of the "httpdns_config" JSON, which HttpDnsManager turns into a DnsOption and may
 * alter for A/B grouping. @Keep stops the shrinker from renaming fields, so the JSON keys still
 * match.
 */
package com.alibaba.android.rimet.adapter.httpdns;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class HttpDnsConfigModel {

	/**
	 * 缺省值
	 */
	private double monitorSample = 0.1;
	/**
	 * Fields left out of the JSON stay at their Java defaults (false, 0, null). The only
	 * exceptions are monitorSample, which stays 0.1, and enableTrace, which stays false, because
	 * Gson builds the object through the implicit constructor.
	 */
	private boolean autoDegradeOpen;
	private boolean enableAbTest;
	private boolean enableTrace = false;

	private long ttl;
	private int preloadLength;
	private int badHostLimit;
	/**
	 * String switches: only the exact value "1" means on, so null, "0" or "true" all read as off.
	 */
	private String isDnsOpen;
	private String openLocalPriorityPreLoad;
	private long retryTime;
	/**
	 * Null when the JSON has no hosts array; passed to DnsOption as is.
	 */
	private List<String> hosts;
	private String isPreloadEnable;
	private String isHookEnable;
	private String isWebViewEnable;
	private String isPlayerEnable;
	private int serviceErrorLimit;
	private int autoOpenLimitCount;
	private List<String> probeHost;

	public int getAutoOpenLimitCount() {
		return autoOpenLimitCount;
	}

	public int getBadHostLimit() {
		return badHostLimit;
	}

	public List<String> getHosts() {
		return hosts;
	}

	public double getMonitorSample() {
		return monitorSample;
	}

	public int getPreloadLength() {
		return preloadLength;
	}

	public List<String> getProbeHost() {
		return probeHost;
	}

	public long getRetryTime() {
		return retryTime;
	}

	public int getServiceErrorLimit() {
		return serviceErrorLimit;
	}

	public long getTtl() {
		return ttl;
	}

	public boolean isAutoDegradeOpen() {
		return autoDegradeOpen;
	}

	public boolean isEnableAbTest() {
		return enableAbTest;
	}

	public boolean isEnableTrace() {
		return enableTrace;
	}

	public boolean isHookEnable() {
		// TextUtils.equals accepts null, so a missing flag returns false.
		return TextUtils.equals(isHookEnable,"1");
	}

	public boolean isLocalPriorityPreLoadOpen() {
		return TextUtils.equals(openLocalPriorityPreLoad, "1");
	}

	public boolean isOpen() {
		return TextUtils.equals(isDnsOpen, "1");
	}

	public boolean isPlayerEnable() {
		return TextUtils.equals(isPlayerEnable, "1");
	}

	public boolean isPreloadEnable() {
		return TextUtils.equals(isPreloadEnable, "1");
	}

	public boolean isWebViewEnable() {
		return TextUtils.equals(isWebViewEnable, "1");
	}

	/**
	 * Writes "1" or "0" back so the A/B group can override the configured switch before the option
	 * is built.
	 */
	public void setDnsOpen(boolean dnsOpen) {
		isDnsOpen = dnsOpen ? "1" : "0";
	}

}
