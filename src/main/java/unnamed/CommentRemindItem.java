package unnamed;

/** One unread comment in the notification center: which ding, who wrote it, what and when. */
public class CommentRemindItem {
    public long dingId;
    public long commentId;
    public long senderUid;
    public String senderName;
    public String senderMediaId;
    public String content;
    public long time;

    public static CommentRemindItem fromModel(UnreadDingCommentModel model) {
        if (model == null) {
            return null;
        }
        CommentRemindItem item = new CommentRemindItem();
        item.dingId = model.dingId != null ? model.dingId : 0L;
        item.commentId = model.commentId != null ? model.commentId : 0L;
        item.senderUid = model.senderUid != null ? model.senderUid : 0L;
        item.content = model.content;
        item.time = model.time != null ? model.time : 0L;
        return item;
    }
}
