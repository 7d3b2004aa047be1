/*
 * Forwards every pull callback to one replaceable target, so a list can expose a fixed listener
 * object while the receiver is chosen later.
 */
package com.calteno.open.comment.module.factory;

public class PullListenerProxy implements IPullListener{
    private IPullListener pullListener;
    @Override
    public void onHeaderLoadMore() {
        pullListener.onHeaderLoadMore();
    }

    @Override
    public void onPullDown() {
        pullListener.onPullDown();
    }

    @Override
    public void onPullUp() {
        pullListener.onPullUp();
    }

    @Override
    public void onScrollToEnd() {
        pullListener.onScrollToEnd();
    }


    /**
     * Must be called before any callback fires, because each forwarding method calls the held
     * listener directly.
     */
    public void setPullListener(IPullListener pullListener) {
        this.pullListener = pullListener;
    }
}
