package unnamed;

import com.alibaba.android.user.channel.model.ChannelApplyObject;

import java.util.List;

/**
 * One page of the applications to follow an org's channel: the entries, the cursor of the next
 * page and whether there are more.
 */
public class ChannelApplyResponse {

    public List<ChannelApplyObject> values;
    public long nextCursor;
    public boolean hasMore;
}
