package com.alibaba.android.ding.base.objects;

public final class CommentObject {
    public enum COMMENT_TYPE {
        NORMAL(0), SYSTEM(1);

        private int mValue;
        COMMENT_TYPE(int value) {
            mValue = value;
        }
        public final int getValue() {
            return mValue;
        }
        /**
         * Any value other than 1, including negatives, falls back to NORMAL, so an unrecognised
         * type is handled as an ordinary comment.
         */
        public static COMMENT_TYPE fromValue(int value) {
            COMMENT_TYPE type = NORMAL;
            switch (value) {
                case 0:
                    type = NORMAL;
                    break;
                case 1:
                    type = SYSTEM;
                    break;
                default:
                    type = NORMAL;
                    break;
            }
            return type;
        }
    }

    /**
     * 确认消息改卡片类型
     */
    public enum CONFIRM_TYPE {
        /**
         * This enum has no reverse lookup. Only getValue() maps these constants to ints.
         */
        NORMAL(0), FINISH_COMMENT(1);

        private int mValue;
        CONFIRM_TYPE(int value) {
            mValue = value;
        }
        public final int getValue() {
            return mValue;
        }
    }

}
