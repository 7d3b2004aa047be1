/*
 * Extension properties that find the screen's views by id in the fragment's root view on each
 * access. The `!!` throws when the fragment has no view yet or no longer has one.
 */
package kotlinx.android.synthetic.main.fragment_verify_detect_face

import android.support.v4.app.Fragment
import com.calteno.open.mnnkit.face.camera.FDCameraView
import com.calteno.open.verify.R
import com.calteno.open.verify.view.FaceDetectBackground
import com.calteno.open.verify.view.VerifyTitleBar

// The views of fragment_verify_detect_face, looked up in the fragment's view.
val Fragment.title_bar: VerifyTitleBar
    get() = view!!.findViewById(R.id.title_bar)

val Fragment.fd_camera_view: FDCameraView
    get() = view!!.findViewById(R.id.fd_camera_view)

val Fragment.face_detect_bg: FaceDetectBackground
    get() = view!!.findViewById(R.id.face_detect_bg)
