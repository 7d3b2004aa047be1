package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs a shell command with a time limit and returns its exit code and output.
 */
public final class jag {
    private jag() {
    }

    /** Result of a command: a = exit code, b = standard output. */
    public static final class a_2 {
        public final int a;
        public final String b;

        public a_2(int exitCode, String output) {
            this.a = exitCode;
            this.b = output;
        }
    }

    /**
     * Runs cmd (split on spaces) and waits at most timeoutMs milliseconds for it to finish.
     */
    public static a_2 a(long timeoutMs, String cmd) throws IOException, TimeoutException, InterruptedException {
        Process process = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).start();
        try {
            if (!process.waitFor(timeoutMs, TimeUnit.MILLISECONDS)) {
                throw new TimeoutException("command timed out: " + cmd);
            }
            return new a_2(process.exitValue(), readAll(process.getInputStream()));
        } finally {
            process.destroy();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
