// Stand-in for com.mitabex.rtc.api.DingRtcWhiteBoardTypes of the DingRtc engine SDK: the
// whiteboard document types the engine reports as ints.
package com.mitabex.rtc.api;

public final class DingRtcWhiteBoardTypes {
    private DingRtcWhiteBoardTypes() {
    }

    public enum DingRtcWBDocType {
        DingRtcWBDocUnknown(-1),
        DingRtcWBDocWhiteboard(0),
        DingRtcWBDocImages(1);

        private final int value;

        DingRtcWBDocType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static DingRtcWBDocType fromValue(int value) {
            for (DingRtcWBDocType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return DingRtcWBDocUnknown;
        }
    }
}
