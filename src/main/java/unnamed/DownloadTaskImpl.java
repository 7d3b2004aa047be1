/*
 * Sends a GET to the task's url and rejects any status outside 200–299. It streams the body into
 * LocalResManager under the app id, with a file type chosen from the response content type, and
 * returns the stored model with the status. The connection is disconnected on every path,
 * including thrown errors.
 */
package unnamed;

import com.alibaba.lightapp.runtime.miniapp.model.LocalResModel;
import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * GETs the url and stores the body through LocalResManager (typed by the response content type).
 */
public class DownloadTaskImpl extends DownloadTask {

    /**
     * Handed to saveStream as it is; set it before the task runs.
     */
    private String appId;

    public DownloadTaskImpl setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    @Override
    protected DownloadResult execute() throws Exception {
        HttpURLConnection conn = open("GET");
        try {
            int status = conn.getResponseCode();
            // For example, 204 passes, while 304 and 404 both throw ERROR_NETWORK.
            if (status < 200 || status >= 300) {
                throw new HttpTaskException(ERROR_NETWORK, "http status " + status);
            }
            InputStream in = conn.getInputStream();
            LocalResModel model;
            try {
                model = LocalResManager.getInstance().saveStream(in, appId, typeOf(conn.getContentType()));
            } finally {
                // Closed even when saveStream throws, so the stream does not outlive a failed
                // save.
                in.close();
            }
            // A null model from the save becomes ERROR_FILE, and the finally block still
            // disconnects.
            if (model == null) {
                throw new HttpTaskException(ERROR_FILE, "save file failed");
            }
            DownloadResult result = new DownloadResult();
            result.statusCode = status;
            result.localResModel = model;
            return result;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Matches by prefix after lowercasing, so "Image/PNG" maps to IMAGE. A null type, or any other
     * type such as application/pdf, maps to FILE.
     */
    private static LocalResManager.FileType typeOf(String contentType) {
        if (contentType == null) {
            return LocalResManager.FileType.FILE;
        }
        String type = contentType.toLowerCase();
        if (type.startsWith("image/")) {
            return LocalResManager.FileType.IMAGE;
        }
        if (type.startsWith("video/")) {
            return LocalResManager.FileType.VIDEO;
        }
        if (type.startsWith("audio/")) {
            return LocalResManager.FileType.AUDIO;
        }
        return LocalResManager.FileType.FILE;
    }
}
