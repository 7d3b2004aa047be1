/*
 * Finds running ping and ping6 processes by parsing ps output and signals each one with a kill
 * command on the Hops executor. killall sends SIGTERM (15) and sigstop sends SIGSTOP (19). execute
 * and runPsCommand each spawn a command and always close its streams and destroy the process
 * afterwards.
 */
package com.alibaba.android.rimet.adapter.httpdns.mtr;

import com.calteno.open.foundation.utils.io.IOUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

public class PingKiller {

    /**
     * Returns true only when the command exits with status 0; a launch failure or interruption
     * yields false.
     */
    public static boolean execute(String cmd) {
        Process p = null;
        boolean success = false;
        try {
            p = Runtime.getRuntime().exec(cmd);
            success = (p.waitFor() == 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (p != null) {
                IOUtil.safeClose(p.getInputStream());
                IOUtil.safeClose(p.getOutputStream());
                IOUtil.safeClose(p.getErrorStream());
                p.destroy();
            }
        }
        return success;
    }

    /**
     * Column 2 of each ps line is taken as the PID, and the header row, whose column 2 is "PID",
     * is skipped. Each PID gets a single leading space, except every fourth, which gets three;
     * e.g. PIDs 10, 11, 12, 13 give " 10 11 12   13". Returns null if the command fails.
     */
    private static String runPsCommand(String cmd) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        Process p = null;
        int count = 0;
        try {
            p = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 2048);
            String line;
            String pid;
            while ((line = reader.readLine()) != null) {
                String[] s = line.split("\\s+");
                pid = s[1];
                if (!pid.equals("PID")) {
                    count++;
                    if (count % 4 == 0) {
                        sb.append("   ");
                    } else {
                        sb.append(' ');
                    }
                    sb.append(pid);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                IOUtil.safeClose(reader);
            }
            if (p != null) {
                IOUtil.safeClose(p.getInputStream());
                IOUtil.safeClose(p.getOutputStream());
                IOUtil.safeClose(p.getErrorStream());
                p.destroy();
            }
        }
        return null;
    }

    public static String getProcessIds() {
        String ping = runPsCommand("ps ping");
        String ping6 = runPsCommand("ps ping6");
        // A null result from either command contributes nothing, so the result is "" when both
        // fail.
        return (ping == null ? "" : ping) + (ping6 == null ? "" : ping6);
    }

    private static void signalAllPids(final String signal) {

        // Runs off the caller's thread, so killall returns before any signal is sent. Each command
        // is the signal prefix followed directly by one split piece, with a 100 ms pause between
        // commands.
        Hops.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (String pid : getProcessIds().split("  ")) {
                    execute(signal + pid);
                    try {
                        TimeUnit.MILLISECONDS.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });

    }

    public static void killall() {
        signalAllPids("kill -15");
    }

    public static void sigstop() {
        signalAllPids("kill -19");
    }
}
