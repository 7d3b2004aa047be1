package unnamed;

import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterObject;

/**
 * Kinds of "red packet bomb": "selfHappy" (the sender's own bomb) and "shareHappy" (one to share
 * with the group), read from the bomb data of the cluster.
 */
public class RedPacketBombHelper {
    public static final String TYPE_SELF = "selfHappy";
    public static final String TYPE_SHARE = "shareHappy";

    public static boolean isShareBomb(RedPacketsClusterObject cluster) {
        return cluster != null && cluster.ext != null && cluster.ext.redPacketBomb != null
                && TYPE_SHARE.equals(cluster.ext.redPacketBomb.type);
    }

    public static boolean isSelfBomb(RedPacketsClusterObject cluster) {
        return cluster != null && cluster.ext != null && cluster.ext.redPacketBomb != null
                && TYPE_SELF.equals(cluster.ext.redPacketBomb.type);
    }
}
