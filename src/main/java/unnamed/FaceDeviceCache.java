package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The organisations with a face check-in device, kept for this process once fetched, so screens
 * opened later show them at once. A fetched list, even an empty or null one, replaces the cache.
 */
public final class FaceDeviceCache {

    private static volatile List<FaceDevice> corpList;

    private FaceDeviceCache() {
    }

    public static List<FaceDevice> getCorpList() {
        List<FaceDevice> list = corpList;
        return list == null ? null : Collections.unmodifiableList(list);
    }

    public static void setCorpList(List<FaceDevice> list) {
        corpList = list == null ? null : new ArrayList<FaceDevice>(list);
    }

    public static List<FaceDevice> get() {
        return getCorpList();
    }

    public static void put(List<FaceDevice> list) {
        setCorpList(list);
    }
}
