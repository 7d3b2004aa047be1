package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

/**
 * One pending or finished socket operation: data is the buffer (or, for accept, the accepted
 * device), peer the remote address of a datagram.
 */
class NioEvent {
    final int op;
    Object data;
    Object peer;
    /**
     * For a tcp receive: finish as soon as some bytes arrived instead of filling the buffer.
     */
    boolean partial;
    private boolean succ;

    NioEvent(int op, Object data) {
        this.op = op;
        this.data = data;
    }

    void setResult(boolean succ) {
        this.succ = succ;
    }

    boolean result() {
        return succ;
    }
}
