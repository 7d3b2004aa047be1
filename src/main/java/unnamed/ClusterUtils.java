package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterObject;

/** Kinds of red packet cluster read from its extension data. */
public class ClusterUtils {
    public static final String TYPE_BOMB = "red_packet_bomb";

    /** A "red packet bomb": the cluster carries bomb data, or its festival data is of the bomb type. */
    public static boolean isBomb(RedPacketsClusterObject cluster) {
        if (cluster == null || cluster.ext == null) {
            return false;
        }
        if (cluster.ext.redPacketBomb != null) {
            return true;
        }
        return cluster.ext.festivalRedPacket != null
                && TextUtils.equals(TYPE_BOMB, cluster.ext.festivalRedPacket.type);
    }
}
