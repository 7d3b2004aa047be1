/*
 * Serializable holder for a push message's type string and payload string.
 */
package com.alibaba.android.rimet.push;

import java.io.Serializable;

public class PushContentModel implements Serializable {
    private static final long serialVersionUID = 32525372059419256L;
    public String type;
    public String payload;
}
