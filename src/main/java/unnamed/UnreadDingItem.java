package unnamed;

/** One ding the current user has not read yet, as listed in the notification center. */
public class UnreadDingItem {
    public long dingId;
    public long senderUid;
    public String senderName;
    public String senderMediaId;
    public String content;
    public long time;

    public static UnreadDingItem fromModel(UnreadDingModel model) {
        if (model == null) {
            return null;
        }
        UnreadDingItem item = new UnreadDingItem();
        item.dingId = model.dingId != null ? model.dingId : 0L;
        item.senderUid = model.senderUid != null ? model.senderUid : 0L;
        item.content = model.content;
        item.time = model.time != null ? model.time : 0L;
        return item;
    }
}
