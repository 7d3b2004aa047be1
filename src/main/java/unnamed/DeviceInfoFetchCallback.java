package unnamed;

import com.alibaba.fastjson.JSON;

/**
 * Answer of the server to a beacon device lookup: caches it in the user's bucket, records the
 * request time and hands the data on.
 */
public class DeviceInfoFetchCallback implements DataCallback<Object> {
    private final DeviceInfoCache cache;
    private final DeviceInfoCache.Bucket bucket;
    private final String cacheKey;
    private final DeviceInfoCallback callback;

    public DeviceInfoFetchCallback(DeviceInfoCache cache, DeviceInfoCache.Bucket bucket, String cacheKey,
                                   DeviceInfoCallback callback) {
        this.cache = cache;
        this.bucket = bucket;
        this.cacheKey = cacheKey;
        this.callback = callback;
    }

    @Override
    public void onDataReceived(Object data) {
        BeaconInfo info = null;
        if (data instanceof BeaconInfo) {
            info = (BeaconInfo) data;
        } else if (data != null) {
            try {
                info = JSON.parseObject(JSON.toJSONString(data), BeaconInfo.class);
            } catch (Exception e) {
                info = null;
            }
        }
        bucket.setRequestTime(cacheKey, System.currentTimeMillis());
        if (info != null) {
            bucket.put(cacheKey, info);
        }
        if (callback != null) {
            callback.onResult(info);
        }
    }

    @Override
    public void onProgress(Object data, int progress) {
    }

    @Override
    public void onException(String code, String reason) {
        // Asked and failed: wait the usual interval before asking again.
        bucket.setRequestTime(cacheKey, System.currentTimeMillis());
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
