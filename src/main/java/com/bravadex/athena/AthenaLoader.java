/*
 * Loads the native library named athena through a replaceable loader adapter, and records whether
 * loading succeeded. AthenaBook's static initializer calls autoLoadLibrary, and so does any other
 * caller. Double-checked locking on the volatile success flag lets only one thread attempt the
 * load at a time. Once a load succeeds, later calls return without loading. A failed load leaves
 * the flag false, so the next call retries. An adapter must be installed with setSoLoaderAdapter
 * before the first successful load; otherwise the default loader is created lazily and used.
 */
package com.bravadex.athena;

import android.util.Log;

import com.alibaba.android.rimet.aop.SystemClazzUtil;

public class AthenaLoader {
    /**
     * Adapter used for the next load attempt; stays null until set or until autoLoadLibrary
     * creates the default.
     */
    private static ISoLoaderAdapter sLoaderAdapter;
    /**
     * Volatile so the unsynchronized first check sees a success written by another thread inside
     * the lock.
     */
    private static volatile boolean sLoadSuccess = false;

    /**
     * Implementations return true only when the named library loaded; autoLoadLibrary stores that
     * result as the success flag.
     */
    public interface ISoLoaderAdapter {
        boolean loadSo(String soName);
    }

    private static class DefaultSoLoader implements ISoLoaderAdapter {
        private DefaultSoLoader() {
        }

        @Override
        public boolean loadSo(String soName) {
            try {
                // Errors thrown while loading are caught below and turned into a false result, so
                // autoLoadLibrary never sees them as exceptions.
                SystemClazzUtil.loadLibraryCalled(soName);
                Log.e("AthenaLoader", "load so success");
                return true;
            } catch (Error e) {
                Log.e("AthenaLoader", "load so fail with error:" + e.getLocalizedMessage());
                return false;
            }
        }
    }

    public AthenaLoader() {
    }

    public static void autoLoadLibrary() {
        if (!sLoadSuccess) {
            synchronized(AthenaLoader.class) {
                // Rechecked inside the lock so threads that waited on the lock do not load again
                // after another thread succeeded.
                if (!sLoadSuccess) {
                    if (sLoaderAdapter == null) {
                        sLoaderAdapter = new DefaultSoLoader();
                    }

                    sLoadSuccess = sLoaderAdapter.loadSo("athena");
                }
            }
        }

    }

    /**
     * Takes effect only for load attempts made after it is called; after a successful load the
     * adapter is no longer consulted.
     */
    public static void setSoLoaderAdapter(ISoLoaderAdapter adapter) {
        sLoaderAdapter = adapter;
    }
}
