package com.mpaas.mriver.engine.cube.utils;

/**
 * The user agent the cube engine's requests carry: the system's, marked as a cube mini program.
 */
public class CubeUAUtil {

    public static String getUA() {
        String systemUA = System.getProperty("http.agent");
        return (systemUA == null ? "" : systemUA + " ") + "CubeMiniProgram";
    }
}
