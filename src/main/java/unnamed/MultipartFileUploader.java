/*
 * execute checks the file first, then opens a POST connection through FileUploader's open. It
 * writes every formData field as its own part, then the file part, then the closing boundary. The
 * file is streamed in 8 KB chunks, with progress reported and cancellation checked along the way.
 * After the body is closed it reads the status, the headers and the body into an UploadResult. The
 * connection is disconnected in a finally block on both success and exception.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads the file as a multipart/form-data POST: the form fields, then the file under the field
 * name (fileName, "file" when unset).
 */
public class MultipartFileUploader extends FileUploader {

    private static final String CRLF = "\r\n";

    @Override
    protected UploadResult execute() throws Exception {
        File file = filePath == null ? null : new File(filePath);
        // A missing path, a missing file or a directory all fail with ERROR_FILE before any
        // connection is opened.
        if (file == null || !file.isFile()) {
            throw new HttpTaskException(ERROR_FILE, "file not exists");
        }
        // The random UUID, with its dashes removed, keeps the boundary unlikely to occur inside
        // field values or file bytes. Each part and the closing delimiter use this same string.
        String boundary = "----MiniAppBoundary" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = open("POST");
        try {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            try {
                for (Map.Entry<String, String> field : formData.entrySet()) {
                    write(out, "--" + boundary + CRLF);
                    write(out, "Content-Disposition: form-data; name=\"" + field.getKey() + "\"" + CRLF + CRLF);
                    write(out, field.getValue() + CRLF);
                }
                String name = fileName == null || fileName.length() == 0 ? "file" : fileName;
                // The MIME type is guessed from the file's extension, and application/octet-stream
                // is used when no type is found.
                String mime = URLConnection.guessContentTypeFromName(file.getName());
                write(out, "--" + boundary + CRLF);
                write(out, "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"" + CRLF);
                write(out, "Content-Type: " + (mime != null ? mime : "application/octet-stream") + CRLF + CRLF);
                long total = file.length();
                long sent = 0;
                int lastPercent = -1;
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // Cancellation is checked before each chunk is written. The thrown
                        // IOException passes through the finally blocks, which close the file, the
                        // output stream and the connection.
                        if (isCancelled()) {
                            throw new java.io.IOException("canceled");
                        }
                        out.write(buffer, 0, n);
                        sent += n;
                        // For a 20000-byte file, chunks of 8192 give 40 and then 81 by integer
                        // division, and the last chunk gives 100. The total > 0 check avoids
                        // dividing by zero when the length read earlier was 0.
                        int percent = total > 0 ? (int) (sent * 100 / total) : 100;
                        // Starting lastPercent at -1 makes the first chunk report. Progress is
                        // reported only when the percent changes, so there are at most 101 calls
                        // whatever the chunk count.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            reportProgress(percent);
                        }
                    }
                } finally {
                    in.close();
                }
                // The leading CRLF ends the file content, and the trailing "--" marks the end of
                // the whole body.
                write(out, CRLF + "--" + boundary + "--" + CRLF);
                out.flush();
            } finally {
                out.close();
            }
            UploadResult result = new UploadResult();
            // The response code is read only after the request body has been fully written and
            // closed.
            result.statusCode = conn.getResponseCode();
            result.header = responseHeaders(conn);
            // The response body is decoded as UTF-8 whatever charset the server declares.
            result.data = new String(readAll(responseStream(conn, result.statusCode)), StandardCharsets.UTF_8);
            return result;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * All text, including field names and the file name, is sent as UTF-8 bytes.
     */
    private static void write(DataOutputStream out, String text) throws java.io.IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
