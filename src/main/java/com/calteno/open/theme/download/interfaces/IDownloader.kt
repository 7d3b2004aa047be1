/*
 * Declares a downloader contract: tasks are created, resumed and removed from DownloadRecord
 * objects, singly or as a list, and results go to the listener set through setListener.
 */
package com.calteno.open.theme.download.interfaces

import com.calteno.open.theme.download.model.DownloadRecord

interface IDownloader{

    /**
     * IUpdater extends this listener, so an updater can receive these task events.
     */
    interface IDownloadListener{
        fun onDownloadTaskAdded(taskId: Int, taskUri: String?)
        fun onDownloadTaskCompleted(taskId: Int, taskUri: String?, filePath: String)
        fun onDownloadTaskError(taskId: Int, taskUri: String?)
    }

    fun setListener(listener: IDownloadListener)

    fun doCreateTask(record: DownloadRecord): Boolean
    fun doResumeTask(record: DownloadRecord)
    fun doResumeAllTask(downloadRecordList: MutableList<DownloadRecord>)
    fun doRemoveTask(record: DownloadRecord)
    fun doRemoveAllTask(downloadRecordList: MutableList<DownloadRecord>)
}
