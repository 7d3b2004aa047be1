package com.alipay.multimedia.mediaplayer.service;

import java.io.FileDescriptor;

/**
 * A play source given as a file descriptor range. toString() is the stable part of the "fd:" play
 * url, e.g. "FileDescriptor@1a2b_0_1024" (descriptor identity, offset, length).
 */
public class FdParam {
    public final FileDescriptor fd;
    public final long offset;
    public final long length;

    public FdParam(FileDescriptor fd, long offset, long length) {
        this.fd = fd;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public String toString() {
        return "FileDescriptor@" + Integer.toHexString(System.identityHashCode(fd)) + "_" + offset + "_" + length;
    }
}
