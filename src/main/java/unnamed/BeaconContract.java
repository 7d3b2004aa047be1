package unnamed;

import java.util.List;

import org.altbeacon.beacon.Beacon;

/**
 * The beacon detect page (BeaconDetectActivity) and its presenter: the page scans for the
 * attendance beacons nearby, the user binds the ones found to the organisation.
 */
public interface BeaconContract {

    interface View<P extends Presenter> {

        void setButtonClickListener(android.view.View.OnClickListener listener);

        /** The button binds the beacons found. */
        void setupButton();

        /** Scan results are dropped until {@link #resume()}. */
        void suspend();

        void resume();

        void showNote(String text);

        void enableBack(boolean enable);

        /** The beacons were bound. */
        void showBeacons(List<Beacon> beacons);

        /** The bind failed: the user may try again. */
        void showRetry();

        /** Reports the result to the page that asked, and leaves. */
        void onBindResult(boolean success, int bindSize);
    }

    interface Presenter {

        void onBeaconsFound(List<Beacon> beacons);

        void bind(String corpId);

        void release();
    }
}
