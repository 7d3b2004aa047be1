package unnamed;

import java.util.HashMap;

/**
 * Reports the outcome of a Bluetooth device bind step: 0 connected, 1 device found, 2 failed
 * (with the failure text).
 */
public class BindReporter {

    private BindReporter() {
    }

    public static void report(int result, String message) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("result", String.valueOf(result));
        if (message != null) {
            properties.put("message", message);
        }
        TrackUtils.track("BleBind", "device_ble_bind_result", properties);
    }
}
