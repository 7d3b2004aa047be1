/*
 * Converts the two retry policy enums to and from their names. Lookups match exact, case-sensitive
 * names, and a null or unknown value falls back to Delete or Wifi.
 */
package com.alibaba.alimei.framework.task;

/** @noinspection ALL */
public class AutoTryTaskPolicy {


	public interface AutoTryFailureHandler {
		void onAutoTryFailure(AutoTryTask task);
	}

	public enum AutoTryNetwork {
		All,
		Wifi;
	}

	public enum AutoTryFailure {
		Delete,
		Remain;
	}

	/**
	 * For example, "delete" or null matches no constant and returns Delete.
	 */
	public static AutoTryFailure getAutoTryFailureByName(String name) {
		for (AutoTryFailure autoTryFailure : AutoTryFailure.values()) {
			if (autoTryFailure.name().equals(name)) {
				return autoTryFailure;
			}
		}
		return AutoTryFailure.Delete;
	}


	public static String getAutoTryFailureName(AutoTryFailure autoTryFailure) {
		if (autoTryFailure == null) {
			return AutoTryFailure.Delete.name();
		}
		return autoTryFailure.name();
	}


	/**
	 * Returns the constant's name, or "Wifi" for null.
	 */
	public static String getAutoTryNetwork(AutoTryNetwork autoTryNetwork) {
		if (autoTryNetwork == null) {
			return AutoTryNetwork.Wifi.name();
		}
		return autoTryNetwork.name();
	}

	public static AutoTryNetwork getAutoTryNetworkByName(String name) {
		for (AutoTryNetwork autoTryNetwork : AutoTryNetwork.values()) {
			if (autoTryNetwork.name().equals(name)) {
				return autoTryNetwork;
			}
		}
		return AutoTryNetwork.Wifi;
	}

}
