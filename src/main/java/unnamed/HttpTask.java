package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP exchange of a mini app (request, download, upload) run off the calling thread: start()
 * runs it, the listener hears onStart, then onSuccess with the task's result or onError with a code
 * and message. cancel() stops it; a cancelled task reports nothing more.
 */
public abstract class HttpTask<T> {

    /** The server could not be reached or the exchange broke off. */
    public static final int ERROR_NETWORK = 12;
    /** The local file or data of the task could not be read or written. */
    public static final int ERROR_FILE = 11;

    public interface TaskListener<R> {
        void onStart();

        void onProgress(int progress);

        void onSuccess(R result);

        void onError(int errorCode, String errorMessage);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected String url;
    protected final Map<String, String> headers = new HashMap<String, String>();
    protected TaskListener<T> listener;
    protected int timeoutMillis = 30000;

    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public void start() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                runTask();
            }
        });
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Does the exchange on the worker thread and returns the result. */
    protected abstract T execute() throws Exception;

    private void runTask() {
        TaskListener<T> l = listener;
        if (cancelled) {
            return;
        }
        if (l != null) {
            l.onStart();
        }
        T result;
        try {
            result = execute();
        } catch (HttpTaskException e) {
            if (!cancelled && l != null) {
                l.onError(e.code, e.getMessage());
            }
            return;
        } catch (Exception e) {
            if (!cancelled && l != null) {
                l.onError(ERROR_NETWORK, e.getMessage());
            }
            return;
        }
        if (!cancelled && l != null) {
            l.onSuccess(result);
        }
    }

    protected void putHeaders(Map<String, ?> values) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                headers.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }

    protected void reportProgress(int progress) {
        TaskListener<T> l = listener;
        if (!cancelled && l != null) {
            l.onProgress(progress);
        }
    }

    /** Opens the connection to url with the method and the task's headers. */
    protected HttpURLConnection open(String method) throws IOException {
        if (url == null || url.length() == 0) {
            throw new HttpTaskException(ERROR_NETWORK, "url is empty");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method == null || method.length() == 0 ? "GET" : method.toUpperCase());
        conn.setConnectTimeout(timeoutMillis);
        conn.setReadTimeout(timeoutMillis);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
        connection = conn;
        if (cancelled) {
            conn.disconnect();
            throw new IOException("canceled");
        }
        return conn;
    }

    /** The response headers, one value a name (values of a repeated header joined by ","). */
    protected static Map<String, String> responseHeaders(HttpURLConnection conn) {
        Map<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            StringBuilder value = new StringBuilder();
            for (String part : entry.getValue()) {
                if (value.length() > 0) {
                    value.append(',');
                }
                value.append(part);
            }
            result.put(entry.getKey(), value.toString());
        }
        return result;
    }

    /** The response body (the error body for status codes of 400 and up). */
    protected static InputStream responseStream(HttpURLConnection conn, int statusCode) throws IOException {
        InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
        return in;
    }

    protected static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** A failure with the code the listener gets. */
    public static class HttpTaskException extends IOException {
        public final int code;

        public HttpTaskException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
