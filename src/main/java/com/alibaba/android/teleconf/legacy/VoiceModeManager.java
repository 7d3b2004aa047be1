/*
 * Lists the call audio routes (speaker, earphone and Bluetooth headset) with integer codes 1 to 3,
 * read through Value.
 */
package com.alibaba.android.teleconf.legacy;

public class VoiceModeManager {

    public static enum VoiceMode {
        Speaker(1),
        EarPhone(2),
        BluetoothHeadset(3);

        private int modeValue;

        private VoiceMode(int mode) {
            modeValue = mode;
        }

        public int Value() {
            return modeValue;
        }
    }

}
