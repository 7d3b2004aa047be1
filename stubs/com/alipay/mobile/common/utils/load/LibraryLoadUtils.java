/*
 * Stand-in for com.alipay.mobile.common.utils.load.LibraryLoadUtils (mPaaS, the maker's SDK; not served):
 * loads a native library by name.
 */
package com.alipay.mobile.common.utils.load;

public class LibraryLoadUtils {

    /** Throws UnsatisfiedLinkError (an Error) when the library is not shipped. */
    public static void loadLibrary(String libName, boolean fromExternal) {
        System.loadLibrary(libName);
    }

    /** Loads the library; false when it is not shipped (or cannot be linked). */
    public static boolean loadLibraryHasResult(String libName, boolean fromExternal, ClassLoader classLoader) {
        try {
            System.loadLibrary(libName);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
