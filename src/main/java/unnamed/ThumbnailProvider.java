/*
 * Returns drive picture thumbnail URLs through one shared instance, passing every argument
 * unchanged to RpcUrlHelper's image-view URL builder.
 */
package unnamed;

import com.alibaba.dingtalk.cspace.utils.RpcUrlHelper;

/**
 * Thumbnail URLs of drive pictures (RpcUrlHelper's image-view URL).
 */
public final class ThumbnailProvider {

    private static final ThumbnailProvider INSTANCE = new ThumbnailProvider();

    private ThumbnailProvider() {
    }

    public static ThumbnailProvider getInstance() {
        return INSTANCE;
    }

    public String getThumbnailUrl(String host, String spaceId, String fileId, String extension, int width, int height,
            int quality) {
        // width, height and quality are not checked here.
        return RpcUrlHelper.instance().generateDentryImageViewUrl(host, spaceId, fileId, extension, width, height, quality);
    }
}
