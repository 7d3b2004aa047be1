/*
 * Stand-in for com.alipay.antgraphic.misc.GLHelper (the maker's canvas/GL engine, native; not
 * served): shader precompiling of the WebGL canvas. No GL engine runs here, so nothing is
 * compiled and every request answers false.
 */
package com.alipay.antgraphic.misc;

public class GLHelper {
    private static final GLHelper INSTANCE = new GLHelper();

    public static GLHelper getInstance() {
        return INSTANCE;
    }

    /** Compiles the shader ahead of use; true when the engine took it. */
    public boolean precompileShader(String shaderType, String shaderSource) {
        return false;
    }
}
