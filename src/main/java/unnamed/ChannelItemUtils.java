package unnamed;

import com.alibaba.android.uc.business.feeds.model.bean.channellist.ChannelItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * List helpers of the feeds ChannelItem: JSON (de)serialisation of sub-channel lists, the "all"
 * entry of a channel with sub-channels, and id lookup.
 */
public final class ChannelItemUtils {
    /** Label of the entry that stands for the whole parent channel among its sub-channels. */
    public static final String ALL_CHANNEL_NAME = "全部";

    private ChannelItemUtils() {
    }

    public static JSONArray serializeList(List<ChannelItem> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (ChannelItem item : list) {
                if (item != null) {
                    array.put(item.serializeTo());
                }
            }
        }
        return array;
    }

    public static void parseList(JSONArray array, List<ChannelItem> out) {
        if (array == null || out == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                out.add(ChannelItem.parse(json));
            }
        }
    }

    /** Puts an entry with the parent's own id first, unless the list already holds one. */
    public static void addAllChannelEntry(List<ChannelItem> list, ChannelItem parent) {
        if (list == null || parent == null) {
            return;
        }
        for (ChannelItem item : list) {
            if (item.getId() == parent.getId()) {
                return;
            }
        }
        ChannelItem all = new ChannelItem();
        all.setId(parent.getId());
        all.setName(ALL_CHANNEL_NAME);
        all.channelType = parent.channelType;
        list.add(0, all);
    }

    /** Whether the id is the item's own or one of its sub-channels'. */
    public static boolean containsChannelId(long channelId, ChannelItem item) {
        if (item == null) {
            return false;
        }
        if (item.getId() == channelId) {
            return true;
        }
        List<ChannelItem> subs = item.getSub_channels();
        if (subs != null) {
            for (ChannelItem sub : subs) {
                if (sub != null && sub.getId() == channelId) {
                    return true;
                }
            }
        }
        return false;
    }
}
