/*
 * Collects filter criteria through a builder and copies them into a filter object. Data types pile
 * up in one semicolon-separated string, and the permission state and result keep only their last
 * values.
 */
package com.alibaba.health.pedometer.core;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 计步功能过滤器
 *
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Product = ":android-phone-wallet-pedometerCore", Level = "product")
public class PedometerFilter {

	public static final String SENSOR = "sensor";
	public static final String MANUFACTURER = "manufacturer";
	public static final String REQUIRE_PERMISSION = "with_permission";
	public static final String PERMISSION_GRANTED = "permission_granted";

	public static final String PERMISSION_DENIED = "permission_denied";
	public static final String WITHOUT_PERMISSION = "without_permission";

	String dataType;
	String permissionState;
	String permissionResult;

	private PedometerFilter(Builder b) {
		// The types are frozen into one string here: with no addDataType call it is empty, and
		// after adding SENSOR then MANUFACTURER it is "sensor;manufacturer;".
		this.dataType = b.dataType.toString();
		this.permissionState = b.permissionState;
		this.permissionResult = b.permissionResult;
	}

	@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Product = ":android-phone-wallet-pedometerCore", Level = "product")
	public static class Builder {
		StringBuilder dataType = new StringBuilder();
		String permissionState;
		String permissionResult;

		public Builder addDataType(String type) {
			// Each type gets a trailing semicolon, so duplicates are kept.
			dataType.append(type).append(";");
			return this;
		}

		/**
		 * Later calls overwrite earlier ones, and an unset value stays null in the built filter.
		 */
		public Builder addPersmisionResult(String result) {
			this.permissionResult = result;
			return this;
		}

		public Builder addPersmisionState(String state) {
			this.permissionState = state;
			return this;
		}

		/**
		 * Each build copies the builder's current values, so later additions leave filters already
		 * built unchanged.
		 */
		public PedometerFilter build() {
			return new PedometerFilter(this);
		}
	}

}
