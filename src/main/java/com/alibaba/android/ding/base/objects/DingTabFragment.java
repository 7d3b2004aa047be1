package com.alibaba.android.ding.base.objects;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

public abstract class DingTabFragment extends DingtalkBaseFragment{
    
    /**
     * Does nothing here. A static method cannot be overridden, so a subclass can only hide it.
     */
    public static void prepare(){};
}
