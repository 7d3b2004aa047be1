package unnamed;

/**
 * Hands the server data fetched for one beacon back to the holder.
 */
public class BeaconHolderCallback implements DeviceInfoCallback {
    private final BeaconHolder holder;
    private final String key;
    private final boolean isNew;

    public BeaconHolderCallback(BeaconHolder holder, String key, boolean isNew) {
        this.holder = holder;
        this.key = key;
        this.isNew = isNew;
    }

    @Override
    public void onResult(BeaconInfo info) {
        holder.onDeviceInfo(key, info, isNew);
    }
}
