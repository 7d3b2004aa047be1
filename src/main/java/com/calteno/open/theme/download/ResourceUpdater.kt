/*
 * Keeps the list of theme downloads that are in progress, saves it as JSON in downloading.json
 * under the data directory, and passes task work to an IDownloader. On construction, the saved
 * records are loaded on the worker thread, then all tasks are resumed. The public methods and the
 * downloader callbacks change the shared copy-on-write list and then queue a save, so the file
 * follows memory. A record is matched by theme name in download and cancelDownload, and by
 * download URL in the task callbacks. A finished download is passed on to the listener.
 */
package com.calteno.open.theme.download

import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.calteno.open.theme.download.interfaces.IDownloader
import com.calteno.open.theme.download.interfaces.IMonitor
import com.calteno.open.theme.download.interfaces.IUpdateListener
import com.calteno.open.theme.download.interfaces.IUpdater
import com.calteno.open.theme.download.model.DownloadRecord
import com.calteno.open.theme.download.model.ThemeMeta
import com.calteno.open.theme.download.thread.WorkThread
import com.calteno.open.theme.download.utils.BizTools
import com.calteno.open.theme.download.utils.FileTools
import com.calteno.open.theme.utils.ThemeSDKLogger
import com.calteno.open.theme.utils.ThemeSDKMonitor
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Resource updater.
 */
class ResourceUpdater(dataPath: String, private val downloader: IDownloader) : IUpdater {
    companion object {
        private val logTag = ResourceUpdater::class.java.simpleName
    }

    /**
     * A copy-on-write list, so its iterators are snapshots: removing through records.remove inside
     * a for loop does not break the loop, but itr.remove on this list's iterator would throw.
     */
    private val records: MutableList<DownloadRecord> = CopyOnWriteArrayList()
    private val dataDir = dataPath + File.separator
    private var listener: IUpdateListener? = null
    
    /**
     * Runs on the worker thread and fills records from disk before any resume work.
     */
    private val loadTask = Runnable {
        loadDownloadingRecordsSync()
    }
    
    /**
     * Hands the downloader a copy of the list, so later changes to records do not affect that
     * call.
     */
    private val resumeAllTask = Runnable {
        downloader.doResumeAllTask(ArrayList(records))
    }
    
    private val saveTask = Runnable {
        saveDownloadingRecordsSync()
    }
    
    init {
        // The resume task is queued after the load task so that it copies the list the load has
        // just filled.
        WorkThread.get().post(loadTask)
        WorkThread.get().post(resumeAllTask)
    }
    
    /**
     * Load download records from disk, this should be called in worker thread.
     */
    private fun loadDownloadingRecordsSync(): Boolean {
        // The same file name is written by saveDownloadingRecordsSync.
        val file = File(dataDir, "downloading.json")
        ThemeSDKLogger.get().d(logTag, "==loadDownloadingRecordsSync, file: ${file.absolutePath}")
        if (file.exists() && file.isFile && file.canRead()) {
            // A null read result falls through to the load-failed report below, just like a
            // missing or unreadable file.
            FileTools.readBytes(file)?.let {
                val json = String(it)
                
                // parse json
                var records: MutableList<DownloadRecord>? = null
                // A parse failure is only reported; records stays null, nothing is merged, and the
                // method still returns true.
                try {
                    records = JSON.parseArray(json, DownloadRecord::class.java)
                } catch (e: Throwable) {
                    ThemeSDKLogger.get().e(logTag, "json parse error!", e)
                    val bundle = Bundle().apply {
                        putString("length", json.length.toString())
                        putString("msg", e.message)
                    }
                    ThemeSDKMonitor.get().onSdkStatusLog(
                            IMonitor.SDKStatus.UPDATER_READ_FAILED_WITH_EXCEPTION, bundle)
                }
                
                // filter useless record
                records?.let {
                    // When this call returns true, the raw JSON and the record count are sent to
                    // the monitor as a parse error, and loading goes on.
                    if (BizTools.trimNullObject(it)) {
                        val bundle = Bundle().apply {
                            putString("content", json)
                            putString("length", json.length.toString())
                            putString("count", it.size.toString())
                        }
                        ThemeSDKMonitor.get().onSdkStatusLog(
                                IMonitor.SDKStatus.UPDATER_PARSE_ERROR, bundle)
                    }
                    
                    var needSave = false
                    // This iterates the parsed list, not the copy-on-write field, so itr.remove is
                    // allowed here.
                    val itr = it.iterator()
                    while (itr.hasNext()) {
                        val r = itr.next()
                        // Only records with dataVer 1 are kept. For example, a record with dataVer
                        // 0 and taskId 5 has its task removed, is dropped, and causes a save. With
                        // taskId 0 it is dropped without a downloader call.
                        if (r.dataVer != 1) {
                            if (r.taskId != 0) {
                                downloader.doRemoveTask(r)
                            }
                            itr.remove()
                            needSave = true
                        }
                    }
                    
                    // The loaded records are put in front of any already in memory only when
                    // parsing gave a list; otherwise the list is left as it was.
                    this.records.addAll(0, it)
                    if (needSave) {
                        // make sure the records files are in sync-ed
                        scheduleSave()
                    }
                }
                ThemeSDKLogger.get().d(logTag, "done loading records, count: ${this.records.size}")
                return true
            }
        }
        
        // load failed!
        ThemeSDKLogger.get().d(logTag, "load failed! file not exist / not readable")
        
        // The flags are read again here, so they show the file's state at report time.
        val bundle = Bundle().apply {
            putString("exist", file.exists().toString())
            putString("isFile", file.isFile.toString())
            putString("canRead", file.canRead().toString())
        }
        ThemeSDKMonitor.get().onSdkStatusLog(IMonitor.SDKStatus.UPDATER_READ_FAILED, bundle)
        
        return false
    }
    
    /**
     * Add a save record task to working thread
     */
    private fun scheduleSave() {
        // Removing any save that is still queued before posting means many changes in a row lead
        // to one write of the latest list.
        WorkThread.get().remove(saveTask)
        WorkThread.get().post(saveTask)
    }
    
    /**
     * Save download records to disk, this should be called in worker thread
     */
    private fun saveDownloadingRecordsSync() {
        try {
            // The whole current list is serialized when the task runs, not when it was scheduled.
            val json = JSON.toJSONString(records)
            val success = FileTools.writeBytes(dataDir, "downloading.json", json.toByteArray())
            
            ThemeSDKLogger.get().d(logTag,
                    "==saveDownloadingRecordsSync, success: $success json: $json")
            
            if (!success) {
                val bundle = Bundle().apply {
                    putString("length", json.length.toString())
                    putString("path", dataDir)
                }
                ThemeSDKMonitor.get().onSdkStatusLog(IMonitor.SDKStatus.UPDATER_SAVE_FAILED, bundle)
            }
        } catch (tr: Throwable) {
            ThemeSDKLogger.get().e(logTag, "error while saving download records", tr)
            val bundle = Bundle().apply {
                putString("msg", tr.message)
                putString("path", dataDir)
            }
            ThemeSDKMonitor.get()
                    .onSdkStatusLog(IMonitor.SDKStatus.UPDATER_SAVE_FAILED_WITH_EXCEPTION, bundle)
        }
    }
    
    override fun cancelAll() {
        ThemeSDKLogger.get().d(logTag, "==cancelAll")
        
        // The downloader gets a copy taken before clearing, so it sees every record being
        // cancelled.
        downloader.doRemoveAllTask(ArrayList(records))
        records.clear()
        scheduleSave()
        
        ThemeSDKMonitor.get().onSdkStatusLog(IMonitor.SDKStatus.UPDATER_CANCEL_ALL, null)
    }
    
    override fun cancelDownload(themeMeta: ThemeMeta?) {
        ThemeSDKLogger.get().d(logTag, "==cancelDownload, bundle: $themeMeta")
        
        var removed = false
        
        val itr = records.iterator()
        while (itr.hasNext()) {
            val r = itr.next()
            // Only the first record with the same theme name is cancelled; the monitor is told
            // whether one was found.
            if (r.themeMeta!!.name == themeMeta!!.name) {
                if (r.taskId != 0) {
                    downloader.doRemoveTask(r)
                }
                
                records.remove(r)
                scheduleSave()
                
                removed = true
                break
            }
        }
        
        val bundle = Bundle().apply {
            putString("removed", removed.toString())
        }
        ThemeSDKMonitor.get().onThemeStatusLog(
                themeMeta, IMonitor.ThemeStatus.DOWNLOAD_CANCEL, bundle)
    }
    
    override fun download(themeMeta: ThemeMeta?, storagePath: String?, fileName: String?) {
        
        ThemeSDKLogger.get().d(logTag,
                "==download, theme: ${themeMeta!!.name} url: ${themeMeta.downloadUrl}")
        
        var resumed = false
        var replaced = false
        
        // search record
        val itr = records.iterator()
        while (itr.hasNext()) {
            val r = itr.next()
            // Only the first record with the same name is considered. If its version, URL and task
            // id all match, it is resumed; otherwise it is replaced.
            if (r.themeMeta!!.name == themeMeta.name) {
                // compare download url and version
                if (r.themeMeta!!.version == themeMeta.version
                        && r.themeMeta!!.downloadUrl == themeMeta.downloadUrl
                        && r.taskId != 0) {
                    downloader.doResumeTask(r)
                    resumed = true
                } else {
                    // replace task
                    if (r.taskId != 0) {
                        downloader.doRemoveTask(r)
                    }
                    
                    // The loop breaks right after, so at most one record for the theme is
                    // removed.
                    records.remove(r)
                    replaced = true
                }
                break
            }
        }
        
        // create task
        var created = false
        if (!resumed) {
            // The record keeps its own copy of the ThemeMeta, so later changes to the caller's
            // object do not reach the saved data.
            val r = DownloadRecord().apply {
                dataVer = 1
                this.storagePath = storagePath
                this.fileName = fileName
                this.themeMeta = ThemeMeta(themeMeta)
            }
            val result = downloader.doCreateTask(r)
            // If the downloader refuses the task, no record is added. A record removed above for
            // replacement stays removed, and a save is still queued.
            if (result) {
                records.add(r)
                created = true
            }
        }
        
        // save records if changed
        if (replaced || created) {
            scheduleSave()
        }
        
        // log theme status
        val bundle = Bundle().apply {
            putString("resumed", resumed.toString())
            putString("created", created.toString())
            // This reports a replacement only when a new task was created. For example, a changed
            // version with a successful create gives resumed=false, created=true, replaced=true; a
            // failed create gives replaced=false.
            putString("replaced", (replaced && created).toString())
        }
        ThemeSDKMonitor.get().onThemeStatusLog(themeMeta, IMonitor.ThemeStatus.DOWNLOAD_START, bundle)
    }
    
    override fun getDownloadingThemes(): List<ThemeMeta> {
        // Returns a new list, and records with no ThemeMeta are skipped.
        val ret = ArrayList<ThemeMeta>()
        
        for (r in records) {
            r.themeMeta?.let { ret.add(it) }
        }
        
        return ret
    }
    
    override fun onDownloadTaskAdded(taskId: Int, taskUri: String?) {
        ThemeSDKLogger.get().d(logTag, "==onDownloadTaskAdded, taskUrl: $taskUri")
        
        // The task id from the downloader is stored on the first record whose download URL equals
        // the task URI, which links that record to the task for later resume and removal.
        for (r in records) {
            if (r.themeMeta!!.downloadUrl == taskUri) {
                r.taskId = taskId
                scheduleSave()
                
                ThemeSDKMonitor.get().onThemeStatusLog(
                        r.themeMeta, IMonitor.ThemeStatus.DOWNLOAD_ADDED, null)
                break
            }
        }
    }
    
    override fun onDownloadTaskCompleted(taskId: Int, taskUri: String?, filePath: String) {
        ThemeSDKLogger.get().d(logTag, "==onDownloadTaskCompleted, taskUrl: $taskUri")
        
        var record: DownloadRecord? = null
        
        // The matching record is removed and saved before the listener is called, so the listener
        // never sees it among the downloading themes.
        for (r in records) {
            if (r.themeMeta!!.downloadUrl == taskUri) {
                records.remove(r)
                scheduleSave()
                
                record = r
                
                ThemeSDKMonitor.get().onThemeStatusLog(
                        r.themeMeta, IMonitor.ThemeStatus.DOWNLOAD_FINISHED, null)
                break
            }
        }
        
        // The listener is called only when a record matched the URI; an unknown task finishing
        // produces no callback.
        record?.let {
            listener?.onThemeDownloaded(it.themeMeta!!, filePath, null)
        }
    }
    
    override fun onDownloadTaskError(taskId: Int, taskUri: String?) {
        ThemeSDKLogger.get().d(logTag, "==onDownloadTaskError, taskUrl: $taskUri")
        
        // On an error the record is dropped, not kept for retry; a later download call creates a
        // new one.
        for (r in records) {
            if (r.themeMeta!!.downloadUrl == taskUri) {
                records.remove(r)
                scheduleSave()
                
                ThemeSDKMonitor.get().onThemeStatusLog(
                        r.themeMeta, IMonitor.ThemeStatus.DOWNLOAD_ERROR, null)
                break
            }
        }
    }
    
    override fun setListener(listener: IUpdateListener?) {
        this.listener = listener
    }
}
