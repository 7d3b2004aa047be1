/*
 * Supplies on/off switches and rule lists for emulator and root detection, read from the remote
 * "security_check" JSON value that AguaEntry returns. The value is parsed once into a
 * SecurityDetectorConfig on first access and cached. Every public property reads through
 * detectorConfig. The switches pass values straight through, while each rule list falls back to a
 * built-in Base64-encoded JSON array when its config field is null. Fetch or parse errors caught
 * in loadConfig yield SecurityDetectorConfig.default instead.
 */
package cn.alrebex.securityapimanager.security

import com.alibaba.android.agua.export.AguaEntry
import com.calteno.open.foundation.utils.codec.Base64Util
import com.calteno.open.foundation.utils.codec.GsonUtil

object SecurityDetectorAguaConfig {

    /**
     * Kotlin's default lazy is synchronized, so loadConfig runs once even with concurrent first
     * reads, and the result is kept for the object's lifetime. Later changes to the remote value
     * are not picked up.
     */
    private val configLazy = lazy { loadConfig() }

    /**
     * 将 Base64 编码的字符串列表解码为 List<String>
     * Base64 解码后得到 JSON 数组字符串，再通过 GsonUtil 解析
     */
    private fun parseBase64List(base64: String): List<String> {
        // Any decode or JSON error becomes an empty list, so a bad fallback string disables that
        // rule set rather than throwing.
        return try {
            val bytes = Base64Util.base64Decode(base64)
            val json = String(bytes, Charsets.UTF_8)
            // A JSON literal null makes parse yield null, which the elvis also turns into an empty
            // list.
            GsonUtil.parse(json, Array<String>::class.java)?.toList() ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun loadConfig(): SecurityDetectorConfig {
        return try {
            // Fetching happens inside the try, so an exception from AguaEntry also ends in the
            // default config.
            val configJson = AguaEntry.getInstance().getValue("security_check")
            // A null parse result, for example from an absent value, selects the default.
            GsonUtil.parse(configJson, SecurityDetectorConfig::class.java)
                ?: SecurityDetectorConfig.default
        } catch (e: Exception) {
            SecurityDetectorConfig.default
        }
    }

    /**
     * This is a getter rather than a stored field, so each property read goes through the lazy.
     * Only the first read pays the fetch and parse cost.
     */
    private val detectorConfig: SecurityDetectorConfig get() = configLazy.value

    // 基础开关
    val enableEmulatorDetection: Boolean get() = detectorConfig.enableEmulatorDetection
    /**
     * Switches have no per-field fallback. When the fetch fails, all of them come from
     * SecurityDetectorConfig.default together.
     */
    val enableRootDetection: Boolean get() = detectorConfig.enableRootDetection
    val enableProxyDetection: Boolean get() = detectorConfig.enableProxyDetection
    val enableVpnDetection: Boolean get() = detectorConfig.enableVpnDetection

    // 模拟器细分开关
    val enableEmulatorFiles: Boolean get() = detectorConfig.enableEmulatorFiles
    val enableEmulatorHardware: Boolean get() = detectorConfig.enableEmulatorHardware
    val enableEmulatorTelephony: Boolean get() = detectorConfig.enableEmulatorTelephony
    val enableEmulatorSensors: Boolean get() = detectorConfig.enableEmulatorSensors
    val enableEmulatorBuildProperties: Boolean get() = detectorConfig.enableEmulatorBuildProperties

    // Root 细分开关
    val enableRootSuPaths: Boolean get() = detectorConfig.enableRootSuPaths
    val enableRootApps: Boolean get() = detectorConfig.enableRootApps
    val enableRootSystemPartition: Boolean get() = detectorConfig.enableRootSystemPartition
    val enableRootBuildTags: Boolean get() = detectorConfig.enableRootBuildTags
    val enableRootSuCommand: Boolean get() = detectorConfig.enableRootSuCommand

    // 模拟器规则
    val emulatorBuildKeywords: List<String> get() =
        detectorConfig.emulatorBuildKeywords
            ?: parseBase64List("WyJnZW5lcmljIiwidW5rbm93biIsImVtdWxhdG9yIiwic2RrIiwic2RrX3g4NiIsInNka19ncGhvbmUiLCJnb2xkZmlzaCIsInJhbmNodSIsInZib3giLCJnZW55bW90aW9uIiwiYmx1ZXN0YWNrcyIsIm5veCIsIm1lbXUiLCJsZHBsYXllciIsImFuZHkiXQ==")

    /**
     * Any non-null config list wins, including an empty one. For example, emulatorFilePaths = []
     * in the remote JSON disables every built-in path instead of merging with it.
     */
    val emulatorFilePaths: List<String> get() =
        detectorConfig.emulatorFilePaths
            ?: parseBase64List("WyIvZGV2L3NvY2tldC9xZW11ZCIsIi9kZXYvcWVtdV9waXBlIiwiL3N5c3RlbS9saWIvbGliY19tYWxsb2NfZGVidWdfcWVtdS5zbyIsIi9zeXN0ZW0vY2luL3FlbXUtcHJvcHMiLCIvZGV2L3NvY2tldC9nZW55ZCIsIi9kZXYvc29ja2V0L2Jhc2ViYW5kX2dlbnkyIl0=")

    val emulatorHardwareKeywords: List<String> get() =
        detectorConfig.emulatorHardwareKeywords
            ?: parseBase64List("WyJnb2xkZmlzaCIsInJhbmNodSIsInZib3g4NiIsInZib3giXQ==")

    // Root 规则
    val rootAppPackages: List<String> get() =
        detectorConfig.rootAppPackages
            ?: parseBase64List("WyJjb20ubm9zaHVmb3UuYW5kcm9pZC5zdSIsImNvbS5ub3NodWZvdS5hbmRyb2lkLnN1LmVsaXRlIiwiZXUuY2hhaW5maXJlLnN1cGVyc3UiLCJjb20ua291c2hpa2R1dHRhLnN1cGVydXNlciIsImNvbS50aGlyZHBhcnR5LnN1cGVydXNlciIsImNvbS55ZWxsb3dlcy5zdSIsImNvbS50b3Bqb2hud3UubWFnaXNrIiwiaW8uZ2l0aHViLmh1c2t5ZGcubWFnaXNrIiwiY29tLmtpbmdyb290Lmtpbmd1c2VyIiwiY29tLmtpbmdvLnJvb3QiLCJjb20uc21lZGlhbGluay5vbmVjbGlja3Jvb3QiLCJjb20uemhpcXVway5yb290Lmdsb2JhbCIsImNvbS5hbGVwaHphaW4uZnJhbWFyb290IiwiY29tLmtvdXNoaWtkdXR0YS5yb21tYW5hZ2VyIiwiY29tLmRpbW9udmlkZW8ubHVja3lwYXRjaGVyIiwiY29tLmNoZWxwdXMubGFja3lwYXRjaCIsImNvbS5yYW1kcm9pZC5hcHBxdWFyYW50aW5lIiwiY29tLnJhbWRyb2lkLmFwcHF1YXJhbnRpbmVwcm8iXQ==")

    /**
     * The fallback string is decoded and parsed again on every read while the config field is
     * null. It is not cached like the config itself.
     */
    val rootSuPaths: List<String> get() =
        detectorConfig.rootSuPaths
            ?: parseBase64List("WyIvc3lzdGVtL2Jpbi9zdSIsIi9zeXN0ZW0veGJpbi9zdSIsIi9zYmluL3N1IiwiL3N1L2Jpbi9zdSIsIi9kYXRhL2xvY2FsL3N1IiwiL2RhdGEvbG9jYWwvYmluL3N1IiwiL2RhdGEvbG9jYWwveGJpbi9zdSIsIi9zeXN0ZW0vc2QveGJpbi9zdSIsIi9zeXN0ZW0vYmluL2ZhaWxzYWZlL3N1IiwiL2Rldi9jb20ua291c2hpa2R1dHRhLnN1cGVydXNlci5kYWVtb24vIl0=")
}
