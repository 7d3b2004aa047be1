/*
 * Watches the MediaStore image tables and reports new images that look like screenshots to
 * registered callbacks. startListener registers one observer on the internal image URI and one on
 * the external one. Each change runs handleMediaContentChange on the main-thread handler, which
 * reads the newest row. dispatchScreenShot then filters that row by time, size and path keywords
 * and drops paths already reported. The singleton also follows app lifecycle events: going to
 * background stops observing, and returning to foreground restarts only a listener that was
 * active. startListener must run before addListener.
 */
package com.calteno.open.foundation.utils.screenshot

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Build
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
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 截屏监听
 */
class ScreenShotListener : AppStateListener {

    /**
     * Both observers are given this main-looper handler, so their onChange, the cursor query and
     * the listener callbacks all run on the main thread.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Application context, assigned in startListener; queries and display lookups go through it.
     */
    private var context: Context? = null
    /**
     * Cached by startListener, then overwritten on every isScreenshot call so a newer display size
     * is used.
     */
    private var screenRealSize: Point? = null
    /**
     * Paths already dispatched; a single image that triggers several onChange calls is reported
     * only once, and stopListener empties the list.
     */
    private val handledPaths = ArrayList<String>()
    /**
     * CopyOnWriteArrayList lets a callback add or remove listeners while forEach walks a snapshot.
     */
    private val listenersLazy = lazy {
        CopyOnWriteArrayList<OnScreenShotListener>()
    }

    // 存储截屏监听
    private var internalObserver: MediaContentObserver? = null
    /**
     * Both observers are non-null only between startListener and stopListener, which unregisters
     * them through these references.
     */
    private var externalObserver: MediaContentObserver? = null

    /**
     * Wall-clock milliseconds when listening began; images whose DATE_TAKEN is earlier are
     * rejected, and the value returns to 0 on stop.
     */
    private var listenStartTime: Long = 0
    private var listening = false
    /**
     * Set only when onEnterBackground stopped an active listener, so onEnterForeground restarts
     * just what it paused.
     */
    private var stoppedInBackground = false

    /**
     * Runs once through the lazy instance, so lifecycle events arrive even before startListener is
     * called.
     */
    init {
        log("init")
        AssertUtil.mustInUiThread()
        AppLifeCycleMonitor.registerAppStateListener(this)
    }

    /**
     * Passes the table URI it was built with, not the changed row's URI, so the handler always
     * re-queries the whole table.
     */
    inner class MediaContentObserver(var contentUri: Uri, handler: Handler) :
        ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            handleMediaContentChange(contentUri)
        }
    }

    private fun getListeners(): CopyOnWriteArrayList<OnScreenShotListener> = listenersLazy.value

    /***********************************************截屏媒体文件监听*******************************************/
    fun handleMediaContentChange(contentUri: Uri) {
        // Sorts by DATE_ADDED descending and inspects only the first row, so each notification
        // considers only the newest image.
        log(contentUri.toString())
        var cursor: Cursor? = null
        try {
            // 没有读取权限时以空路径通知监听者
            if (ContextCompat.checkSelfPermission(
                    Foundation.getApplication(),
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                // Without read permission, every change notifies each listener with an empty path,
                // skipping the time, size and duplicate filters.
                getListeners().forEach { l ->
                    l.onScreenShot("")
                }
                return
            }

            // Width and height columns are requested only from API 16; below that the size comes
            // from the file header.
            val projections =
                if (Build.VERSION.SDK_INT < 16) MEDIA_PROJECTIONS else MEDIA_PROJECTIONS_API_16
            cursor = context?.contentResolver?.query(
                contentUri,
                projections,
                null,
                null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc"
            )

            // 理论不会为null
            if (cursor == null) {
                log("Deviant logic.")
                return
            }

            if (!cursor.moveToFirst()) {
                log("Cursor no data.")
                return
            }

            val dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)

            val dateTakenColumnIndex =
                cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)

            var widthColumnIndex = -1
            var heightColumnIndex = -1
            if (Build.VERSION.SDK_INT >= 16) {
                widthColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH)
                heightColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT)
            }
            val data = cursor.getString(dataColumnIndex)
            val dateTaken = cursor.getLong(dateTakenColumnIndex)
            var width = -1
            var height = -1
            // Below API 16 both indexes stay -1, which selects the file-decoding branch.
            if (widthColumnIndex >= 0 && heightColumnIndex >= 0) {
                width = cursor.getInt(widthColumnIndex)
                height = cursor.getInt(heightColumnIndex)
            } else {
                val size = getImageSize(data)
                width = size.x
                height = size.y
            }

            dispatchScreenShot(data, dateTaken, width, height)
        } catch (e: Exception) {
            // Failures are logged and swallowed; the finally block still closes the cursor.
            log("Exception: ${e.message}")
            e.printStackTrace()
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    private fun dispatchScreenShot(data: String, dateTaken: Long, width: Int, height: Int) {
        if (isScreenshot(data, dateTaken, width, height)) {
            log("ScreenShot: path = $data; size = $width * $height; date = $dateTaken")
            // isAlreadyHandled records the path, so the first call for a path returns false and
            // every later one returns true.
            if (!isAlreadyHandled(data)) {
                getListeners().forEach { l ->
                    l.onScreenShot(data)
                }
            }
        } else {
            log("Media content changed, but not screenshot: path = $data; size = $width * $height; date = $dateTaken")
        }
    }

    private fun isScreenshot(data: String, dateTaken: Long, width: Int, height: Int): Boolean {
        // With listenStartTime 1000000 and dateTaken 1003000, a check at 1012000 is 9000 ms old
        // and passes, while one at 1014000 is 11000 ms old and fails.
        if (dateTaken < listenStartTime || System.currentTimeMillis() - dateTaken > 10 * 1000) {
            return false
        }

        // The check accepts either orientation, so which of x and y is actually longer does not
        // change the result.
        screenRealSize = getScreenRealSize()
        screenRealSize?.let {
            val longEdge = it.x
            val shortEdge = it.y
            // With a 1080 * 2400 display, a 1080 * 2400 image passes, a 1200 * 2400 image fails
            // (wider), and 2400 * 1080 (rotated) and 500 * 500 images pass.
            if (!((width <= longEdge && height <= shortEdge) || (height <= longEdge && width <= shortEdge))) {
                return false
            }
        }
        // Matching is a substring test on the lowercased full path against lowercase keywords, so
        // a folder name can match too.
        if (data.isEmpty()) return false
        for (keyword in KEYWORDS) {
            if (data.lowercase(Locale.getDefault()).contains(keyword)) {
                return true
            }
        }
        return false
    }

    private fun isAlreadyHandled(imagePath: String): Boolean {
        if (handledPaths.contains(imagePath)) {
            log("ScreenShot: imgPath has done; imagePath = $imagePath")
            return true
        }
        // At 20 stored paths the 5 oldest are removed, leaving 15; the new one then makes 16.
        if (handledPaths.size >= 20) {
            for (i in 0 until 5) {
                handledPaths.removeAt(0)
            }
        }
        handledPaths.add(imagePath)
        return false
    }

    private fun getImageSize(imagePath: String): Point {
        // inJustDecodeBounds reads only the image header, so no pixel buffer is allocated.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        return Point(options.outWidth, options.outHeight)
    }

    private fun getScreenRealSize(): Point? {
        var screenRealSize: Point? = null
        // Any exception during the lookup is printed and caught here rather than passed to the
        // caller.
        try {
            screenRealSize = Point()
            (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(
                screenRealSize
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return screenRealSize
    }

    /*************************************** 截屏监听 ************/
    override fun onEnterBackground() {
        // Only an active listener is stopped and marked.
        if (listening) {
            stopListener()
            stoppedInBackground = true
        }
    }

    override fun onEnterForeground() {
        if (stoppedInBackground) {
            // Restarts only if a context was set by an earlier startListener.
            context?.let { startListener() }
            stoppedInBackground = false
        }
    }

    fun addListener(listener: OnScreenShotListener) {
        // AssertUtil.fail reports calls made before startListener.
        if (!listening) {
            AssertUtil.fail("sdk has not init!you should startListener first!")
        }
        getListeners().add(listener)
    }

    fun removeListener(listener: OnScreenShotListener) {
        // Listeners are not cleared by stopListener, so a background pause keeps them registered.
        getListeners().remove(listener)
    }

    fun startListener() {
        // Prevents registering a second pair of observers.
        if (listening) {
            return
        }
        context = Foundation.getApplication()
        AssertUtil.mustNotNull(context)
        AssertUtil.mustInUiThread()
        if (screenRealSize == null) {
            screenRealSize = getScreenRealSize()
            if (screenRealSize != null) {
                log("Screen Real Size: ${screenRealSize?.x} * ${screenRealSize?.y}")
            } else {
                log("Get screen real size failed.")
            }
        }
        // Taken before the observers are registered, so images dated earlier are excluded.
        listenStartTime = System.currentTimeMillis()
        internalObserver =
            MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler)
        // notifyForDescendants is true, so changes to individual row URIs under this table also
        // trigger onChange.
        context?.contentResolver?.registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI,
            true,
            internalObserver!!
        )

        externalObserver =
            MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler)
        context?.contentResolver?.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            true,
            externalObserver!!
        )

        listening = true
    }

    fun stopListener() {
        AssertUtil.mustInUiThread()
        internalObserver?.let {
            try {
                context?.contentResolver?.unregisterContentObserver(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        externalObserver?.let {
            try {
                context?.contentResolver?.unregisterContentObserver(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        listenStartTime = 0
        listening = false
        internalObserver = null
        externalObserver = null
        // Clearing lets a path seen before the stop be reported again after a restart.
        handledPaths.clear()
    }

    private fun log(msg: String?) {
        Logger.d(TAG, msg)
    }

    interface OnScreenShotListener {
        fun onScreenShot(picPath: String)
    }

    companion object {
        const val TAG = "ScreenShotLog"

        /**
         * Projection used below API 16, with no size columns.
         */
        val MEDIA_PROJECTIONS = arrayOf(
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN
        )

        val MEDIA_PROJECTIONS_API_16 = arrayOf(
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
        )

        /**
         * All entries are lowercase, matching the lowercased path in isScreenshot.
         */
        val KEYWORDS = arrayOf(
            "screenshot",
            "screen_shot",
            "screen-shot",
            "screen shot",
            "screencapture",
            "screen_capture",
            "screen-capture",
            "screen capture",
            "screencap",
            "screen_cap",
            "screen-cap",
            "screen cap"
        )

        /**
         * Synchronized lazy init builds a single instance on first access; the init block then
         * requires that access to happen on the UI thread.
         */
        val instance: ScreenShotListener by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ScreenShotListener() }
    }
}
