package unnamed;

import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;

import java.util.Map;

/**
 * Downloads a url into a mini app local resource; the result names the stored resource.
 */
public abstract class DownloadTask extends HttpTask<DownloadTask.DownloadResult> {

    public static class DownloadResult {
        public LocalResModel localResModel;
        public int statusCode;
    }

    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask setHeaders(Map<String, ?> headers) {
        putHeaders(headers);
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DownloadTask setListener(TaskListener listener) {
        this.listener = listener;
        return this;
    }
}
