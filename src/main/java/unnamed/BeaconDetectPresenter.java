/*
 * Gathers scan results into a map keyed by beacon identity until the user binds. bind snapshots
 * the map, suspends the view and sends the beacons to the repository. On success the view shows
 * the beacons and the button is rewired to report the result. On failure the view shows a note, is
 * resumed and offers a retry. release detaches the view, so callbacks that arrive afterwards do
 * nothing.
 */
package unnamed;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.Beacon;

/**
 * Collects the beacons the page's scan finds (one per uuid, major and minor) and binds them to
 * the organisation when the user taps the button: on success the page shows them and its button
 * reports the bind, on failure the page offers a retry.
 */
public class BeaconDetectPresenter implements BeaconContract.Presenter {

    private BeaconContract.View<BeaconContract.Presenter> view;
    private final BeaconRepository repository;
    private final Map<String, Beacon> found = new LinkedHashMap<>();
    private boolean binding;

    public BeaconDetectPresenter(BeaconContract.View<BeaconContract.Presenter> view, BeaconRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void onBeaconsFound(List<Beacon> beacons) {
        if (view == null || beacons == null || beacons.isEmpty()) {
            return;
        }
        // setupButton runs only when this batch fills a map that was empty before, so later
        // batches do not set it up again.
        boolean first = found.isEmpty();
        for (Beacon beacon : beacons) {
            // A beacon with the same three ids replaces its earlier entry, while LinkedHashMap
            // keeps its first-seen position. For example, two sightings of a beacon with the same
            // ids leave one entry.
            found.put(beacon.getId1() + "/" + beacon.getId2() + "/" + beacon.getId3(), beacon);
        }
        if (first) {
            view.setupButton();
        }
    }

    @Override
    public void bind(String corpId) {
        // The binding flag ignores further taps while a request is outstanding. An empty map means
        // there is nothing to send.
        if (view == null || binding || found.isEmpty()) {
            return;
        }
        binding = true;
        view.suspend();
        // Takes a snapshot, so the list that is shown and counted on success is exactly the list
        // that was sent.
        final List<Beacon> beacons = new ArrayList<>(found.values());
        repository.bind(corpId, beacons, new LoadCallback<Void>() {
            @Override
            public void onLoadSuccess(Void result) {
                binding = false;
                final BeaconContract.View<BeaconContract.Presenter> v = view;
                if (v == null) {
                    return;
                }
                v.showBeacons(beacons);
                v.setButtonClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View button) {
                        // After a successful bind, the button reports success with the number of
                        // beacons bound instead of binding again.
                        v.onBindResult(true, beacons.size());
                    }
                });
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                binding = false;
                BeaconContract.View<BeaconContract.Presenter> v = view;
                if (v == null) {
                    return;
                }
                // Uses the server's reason when one is given, otherwise the app's string resource.
                v.showNote(reason != null ? reason
                        : AppContextHolder.getInstance().getContext().getString(AppResource.string.dt_at_beacon_no_support_1));
                v.enableBack(true);
                v.resume();
                v.showRetry();
            }
        });
    }

    @Override
    public void release() {
        // Later repository callbacks see a null view and return early. The binding flag is left as
        // it is.
        view = null;
        found.clear();
    }
}
