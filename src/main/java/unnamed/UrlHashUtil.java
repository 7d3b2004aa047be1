package unnamed;

import com.alibaba.doraemon.utils.IOUtils;

/** The file name a downloaded picture of a mail body is kept under: the hash of its url. */
public final class UrlHashUtil {

    private UrlHashUtil() {
    }

    public static String hash(String url) {
        return IOUtils.md5(url);
    }
}
