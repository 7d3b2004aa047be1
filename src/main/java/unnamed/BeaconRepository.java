/*
 * Turns scanned beacons into BeaconModel records for one organisation and sends them in a single
 * bindBeacons call, whose outcome reaches the caller's callback; one shared instance serves the
 * app.
 */
package unnamed;

import com.alibaba.lightapp.runtime.idl.ATBeaconIService;

import java.util.ArrayList;
import java.util.List;

import org.altbeacon.beacon.Beacon;

/**
 * Binds beacons to an organisation on the server (ATBeaconIService.bindBeacons).
 */
public class BeaconRepository {

    private static final BeaconRepository INSTANCE = new BeaconRepository();

    protected BeaconRepository() {
    }

    public static BeaconRepository getInstance() {
        return INSTANCE;
    }

    public void bind(String corpId, List<Beacon> beacons, IdlCallback<Void> callback) {
        List<BeaconModel> models = new ArrayList<>();
        for (Beacon beacon : beacons) {
            BeaconModel model = new BeaconModel();
            model.corpId = corpId;
            // An id the beacon lacks is sent as a null uuid or as 0, so a beacon with only a uuid
            // still goes out.
            model.uuid = beacon.getId1() != null ? beacon.getId1().toString() : null;
            model.major = beacon.getId2() != null ? beacon.getId2().toInt() : 0;
            model.minor = beacon.getId3() != null ? beacon.getId3().toInt() : 0;
            models.add(model);
        }
        ServiceLocator.get(ATBeaconIService.class).bindBeacons(models, callback);
    }
}
