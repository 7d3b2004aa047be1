package com.mpaas.mriver.engine.cube.view;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.common.CommonExitPerform;

/**
 * The exit step of a cube page: the engine's common one.
 */
public class CubeExitPerform extends CommonExitPerform {

    public CubeExitPerform(Render render) {
        super(render);
    }
}
