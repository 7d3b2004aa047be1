package com.alibaba.android.ding.base.objects;

/**
 * Kinds of ding attachments and of the links they carry. The value of an {@link AttachType} equals
 * its ordinal (callers compare either one with the stored type).
 */
public final class DingAttachmentType {

    private DingAttachmentType() {
    }

    /** What an attachment holds; stored in {@code DingAttachmentObject.type}. */
    public enum AttachType {
        TEXT(0),
        IMAGE(1),
        AUDIO(2),
        FILE(3),
        LINK(4),
        SPACE(5),
        HONGBAO(6),
        FORWARD_COMBINE(7),
        OTHERS(8);

        private final int value;

        AttachType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The kind with this value, or {@link #OTHERS} for an unknown one. */
        public static AttachType fromInt(int value) {
            for (AttachType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return OTHERS;
        }

        public static AttachType fromInt(Integer value) {
            return value == null ? OTHERS : fromInt(value.intValue());
        }
    }

    /** Where a link attachment points; stored in {@code DingLinkObject.type}. */
    public enum LinkType {
        CType_Common(0),
        CType_Space(1),
        CType_Mail(2),
        CType_OA(3),
        CType_OA_Space(4),
        CType_Personal_Space(5);

        private final int value;

        LinkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The link kind with this value, or {@link #CType_Common} for an unknown one. */
        public static LinkType fromInt(int value) {
            for (LinkType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return CType_Common;
        }

        public static LinkType fromInt(Integer value) {
            return value == null ? CType_Common : fromInt(value.intValue());
        }
    }
}
