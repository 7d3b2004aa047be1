package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Checks on a message's kind used by chat screens.
 */
public final class MessageTypeChecker {

    /** Content type of a plain text message. */
    private static final int TYPE_TEXT = 1;

    private MessageTypeChecker() {
    }

    /**
     * A task can be made from a message that carries text: a text message with non-empty text.
     */
    public static boolean canConvertToTask(Message message) {
        if (message == null) {
            return false;
        }
        MessageContent content = message.messageContent();
        if (content == null || content.type() != TYPE_TEXT || !(content instanceof MessageContent.TextContent)) {
            return false;
        }
        return !TextUtils.isEmpty(((MessageContent.TextContent) content).text());
    }

    /** The text a markdown row shows: the texts of its markdown part, one line each. */
    public static String getMarkdownText(View itemView) {
        View markdown = itemView == null ? null : itemView.findViewById(R.id.ll_markdown_parent);
        if (markdown == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        collectText(markdown, text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (!TextUtils.isEmpty(text)) {
                out.append(out.length() == 0 ? "" : "\n").append(text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
