package unnamed;

import com.alibaba.android.dingtalk.livebase.model.LivePlayObject;

/**
 * A group conversation that currently carries a live stream: the conversation's id and title and
 * the live play it shows in its float window.
 */
public class LiveSessionObject {
    public String conversationId;
    public String title;
    public LivePlayObject livePlayObject;
}
