/*
 * Abstract DingtalkBaseFragment subtype that adds only a static resetState, whose body is empty.
 */
package com.alibaba.android.xuexi.base.interfaces;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public abstract class VideoFragment extends DingtalkBaseFragment{

    public static void resetState(){
    }
}
