/*
 * Runs the face-capture step of verification. Camera preview frames go to FaceDetectViewModel, and
 * the first face bitmap it publishes stops a timeout job, is blurred into the background and is
 * sent, Base64-encoded, to a pre-fetch call. The pre-fetch result and the verifyStatus argument
 * then pick one of three follow-up service calls: certify, re-fetch, or fetch by cert number and
 * name. Each step reports through a LiveData, and a nested observer moves the flow to the next
 * step, ending in navigateToResult, which posts a route to the inherited viewModel. If no face
 * arrives before the configured timeout, the job navigates with certifyResult 3 instead.
 */
package com.calteno.open.verify.view.verify

import android.arch.lifecycle.Observer
import unnamed.ViewModelProviders
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.mnnkit.actor.FaceDetector
import com.calteno.open.verify.R
import com.calteno.open.verify.config.ConfigManager2
import com.calteno.open.verify.export.model.FetchInfo
import com.calteno.open.verify.export.model.VerifyStatus
import com.calteno.open.verify.export.VerifyPageInfo as Router
import com.calteno.open.verify.export.VerifyPageInfo
import com.calteno.open.verify.service.CertifyApi
import com.calteno.open.verify.service.ServiceLocator
import com.calteno.open.verify.service.VerifyService
import com.calteno.open.verify.service.checkAvailable
import com.calteno.open.verify.utils.ImageUtil
import com.calteno.open.verify.config.ConfigManager2 as VerifyConfigs
import com.calteno.open.verify.vm.FaceDetectViewModel
import com.calteno.open.verify.vm.TocVerifyViewModel
import kotlinx.android.synthetic.main.fragment_verify_detect_face.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VerifyDetectFaceFragment : TocVerifyFragment() {
    /**
     * Timeout job started in onViewCreated. It is cancelled when a face bitmap arrives or the view
     * is destroyed, so it must be assigned before either of those runs.
     */
    private lateinit var mJob: Job
    
    /**
     * Scoped to this fragment through ViewModelProviders.of(this) and created on first access.
     */
    private val detectViewModel by lazy {
        ViewModelProviders.of(this).get(FaceDetectViewModel::class.java)
    }
    
    private val viewModel2: FaceDetectViewModel
        get() = detectViewModel
    
    private fun startFetchInfo(photo: String?) {
        val viewModel = viewModel
        // Fetch the certify info, then continue by the verify status
        val service = ServiceLocator.get(VerifyService::class.java)
        service.checkAvailable()
        // The listener fills sourceFetchInfo, which VerifyStatusObserver then reads to choose the
        // follow-up call, carrying the photo along.
        service!!.preFetch(viewModel.SourceFetchInfoListener())
        viewModel.sourceFetchInfo.observe(this, VerifyStatusObserver(this, photo))
    }
    
    private fun navigateToResult(photo: String?, info: FetchInfo?) {
        // A null result becomes certifyResult 0, so it routes to the auth result page.
        val fetchInfo = info ?: FetchInfo().apply { certifyResult = 0 }
        // Only certifyResult 2 leads to registration. For example, the timeout's 3 and the null
        // case's 0 both go to /page/auth_result.
        val builder = if (fetchInfo.certifyResult == 2) {
            Router.Builder("/page/register")
        } else {
            Router.Builder("/page/auth_result")
        }
        
        // certNo and userName come from the fragment arguments, not from the fetch result.
        builder.setParams(
            HashMap<String, String?>(6).apply {
                put("bsn", fetchInfo.bsn)
                put("certifyId", fetchInfo.certifyId)
                put("ctidInfo", fetchInfo.ctidInfo)
                put("certifyResult", "${fetchInfo.certifyResult}")
                put("certNo", arguments.getString("certNo"))
                put("userName", arguments.getString("userName"))
            }
        )
        builder.setVerifyStatus(arguments.getSerializable("verifyStatus") as? VerifyStatus)
        // postValue may be called off the main thread, which the timeout coroutine does.
        viewModel.verifyResult.postValue(builder.route)
    }
    
    private fun startCertify(photo: String?, fetchInfo: FetchInfo) {
        val appId = ConfigManager2.getInstance().config?.appId
        val viewModel = viewModel
        // Certify the photo
        val api = ServiceLocator.get(CertifyApi::class.java)
        api.checkAvailable()
        // Sends the photo with bsn and randomNumber from the pre-fetch result. The listener fills
        // certFetchInfo, which AuthResultObserver routes.
        api!!.certify(
            appId,
            photo,
            fetchInfo.bsn,
            fetchInfo.randomNumber,
            viewModel.CertFetchInfoListener()
        )
        viewModel.certFetchInfo.observe(this, AuthResultObserver(this, photo))
    }
    
    private fun startRegister(photo: String?, fetchInfo: FetchInfo) {
        val appId = ConfigManager2.getInstance().config?.appId
        val viewModel = viewModel
        // Start register
        val service = ServiceLocator.get(VerifyService::class.java)
        service.checkAvailable()
        // Used for the EXPIRE status. It sends the same values as startCertify, and its result
        // arrives through bankFetchInfo.
        service!!.reFetch(
            appId,
            photo,
            fetchInfo.bsn,
            fetchInfo.randomNumber,
            viewModel.BankFetchInfoListener()
        )
        viewModel.bankFetchInfo.observe(this, FetchResultObserver(this, photo))
    }
    
    private fun startVerifyByName(photo: String?, fetchInfo: FetchInfo) {
        val certNo = arguments.getString("certNo")
        val userName = arguments.getString("userName")
        val viewModel = viewModel
        // Verify the photo against the cert number and user name
        val service = ServiceLocator.get(VerifyService::class.java)
        service.checkAvailable()
        // Unlike the other two calls, this one also sends certNo and userName from the arguments
        // and the configured source.
        service!!.fetch(
            certNo,
            userName,
            photo,
            fetchInfo.bsn,
            fetchInfo.randomNumber,
            VerifyConfigs.getInstance().config?.source,
            viewModel.FaceFetchInfoListener()
        )
        viewModel.faceFetchInfo.observe(this, DetectResultObserver(this, photo))
    }
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_verify_detect_face, container, false)
    }
    
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title_bar
            .setLeftActionTvColor(R.color.verify_loading_black_light_trans_90)
        // Init face detector
        viewModel2.context = mContext
        val config = FaceDetector.FaceDetectorCreateConfig()
        // Video mode, since frames come from a live preview rather than from single images.
        config.mode = FaceDetector.FaceDetectMode.MOBILE_DETECT_MODE_VIDEO
        // Initialisation is asynchronous, and its outcome is delivered to the listener on the
        // detector view model.
        FaceDetector.createInstanceAsync(
            mContext,
            config,
            viewModel2.FaceDetectorInitListener()
        )
        
        // Set preview callback
        fd_camera_view.setPreviewCallback(viewModel2)
        // Observe the preview size change
        viewModel2.previewWidth.observe(this, PreviewHeightObserver(this))
        // Observe the first face bitmap
        viewModel2.resultBitmap.observe(this, FaceBitmapObserver(this))
        // Cancel detect when out of time
        mJob = GlobalScope.launch {
            val timer = async {
                // The !! throws if no config is loaded. delay treats the value as milliseconds.
                val timeout = ConfigManager2.getInstance().config!!.faceDetectTimeout
                delay(timeout)
            }
            timer.await()
            // Reached only if the job was not cancelled first. It stops the camera and routes with
            // certifyResult 3, which leads to the auth result page.
            fd_camera_view.onPause()
            navigateToResult(null, FetchInfo().apply {
                certifyResult = 3
            })
        }
    }
    
    override fun onResume() {
        super.onResume()
        // Resumes the camera only once previewSize is non-null, that is, after the preview has
        // been set up.
        if (fd_camera_view.previewSize != null) {
            fd_camera_view.onResume()
        }
    }
    
    override fun onPause() {
        super.onPause()
        fd_camera_view.onPause()
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the timeout so it cannot navigate after the view is gone.
        mJob.cancel()
        fd_camera_view.onPause()
    }
    
    class PreviewHeightObserver(private val fragment: VerifyDetectFaceFragment) :
        Observer<Int> {
        override fun onChanged(integer: Int?) {
            val layoutParams =
                fragment.fd_camera_view.layoutParams
            // Uses the published value as the camera view's height, and a null value throws.
            // Reassigning layoutParams makes the view lay out again.
            layoutParams.height = integer!!
            fragment.fd_camera_view.layoutParams =
                layoutParams
        }
    }
    
    class FaceBitmapObserver(private val fragment: VerifyDetectFaceFragment) :
        Observer<Bitmap> {
        override fun onChanged(bitmap: Bitmap?) {
            // Cancels the timeout before any network work so that it cannot race the photo's
            // result.
            fragment.mJob.cancel()
            fragment.fd_camera_view.onPause()
            val detectBg = fragment.face_detect_bg
            // Blurs the captured frame with radius 20 to use as the page background.
            detectBg.backgroundBitmap = ImageUtil.blur(fragment.mContext, bitmap, 20.0f)
            detectBg.invalidate()
            // The Base64 string is the photo passed to every later service call.
            val photo = ImageUtil.toBase64(bitmap)
            fragment.startFetchInfo(photo)
        }
    }
    
    class VerifyStatusObserver(
        private val fragment: VerifyDetectFaceFragment,
        private val photo: String?
    ) : Observer<FetchInfo> {
        override fun onChanged(fetchInfo: FetchInfo?) {
            // A failed pre-fetch skips the follow-up calls and routes as certifyResult 0.
            if (fetchInfo == null) {
                fragment.navigateToResult(photo, null)
                return
            }
			val verifyStatue = fragment.arguments.getSerializable("verifyStatus") as? VerifyStatus
			// ONLINE_UN_CERTIFIED, any other status, and a missing or non-VerifyStatus argument
			// all end in startVerifyByName. The else branch falls through to the call after the
			// when.
			when(verifyStatue) {
				VerifyStatus.ONLINE_CERTIFIED -> {
					fragment.startCertify(photo, fetchInfo)
					return
				}
				VerifyStatus.EXPIRE -> {
					fragment.startRegister(photo, fetchInfo)
					return
				}
				VerifyStatus.ONLINE_UN_CERTIFIED -> {
					fragment.startVerifyByName(photo, fetchInfo)
					return
				}
				else -> {}
			}
			fragment.startVerifyByName(photo, fetchInfo)
        }
    }
    
    /**
     * This observer, AuthResultObserver and FetchResultObserver all end the flow the same way and
     * differ only in the LiveData they observe.
     */
    class DetectResultObserver(
        private val fragment: VerifyDetectFaceFragment,
        private val photo: String?
    ) : Observer<FetchInfo> {
        override fun onChanged(fetchInfo: FetchInfo?) {
            fragment.navigateToResult(photo, fetchInfo)
        }
    }
    
    class AuthResultObserver(
        private val fragment: VerifyDetectFaceFragment,
        private val photo: String?
    ) : Observer<FetchInfo> {
        override fun onChanged(fetchInfo: FetchInfo?) {
            fragment.navigateToResult(photo, fetchInfo)
        }
    }
    
    class FetchResultObserver(
        private val fragment: VerifyDetectFaceFragment,
        private val photo: String?
    ) : Observer<FetchInfo> {
        override fun onChanged(fetchInfo: FetchInfo?) {
            fragment.navigateToResult(photo, fetchInfo)
        }
    }
    
    companion object {
        fun newInstance(info: VerifyPageInfo): VerifyDetectFaceFragment {
            // The page info becomes the arguments that supply certNo, userName and verifyStatus
            // later.
            return VerifyDetectFaceFragment().also { it.arguments = info.toArguments() }
        }
    }
}
