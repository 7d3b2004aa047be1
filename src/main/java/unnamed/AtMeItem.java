package unnamed;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

/**
 * The views of one row of the "@me" list and the id of the message it shows.
 */
public class AtMeItem {
    public long messageId;
    public View root;
    public TextView historyLabel;
    public AvatarImageView avatar;
    public TextView sender;
    public TextView time;
    public TextView content;
    public TextView conversationTitle;
    public View unreadDot;
}
