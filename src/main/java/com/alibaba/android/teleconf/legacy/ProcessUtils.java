/*
 * Runs a command through Runtime.exec and returns its standard output and exit code, or throws
 * TimeoutException when no exit code has arrived within the timeout. A Worker thread reads
 * standard output to the end, then waits for the process and writes both results into a shared
 * ProcessStatus. Meanwhile the calling thread drains standard error. The process is destroyed
 * before execute returns or throws.
 */
package com.alibaba.android.teleconf.legacy;

import com.alibaba.doraemon.utils.IOUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeoutException;

public class ProcessUtils {

    public static class ProcessStatus {
        /**
         * Sentinel meaning no exit code yet: exitCode keeps it until waitFor returns, and that is
         * how execute detects a timeout. The fields are volatile because the worker writes them
         * and the caller reads them.
         */
        public static final int CODE_STARTED = -257;

        public volatile int exitCode = CODE_STARTED;
        public volatile String output;
    }

    public static class Worker extends Thread {
        private final Process process;
        private ProcessStatus status;

        public ProcessStatus getProcessStatus() {
            return status;
        }

        @Override
        public void run() {
            try {
                InputStream error = process.getInputStream();
                status.output = IOUtils.inputStreamToString(error);
                // Reached only after output hit end of stream, so the output is complete before
                // the exit code is set.
                status.exitCode = process.waitFor();
            } catch (InterruptedException ignore) {
                // After an interrupt exitCode stays at CODE_STARTED, so execute reports a timeout.
                Thread.currentThread().interrupt();
            }
        }

        private Worker(final Process process) {
            this.process = process;
            status = new ProcessStatus();
        }
    }

    public static ProcessStatus execute(long timeout, String command) throws IOException, InterruptedException, TimeoutException {
        Process process = null;
        Worker worker = null;
        try {
            process = Runtime.getRuntime().exec(command);

            // The worker reads standard output while standard error is drained below, so
            // neither pipe can fill up and block the command.
            worker = new Worker(process);
            worker.start();

            InputStream stdError = process.getErrorStream();
            InputStreamReader isrError = new InputStreamReader(stdError);
            BufferedReader brError = new BufferedReader(isrError);
            // Standard error is read to its end and discarded; this wait is not counted in the
            // timeout.
            while (brError.readLine() != null) {
                continue;
            }

            ProcessStatus status = worker.getProcessStatus();
            // A timeout of 0 makes join wait with no limit.
            worker.join(timeout);
            if (status.exitCode == ProcessStatus.CODE_STARTED) {
                worker.interrupt();
                throw new TimeoutException();
            }

            return status;
        } catch (InterruptedException e) {
            if (worker != null) {
                worker.interrupt();
            }
            throw e;
        } finally {
            if (process != null) {
                // Runs on success, timeout and interrupt alike.
                process.destroy();
            }
        }
    }

}
