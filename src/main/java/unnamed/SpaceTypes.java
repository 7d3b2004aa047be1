package unnamed;

import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;

/**
 * The space type number of a space type name that the server sends.
 */
public final class SpaceTypes {

    private SpaceTypes() {
    }

    public static int toSpaceType(String netType) {
        return CSpaceType.getSpaceTypeFromNetType(netType);
    }
}
