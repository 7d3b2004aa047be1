/*
 * Defines the kinds of content a ding comment can carry, with each kind tied to a fixed integer
 * code, and maps codes back to kinds.
 */
package com.alibaba.android.ding.base.objects;

public final class CommentContent {

    public enum CommentContentType {
        /**
         * 文本类型
         */
        Text(1),

        /**
         * 语音类型
         */
        Audio(2),

        /**
         * 图片类型
         */
        Image(3),

        /**
         * 未知类型
         */
        Unknown(127);

        private final int mValue;

        CommentContentType(int value) {
            mValue = value;
        }

        public final int getValue() {
            return mValue;
        }

        /**
         * Any code other than 1, 2 or 3 maps to Unknown instead of failing, so valueOf(0) and
         * valueOf(127) both give Unknown.
         */
        public static CommentContentType valueOf(int value) {
            CommentContentType ret;
            switch (value) {
                case 1:
                    ret = Text;
                    break;
                case 2:
                    ret = Audio;
                    break;
                case 3:
                    ret = Image;
                    break;
                default:
                    ret = Unknown;
                    break;
            }
            return ret;
        }
    }

}
