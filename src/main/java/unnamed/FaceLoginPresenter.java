package unnamed;

import android.app.Activity;

/**
 * Face-login presenter of the face login settings screen; see {@link FaceLoginPresenterImpl}.
 */
public class FaceLoginPresenter extends FaceLoginPresenterImpl {

    public FaceLoginPresenter(Activity activity) {
        super(activity);
    }
}
