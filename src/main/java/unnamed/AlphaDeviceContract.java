package unnamed;

import java.util.List;

/**
 * The office-device list page (AlphaDeviceListActivity) split into view and presenter.
 */
public interface AlphaDeviceContract {

    /** What the list page shows. */
    interface IView {
        void setPresenter(BasePresenter presenter);

        void showDevices(List<AlphaDevice> devices);

        void showProgress();

        void hideProgress();

        boolean isActivityAlive();

        void showError(String title, String msg);

        void dismissDialog();
    }

    /** Loads the organisation's devices. */
    interface Presenter extends BasePresenter<IView> {
        void start();
    }
}
