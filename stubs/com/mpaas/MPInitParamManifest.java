/*
 * Stand-in for com.mpaas.MPInitParamManifest (mPaaS core, the maker's SDK; not served): the class
 * that the manifest's "mpaas.init.param" meta-data names makes the init param.
 */
package com.mpaas;

import android.content.Context;

import com.mpaas.core.MPInitParam;

public interface MPInitParamManifest {

    MPInitParam initParam(Context context);
}
