/*
 * Holds two private boolean flags, both initialized to false, and defines no methods.
 */
package com.alibaba.android.uc.service.media.playlist;

import com.android.alibaba.ip.runtime.IpChange;

public class PlayVideoConfig {


    private static transient /* synthetic */ IpChange $ipChange;


    private boolean flagOne = false;

    private boolean flagTwo = false;
}
