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

    public long commentId;
    public long dingId;
    public long senderUid;
    /** Uid the comment replies to (first entry), or null for a comment to everyone. */
    public long[] receiverUids;
    public long createAt;
    public COMMENT_TYPE commentType = COMMENT_TYPE.NORMAL;
    /** {@link CONFIRM_TYPE} value: a comment that finished the task is not offered for deletion. */
    public int confirmType;
    /** Text of a text comment (for attachment comments the attachment's name). */
    public String text;
    public java.util.List<DingAttachmentObject> attachments;
    /** The comment's content: a text comment's type and text. */
    public unnamed.CommentTextContent content;

    public final String getText() {
        return text;
    }

    /** A comment of the comment list RPC, one JSON object a comment; null for unreadable input. */
    public static CommentObject fromJson(long dingId, String json) {
        try {
            org.json.JSONObject o = new org.json.JSONObject(json);
            CommentObject c = new CommentObject();
            c.commentId = o.optLong("commentId");
            c.dingId = o.optLong("dingId", dingId);
            c.senderUid = o.optLong("senderUid");
            org.json.JSONArray r = o.optJSONArray("receiverUids");
            c.receiverUids = r == null ? null : new long[r.length()];
            for (int i = 0; r != null && i < c.receiverUids.length; i++) {
                c.receiverUids[i] = r.optLong(i);
            }
            c.createAt = o.optLong("createAt");
            c.commentType = COMMENT_TYPE.fromValue(o.optInt("commentType", 0));
            c.text = o.optString("content", null);
            c.confirmType = o.optInt("confirmType", CONFIRM_TYPE.NORMAL.getValue());
            if (c.text != null) {
                c.content = new unnamed.CommentTextContent(CommentContent.CommentContentType.Text, c.text);
            }
            return c;
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
