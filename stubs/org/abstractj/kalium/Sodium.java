// Stand-in for org.abstractj.kalium.Sodium (kalium-jni, the JNI binding of the native libsodium
// library "kaliumjni"), which no registry here serves. Native library: there is no libsodium in
// this build, so initialisation reports failure and callers keep their non-native path.
package org.abstractj.kalium;

public class Sodium {

    /**
     * libsodium's sodium_init: 0 initialised, 1 already initialised, -1 failed. Always -1 here.
     */
    public static int sodium_init() {
        return -1;
    }
}
