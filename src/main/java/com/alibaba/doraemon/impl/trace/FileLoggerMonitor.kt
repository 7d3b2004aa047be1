/*
 * Reports logger storage and write-rate metrics to the ISeerService monitor under module "logger",
 * and only when mEnable, read once from the "trace_monitor" feature flag, is true.
 * initLoggerMonitor runs once after a delay. It takes the log root directory from the trace's file
 * logger, counts launch days in the past week from SharedPreferences, counts the distinct days
 * that have log files on disk, and sends these with the directory size. log is called for each
 * message and adds up length and count, sending the average size and the per-minute rate after
 * more than 1000 messages.
 */
package com.alibaba.doraemon.impl.trace

import android.content.SharedPreferences

import androidx.annotation.Keep

import com.alibaba.doraemon.trace.Trace
import com.calteno.open.base.service.ISeerService
import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.codec.GsonUtil
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.io.FileUtils
import com.calteno.open.foundation.utils.storage.PreferencesUtils
import com.calteno.open.foundation.utils.text.StringUtil
import com.calteno.open.service.hub.ServiceHub

import java.io.File

import kotlin.LazyThreadSafetyMode

class FileLoggerMonitor {

    companion object {
        const val MODULE = "logger"
        const val MONITOR_POINT = "monitor"
        const val STORE_POINT = "store"
        const val LATEST_RECORD_TIME = "latest_record_time"
        const val RECENT_LAUNCH_TIME = "recent_launch_time"
        const val SP_NAME = "file_logger_record"

        /**
         * Lazily created singleton; SYNCHRONIZED makes concurrent first access build only one
         * instance.
         */
        val instance: FileLoggerMonitor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FileLoggerMonitor() }

        /**
         * Matches names shaped like four-digit, then three one- or two-digit groups, each joined
         * by '-', ending in ".log"; the groups are treated as year, month, day and hour.
         */
        const val FILE_NAME_PATTERN = "^(\\d{4}-\\d{1,2}-\\d{1,2}-\\d{1,2}\\.log)"
    }

    fun store(): SharedPreferences = PreferencesUtils.getInstance(SP_NAME)

    @Keep
    inner class LaunchTimeRecord{
        val launchTime = mutableListOf<String>()
    }

    /**
     * Keeps a JSON list of launch timestamps, at most one per calendar day, drops those seven or
     * more days old, and returns how many remain, so the result is the number of distinct launch
     * days in the past week.
     */
    private fun calculateLaunchCount(): Int {
        val currentTimeMillis = System.currentTimeMillis()
        val recordJson =  store().getString(RECENT_LAUNCH_TIME,"")
        val record = if(recordJson.isNullOrEmpty()){
            LaunchTimeRecord()
        }else{
            // A failed parse falls back to an empty record instead of throwing.
            GsonUtil.parse(recordJson,LaunchTimeRecord::class.java) ?: LaunchTimeRecord()
        }
        record.launchTime.removeAll { timeStamp ->
            val historyTimeStamp = StringUtil.parseLong(timeStamp)
            val diffDay = DateUtils.getDiffDay(historyTimeStamp,currentTimeMillis)
            diffDay >= 7
        }
        val latestRecordTime= store().getLong(LATEST_RECORD_TIME,0)
        // Only the first launch of a day appends and persists; later launches that day return the
        // count without writing, so the pruning is saved only on the next new day.
        if(!DateUtils.isSameDay(latestRecordTime,currentTimeMillis)){
            record.launchTime.add(currentTimeMillis.toString())
            store().edit().putLong(LATEST_RECORD_TIME,currentTimeMillis)
                .putString(RECENT_LAUNCH_TIME,GsonUtil.toJson(record)).apply()
        }
        return record.launchTime.size
    }

    /**
     * Distinct day keys found by the scan; cleared after each report so a later run counts again.
     */
    var hasRecordFileDate = mutableListOf<String>()

    /**
     * Recurses into subdirectories and adds one key per day that has an hourly log file; a missing
     * root or unreadable listing adds nothing.
     */
    private fun findFileRecordDays(rootDir:String){
        val rootFile = File(rootDir)
        if(rootFile.exists() && rootFile.isDirectory){
            val files = rootFile.listFiles()
            files?.forEach{
                if(it.isDirectory){
                    findFileRecordDays(it.absolutePath)
                }else{
                    val fileName = it.name
                    val regex = FILE_NAME_PATTERN.toRegex()
                    if(fileName.matches(regex)){
                        val args = it.name.split("-")
                        if(args.size == 4){
                            // For "yyyy-m-d-h.log" the split gives four parts, and joining the
                            // first three gives "yyyymd", so every hour file of one day maps to
                            // one key.
                            val day = args[0]+args[1]+args[2]
                            if(!hasRecordFileDate.contains(day)){
                                hasRecordFileDate.add(day)
                            }
                        }
                    }
                }
            }
        }
    }

    private var hasInitMonitor = false

    fun initLoggerMonitor(trace:Trace) {
        // The flag is set before the task runs, so repeated calls schedule only one report.
        if(!hasInitMonitor && mEnable){
            hasInitMonitor = true
            // 延迟10s上报
            ThreadManager.postDelayed(0,object : Runnable {
                override fun run() {
                    if(rootDir.isEmpty()){
                        val traceImpl = trace as? TraceImpl
                        if(traceImpl?.mFileLogger is FileLoggerWrapperNew){
                            rootDir = (traceImpl.mFileLogger as FileLoggerWrapperNew).rootDir
                        }
                        if(traceImpl?.mFileLogger is FileLoggerWrapper){
                            // With the FileLoggerWrapper logger no report is made, and the flag
                            // stays set, so there are no retries.
                            return
                        }
                        if(rootDir.isEmpty()){
                            // With no directory found, the flag is reset so a later call can try
                            // again.
                            hasInitMonitor = false
                            return
                        }
                    }
                    // 看目录有无包含应用包名，然后记录在哪个目录
                    val storeType = if (rootDir.contains(Foundation.getApplication().packageName)) "app" else "sdcard"
                    val launchDays = calculateLaunchCount()
                    findFileRecordDays(rootDir)
                    val localDays = hasRecordFileDate.size
                    // Total size in bytes, converted to whole KB by integer division.
                    val size = FileUtils.sizeOf(File(rootDir)) / 1024 // kb
                    val args = mutableMapOf<String,String>()
                    args["store_type"] = storeType
                    val values = mutableMapOf<String,Double>()
                    values["size_kb"] = size.toDouble()
                    values["local_days"] = localDays.toDouble()
                    values["launch_days"] = launchDays.toDouble()
                    ServiceHub.getService(ISeerService::class.java)
                        .monitor(MODULE, STORE_POINT,args,values)
                    hasRecordFileDate.clear()
                }
            },10000)
        }
    }

    var mEnable = TraceImpl.getFeatureEnable("trace_monitor", false) // 默认关闭，远程开启

    var monitorFreqStartTime = 0L
    var monitorLogSize = 0
    var monitorLogCount = 0
    var rootDir: String = ""
    var storeType: String = ""

    fun log(msg: String) {
        if (!mEnable) {
            return
        }

        if (monitorFreqStartTime == 0L) {
            monitorFreqStartTime = System.currentTimeMillis()
        }

        monitorLogSize += msg.length
        monitorLogCount++

        if (monitorLogCount > 1000) {
            val avgLogSize = monitorLogSize / monitorLogCount
            val currentTimeMillis = System.currentTimeMillis()
            val diff = currentTimeMillis - monitorFreqStartTime
            val diffSecond = diff / 1000
            // If the batch took under one second, nothing is reset and counting goes on, so the
            // report waits for a later message.
            if(diffSecond == 0L){
                return
            }
            val logFreq = (monitorLogCount / diffSecond) * 60 // 一分钟写入日志条数

            monitorFreqStartTime = 0
            monitorLogSize = 0
            monitorLogCount = 0

            val args = mutableMapOf<String,String>()
            val values = mutableMapOf<String,Double>()
            values["avg_size"] = avgLogSize.toDouble()
            values["freq"] = logFreq.toDouble()
            ServiceHub.getService(ISeerService::class.java).monitor(MODULE,
                MONITOR_POINT,args,values)
        }
    }
}
