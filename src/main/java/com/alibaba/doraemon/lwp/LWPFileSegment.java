package com.alibaba.doraemon.lwp;

/**
 * A downloaded part of a file fetched over the long connection: its bytes, the byte range and
 * the total length of the file; cancel() stops the rest of the download.
 */
public interface LWPFileSegment {
    byte[] getData();

    long getStart();

    long getEnd();

    long getTotalLength();

    void cancel();
}
