package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;

/**
 * Opens the map page to pick a place; the chosen place comes back as the
 * "com.workapp.action.poi_info" broadcast with the item under "poi_info_key".
 */
public final class PoiPicker {

    private PoiPicker() {
    }

    public static void start(Activity activity) {
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToLocationPage(activity, new Bundle());
    }
}
