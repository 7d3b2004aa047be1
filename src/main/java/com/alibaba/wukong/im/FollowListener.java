package com.alibaba.wukong.im;

import java.util.List;

/**
 * Told when Follow entries of the current user change (locally or by sync).
 */
public interface FollowListener {

    void onChanged(List<Follow> changed);
}
