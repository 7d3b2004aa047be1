/*
 * Empty class carrying an AVProfile annotation whose voipSO value is "tbconfengine".
 */
package com.alibaba.wukong.openav.internal.audio;

import com.alibaba.wukong.openav.internal.engine.AVProfile;
import com.android.alibaba.ip.runtime.IpChange;

@AVProfile(voipSO = "tbconfengine")
public class AVAudioProfile {
    public transient static volatile IpChange $ipChange;
}
