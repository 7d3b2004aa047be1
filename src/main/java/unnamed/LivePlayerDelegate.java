package unnamed;

import com.alibaba.lightapp.runtime.Plugin;

/**
 * The live player a web page embeds (biz.live JS API) in its CommonWebViewActivity: the stream and
 * the player's size and options the page gave. The player engine itself is a host (no media runs
 * here), so the delegate keeps what the page asked for until the page releases it.
 */
public class LivePlayerDelegate {

    /** The page's live player can be switched off by the remote setting "lightapp_live_player_disable". */
    public static boolean isDisabled() {
        ConfigSwitch.ensureLoaded();
        return ConfigSwitch.isEnabled("lightapp_live_player_disable", false);
    }

    String liveUrl;
    int playerType;
    int width;
    int height;
    int isLandscape;
    int visitAuth;
    String poster;
    int playerContentMode;
    Plugin owner;

    public String getLiveUrl() {
        return liveUrl;
    }

    public void release() {
        liveUrl = null;
        poster = null;
        owner = null;
    }

    /** Sets the delegate up for the page's stream. */
    public static class InitPlayerRunnable implements Runnable {
        private final LivePlayerDelegate delegate;
        private final Plugin plugin;
        private final String liveUrl;
        private final int playerType;
        private final int width;
        private final int height;
        private final int isLandscape;
        private final int visitAuth;
        private final String poster;
        private final int playerContentMode;

        public InitPlayerRunnable(LivePlayerDelegate delegate, Plugin plugin, String liveUrl, int playerType, int width, int height,
                int isLandscape, int visitAuth, String poster, int playerContentMode) {
            this.delegate = delegate;
            this.plugin = plugin;
            this.liveUrl = liveUrl;
            this.playerType = playerType;
            this.width = width;
            this.height = height;
            this.isLandscape = isLandscape;
            this.visitAuth = visitAuth;
            this.poster = poster;
            this.playerContentMode = playerContentMode;
        }

        @Override
        public void run() {
            delegate.owner = plugin;
            delegate.liveUrl = liveUrl;
            delegate.playerType = playerType;
            delegate.width = width;
            delegate.height = height;
            delegate.isLandscape = isLandscape;
            delegate.visitAuth = visitAuth;
            delegate.poster = poster;
            delegate.playerContentMode = playerContentMode;
        }
    }
}
