/*
 * Callback receiving the updated list of UserTagListObject values.
 */
package com.alibaba.wukong.im;

import java.util.List;

public interface UserTagListener {
    void onUserTagUpdated(List<UserTagListObject> list);
}
