/*
 * Decides whether the device looks rooted by running five independent probes: known su file paths,
 * the output of `which su`, installed packages from a configured list, test-keys in Build.TAGS,
 * and a read-write /system entry in /proc/mounts. detectWithDetail honours the switches in
 * SecurityDetectorAguaConfig and stops at the first probe that hits. debugDetectWithDetail runs
 * every probe, logs all hits and still reports only the first. Each probe returns null, false or
 * an empty list when it fails, so an error reads as no risk. hasSuFile stores its hit in
 * suFilePath, which getSuFilePath reads back, so the two must be called in that order.
 */
package cn.alrebex.securityapimanager.security

import android.content.pm.PackageManager
import android.os.Build
import com.calteno.open.foundation.Foundation
import com.calteno.open.rlog.RLog
import java.io.File

/**
 * Root 环境检测模块。
 *
 * 通过多维度检测手段判断设备是否已 Root：
 * 1. su 可执行文件路径扫描（文件系统层面）
 * 2. which su 命令执行结果检测（Shell 命令层面）
 * 3. 已安装的 Root 管理 App 扫描（PackageManager 层面）
 * 4. Build.TAGS 包含 test-keys 检测（系统属性层面）
 * 5. /system 分区可写检测（读取 /proc/mounts）
 */
internal object RootDetector {

    /**
     * 检测当前设备是否已 Root，并返回命中详情。
     *
     * @return [RootRiskDetail] 表示命中风险；null 表示未检测到风险
     */
    fun detectWithDetail(): RootRiskDetail? {
        // The master switch is checked first; when it is off no probe runs at all and null is
        // returned.
        val cfg = SecurityDetectorAguaConfig
        if (!cfg.enableRootDetection) return null

        // 1. su 可执行文件路径扫描
        if (cfg.enableRootSuPaths && hasSuFile()) {
            // getSuFilePath returns the path that hasSuFile has just stored while evaluating this
            // same condition.
            return RootRiskDetail("su 文件路径：${getSuFilePath()}")
        }

        // 2. which su 命令检测
        if (cfg.enableRootSuCommand) {
            val whichSu = findSuCommand()
            if (whichSu != null) {
                return RootRiskDetail("which su 命令：$whichSu")
            }
        }

        // 3. Root 管理 App 扫描
        if (cfg.enableRootApps) {
            val rootApps = detectRootApps()
            if (rootApps.isNotEmpty()) {
                return RootRiskDetail("Root 管理 App: ${rootApps.joinToString(", ")}")
            }
        }

        // 4. Build.TAGS test-keys 检测
        if (cfg.enableRootBuildTags && hasTestKeysBuildTags()) {
            return RootRiskDetail("Build.TAGS: ${Build.TAGS}")
        }

        // 5. /system 分区可写检测
        if (cfg.enableRootSystemPartition) {
            val writableSystem = findWritableSystemMount()
            if (writableSystem != null) {
                return RootRiskDetail("/system 分区挂载：$writableSystem")
            }
        }

        // Reached only when every enabled probe missed; when several probes would hit, the fixed
        // order above decides which reason is reported.
        return null
    }

    /**
     * Debug 模式：执行全量 Root 检测（不短路），记录所有命中特征。
     *
     * @return [RootRiskDetail] 包含第一个命中原因；null 表示未命中
     */
    fun debugDetectWithDetail(): RootRiskDetail? {
        // Ignores every config switch, including enableRootDetection, so all five probes run even
        // when detection is turned off.
        RLog.i("Security", TAG, "========== [Debug 全量检测] Root 检测开始 ==========")
        val reasons = mutableListOf<String>()
        // Probes run in the same order as detectWithDetail, so firstReason matches the reason the
        // short-circuit path would give with all switches on.
        var firstReason: String? = null

        // su 可执行文件路径
        if (hasSuFile()) {
            val r = "su 文件路径：${getSuFilePath()}"
            reasons.add(r)
            if (firstReason == null) firstReason = r
        }

        // which su
        val whichSu = findSuCommand()
        if (whichSu != null) {
            val r = "which su 命令：$whichSu"
            reasons.add(r)
            if (firstReason == null) firstReason = r
        }

        // Root 管理 App
        val rootApps = detectRootApps()
        if (rootApps.isNotEmpty()) {
            val r = "Root 管理 App: ${rootApps.joinToString(", ")}"
            reasons.add(r)
            if (firstReason == null) firstReason = r
        }

        // Build.TAGS test-keys
        if (hasTestKeysBuildTags()) {
            val r = "Build.TAGS: ${Build.TAGS}"
            reasons.add(r)
            if (firstReason == null) firstReason = r
        }

        // /system 分区可写
        val writableSystem = findWritableSystemMount()
        if (writableSystem != null) {
            val r = "/system 分区挂载：$writableSystem"
            reasons.add(r)
            if (firstReason == null) firstReason = r
        }

        return if (reasons.isNotEmpty()) {
            RLog.w("Security", TAG, "[Debug 全量检测] Root 检测命中 ${reasons.size} 项：${reasons.joinToString(", ")}")
            // firstReason is set together with the first entry of reasons, so it is non-null
            // whenever reasons is non-empty.
            RootRiskDetail(firstReason!!)
        } else {
            RLog.i("Security", TAG, "[Debug 全量检测] Root 检测未命中任何特征")
            null
        }
    }

    // ─── 私有实现 ───────────────────────────────────────────────────────────

    /**
     * 通过文件系统的 [File.exists] 检测 AGUA 配置的所有常见 su 路径。
     */
    private fun hasSuFile(): Boolean {
        // Paths are tried in config order and the first existing one wins; a miss stores null,
        // replacing any earlier hit.
        val found = SecurityDetectorAguaConfig.rootSuPaths.firstOrNull { File(it).exists() }
        suFilePath = found
        if (found != null) RLog.w("Security", TAG, "检测到 su 文件：$suFilePath")
        return found != null
    }

    // 缓存命中的 su 文件路径，用于检测详情展示
    private var suFilePath: String? = null
    private fun getSuFilePath(): String? = suFilePath

    /**
     * 执行 `which su` 命令检测系统内是否能找到 su 可执行文件。
     */
    private fun findSuCommand(): String? {
        return try {
            val process = Runtime.getRuntime().exec(arrayOf("which", "su"))
            // Only the first line of output is read; blank or missing output counts as no hit, and
            // any exec or read exception is logged and treated as no hit.
            val output = process.inputStream.bufferedReader().use { it.readLine() }
            process.destroy()
            if (!output.isNullOrBlank()) {
                RLog.w("Security", TAG, "which su 命令返回：$output")
                output
            } else null
        } catch (e: Exception) {
            RLog.e("Security", TAG, "执行 which su 命令时发生错误：${e.message}")
            null
        }
    }

    /**
     * 通过 [PackageManager.getPackageInfo] 检测已安装的 Root 管理 App。
     */
    private fun detectRootApps(): List<String> {
        val rootAppPackages = SecurityDetectorAguaConfig.rootAppPackages
        val found = mutableListOf<String>()
        return try {
            // Without an Application there is no PackageManager, so the empty list is returned and
            // the check reports no risk.
            val pm = Foundation.getApplication()?.packageManager ?: return found
            for (pkg in rootAppPackages) {
                try {
                    // getPackageInfo throws NameNotFoundException for an absent package, so
                    // reaching the add means the package is installed; found keeps config order.
                    pm.getPackageInfo(pkg, 0)
                    found.add(pkg)
                } catch (e: PackageManager.NameNotFoundException) {
                    // 未安装，忽略
                }
            }
            if (found.isNotEmpty()) RLog.w("Security", TAG, "检测到 Root 管理应用：${found.joinToString(", ")}")
            found
        } catch (e: Exception) {
            // Any other failure discards packages already found and reports none.
            emptyList()
        }
    }

    /**
     * 检查 [Build.TAGS] 是否包含 `test-keys`，这通常意味着使用了非官方签名固件。
     */
    private fun hasTestKeysBuildTags(): Boolean {
        val tags = Build.TAGS
        // For example a TAGS of release-keys gives false and test-keys gives true; a null TAGS
        // gives false.
        val result = tags != null && tags.contains("test-keys")
        if (result) RLog.w("Security", TAG, "Build.TAGS 异常：${tags ?: "null"} (包含 test-keys，表示非官方签名固件)")
        return result
    }

    /**
     * 检查 /system 分区是否以可写模式挂载，正常情况下应为只读。
     */
    private fun findWritableSystemMount(): String? {
        return try {
            val lines = File("/proc/mounts").readLines()
            lines.firstOrNull { line ->
                val parts = line.split(" ")
                // A line such as /dev/block/dm-0 /system ext4 rw,seclabel 0 0 splits into device,
                // mount point, type and options; the comma-split options must contain the exact
                // token rw, so ro or a mount point like /system_ext never matches.
                parts.size >= 4 && parts[1] == "/system" && parts[3].split(",").contains("rw")
            }?.let { line ->
                val parts = line.split(" ")
                "设备：${parts.getOrNull(0) ?: "unknown"}, " +
                    "挂载点：${parts.getOrNull(1) ?: "unknown"}, " +
                    "文件系统类型：${parts.getOrNull(2) ?: "unknown"}, " +
                    "挂载选项：${parts.getOrNull(3) ?: "unknown"}"
            }.also {
                if (it != null) RLog.w("Security", TAG, "/system 分区以 rw 方式挂载：$it")
            }
        } catch (e: Exception) { null }
    }

    /**
     * Same tag value as SecurityDetector, so both objects log under one tag.
     */
    private const val TAG = "SecurityDetector"
}
