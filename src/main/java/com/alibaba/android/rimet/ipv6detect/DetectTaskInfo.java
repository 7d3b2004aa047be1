/*
 * Task settings parsed by Gson: expected IP list and TCP port.
 */
package com.alibaba.android.rimet.ipv6detect;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DetectTaskInfo {
    public List<String> iplist;

    public int port;
}
