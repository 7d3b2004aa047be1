/*
 * A BufferedInputStream that keeps its file's path and length, so reset can go back to the first
 * byte even when no mark is left: it opens a fresh FileInputStream and swaps it in for the wrapped
 * stream. mark clamps its limit to the buffer size, and size returns the length captured in the
 * constructor.
 */
package com.alibaba.selrovel.photokit.utils;

import android.os.Build;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BufferInputStream extends BufferedInputStream {
    private static transient IpChange $ipChange;
    /**
     * Taken from File.length() in the constructor, which is 0 for a missing file, and never
     * refreshed.
     */
    private long fileLength;
    private String filePath;

    public BufferInputStream(InputStream inputStream, String path) {
        super(inputStream);
        this.filePath = path;
        File file = new File(path);
        this.fileLength = file.length();
    }

    private InputStream openFile(String path) {
        if (AndroidInstantRuntime.support($ipChange, "43615")) {
            return (InputStream)$ipChange.ipc$dispatch("43615", new Object[]{this, path});
        } else {
            try {
                File f = new File(path);
                return new FileInputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public synchronized void mark(int limit) {
        if (AndroidInstantRuntime.support($ipChange, "43598")) {
            $ipChange.ipc$dispatch("43598", new Object[]{this, limit});
        } else if (Build.VERSION.SDK_INT >= 18) {
            // From API 18 the limit is capped at the buffer size, e.g. mark(100000) with an
            // 8192-byte buffer becomes mark(8192); below API 18 the buffer size is always used.
            super.mark(limit > this.buf.length ? this.buf.length : limit);
        } else {
            super.mark(this.buf.length);
        }

    }

    public boolean markSupported() {
        if (AndroidInstantRuntime.support($ipChange, "43610")) {
            return ((Boolean)$ipChange.ipc$dispatch("43610", new Object[]{this})).booleanValue();
        } else {
            return true;
        }
    }

    public synchronized void reset() throws IOException {
        if (AndroidInstantRuntime.support($ipChange, "43671")) {
            $ipChange.ipc$dispatch("43671", new Object[]{this});
        } else if (this.markpos == -1) {
            // No mark set: reopen the file and start over from the beginning
            InputStream reopened = this.openFile(this.filePath);
            if (reopened == null) {
                throw new IOException("Cannot reopen " + this.filePath);
            }
            // Clearing the buffer and setting markpos to 0 lets the next reset rewind through
            // super.reset, until reading past the buffer drops the mark again.
            this.pos = 0;
            this.count = 0;
            this.marklimit = 0;
            this.markpos = 0;
            // The old stream is closed only after the new one opened, so a failed reopen throws
            // and leaves this stream where it was.
            this.in.close();
            this.in = reopened;
        } else {
            super.reset();
        }

    }

    public long size() {
        if (AndroidInstantRuntime.support($ipChange, "43673")) {
            return ((Long)$ipChange.ipc$dispatch("43673", new Object[]{this})).longValue();
        } else {
            return this.fileLength;
        }
    }
}
