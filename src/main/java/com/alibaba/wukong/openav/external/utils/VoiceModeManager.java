/*
 * Defines the audio output routes (speaker, earpiece and Bluetooth headset), each tied to a fixed
 * integer that is read through VoiceMode.Value().
 */
package com.alibaba.wukong.openav.external.utils;

import com.android.alibaba.ip.runtime.IpChange;

public final class VoiceModeManager {
    public transient static volatile IpChange $ipChange;
    public static enum VoiceMode {
        /**
         * 扬声器
         */
        Speaker(1),

        /**
         * 听筒
         */
        EarPhone(2),

        /**
         * ble耳机
         */
        BluetoothHeadset(3),;

        public transient static volatile IpChange $ipChange;

        private int modeValue;
        private VoiceMode(int modeValue) {
            this.modeValue = modeValue;
        }
        /**
         * Returns 1, 2 or 3 for Speaker, EarPhone and BluetoothHeadset, one more than ordinal(). A
         * non-null $ipChange hook takes over the call instead.
         */
        public final int Value() {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return ((Number)ipChange.ipc$dispatch("Value.()I", new Object[]{this})).intValue();
            } else {
                return modeValue;
            }
        }
    }
}
