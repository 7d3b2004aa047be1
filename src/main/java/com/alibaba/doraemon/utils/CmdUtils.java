/*
 * Runs external commands through ProcessBuilder and returns their merged stdout and stderr as one
 * String. run takes an argument array and a working directory. It reads raw bytes through a buffer
 * borrowed from ByteArrayPool and lets IOException reach the caller. runCMD hands one command line
 * to /system/bin/sh -c and reads the output line by line. It catches any exception and returns
 * whatever output it had gathered.
 */
package com.alibaba.doraemon.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CmdUtils {
    private static transient IpChange $ipChange;

    /**
     * 在指定目录运行命令；目录为null时不运行，返回空字符串
     */
    public static synchronized String run(String[] cmd, String workdirectory) throws IOException {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12805")) {
            return (String) ipChange.ipc$dispatch("12805", new Object[]{cmd, workdirectory});
        }

        // The method is synchronized on the class, so concurrent callers run their commands one
        // after another.
        StringBuffer result = new StringBuffer();
        InputStream inputStream = null;
        try {
            ProcessBuilder builder = new ProcessBuilder(cmd);
            // With a null directory no process starts, and the empty result is returned, as the
            // doc comment states.
            if (workdirectory != null) {
                builder.directory(new File(workdirectory));
                // Merging stderr into stdout leaves a single stream, so the loop below collects
                // both kinds of output.
                builder.redirectErrorStream(true);

                Process process = builder.start();
                inputStream = process.getInputStream();

                // The borrowed array must go back through returnBuf; the inner finally does this
                // even if a read throws. The loop copes with whatever length the pool hands out.
                byte[] buf = ByteArrayPool.getBuf(1024);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try {
                    int count;
                    while ((count = inputStream.read(buf)) != -1) {
                        bytes.write(buf, 0, count);
                    }
                    // Decoding happens once, after all bytes are in, using the platform default
                    // charset, so a multibyte character split across two reads stays intact.
                    result.append(new String(bytes.toByteArray()));
                } finally {
                    ByteArrayPool.returnBuf(buf);
                }
            }

            // Returns once the stream hits end of file; the process exit status is not read.
            return result.toString();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * 执行Shell命令
     */
    public static String runCMD(String command) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12826")) {
            return (String) ipChange.ipc$dispatch("12826", new Object[]{command});
        }

        StringBuffer buffer = new StringBuffer();
        List<String> argument = new ArrayList<String>();
        // Passing the whole command as the single argument after -c lets the shell handle quoting,
        // pipes and redirection.
        argument.add("/system/bin/sh");
        argument.add("-c");
        argument.add(command);
        InputStream stdout = null;
        try {
            ProcessBuilder builder = new ProcessBuilder(argument);
            builder.redirectErrorStream(true);
            //开始运行Shell
            Process process = builder.start();
            stdout = process.getInputStream();
            //捕获结果
            BufferedReader in = new BufferedReader(new InputStreamReader(stdout), 1024);
            String line = in.readLine();
            while (null != line) {
                // Every line gets a trailing newline, so output that is not empty always ends in
                // \n, even when the command's last line had none.
                buffer.append(line + "\n");
                line = in.readLine();
            }
            in.close();
        } catch (Exception e) {
            // A failure to start the process or to read from it is printed, not rethrown; the
            // caller gets the output read before the failure, or an empty string.
            e.printStackTrace();
        } finally {
            if (stdout != null) {
                try {
                    stdout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }
}
