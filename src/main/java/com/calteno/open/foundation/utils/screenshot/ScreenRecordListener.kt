/*
 * Watches the MediaStore video tables and passes the file path of any new video that looks like a
 * screen recording to the registered callbacks. startListener registers one content observer for
 * internal and one for external video, both on a main-looper handler. Each change runs
 * handleMediaContentChange, which reads the newest row and hands it to dispatchIfScreenshot. That
 * method filters the row through isScreenshot (time window, screen-size fit, path keywords) and
 * then isDuplicatePath before calling the listeners. The app lifecycle callbacks stop listening
 * when the app goes to the background and start it again on return, using the shared observer,
 * start-time and processed-path fields.
 */
package com.calteno.open.foundation.utils.screenshot

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.Point
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.WindowManager

import androidx.core.content.ContextCompat

import com.calteno.open.foundation.Foundation
import com.calteno.open.foundation.utils.lang.AssertUtil
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor
import com.calteno.open.foundation.utils.lifecycle.AppStateListener
import com.calteno.open.foundation.utils.log.Logger

import java.util.Locale

/**
 * 录屏监听
 */
class ScreenRecordListener : AppStateListener {

    companion object {

        const val TAG = "ScreenShotLog"

        /**
         * Columns read by handleMediaContentChange, which looks each one up by name, so their
         * order here does not matter.
         */
        val MEDIA_PROJECTIONS_API_16 = arrayOf(
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT
        )

        /**
         * Matched as substrings of the lowercased path, and one match is enough; for example
         * "/DCIM/Screen_Record/a.mp4" matches "screen_record".
         */
        val KEYWORDS = arrayOf(
            "screenshot", "screen_shot",
            "screen-shot", "screen shot",
            "screencapture", "screen_capture",
            "screen-capture", "screen capture",
            "screencap", "screen_cap",
            "screen-cap", "screen cap",
            "screen_recording", "screen record",
            "screenrecord", "screen-record",
            "screen_record"
        )

        /**
         * Synchronized lazy init, so the first access to instance builds the object and runs init,
         * which asserts it is on the UI thread.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ScreenRecordListener()
        }

        val instance by instanceLazy

    }


    /**
     * Null until startListener sets it to the application; getScreenRealSize and the media query
     * do nothing useful before then.
     */
    private var context: Context? = null

    private var screenSize: Point? = null

    /**
     * Epoch millis at which listening began; isScreenshot rejects media dated earlier, and
     * stopListener resets it to 0.
     */
    private var startTime = 0L

    private var isListening = false
    /**
     * Set only when onEnterBackground stopped an active listener, so onEnterForeground restarts
     * only in that case.
     */
    private var pausedByBackground = false
    private var internalObserver: MediaContentObserver? = null
    private var externalObserver: MediaContentObserver? = null
    /**
     * Recent dispatched paths, capped at 20 by isDuplicatePath.
     */
    private val processedPaths: ArrayList<String> = ArrayList()
    /**
     * Survives stop and start: stopListener never clears it.
     */
    private val listenersLazy = lazy { ArrayList<OnScreenRecordListener>() }
    private val listeners: ArrayList<OnScreenRecordListener> by listenersLazy
    private var handler = Handler(Looper.getMainLooper())


    /**
     * Keeps the URI it was registered for, so each change queries that same table.
     */
    inner class MediaContentObserver constructor(
        var contentUri: Uri,
        handler: Handler
    ) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            handleMediaContentChange(contentUri)
        }
    }

    /**
     * Registering for app state lets background and foreground transitions pause and resume the
     * observers.
     */
    init {
        log("init")
        AssertUtil.mustInUiThread()

        AppLifeCycleMonitor.registerAppStateListener(this)
    }

    /**
     * Returns true for a path already seen; otherwise records it. At 20 entries the 5 oldest are
     * dropped first, so the list goes from 20 to 15 and then to 16.
     */
    private fun isDuplicatePath(imagePath: String): Boolean {
        if (processedPaths.contains(imagePath)) {
            log("ScreenShot: imgPath has done; imagePath = $imagePath")
            return true
        }
        if (processedPaths.size >= 20) {
            for (i in 0..4) {
                processedPaths.removeAt(0)
            }
        }
        processedPaths.add(imagePath)
        return false
    }

    /**
     * 是否是截屏
     */
    private fun isScreenshot(data: String, dateTaken: Long, width: Int, height: Int): Boolean {
        // The row must be dated no earlier than startTime and no more than 10 s before now. With
        // startTime 1000 and now 50000, a dateTaken of 45000 passes and 39000 fails.
        if (dateTaken < startTime || System.currentTimeMillis() - dateTaken > 10000) {
            return false
        }

        // The size is read again on every call; if it is null, the size check is skipped.
        screenSize = getScreenRealSize()
        if (screenSize != null) {
            val screenWidth: Int = screenSize!!.x
            val screenHeight: Int = screenSize!!.y
            // Media that fits the screen as it is or turned sideways passes. On a 1080 x 2340
            // screen, 1080 x 2340, 2340 x 1080 and 720 x 1000 pass, while 1200 x 2340 is rejected.
            if (!(width <= screenWidth && height <= screenHeight || height <= screenWidth && width <= screenHeight)) {
                return false
            }
        }

        // The empty-path check runs after the size filter, so that filter still applies to rows
        // that have no path.
        if (data.isEmpty()) {
            return false
        }
        // Lowercasing makes the keyword match case-insensitive.
        val lowerPath = data.lowercase(Locale.getDefault())
        for (item in KEYWORDS) {
            if (lowerPath.contains(item)) {
                return true
            }
        }
        return false
    }

    /**
     * The Point is created before the lookup, so a caught failure returns it unfilled rather than
     * null.
     */
    private fun getScreenRealSize(): Point? {
        var point: Point? = null
        try {
            point = Point()
            val manager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            manager.defaultDisplay.getRealSize(point)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return point
    }

    /**
     * A path seen before is logged but not dispatched, so each listener hears of a new path once.
     */
    private fun dispatchIfScreenshot(data: String, dateTaken: Long, width: Int, height: Int) {
        if (isScreenshot(data, dateTaken, width, height)) {
            log("ScreenShot: path = $data; size = $width * $height; date = $dateTaken")
            if (!isDuplicatePath(data)) {
                for (item in listeners) {
                    item.onScreenRecord(data)
                }
            }
        } else {
            log("Media content changed, but not screenshot: path = $data; size = $width * $height; date = $dateTaken")
        }
    }

    private fun log(msg: String) {
        Logger.d(TAG, msg)
    }

    /**
     * Adding the same listener twice gives two callbacks per recording, because ArrayList accepts
     * duplicates.
     */
    fun addListener(listener: OnScreenRecordListener) {
        if (!isListening) {
            AssertUtil.fail("sdk has not init!you should startListener first!")
        }
        listeners.add(listener)
    }

    /**
     * Called by both observers on the main looper.
     */
    fun handleMediaContentChange(contentUri: Uri) {
        var cursor: Cursor? = null
        log("$contentUri")
        try {
            // Without storage permission, listeners are notified with an empty path
            if (ContextCompat.checkSelfPermission(
                    Foundation.getApplication(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                for (listener in listeners) {
                    listener.onScreenRecord("")
                }
                return
            }


            // Sorting by DATE_ADDED in descending order puts the newest video in the first row,
            // which is the only row read.
            cursor = context?.contentResolver?.query(
                contentUri,
                MEDIA_PROJECTIONS_API_16,
                null,
                null,
                MediaStore.Video.Media.DATE_ADDED + " desc"
            )
            if (cursor == null) {
                log("Deviant logic.")
                return
            }
            if (!cursor.moveToFirst()) {
                log("Cursor no data.")
                return
            }
            val dataColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
            val dateTakenColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)
            val widthColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)
            val heightColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)
            val data = cursor.getString(dataColumnIndex)
            val dateTaken = cursor.getLong(dateTakenColumnIndex)
            // getColumnIndex returns -1 for a missing column, and then nothing is dispatched.
            if (widthColumnIndex >= 0 && heightColumnIndex >= 0) {
                val width = cursor.getInt(widthColumnIndex)
                val height = cursor.getInt(heightColumnIndex)
                dispatchIfScreenshot(data, dateTaken, width, height)
            }
        } catch (e: Exception) {
            log("Exception: ${e.message}")
            e.printStackTrace()
        } finally {
            // Runs on every exit, including the early returns above.
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    /**
     * Only an active listener is paused, so returning to the foreground never starts observers the
     * caller did not start.
     */
    override fun onEnterBackground() {
        if (isListening) {
            stopListener()
            pausedByBackground = true
        }
    }

    override fun onEnterForeground() {
        if (pausedByBackground) {
            // context is non-null only if startListener ran before.
            if (context != null) {
                startListener()
            }
            pausedByBackground = false
        }
    }

    fun removeListener(listener: OnScreenRecordListener) {
        listeners.remove(listener)
    }

    /**
     * A second call while listening does nothing, so observers are never registered twice.
     */
    fun startListener() {
        if (isListening) {
            return
        }
        context = Foundation.getApplication()
        AssertUtil.mustNotNull(context)
        AssertUtil.mustInUiThread()
        if (screenSize == null) {
            screenSize = getScreenRealSize()
            if (screenSize != null) {
                log("Screen Real Size: " + screenSize!!.x + " * " + screenSize!!.y)
            } else {
                log("Get screen real size failed.")
            }
        }

        // Set before the observers are registered, so only media dated from this point on can pass
        // isScreenshot.
        startTime = System.currentTimeMillis()
        internalObserver = MediaContentObserver(
            MediaStore.Video.Media.INTERNAL_CONTENT_URI,
            handler
        )
        // With notifyForDescendants set to true, changes to individual row URIs under the table
        // also reach the observer.
        context?.contentResolver?.registerContentObserver(
            MediaStore.Video.Media.INTERNAL_CONTENT_URI,
            true,
            this.internalObserver!!
        )

        externalObserver = MediaContentObserver(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            handler
        )
        context?.contentResolver?.registerContentObserver(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            true,
            this.externalObserver!!
        )
        isListening = true
    }

    /**
     * Each unregister call has its own try, so a failure on one still lets the other run.
     */
    fun stopListener() {
        AssertUtil.mustInUiThread()
        if (internalObserver != null) {
            try {
                context?.contentResolver?.unregisterContentObserver(internalObserver!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (externalObserver != null) {
            try {
                context?.contentResolver?.unregisterContentObserver(externalObserver!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        startTime = 0L
        isListening = false
        internalObserver = null
        externalObserver = null
        // Clearing the history means a path dispatched before a stop can be dispatched again after
        // a restart.
        processedPaths.clear()
    }

    /**
     * 录屏监听接口
     */
    interface OnScreenRecordListener {
        /**
         * 录屏监听回调，返回视频文件地址视频文件地址，如果地址为空的时候代表手机没有赋予READ_EXTERNAL_STORAGE权限
         */
        fun onScreenRecord(videPath: String)
    }


}
