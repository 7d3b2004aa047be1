/*
 * Stand-in for the Ariver mini-app engine API (com.alibaba.ariver, the maker's mini-app container SDK;
 * a host, not served): what an engine is started with.
 */
package com.alibaba.ariver.engine.api.bridge.model;

import android.os.Bundle;

public class InitParams {
    public Bundle startParams;
    public String mainResourceUrl;
}
