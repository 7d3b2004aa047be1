/*
 * Runnable that retries loading the native library when a task runner executes it.
 */
package com.alibaba.android.dingtalk.alpha;

final class LibraryLoadTask implements Runnable {

    final AlphaManager alphaManager;

    LibraryLoadTask(AlphaManager alphaManager){
        this.alphaManager = alphaManager;
    }

    @Override
    public final void run() {
        AlphaManager.loadLibrary();
    }
}
