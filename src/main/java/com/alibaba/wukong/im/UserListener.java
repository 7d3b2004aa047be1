package com.alibaba.wukong.im;

import java.util.List;

/**
 * Told when users known to the IM SDK are added, changed, renamed (alias) or removed.
 */
public interface UserListener {

    void onAdded(List<User> users);

    void onChanged(List<User> users);

    void onAliasChanged(List<User> users);

    void onRemoved(List<User> users);
}
