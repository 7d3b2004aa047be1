package unnamed;

import com.alibaba.android.ding.base.objects.CommentContent;

/** The content of a ding comment: its type and, for a text comment, the text. */
public final class CommentTextContent {
    public final CommentContent.CommentContentType contentType;
    public final String text;

    public CommentTextContent(CommentContent.CommentContentType contentType, String text) {
        this.contentType = contentType;
        this.text = text;
    }
}
