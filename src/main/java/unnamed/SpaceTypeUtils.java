package unnamed;

import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;

/**
 * Space-type checks of the drive on top of CSpaceType: which types are chat file spaces (group
 * or single chat, whose files belong to a conversation), which values are known types, and the
 * type for a server type string.
 */
public final class SpaceTypeUtils {

    private SpaceTypeUtils() {
    }

    /** True for the file spaces of chats: org group, common group and single chat. */
    public static boolean isFileSpaceType(int spaceType) {
        return CSpaceType.isGroup(spaceType) || CSpaceType.isSingleChat(spaceType);
    }

    /** True for a known space type (1 public area .. 15 custom personal). */
    public static boolean isValidSpaceType(int spaceType) {
        return spaceType >= CSpaceType.TYPE_PUBLIC && spaceType <= CSpaceType.TYPE_CUSTOM_PERSON;
    }

    /** The space type for the server's type string, or -1 when it is unknown. */
    public static int toSpaceType(String netType) {
        return CSpaceType.getSpaceTypeFromNetType(netType);
    }
}
