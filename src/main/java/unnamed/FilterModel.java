package unnamed;

import com.alibaba.android.dingtalkim.channelsource.model.ChannelAppModel;

/** One sender a channel chat can be filtered by: the service-window app, and its list state. */
public class FilterModel {
    public ChannelAppModel appModel;
    public boolean selected;
    /** a message of this sender came while another filter was on */
    public boolean hasNew;
}
