/*
 * A placeholder body handed out before its real data exists. Readers block in awaitUnlocked until
 * bind() supplies a source or cancel() releases them. After that, reads delegate to the bound
 * source or return -1. bind() or cancel() must be called once, or a reader waits forever. If
 * close() runs before bind(), the stream is marked closed so the later bind drops the source
 * instead of keeping it. The static counters only feed log messages.
 */
package com.alibaba.lightapp.runtime.net;

import java.io.IOException;
import java.io.InputStream;

public class HydroInputStream extends InputStream {

    static int activeReads = 0;
    static int lockedCount = 0;

    /**
     * Starts true so the first read waits. Only unlock() clears it and nothing sets it back, so a
     * single bind or cancel releases this stream for good.
     */
    private boolean locked = true;
    private final Object lock = new Object();
    private boolean cancelled = false;
    private boolean started = false;
    /**
     * Records that this instance raised lockedCount, so unlock() lowers it at most once even if
     * both bind and cancel run.
     */
    private boolean countedLock = false;
    private InputStream source;
    private boolean closed = false;

    String url;

    public HydroInputStream(String url){
       this.url = url;
    }

    // blocks until bind() or cancel() releases the lock
    private void awaitUnlocked(){

        if(locked){
            countedLock = true;
            lockedCount ++;
        }

        synchronized (lock){
            // The loop re-checks locked after every wakeup. An interrupt is logged and the wait
            // resumes, so only unlock() ends it.
            while (locked){
                try {

                    Utils.logMessage("stream test locked",lockedCount+"  lock   "+url);
                    lock.wait();
                    Utils.logMessage("stream test locked",lockedCount+"  unlock   "+url);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void unlock(){

        if(countedLock){
            countedLock = false;
            lockedCount --;
        }

        synchronized (lock){
            locked = false;
            lock.notify();
        }
    }

    public void bind(InputStream source){
        bind(source, true);
    }

    // A source that callbacks also read (owned false) stays open when this stream was closed.
    public synchronized void bind(InputStream source, boolean owned){
        // After close() the source is never stored. An owned source is closed here; an unowned one
        // is left open for its other readers. unlock() still runs either way, so a blocked reader
        // wakes, finds source null and returns -1.
        if(closed){
            if(owned && source != null){
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else {
            this.source = source;
        }
        unlock();
    }

    public void cancel(){
        cancelled = true;
        unlock();
    }

    @Override
    public synchronized void close() throws IOException {
        Utils.logEvent("hydro input stream","close " + toString());
        closed = true;
        // activeReads was raised only for streams that started reading, so it is lowered only for
        // those too.
        if(!started){
            Utils.logMessage("stream test",activeReads + " close before start "+hashCode()+"  " +url);
        }else {
            activeReads --;
            Utils.logMessage("stream test",activeReads + "  close "+hashCode()+"  " +url);
        }
        if(source != null){
            try {
                source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                // Cleared even when close throws, so a second close() does not close the same
                // source again.
                source = null;
            }
        }
        super.close();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b,0,b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        Utils.logEvent("hydro input stream","read " + toString());
        if(!started){
            started = true;
            activeReads ++;
            Utils.logMessage("stream test",activeReads + "  start "+hashCode()+"  " +url);
        }
        // Checked before waiting so a cancelled stream returns -1 without blocking. It is checked
        // again after the wait because cancel() may be what released the lock.
        if(cancelled){
            Utils.logMessage("loader cancel","hydro input stream cancel");
            return -1;
        }
        awaitUnlocked();
        if(!cancelled && source != null){
            return source.read(b,off,len);
        }
        return -1;
    }

    @Override
    public int read() throws IOException {
        Utils.logEvent("hydro input stream","read BYTEEEEEEEE " + toString());
        byte[] one = new byte[1];
        int n;
        // Repeats while the bulk read returns 0. The byte is then masked to 0..255, so 0xFF yields
        // 255 rather than -1, which would read as end of stream.
        do {
            n = read(one,0,1);
        } while (n == 0);
        return n == -1 ? -1 : (one[0] & 0xff);
    }
}
