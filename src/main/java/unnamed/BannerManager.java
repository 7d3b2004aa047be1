package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The banners of the mail list header. The list header's banner view listens (held weakly) and
 * is told whenever a banner is added, changed or removed.
 */
public final class BannerManager {

    /** Hears the whole list of banners after each change. */
    public interface BannersListener {
        void onBannersChanged(List<BannerModel> banners);
    }

    /** The listener the banner view registers. */
    public interface BannerListener extends BannersListener {
    }

    private static final BannerManager INSTANCE = new BannerManager();

    public final List<BannerModel> banners = new ArrayList<BannerModel>();

    public WeakReference<BannersListener> listenerRef;

    private BannerManager() {
    }

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    /** Adds the banner (once) and tells the listener. */
    public void addBanner(BannerModel model) {
        if (model == null) {
            return;
        }
        if (!banners.contains(model)) {
            banners.add(model);
        }
        refresh();
    }

    /** The banner changed: adds it when it is not shown yet, then tells the listener. */
    public void updateBanner(BannerModel model) {
        addBanner(model);
    }

    public void update(BannerModel model) {
        updateBanner(model);
    }

    public void removeBanner(BannerModel model) {
        if (model != null && banners.remove(model)) {
            refresh();
        }
    }

    /** Tells the listener, when still alive, the current list. */
    public void refresh() {
        BannersListener listener = listenerRef == null ? null : listenerRef.get();
        if (listener != null) {
            listener.onBannersChanged(banners);
        }
    }
}
