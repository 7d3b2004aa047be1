/*
 * Runs face detection on camera preview frames and publishes the results as LiveData. Frames are
 * ignored until FaceDetectorInitListener.onSucceeded stores a FaceDetector, and onCleared releases
 * that detector. When one face is found and its action map holds the key "EyeBlink", the NV21
 * frame is compressed to JPEG, decoded at a reduced sample size, rotated and flipped, then posted
 * to resultBitmap. More than one face only shows a toast. onPreviewOptimalSize posts a preview
 * dimension scaled to the screen width, and both callbacks read context, so it must be assigned
 * before frames arrive.
 */
package com.calteno.open.verify.vm

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import com.alibaba.android.mnnkit.actor.FaceDetector
import com.alibaba.android.mnnkit.actor.MNNKitBaseActor
import com.alibaba.android.mnnkit.entity.MNNCVImageFormat
import com.alibaba.android.mnnkit.entity.MNNFlipType
import com.alibaba.android.mnnkit.intf.InstanceCreatedListener
import com.calteno.open.verify.R
import java.io.ByteArrayOutputStream
import unnamed.FramePreviewCallback
import unnamed.ImageUtil
import unnamed.Notifier
import unnamed.ScreenUtil

class FaceDetectViewModel(application: Application?) : AndroidViewModel(application!!), FramePreviewCallback {
    /**
     * Null until the init listener succeeds; onPreviewFrame does nothing while it stays null.
     */
    private var detector: FaceDetector? = null
    var resultBitmap = MutableLiveData<Bitmap>()
    var previewWidth = MutableLiveData<Int>()
    override fun onCleared() {
        super.onCleared()
        detector?.release()
    }

    override fun onPreviewFrame(data: ByteArray, width: Int, height: Int, cameraOrientation: Int) {
        detector?.let { _detector ->
            val inAngle = (cameraOrientation + 360) % 360
            val faceResults = _detector.inference(data, width, height, MNNCVImageFormat.YUV_NV21, 62L, inAngle, 0, MNNFlipType.FLIP_Y)
            if (faceResults?.isNotEmpty() == true) {
                if (faceResults.size > 1) {
                    // Context is dereferenced with !!, so it must be set by the time more than one
                    // face can be reported.
                    Notifier.showToast(context, context!!.getString(R.string.st_verify_face_more))
                } else {
                    val faceReport = faceResults[0]
                    faceReport?.faceActionMap?.let {
                        // Map keys are unique, so at most one bitmap is posted per frame.
                        for ((key, _) in it) {
                            if (key == "EyeBlink") {
                                val image = YuvImage(data, ImageFormat.NV21, width, height, null)
                                val stream = ByteArrayOutputStream()
                                image.compressToJpeg(Rect(0, 0, width, height), 100, stream)
                                val bs = stream.toByteArray()
                                // Decode the JPEG sampled down to about half the frame size
                                val tw = width / 2
                                val th = height / 2
                                // The first decode only reads the JPEG's bounds.
                                // calculateInSampleSize then works from those bounds and the tw/th
                                // target (e.g. 1280x960 gives 640x480). The flag is reset so the
                                // second decode allocates pixels.
                                val options = BitmapFactory.Options().apply {
                                    inJustDecodeBounds = true
                                    BitmapFactory.decodeByteArray(bs, 0, bs.size, this)
                                    inSampleSize = ImageUtil.calculateInSampleSize(this, tw, th)
                                    inJustDecodeBounds = false
                                    inPreferredConfig = Bitmap.Config.ARGB_8888
                                }
                                val temp = BitmapFactory.decodeByteArray(bs, 0, bs.size, options)
                                val btm = ImageUtil.rotate(temp, 270f)
                                val btmX = ImageUtil.flipHorizontal(btm)
                                // The stream is closed only after its bytes have been copied and
                                // decoded.
                                ImageUtil.closeQuietly(stream)
                                // postValue lets this callback run off the main thread while
                                // observers still receive the bitmap on it.
                                resultBitmap.postValue(btmX)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onPreviewOptimalSize(optimalWidth: Int, optimalHeight: Int, cameraOrientation: Int, deviceAutoRotateAngle: Int) {
        val canvasWidth: Int
        val canvasHeight: Int
        // A 90 or 270 orientation swaps the axes, e.g. an optimal 1280x720 becomes a 720x1280
        // canvas.
        if (cameraOrientation == 90 || cameraOrientation == 270) {
            canvasWidth = optimalHeight
            canvasHeight = optimalWidth
        } else {
            canvasWidth = optimalWidth
            canvasHeight = optimalHeight
        }
        if (deviceAutoRotateAngle == 0 || deviceAutoRotateAngle == 180) {
            val width = ScreenUtil.getScreenWidth(context)
            // Scales the screen width by the canvas aspect ratio, e.g. 1080 * 1280 / 720 = 1920.
            // Nothing is posted when the device angle is 90 or 270.
            previewWidth.postValue(width * canvasHeight / canvasWidth)
        }
    }

    var context: Context? = null

    inner class FaceDetectorInitListener : InstanceCreatedListener {
        override fun onSucceeded(actor: MNNKitBaseActor?) {
            // Casts the created actor to FaceDetector, which enables frame processing from then
            // on.
            detector = actor as FaceDetector?
        }

        override fun onFailed(errorCode: Int, error: Error?) {
            Notifier.log("face detect init failed $errorCode${if (error == null) "" else error.message}")
        }
    }
}
