/*
 * Gives the verify screens alternative names for the verify module's service interfaces,
 * utilities, config manager, camera preview callback and lifecycle types, so that code can use
 * either name.
 */
package unnamed

import com.calteno.open.mnnkit.face.camera.FDCameraPreviewCallback
import com.calteno.open.verify.services.IAccountService
import com.calteno.open.verify.services.ICommonUtils
import com.calteno.open.verify.services.IQueryVerifySourceService
import com.calteno.open.verify.services.IVerifyService
import com.calteno.open.verify.utils.AssertUtil

// Names the verify screens use for the verify module's own types.
typealias CertifyApi = IVerifyService
/**
 * CertifyService and CaptchaService are both IAccountService, so a value declared as one can be
 * passed wherever the other is expected.
 */
typealias CertifyService = IAccountService
typealias CaptchaService = IAccountService
typealias SourceService = IQueryVerifySourceService
/**
 * PhoneNumberService and WebPageService are the same type, ICommonUtils.
 */
typealias PhoneNumberService = ICommonUtils
typealias WebPageService = ICommonUtils
typealias ConfigManager2 = com.calteno.open.verify.config.ConfigManager2
typealias ServiceChecker = AssertUtil
/**
 * VerifyHelper, VerifyUtils and Notifier all name the same VerifyUtils class.
 */
typealias VerifyHelper = com.calteno.open.verify.utils.VerifyUtils
typealias VerifyUtils = com.calteno.open.verify.utils.VerifyUtils
typealias Notifier = com.calteno.open.verify.utils.VerifyUtils
typealias FramePreviewCallback = FDCameraPreviewCallback
typealias LifecycleOwner = android.arch.lifecycle.LifecycleOwner
/**
 * j is the same type as the LifecycleOwner alias above, and q<T> passes its type parameter
 * straight through to Observer.
 */
typealias j = android.arch.lifecycle.LifecycleOwner
typealias q<T> = android.arch.lifecycle.Observer<T>
