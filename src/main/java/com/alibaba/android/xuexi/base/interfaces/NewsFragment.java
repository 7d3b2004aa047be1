/*
 * Abstract DingtalkBaseFragment subtype that adds only a static resetState, which does nothing.
 */
package com.alibaba.android.xuexi.base.interfaces;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public abstract class NewsFragment extends DingtalkBaseFragment{
    public static void resetState() {
    }
}
