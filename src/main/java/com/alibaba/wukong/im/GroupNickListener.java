package com.alibaba.wukong.im;

import java.util.List;

/**
 * Told when members' nicknames inside groups change.
 */
public interface GroupNickListener {

    void onGroupNickUpdated(List<GroupNickObject> groupNicks);
}
