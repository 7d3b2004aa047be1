/*
 * Key names for extras passing a fragment name, its parameters and further parameters.
 */
package com.alibaba.android.r.poplayer.port;

public interface PopLayerConstants {
    String EXTRA_KEY_FRAGMENT_NAME = "fragment_name";

    String EXTRA_KEY_FRAGMENT_PARAM = "fragment_param";

    String EXTRA_KEY_EXTRA_PARAMS = "extra_params";
}
