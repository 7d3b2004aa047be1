/*
 * Decides whether the app is running on an emulator by checking four independent signals: Build
 * fields against configured keywords, Build.HARDWARE against hardware keywords, whether configured
 * file paths exist, and whether the telephony operator name is "Android". Only the Build and file
 * checks log their own hits. Two public entry points combine the checks. detectWithDetail obeys
 * the configuration switches and stops at the first dimension that hits. debugDetectWithDetail
 * ignores the switches, runs every check and logs all hits, but still returns only the first.
 * Keyword and path lists are read from SecurityDetectorAguaConfig on every call, so changes there
 * apply to the next detection.
 */
package cn.alrebex.securityapimanager.security

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import androidx.annotation.WorkerThread
import com.calteno.open.rlog.RLog
import java.io.File
import java.util.Locale

/**
 * 模拟器检测专家
 *
 * 负责检测设备是否运行在模拟器环境中。
 * 从 Build 属性、硬件特征、模拟器特有文件、运营商信息等多个维度进行检测，
 * 任意一维命中则判定为模拟器。
 */
object EmulatorDetector {

    /**
     * 检查 Build 属性是否暴露模拟器特征
     *
     * 检查以下 Build 字段是否包含模拟器关键字：
     * - FINGERPRINT（设备指纹）
     * - MODEL（设备型号）
     * - MANUFACTURER（制造商）
     * - PRODUCT（产品名称）
     * - BRAND（品牌）
     * - DEVICE（设备名称）
     * - HOST（构建主机）
     *
     * @return 命中的 Build 字段列表（字段名: 字段值）
     */
    private fun checkBuildProperties(): List<String> {
        val keywords = SecurityDetectorAguaConfig.emulatorBuildKeywords
        val buildProperties = listOf(
            "FINGERPRINT" to Build.FINGERPRINT,
            "MODEL" to Build.MODEL,
            "MANUFACTURER" to Build.MANUFACTURER,
            "PRODUCT" to Build.PRODUCT,
            "BRAND" to Build.BRAND,
            "DEVICE" to Build.DEVICE,
            "HOST" to Build.HOST
        )
        // Each value is lowercased before the substring test while keywords are used as they are,
        // so only lowercase keywords can match. For example, with keyword "sdk", MODEL "Android
        // SDK built for x86" is a hit, reported as "MODEL: Android SDK built for x86" in its
        // original casing.
        val hits = buildProperties.filter { (_, value) ->
            val lowerValue = value.lowercase(Locale.getDefault())
            keywords.any { keyword -> lowerValue.contains(keyword) }
        }.map { (name, value) -> "$name: $value" }

        if (hits.isNotEmpty()) {
            RLog.w("Security", "SecurityDetector", "Build 属性检测到模拟器特征 - ${hits.joinToString(", ")}")
        }
        return hits
    }

    /**
     * 检查模拟器特有文件 / 设备节点是否存在
     *
     * 遍历配置中的模拟器文件路径，若文件存在则说明运行在模拟器中。
     *
     * @return 命中的文件路径列表
     */
    private fun checkEmulatorFiles(): List<String> {
        val emulatorFilePaths = SecurityDetectorAguaConfig.emulatorFilePaths
        // Every configured path is tested with no early exit, and a path counts as a hit as soon
        // as File.exists reports true.
        val hits = emulatorFilePaths.filter { path -> File(path).exists() }
        if (hits.isNotEmpty()) {
            RLog.w("Security", "SecurityDetector", "检测到模拟器文件：${hits.joinToString(", ")}")
        }
        return hits
    }

    /**
     * 检查硬件特征关键字
     *
     * 检查 Build.HARDWARE 字段是否包含模拟器关键字。
     *
     * @return 命中的硬件特征（若有），否则返回 null
     */
    private fun checkHardwareKeywords(): String? {
        val keywords = SecurityDetectorAguaConfig.emulatorHardwareKeywords
        // The lowercased string is what gets returned on a hit, so a HARDWARE value of "ABC"
        // appears in the reason as "abc".
        val value = Build.HARDWARE.lowercase(Locale.getDefault())
        return if (keywords.any { keyword -> value.contains(keyword) }) {
            value
        } else {
            null
        }
    }

    /**
     * 检查运营商网络名称
     *
     * 检查 TelephonyManager 返回的运营商名称是否为 "Android"，
     * 这是安卓模拟器的典型特征。
     *
     * @param context 上下文
     * @return 命中的运营商名称（若为 "Android"），否则返回 null
     */
    private fun getOperatorNameIfAndroid(context: Context): String? {
        return try {
            // A missing service, or one that is not a TelephonyManager, yields null rather than an
            // error. Any exception while reading the name also becomes null, so this check never
            // aborts detection.
            val tm = context.getSystemService(android.content.Context.TELEPHONY_SERVICE) as? TelephonyManager
            val operatorName = tm?.networkOperatorName ?: return null
            if (operatorName.equals("Android", ignoreCase = true)) operatorName else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Debug 环境更详细的模拟器检测，返回具体命中原因
     */
    fun debugDetectWithDetail(context: Context): EmulatorRiskDetail? {
        // Unlike detectWithDetail, this path ignores every enable flag and runs all four checks so
        // that the log lists every hit. The fixed order is Build, hardware, files, operator.
        RLog.i("Security", "SecurityDetector", "========== [Debug 全量检测] 模拟器检测开始 ==========")
        val hits = mutableListOf<String>()

        val buildHits = checkBuildProperties()
        if (buildHits.isNotEmpty()) hits.add("Build 属性：${buildHits.joinToString(", ")}")

        val hardware = checkHardwareKeywords()
        if (hardware != null) hits.add("硬件特征：$hardware")

        val emulatorFiles = checkEmulatorFiles()
        if (emulatorFiles.isNotEmpty()) hits.add("模拟器文件：${emulatorFiles.joinToString(", ")}")

        val operator = getOperatorNameIfAndroid(context)
        if (operator != null) hits.add("运营商名称：$operator")

        return if (hits.isNotEmpty()) {
            RLog.w("Security", "SecurityDetector", "[Debug 全量检测] 模拟器检测命中 ${hits.size} 项：${hits.joinToString(", ")}")
            // Only hits.first() is returned, so with both Build and file hits the caller sees just
            // the Build reason, the same result shape detectWithDetail gives.
            EmulatorRiskDetail(hitReason = hits.first())
        } else {
            RLog.i("Security", "SecurityDetector", "[Debug 全量检测] 模拟器检测未命中任何特征")
            null
        }
    }

    /**
     * 检测是否运行在模拟器环境
     *
     * 先检查是否启用模拟器检测，再查 Build 属性信息、硬件特征、特殊文件等判断是否运行在模拟器中。
     *
     * @param context 上下文
     * @return 若运行在模拟器中则返回 [EmulatorRiskDetail]，否则返回 null
     */
    @WorkerThread
    fun detectWithDetail(context: Context): EmulatorRiskDetail? {
        // 检查是否启用模拟器检测
        if (!SecurityDetectorAguaConfig.enableEmulatorDetection) {
            return null
        }

        // 维度一：Build 属性检测
        if (SecurityDetectorAguaConfig.enableEmulatorBuildProperties) {
            // Dimensions run in a fixed order and the first hit returns at once, so later checks,
            // including the file-system and telephony calls, are skipped. Reordering these blocks
            // changes which reason callers see.
            val buildHits = checkBuildProperties()
            if (buildHits.isNotEmpty()) {
                return EmulatorRiskDetail(hitReason = "Build 属性：${buildHits.joinToString(", ")}")
            }
        }

        // 维度二：硬件特征检测
        if (SecurityDetectorAguaConfig.enableEmulatorHardware) {
            val hardwareHit = checkHardwareKeywords()
            if (hardwareHit != null) {
                return EmulatorRiskDetail(hitReason = "硬件特征：$hardwareHit")
            }
        }

        // 维度三：模拟器特有文件检测
        if (SecurityDetectorAguaConfig.enableEmulatorFiles) {
            val fileHits = checkEmulatorFiles()
            if (fileHits.isNotEmpty()) {
                return EmulatorRiskDetail(hitReason = "模拟器文件：${fileHits.joinToString(", ")}")
            }
        }

        // 维度四：运营商网络名称检测
        if (SecurityDetectorAguaConfig.enableEmulatorTelephony) {
            val operatorName = getOperatorNameIfAndroid(context)
            if (operatorName != null) {
                return EmulatorRiskDetail(hitReason = "运营商名称：$operatorName")
            }
        }

        // Reached when every enabled dimension found nothing, or when all dimensions are disabled.
        return null
    }
}
