/*
 * Provides static Wi-Fi and network helpers: reading the hotspot configuration through a
 * WifiManager method found by reflection, detecting a VPN by scanning network interfaces,
 * reporting the Wi-Fi state, and switching to a saved network by SSID. The static initializer
 * resolves the reflective method and captures the application context once, when the class loads.
 * connectToNetwork passes through enableConfiguredNetwork, which uses findConfiguration to locate
 * a saved configuration before disconnecting and enabling it.
 */
package com.alibaba.android.projection.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.CommonUtils;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;

public final class WifiUtil {

	/**
	 * Maps integer codes 0 to 5 onto cipher kinds; getByType returns null for any code outside
	 * that range, e.g. 6 or -1.
	 */
	public enum WifiCipherType {
		WIFI_CIPHER_UNKNOWN(0),
		WIFICIPHER_WEP(1),
		WIFICIPHER_WPA_PSK(2),
		WIFI_CIPHER_WPA_EAP(3),
		WIFI_CIPHER_IEEE8021X(4),
		WIFICIPHER_NOPASS(5);

		int type;

		WifiCipherType(int type) {
			this.type = type;
		}

		public static WifiCipherType getByType(int type) {
			WifiCipherType result = null;
			switch (type) {
				case 0:
					result = WIFI_CIPHER_UNKNOWN;
					break;
				case 1:
					result = WIFICIPHER_WEP;
					break;
				case 2:
					result = WIFICIPHER_WPA_PSK;
					break;
				case 3:
					result = WIFI_CIPHER_WPA_EAP;
					break;
				case 4:
					result = WIFI_CIPHER_IEEE8021X;
					break;
				case 5:
					result = WIFICIPHER_NOPASS;
					break;
			}

			return result;
		}
	}

	/**
	 * Captured once in the static initializer; enableConfiguredNetwork uses it to obtain
	 * WIFI_SERVICE.
	 */
	private static Context sAppContext;
	/**
	 * Handle for WifiManager.getWifiApConfiguration; it stays null if the lookup fails, and
	 * getWifiApConfiguration then returns null.
	 */
	private static Method sWifiApConfigMethod;

	static {
		// A failed lookup is only printed, so class loading still completes and sAppContext is
		// still assigned.
		try {
			sWifiApConfigMethod = WifiManager.class.getMethod("getWifiApConfiguration");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		sAppContext = AppContextHolder.getInstance().getApplicationContext();
	}

	/**
	 * Invokes the reflective method on the given manager; the result is null when the manager or
	 * method is missing, or when the call or the cast throws.
	 */
	public static WifiConfiguration getWifiApConfiguration(WifiManager wifiManager) {
		WifiConfiguration config = null;
		if (wifiManager != null && sWifiApConfigMethod != null) {
			try {
				Object configObject = sWifiApConfigMethod.invoke(wifiManager);
				config = (WifiConfiguration) configObject;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return config;
	}

	/**
	 * Returns true once any interface named tun0 or ppp0 is up and has at least one address; any
	 * throwable during enumeration yields false.
	 */
	public static boolean isVpnConnected() {
		try {
			Enumeration<NetworkInterface> niList = NetworkInterface
					.getNetworkInterfaces();
			if (niList != null) {
				for (NetworkInterface intf : Collections.list(niList)) {
					if (intf != null && intf.isUp()
							&& intf.getInterfaceAddresses() != null
							&& intf.getInterfaceAddresses().size() != 0) {
						// The name check runs only after the up-and-addressed filter, so a tun0
						// that is down or has no addresses does not count.
						if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
							return true;
						}
					}
				}
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * The phone's Wi-Fi state (WifiManager.WIFI_STATE_*), or WIFI_STATE_UNKNOWN without Wi-Fi.
	 */
	public static int getWifiState() {
		// Reaches the service through AppContextHolder.getContext rather than through the cached
		// sAppContext.
		WifiManager wifi = (WifiManager) AppContextHolder.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi == null ? WifiManager.WIFI_STATE_UNKNOWN : wifi.getWifiState();
	}

	public static boolean connectToNetwork(String ssid) {
		return enableConfiguredNetwork(ssid, true);
	}

	/**
	 * Connects to an already configured network with the given SSID; returns false if none is configured.
	 */
	private static boolean enableConfiguredNetwork(String ssid,
												   boolean isConnectImmediately) {
		boolean result = false;
		// A null or empty SSID returns false without touching WifiManager.
		if (TextUtils.isEmpty(ssid)) {
			return result;
		}

		try {
			WifiManager mWifiManager = (WifiManager) sAppContext.getSystemService(Context.WIFI_SERVICE);
			WifiConfiguration config = findConfiguration(mWifiManager, ssid);
			//if config exist
			int networkId = -1;
			if (null != config) {
				networkId = config.networkId;
				AppLogger2.debug("focus",
						CommonUtils.getAppendString("updateNetwork networkId = ", networkId));
			}

			if (networkId == -1) {
				result = false;
			} else {
				result = true;
			}

			//disable other networks forcely
			if (networkId != -1) {
				boolean disconnectResult = mWifiManager.disconnect();
				AppLogger2.debug("focus",
						CommonUtils.getAppendString("disconnect result = ", disconnectResult));
				result = mWifiManager.enableNetwork(networkId, true);
				AppLogger2.debug("focus",
						CommonUtils.getAppendString("enableNetwork networkId = ", networkId, ", result = ", result));
			}
		} catch (Exception e) {
			AppLogger2.debug("focus",
					CommonUtils.getAppendString("addWifiConfig exp = ", e.getMessage()));
			result = false;
		}
		return result;
	}

	/**
	 * Returns the first saved configuration whose SSID equals the given name either wrapped in
	 * double quotes or unchanged; e.g. Office matches a stored "Office" with quotes and a stored
	 * Office without them. A null list, null entries and exceptions all lead to null.
	 */
	private static WifiConfiguration findConfiguration(WifiManager mWifiManager, String ssid) {
		WifiConfiguration mWifiConfiguration = null;
		try {
			List<WifiConfiguration> existingConfigs = mWifiManager
					.getConfiguredNetworks();
			if (null != existingConfigs) {
				for (WifiConfiguration existingConfig : existingConfigs) {
					if (null != existingConfig && null != existingConfig.SSID) {
						if (existingConfig.SSID.equals("\"" + ssid + "\"")
								|| existingConfig.SSID.equals(ssid)) {
							mWifiConfiguration = existingConfig;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			AppLogger2.debug("focus",
					CommonUtils.getAppendString("findConfiguration exp = ", e.getMessage()));
			mWifiConfiguration = null;
		}
		return mWifiConfiguration;
	}
}
