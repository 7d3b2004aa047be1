package unnamed;

import com.alibaba.android.dingtalkim.channelsource.model.ChannelOrgModel;

import java.io.Serializable;

/**
 * One channel row of the channel session list: the organisation whose channel it is, and whether
 * the user follows it.
 */
public class ChannelModel implements Serializable {

    private static final long serialVersionUID = -2287396613718526123L;

    public ChannelOrgModel channelOrgModel;

    public boolean isFollowed;
}
