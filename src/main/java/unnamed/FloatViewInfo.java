package unnamed;

/**
 * What the projection float window shows: how many devices the screen is cast to and the status
 * line under it.
 */
public class FloatViewInfo {
    public int deviceCount;
    public String statusText;

    public FloatViewInfo() {
    }

    public FloatViewInfo(int deviceCount, String statusText) {
        this.deviceCount = deviceCount;
        this.statusText = statusText;
    }
}
