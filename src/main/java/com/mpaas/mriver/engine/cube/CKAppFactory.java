/*
 * Creates a Cube app by handing only the script and the extra-info bundle to AntCube.createApp.
 * The node and startup bundle are accepted but not passed on.
 */
package com.mpaas.mriver.engine.cube;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alipay.mobile.antcube.AntCube;
import com.antfin.cube.cubecore.api.CKApp;

public class CKAppFactory {

    public static CKApp create(Node appNode, String script, Bundle extInfo, Bundle startupParams) {
        return AntCube.createApp(script, extInfo);
    }
}
