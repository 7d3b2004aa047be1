/*
 * Holds the switches and optional lists that configure emulator, root, proxy and VPN detection,
 * mapped from JSON keys by Gson through the @SerializedName names. Every switch defaults to true
 * and every list to null. Because each parameter has a default, Kotlin also generates a
 * no-argument constructor, so a JSON object that leaves out a key keeps that field's default.
 */
package cn.alrebex.securityapimanager.security

import com.google.gson.annotations.SerializedName

/**
 * The parameters fall into four top-level detection switches, then finer switches for emulator and
 * root sub-checks, then keyword, path and package lists.
 */
data class SecurityDetectorConfig(
    @SerializedName("security_enable_emulator_detection")
    val enableEmulatorDetection: Boolean = true,
    @SerializedName("security_enable_root_detection")
    val enableRootDetection: Boolean = true,
    @SerializedName("security_enable_proxy_detection")
    val enableProxyDetection: Boolean = true,
    @SerializedName("security_enable_vpn_detection")
    val enableVpnDetection: Boolean = true,
    @SerializedName("security_enable_emulator_build_properties")
    val enableEmulatorBuildProperties: Boolean = true,
    @SerializedName("security_enable_emulator_hardware")
    val enableEmulatorHardware: Boolean = true,
    @SerializedName("security_enable_emulator_files")
    val enableEmulatorFiles: Boolean = true,
    @SerializedName("security_enable_emulator_sensors")
    val enableEmulatorSensors: Boolean = true,
    @SerializedName("security_enable_emulator_telephony")
    val enableEmulatorTelephony: Boolean = true,
    @SerializedName("security_enable_root_su_paths")
    val enableRootSuPaths: Boolean = true,
    @SerializedName("security_enable_root_su_command")
    val enableRootSuCommand: Boolean = true,
    @SerializedName("security_enable_root_apps")
    val enableRootApps: Boolean = true,
    @SerializedName("security_enable_root_build_tags")
    val enableRootBuildTags: Boolean = true,
    @SerializedName("security_enable_root_system_partition")
    val enableRootSystemPartition: Boolean = true,
    @SerializedName("security_emulator_build_keywords")
    val emulatorBuildKeywords: List<String>? = null,
    @SerializedName("security_emulator_hardware_keywords")
    val emulatorHardwareKeywords: List<String>? = null,
    @SerializedName("security_emulator_file_paths")
    val emulatorFilePaths: List<String>? = null,
    @SerializedName("security_root_su_paths")
    val rootSuPaths: List<String>? = null,
    @SerializedName("security_root_app_packages")
    val rootAppPackages: List<String>? = null,
) {
    companion object {
        /**
         * A getter rather than a stored value, so each access builds a fresh instance; data-class
         * equality still makes these instances compare equal.
         */
        val default: SecurityDetectorConfig get() = SecurityDetectorConfig()
    }
}
