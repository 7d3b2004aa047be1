package unnamed;

import android.app.Activity;

import com.taobao.windmill.bundle.container.frame.FrameType;

/**
 * Builds the frame (navigation bar and content area) of a mini app page through the provider the
 * app registers; there is no frame until one is registered.
 */
public final class FrameFactory {

    public interface Provider {
        PageFrame create(Activity activity, FrameType.Type type);
    }

    private static Provider sProvider;

    private FrameFactory() {
    }

    public static void setProvider(Provider provider) {
        sProvider = provider;
    }

    public static PageFrame createFrame(Activity activity, FrameType.Type type) {
        return create(activity, type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends PageFrame> T create(Activity activity, FrameType.Type type) {
        Provider provider = sProvider;
        if (provider == null) {
            throw new IllegalStateException("no page frame provider registered");
        }
        return (T) provider.create(activity, type == null ? FrameType.Type.Default : type);
    }
}
