package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a local file of a mini app to a url, with form fields; the result is the status code,
 * the response body text and the response headers.
 */
public abstract class FileUploader extends HttpTask<FileUploader.UploadResult> {

    public static class UploadResult {
        public int statusCode;
        public String data;
        public Map<String, String> header;
    }

    protected String filePath;
    protected String fileName;
    protected final Map<String, String> formData = new HashMap<String, String>();

    public FileUploader setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public FileUploader setUrl(String url) {
        this.url = url;
        return this;
    }

    public FileUploader setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public FileUploader setHeaders(Map<String, ?> headers) {
        putHeaders(headers);
        return this;
    }

    public FileUploader setFormData(Map<String, ?> data) {
        if (data != null) {
            for (Map.Entry<String, ?> entry : data.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    formData.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public FileUploader setListener(TaskListener listener) {
        this.listener = listener;
        return this;
    }
}
