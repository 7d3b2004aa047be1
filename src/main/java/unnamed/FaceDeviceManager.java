package unnamed;

import com.alibaba.android.ding.data.idl.service.DidoReceptionIService;

import java.util.List;

/**
 * Server calls about face check-in devices (DidoReceptionIService).
 */
public final class FaceDeviceManager {

    private FaceDeviceManager() {
    }

    /** The organisations of the user that have a face check-in device. */
    public static void fetchCorpList(DataCallback<List<FaceDevice>> callback) {
        ServiceLocator.get(DidoReceptionIService.class).getCorpList4FaceDevice(new CorpListCallback(callback));
    }

    static final class CorpListCallback extends ResultCallback<List<FaceDevice>> implements Callback2<List<FaceDevice>> {
        CorpListCallback(DataCallback<List<FaceDevice>> target) {
            super(null, target);
        }
    }
}
