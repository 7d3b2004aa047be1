package unnamed;

import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel;

/** One comment or like of a drive object as the comment page shows it. */
public class CommentContentModel {
    public long id;
    public Long authorUid;
    public String authorName;
    public String content;
    public long createTime;

    public static CommentContentModel fromIdl(CommentIContentModel model) {
        CommentContentModel out = new CommentContentModel();
        out.id = ValueUtils.toLong(model.id, 0L);
        out.authorUid = model.creatorId;
        out.authorName = model.creatorName;
        out.content = model.content;
        out.createTime = ValueUtils.toLong(model.createTime, 0L);
        return out;
    }
}
