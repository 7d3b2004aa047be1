package unnamed;

import com.amap.api.location.AMapLocation;

/**
 * Listener of {@link LocationManager}: each fix arrives at onSuccess, a failed fix (error code
 * other than 0) at onError.
 */
public interface LocationListener {

    void onError(AMapLocation location);

    void onSuccess(AMapLocation location);
}
