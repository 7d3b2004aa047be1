package com.alibaba.mpaasdb;

/**
 * State of the mPaaS database layer. hasInitAlibabaSQLite tells whether the encrypted SQLite
 * library has been set up; the mini app runtime sets it (by reflection) once it has loaded the
 * library itself. Reading a forces the class to load.
 */
public class MPDBUtil {

    public static int a = 0;

    private static boolean hasInitAlibabaSQLite = false;

    public static boolean hasInitAlibabaSQLite() {
        return hasInitAlibabaSQLite;
    }
}
