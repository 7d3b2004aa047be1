/*
 * An input stream that never yields data: every read returns -1 (end of stream). Its only other
 * work is logging and keeping a shared count that rises on an instance's first bulk read and falls
 * on each close call.
 */
package com.alibaba.lightapp.runtime.net;

import java.io.IOException;
import java.io.InputStream;

public class HydroErrorInputStream extends InputStream {

    public HydroErrorInputStream(String url){
        this.url = url;
    }

    /**
     * Static, so it is shared by all instances. It is raised at most once per stream, in
     * read(byte[],int,int), and lowered on every close, whether or not that stream was read.
     */
    static int openCount = 0;

    boolean started = false;

    String url;
    @Override
    public void close() throws IOException {
        Utils.logMessage("error","hydro error input stream close " + toString());
        openCount--;
        Utils.logMessage("stream test",openCount + "  err close "+hashCode()+"  " +url);
        super.close();
    }

    @Override
    public int read() throws IOException {
        Utils.logMessage("error","hydro error input stream 1");
        return -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        Utils.logMessage("error","hydro error input stream 2 " + toString());
        // The single-byte read() does not touch started, so only bulk reads count toward
        // openCount.
        if(!started){
            started = true;
            openCount ++;
            Utils.logMessage("stream test",openCount + "  err start "+hashCode()+"  " +url);
        }
        return -1;
    }
}
