package unnamed;

import android.app.Activity;

/**
 * The page hosting the device bind steps (DeviceBindActivity): the step fragments reach the flow's
 * model, page and presenter through it and hand it the back key. The listener and model types of
 * {@link BindContract} are reachable through it too.
 */
public interface BindContainer extends BindContract {

    BindContract.BindView getView();

    BindContract.BindPresenter getPresenter();

    BindContract.BindModel getModel();

    default BindContract.BindModel getDataSource() {
        return getModel();
    }

    default BindContract.BindView getBindView() {
        return getView();
    }

    /** Back pressed on a step: the host decides (confirm leaving, or the previous step). */
    default void handleBack() {
        if (this instanceof Activity) {
            ((Activity) this).onBackPressed();
        }
    }
}
