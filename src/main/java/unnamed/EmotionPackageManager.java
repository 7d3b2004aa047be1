package unnamed;

import com.alibaba.android.dingtalkim.models.EmotionPackageObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The emotion store's packages as last loaded ({@link #cachedPackages}, kept with their version
 * and locale in the preferences by {@link EmotionPackageManager$8}), and the listeners that hear
 * about package downloads and removals.
 */
public final class EmotionPackageManager {

    /** What happens to the packages. */
    public interface PackageListener {
        void onDownloadProgress(long packageId, int progress);

        void onDownloadPaused(long packageId);

        void onDownloadFinished(long packageId);

        void onDownloadFailed(long packageId, String errReason);

        void onPackageRemoved(long packageId);

        void onPackageListChanged();

        void onDownloadStarted(long packageId);
    }

    private static final EmotionPackageManager INSTANCE = new EmotionPackageManager();

    public final List<EmotionPackageObject> cachedPackages = new ArrayList<EmotionPackageObject>();
    final List<PackageListener> listeners = new CopyOnWriteArrayList<PackageListener>();

    private EmotionPackageManager() {
    }

    public static EmotionPackageManager getInstance() {
        return INSTANCE;
    }

    /** The store's package of the id, as last loaded; null when it is not known. */
    public EmotionPackageObject getEmotionPackage(long packageId) {
        synchronized (cachedPackages) {
            for (EmotionPackageObject pkg : cachedPackages) {
                if (pkg.packageId == packageId) {
                    return pkg;
                }
            }
        }
        return null;
    }

    public void addPackageListener(PackageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePackageListener(PackageListener listener) {
        listeners.remove(listener);
    }
}
