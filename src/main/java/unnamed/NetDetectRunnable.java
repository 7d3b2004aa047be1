package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * One network detection run: connects to port 80 of each configured host in turn, timing each
 * attempt, then hands the results to the task, which clears its running flag and tells its
 * listeners on the main thread.
 */
public class NetDetectRunnable implements Runnable {

    private static final int PORT = 80;
    private static final int TIMEOUT_MS = 5000;

    private final NetDetectTask task;
    private final List<String> hosts;
    private final Context context;

    public NetDetectRunnable(NetDetectTask task, List<String> hosts, Context context) {
        this.task = task;
        this.hosts = hosts;
        this.context = context;
    }

    @Override
    public void run() {
        List<NetResult> results = new ArrayList<>();
        if (hosts != null) {
            for (String host : hosts) {
                if (host == null || host.isEmpty()) {
                    continue;
                }
                long start = System.currentTimeMillis();
                boolean success = false;
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(host, PORT), TIMEOUT_MS);
                    success = true;
                } catch (IOException | IllegalArgumentException e) {
                    success = false;
                } finally {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                        // nothing to release
                    }
                }
                results.add(new NetResult(host, success, System.currentTimeMillis() - start));
            }
        }
        task.dispatchResults(results);
    }
}
